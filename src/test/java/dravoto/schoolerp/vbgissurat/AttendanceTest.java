/*
 * Checks the attendance calendar that students and parents open from the home grid against the
 * server's attendance table. mark seeds rows, and counts works out the Present and Absent labels
 * the screen should show for a month. Both tests open the screen through tile 0 after logging in.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AttendanceTest extends AppTestBase {

    /** "Present : p" and "Absent : a" for a student's days in a month, as the server holds them. */
    private String[] counts(String studentId, YearMonth month) {
        // Days come from rows of this student whose date starts with the month's "yyyy-MM" text; a
        // day with both a present and an absent row counts only as absent, so rows "1" and "0" on
        // one day give Present : 0, Absent : 1.
        Set<String> absent = new HashSet<>(), present = new HashSet<>();
        for (JSONObject o : server.table("attendance"))
            if (o.optString("student_id").equals(studentId) && o.optString("date").startsWith(month.toString()))
                (o.optString("is_present").equals("0") ? absent : present).add(o.optString("date"));
        present.removeAll(absent);
        return new String[]{"Present : " + present.size(), "Absent : " + absent.size()};
    }

    private void mark(String studentId, YearMonth month, int day, String present) throws Exception {
        // The date is stored as ISO text, which the prefix test in counts depends on.
        server.table("attendance").add(new JSONObject().put("student_id", studentId)
                .put("date", month.atDay(day).toString()).put("is_present", present));
    }

    @Test
    public void studentSeesThisMonthsDaysAndMovesBetweenMonths() throws Exception {
        YearMonth now = YearMonth.now();
        mark("3", now, 1, "1");
        mark("3", now.minusMonths(1), 15, "0");
        AttendanceStudentActivity att = (AttendanceStudentActivity) tile(login("student", "student123"), 0);
        assertEquals(now.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), text(att, R.id.title));
        String[] expected = counts("3", now);
        assertEquals(expected[0], text(att, R.id.present_count));
        assertEquals(expected[1], text(att, R.id.absent_count));
        GridView grid = att.findViewById(R.id.gridview);
        // Redrawing the cells must leave the counts unchanged, so drawing a cell must not add to
        // them again.
        grid.invalidateViews(); // the cells are drawn again, as on a relayout
        waitForTasks();
        assertEquals(expected[0], text(att, R.id.present_count));
        assertEquals(expected[1], text(att, R.id.absent_count));

        // The previous button reloads the month before, where day 15 was marked absent.
        att.findViewById(R.id.previous).performClick();
        waitForTasks();
        expected = counts("3", now.minusMonths(1));
        assertEquals(expected[1], text(att, R.id.absent_count));
        int cell = 0;
        while (!grid.getAdapter().getItem(cell).equals(now.minusMonths(1).atDay(15).toString())) cell++;
        View day = grid.getAdapter().getView(cell, null, grid);
        assertEquals(View.VISIBLE, day.findViewById(R.id.date_icon).getVisibility());
    }

    @Test
    public void parentSeesTheChosenChildsAttendance() throws Exception {
        YearMonth now = YearMonth.now();
        // Days 21 to 23 absent for student 4.
        for (int d = 1; d <= 3; d++) mark("4", now, d + 20, "0");
        Activity home = login("parent", "parent123");
        ((Spinner) home.findViewById(R.id.Spin_Child_Check)).setSelection(1);
        waitForTasks();
        AttendanceStudentActivity att = (AttendanceStudentActivity) tile(home, 0);
        String[] kabir = counts("4", now);
        assertEquals(kabir[1], text(att, R.id.absent_count));
        assertEquals(kabir[0], text(att, R.id.present_count));
    }
}
