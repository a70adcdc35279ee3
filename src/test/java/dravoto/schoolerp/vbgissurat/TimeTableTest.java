/*
 * Checks the timetable screen for a student and for a teacher: which day tabs the tab host gets,
 * and what each day's list shows in its time, middle and subject columns. day selects a tab by its
 * tag, waits, and returns the list the screen shows. The middle column holds the teacher's name
 * for a student and the standard and division for a teacher.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import org.junit.Test;

public class TimeTableTest extends AppTestBase {

    /** Selects a day's tab. Robolectric's TabHost stand-in does not select the first tab
     *  by itself as the platform's does, so the first one is selected here too. */
    private ListView day(TimeTable tt, String day) {
        ((FragmentTabHost) tt.findViewById(android.R.id.tabhost)).setCurrentTabByTag(day);
        // Lets the tab's content load before its list is read.
        waitForTasks();
        return tt.findViewById(R.id.lv_timetable);
    }

    @Test
    public void studentGetsATabPerSchoolDayWithTimeTeacherAndSubject() {
        login("student", "student123");
        TimeTable tt = (TimeTable) push(2);
        FragmentTabHost host = tt.findViewById(android.R.id.tabhost);
        // The student's timetable has a Tuesday tab but no Wednesday tab, while the teacher's
        // below has Wednesday.
        assertNotNull(shadowOf(host).getSpecByTag("Tuesday"));
        assertNull(shadowOf(host).getSpecByTag("Wednesday"));
        ListView monday = day(tt, "Monday");
        // Monday has two lessons for the student.
        assertEquals(2, monday.getAdapter().getCount());
        // Start and end times are joined by a tab, " To" and a line break.
        assertEquals("09:00\t To\n09:45", text(monday, 0, R.id.tv_lbl_time));
        assertEquals("Ravi Patel", text(monday, 0, R.id.tv_lbl_teachername));
        assertEquals("Maths", text(monday, 0, R.id.tv_lbl_subject));

        ListView tuesday = day(tt, "Tuesday");
        assertEquals(1, tuesday.getAdapter().getCount());
        assertEquals("English", text(tuesday, 0, R.id.tv_lbl_subject));
    }

    @Test
    public void teacherSeesStandardAndDivisionInsteadOfTeacher() {
        TimeTable tt = (TimeTable) tile(login("teacher", "teacher123"), 8);
        assertNotNull(shadowOf((FragmentTabHost) tt.findViewById(android.R.id.tabhost)).getSpecByTag("Wednesday"));
        ListView monday = day(tt, "Monday");
        // For a teacher the column header reads Standard rather than a teacher heading.
        assertEquals("Standard", ((TextView) tt.findViewById(R.id.tv_lbl_teachername)).getText().toString());
        assertEquals(3, monday.getAdapter().getCount());
        // Monday's third row gives the class as standard and division joined by a slash.
        assertEquals("2nd/A", text(monday, 2, R.id.tv_lbl_teachername));
        assertEquals("Science", text(monday, 2, R.id.tv_lbl_subject));
    }
}
