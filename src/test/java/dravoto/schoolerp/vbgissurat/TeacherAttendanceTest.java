/*
 * Drives the teacher's attendance sheet from a logged-in teacher home and checks two things: the
 * counters on screen and the rows left in the test server's attendance table. openSheet logs in
 * and taps the first home tile. tapStudent clicks one row of the student list, the same way a
 * user's tap would. stored reads a day's rows back as "student=present" strings in table order, so
 * a save can be compared with a plain list. Each test opens a fresh sheet, and the expected rows
 * rely on the server's students 3, 7 and 4.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Take attendance from the teacher home, attendance by class, and the class lists they rest on. */
public class TeacherAttendanceTest extends AppTestBase {

    /**
     * Builds the row's view from the adapter and clicks it through the ListView, so the sheet's
     * item click listener runs; the row index serves as both position and id.
     */
    void tapStudent(Activity sheet, int row) {
        ListView lv = sheet.findViewById(R.id.listView1_student);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    /** The stored attendance of a day, "student=present" in table order. */
    List<String> stored(LocalDate day) {
        // Matches on the ISO form that LocalDate.toString gives, so the server's dates must be
        // stored in that form; a day without rows gives an empty list.
        List<String> out = new ArrayList<>();
        for (JSONObject o : server.table("attendance"))
            if (o.optString("date").equals(day.toString()))
                out.add(o.optString("student_id") + "=" + o.optString("is_present"));
        return out;
    }

    Activity openSheet() {
        // Logs in afresh each time, so each call lands on a new home and a new sheet.
        Activity home = login("teacher", "teacher123");
        clickTile(home, 0);
        // Lets the work started by the tap finish before the opened screen is fetched.
        waitForTasks();
        return next(home);
    }

    @Test
    public void classTeacherMarksAnAbsenteeAndSubmitsToday() {
        Activity sheet = openSheet();
        assertEquals(Teacher_Attendencesheet.class, sheet.getClass());
        // The teacher's class has two students, and a day not yet saved starts with both present.
        assertEquals("Total : 2", text(sheet, R.id.total_student));
        assertEquals("Present : 2", text(sheet, R.id.present_count));

        // Tapping the first row moves one student from present to absent, and both counters update
        // at once.
        tapStudent(sheet, 0);
        assertEquals("Present : 1", text(sheet, R.id.present_count));
        assertEquals("Absent : 1", text(sheet, R.id.absent_count));

        sheet.findViewById(R.id.button1).performClick();
        waitForTasks();
        assertEquals(HomeTeacherActivity.class, next(sheet).getClass());
        // Student 3, the first row, is stored absent as 0 and student 7 present as 1.
        assertEquals(List.of("3=0", "7=1"), stored(LocalDate.now()));
    }

    @Test
    public void reSavingADayReplacesItsRows() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        Activity sheet = openSheet();
        pickDate(sheet, R.id.btnCalender, yesterday);
        // Yesterday already has stored attendance with both present, and picking that day loads
        // it.
        assertEquals("Present : 2", text(sheet, R.id.present_count));

        // Marks the second row, student 7, absent for yesterday.
        tapStudent(sheet, 1);
        sheet.findViewById(R.id.button1).performClick();
        waitForTasks();
        assertEquals(List.of("3=1", "7=0", "4=1"), stored(yesterday));

        // Today, saved twice: the second save replaces the first.
        sheet = openSheet();
        sheet.findViewById(R.id.button1).performClick();
        waitForTasks();
        // The sheet is reopened after today's first save and still shows both present, so the
        // second save below differs from the first.
        sheet = openSheet();
        assertEquals("Present : 2", text(sheet, R.id.present_count));
        tapStudent(sheet, 0);
        sheet.findViewById(R.id.button1).performClick();
        waitForTasks();
        // Only two rows remain for today, so the second save replaced the first rather than adding
        // to it.
        assertEquals(List.of("3=0", "7=1"), stored(LocalDate.now()));
    }

    @Test
    public void aDayWithoutAttendanceSaysSoAndCannotBeSubmitted() {
        Activity sheet = openSheet();
        // Five days back has no stored attendance. The sheet says so in a toast, disables submit
        // and shows no students.
        pickDate(sheet, R.id.btnCalender, LocalDate.now().minusDays(5));
        assertEquals("This Day not Taken Attendance", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.findViewById(R.id.button1).isEnabled());
        assertEquals("Total : 0", text(sheet, R.id.total_student));
    }

    @Test
    public void aSaveThatIsNotStoredSaysWhyAndStaysOnTheSheet() throws Exception {
        Activity sheet = openSheet();
        server.table("users").get(1).put("api_key", "k2"); // the key was replaced by a log-in elsewhere
        sheet.findViewById(R.id.button1).performClick();
        waitForTasks();
        assertEquals("Unauthorized Access", ShadowToast.getTextOfLatestToast());
        // A rejected save opens no next screen, so the teacher stays on the sheet with the marks
        // made.
        assertNull(next(sheet));

        LocalDate yesterday = LocalDate.now().minusDays(1);
        sheet = openSheet();
        pickDate(sheet, R.id.btnCalender, yesterday);
        // The key is changed again after the past day loaded, so the rejection also covers a save
        // of a past day with a student marked.
        server.table("users").get(1).put("api_key", "k3");
        tapStudent(sheet, 0);
        sheet.findViewById(R.id.button1).performClick();
        waitForTasks();
        assertEquals("Unauthorized Access", ShadowToast.getTextOfLatestToast());
        assertNull(next(sheet));

        System.setProperty("erp.server", "http://127.0.0.1:1"); // the connection drops
        sheet.findViewById(R.id.button1).performClick();
        waitForTasks();
        assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
        assertNull(next(sheet));
    }

    @Test
    public void aTeacherWithoutAClassIsTurnedAway() throws Exception {
        Activity home = login("teacher", "teacher123");
        // The class is cleared after login, so only the data fetched when the tile is tapped sees
        // a teacher without one.
        server.table("users").get(1).put("standard_id", "");
        clickTile(home, 0);
        waitForTasks();
        assertEquals("This functionality not for you...", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
    }

    @Test
    public void attendanceByClassOpensThatClassesSheet() {
        login("teacher", "teacher123");
        Activity pick = start(Teacher_Attendence.class);
        Spinner std = pick.findViewById(R.id.spinner1);
        // Both spinners are expected to hold four entries before anything is chosen.
        assertEquals(4, std.getAdapter().getCount());
        assertEquals(4, ((Spinner) pick.findViewById(R.id.spinner2)).getAdapter().getCount());
        // Position 2 of spinner1 and position 1 of spinner3 pick a class with one student, student
        // 4, whose save is checked below.
        select(pick, R.id.spinner1, 2);
        select(pick, R.id.spinner3, 1);
        pick.findViewById(R.id.Student_list).performClick();
        waitForTasks();

        Activity sheet = next(pick);
        assertEquals("Total : 1", text(sheet, R.id.total_student));
        sheet.findViewById(R.id.button1).performClick();
        waitForTasks();
        // The sheet saves today's row for that class without any tap, with the student present.
        assertEquals(List.of("4=1"), stored(LocalDate.now()));
    }
}
