/*
 * Checks the food menu screen reached from both the student and staff homes. checkMenu reads the
 * expandable list's adapter directly, building each group and child view to read its text, and the
 * test runs it once per login, so both home tiles have to land on the same menu.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

import dravoto.schoolerp.vbgissurat.parent.FoodmenuActivity;

public class FoodMenuTest extends AppTestBase {

    void checkMenu(Activity menu) {
        assertEquals(FoodmenuActivity.class, menu.getClass());
        ExpandableListView list = menu.findViewById(R.id.foodexpandableListView);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals(2, a.getGroupCount());
        assertEquals("Breakfast", text(a.getGroupView(0, false, null, list), R.id.ListHeaderfoodmenu));
        assertEquals("Lunch", text(a.getGroupView(1, false, null, list), R.id.ListHeaderfoodmenu));
        // Breakfast has two rows, and Milk is the second of them (child index 1).
        assertEquals(2, a.getChildrenCount(0));
        View milk = a.getChildView(0, 1, true, null, list);
        assertEquals("- Milk", text(milk, R.id.lblchilheader));
        assertEquals("120 Cal", text(milk, R.id.tv_child));
        // Lunch has one extra row only on Fridays, so the expected count follows the machine's
        // current day: 3 on a Friday, 2 on any other day.
        boolean friday = LocalDate.now().getDayOfWeek() == DayOfWeek.FRIDAY;
        assertEquals(friday ? 3 : 2, a.getChildrenCount(1));
    }

    @Test
    public void todaysMenuByMealTimeFromStudentAndStaffHomes() {
        Activity home = login("student", "student123");
        checkMenu(tile(home, 8));

        home = login("staff", "staff123");
        checkMenu(tile(home, 4));
    }
}
