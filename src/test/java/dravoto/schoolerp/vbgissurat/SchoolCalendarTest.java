/*
 * Checks the school calendar opened from home tile 3. It covers the current month's title, the day
 * cells marked as holidays, the date and description shown when a marked cell is clicked, and a
 * switch to a month with no holidays. markedCells looks only at the grid's current child views, so
 * it sees only cells that have been laid out.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SchoolCalendarTest extends AppTestBase {

    /** The day cells the grid shows with the holiday mark. */
    static List<View> markedCells(GridView grid) {
        List<View> marked = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // A cell counts as marked only when its date_holiday view is VISIBLE. Both INVISIBLE
            // and GONE count as unmarked.
            if (cell.findViewById(R.id.date_holiday).getVisibility() == View.VISIBLE) marked.add(cell);
        }
        return marked;
    }

    @Test
    public void monthShowsHolidaysAndEmptyMonthStillDraws() {
        Activity calendar = tile(login("student", "student123"), 3);
        LocalDate today = LocalDate.now();
        // The title is the full English month name in US locale, followed by the four-digit year.
        assertEquals(today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), text(calendar, R.id.title));
        GridView grid = calendar.findViewById(R.id.gridview);
        List<View> marked = markedCells(grid);
        assertEquals(2, marked.size());   // the 5th and the 20th
        marked.get(1).performClick();
        assertEquals(today.withDayOfMonth(20).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                text(calendar, R.id.tv_date));
        assertEquals("Festival Holiday", text(calendar, R.id.tv_description));
        // the grid binds the first marked cell again, as when it lays out its rows anew
        View first = marked.get(0);
        // Passing the cell itself as the recycled view rebinds it in place. Clicking the result
        // must then show the first holiday, not the one clicked last.
        grid.getAdapter().getView(grid.getPositionForView(first), first, grid).performClick();
        assertEquals("Founders Day", text(calendar, R.id.tv_description));

        // (m + 5) % 12 + 1 moves six months ahead and wraps: month 3 gives 8 % 12 + 1 = 9, and
        // month 7 gives 12 % 12 + 1 = 1. withMonth keeps the year, so the title is expected with
        // the same year.
        LocalDate empty = today.withMonth((today.getMonthValue() + 5) % 12 + 1);
        ((MaterialBetterSpinner) calendar.findViewById(R.id.month))
                .setText(empty.format(DateTimeFormatter.ofPattern("MMMM", Locale.US)));
        waitForTasks();
        // The month change is handled through background tasks and main-looper posts. Draining
        // both and advancing the clock by one second lets the grid redraw before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(empty.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), text(calendar, R.id.title));
        // At least 28 cells means the empty month still drew a full set of days.
        assertTrue(grid.getChildCount() >= 28);
        assertEquals(0, markedCells(grid).size());
    }
}
