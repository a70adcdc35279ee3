/*
 * Opens the library screen from a student's home and compares its two book rows by title and
 * styling. Row 0's title is drawn in the Black colour resource. Row 1's title has another colour,
 * and that row's background is the "first" colour.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class LibraryTest extends AppTestBase {

    @Test
    public void studentSeesBorrowedBooksWithThoseOutStyledApart() {
        LibraryActivity library = (LibraryActivity) tile(login("student", "student123"), 9);
        ListView books = library.findViewById(R.id.lstvwGetbooklist);
        assertEquals(2, books.getAdapter().getCount());
        // Both views are built fresh, with no recycled view, so each row's styling comes only from
        // its own data.
        View out = books.getAdapter().getView(0, null, books);
        View back = books.getAdapter().getView(1, null, books);
        assertEquals("Panchatantra Stories", ((TextView) out.findViewById(R.id.txttitle)).getText().toString());
        assertEquals("My First Atlas", ((TextView) back.findViewById(R.id.txttitle)).getText().toString());
        // Resources.getColor(int) is deprecated but still resolves the colour; it is used for both
        // the title and background checks.
        int black = library.getResources().getColor(R.color.Black);
        assertEquals(black, ((TextView) out.findViewById(R.id.txttitle)).getCurrentTextColor());
        assertNotEquals(black, ((TextView) back.findViewById(R.id.txttitle)).getCurrentTextColor());
        assertEquals(library.getResources().getColor(R.color.first),
                ((ColorDrawable) back.getBackground()).getColor());
    }
}
