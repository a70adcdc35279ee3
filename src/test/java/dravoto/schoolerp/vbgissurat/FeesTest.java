/*
 * Robolectric tests of the fee screens for a student, a parent, a teacher and an admin. feePush
 * starts FeesDetailsTeaActivity as a fee push (menu 13) would. rows() taps the Paid or UnPaid tab
 * and flattens the list into one string for comparison. holdTasks and runHeld pause and release
 * AsyncTasks so a test can see what a spinner shows while its reload is pending. lookup copies
 * medium-1 class rows into the static arrays of HomeTeacherActivity, which the teacher's fee
 * filter reads.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import dravoto.schoolerp.vbgissurat.parent.FeesDetailsReportActivity;

public class FeesTest extends AppTestBase {

    /** A fee push (menu 13) as FCM hands it over, then the screen its notification opens. */
    Activity feePush() {
        return start(FeesDetailsTeaActivity.class, tap(push("13", "Fee status updated", null)));
    }

    /** The rows of the Paid or UnPaid tab: the texts of the row's value views. */
    static String rows(Activity fees, int tab, int... ids) {
        fees.findViewById(tab).performClick();
        ListView list = fees.findViewById(R.id.lstView_PaidUnPaid);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Views within a row are joined by a space, and each row ends with ";". With PAID, one
            // row reads like "Term 1 3000 <date> Cash;".
            for (int id : ids) sb.append(text(list, i, id)).append(id == ids[ids.length - 1] ? ";" : " ");
        }
        return sb.toString();
    }

    /**
     * LocalDate.toString gives yyyy-MM-dd, so paid dates must be shown in that form.
     */
    static final String MEERA_PAID = "Term 1 3000 " + LocalDate.now().minusDays(40) + " Cash;Term 1 2000 "
            + LocalDate.now().minusDays(35) + " Cheque;Term 2 1000 " + LocalDate.now() + " Cash;";
    static final int[] PAID = {R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};
    static final int[] UNPAID = {R.id.untextView2, R.id.untextView3, R.id.untextView4};

    @Test
    public void studentSeesPaidAndUnpaidFeesFromPush() {
        login("student", "student123");
        Activity fees = feePush();
        ListView list = fees.findViewById(R.id.lstView_PaidUnPaid);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(MEERA_PAID, rows(fees, R.id.dPaid, PAID));
        assertEquals("Term 2 5000 4000;", rows(fees, R.id.dUnpaid, UNPAID));
        // After the UnPaid tab was tapped last, the heading reads "UnPaid".
        assertEquals("UnPaid", ((TextView) fees.findViewById(R.id.dFeeName)).getText().toString());
    }

    @Test
    public void parentSeesFeesOfChosenChild() {
        Activity home = login("parent", "parent123");
        Spinner child = home.findViewById(R.id.Spin_Child_Check);
        // The child picked on the parent home decides whose fees a later push opens.
        select(child, 1);
        Activity fees = feePush();
        assertEquals("Term 1 6000 " + LocalDate.now() + " Online;", rows(fees, R.id.dPaid, PAID));
        // The second child has no unpaid fees, so the tab lists nothing.
        assertEquals("", rows(fees, R.id.dUnpaid, UNPAID));
        select(child, 0);
        assertEquals(MEERA_PAID, rows(feePush(), R.id.dPaid, PAID));
    }

    @Test
    public void teacherChoosesClassAndStudentForFees() throws Exception {
        login("teacher", "teacher123");
        // the class lists the teacher home keeps for its screens
        HomeTeacherActivity.jArray_std = lookup("standards", "standard");
        HomeTeacherActivity.JArray_sem = lookup("semesters", "semester");
        HomeTeacherActivity.JArray_div = lookup("divisions", "division");
        Activity fees = feePush();
        // The back button leads to the filter screen, FeesTeaBeforeActivity.
        fees.findViewById(R.id.imageView1_back).performClick();
        Activity before = next(fees);
        assertEquals(FeesTeaBeforeActivity.class, before.getClass());
        before.findViewById(R.id.Student_list).performClick();
        assertEquals("Select Student First !!", ShadowToast.getTextOfLatestToast());
        select((Spinner) before.findViewById(R.id.spinner1), 2);
        select((Spinner) before.findViewById(R.id.spinner2), 1);
        select((Spinner) before.findViewById(R.id.spinner3), 1);
        Spinner student = before.findViewById(R.id.spinner4);
        assertEquals(2, student.getAdapter().getCount());
        List<Runnable> held = holdTasks();
        select((Spinner) before.findViewById(R.id.spinner1), 1);
        // The new standard's students are held, so the spinner keeps its 2 old rows until runHeld.
        assertEquals(2, student.getAdapter().getCount()); // the shown list stays while the new one loads
        runHeld(held);
        assertEquals(3, student.getAdapter().getCount());
        assertEquals("Meera Shah", item(student, 1));
        select(student, 1);
        before.findViewById(R.id.Student_list).performClick();
        waitForTasks();
        fees = next(before);
        assertEquals(FeesDetailsTeaActivity.class, fees.getClass());
        assertEquals(MEERA_PAID, rows(fees, R.id.dPaid, PAID));
        // Term 1's third unpaid column is empty, which leaves a trailing space before ";".
        assertEquals("Term 1 5000 ;Term 2 5000 4000;", rows(fees, R.id.dUnpaid, UNPAID));
    }

    /** From now on AsyncTasks wait in the returned list, as on a slow network. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks; later ones run at once, their results on the next wait. */
    void runHeld(List<Runnable> held) {
        // The executor runs tasks at once from here on, so tasks that the held ones start do not
        // get stuck in the list. waitForTasks then delivers their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.forEach(Runnable::run);
        waitForTasks();
    }

    JSONArray lookup(String table, String field) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : server.table(table))
            if (o.optString("medium_id").equals("1")) a.put(new JSONObject().put("id", o.optString("id"))
                    .put(field, o.optString(field)));
        return a;
    }

    @Test
    public void adminSeesFeeCollectionTotals() {
        Activity home = login("admin", "admin123");
        Activity before = tile(home, 2);
        Spinner medium = before.findViewById(R.id.spinnerMedium), std = before.findViewById(R.id.spinner1);
        List<Runnable> held = holdTasks();
        select(medium, 1);
        // The standards stay at 4 rows while the medium's list is held.
        assertEquals(4, std.getAdapter().getCount()); // the shown list stays while the new one loads
        runHeld(held);
        select(medium, 0);
        // Switching the medium back resets the student spinner to a single entry.
        assertEquals("a medium change starts the students afresh", 1,
                ((Spinner) before.findViewById(R.id.spinner4)).getAdapter().getCount());
        select(std, 1);
        select((Spinner) before.findViewById(R.id.spinner3), 1);
        assertEquals("English", item((Spinner) before.findViewById(R.id.spinnerMedium), 0));
        pickDate(before, R.id.start_date, LocalDate.now().minusDays(36));
        before.findViewById(R.id.get_fees).performClick();
        waitForTasks();
        Activity fees = next(before);
        assertEquals(FeesDetailsTeaActivity.class, fees.getClass());
        // Row 0 holds the paid totals, 10000 and 3000. The UnPaid tab's row is checked in its
        // first and third columns.
        assertEquals("10000 3000;", rows(fees, R.id.dPaid, R.id.textView2, R.id.textView3));
        assertEquals("Total Paid :", text((ListView) fees.findViewById(R.id.lstView_PaidUnPaid), 0, R.id.TextView02));
        assertEquals("10000 4000;", rows(fees, R.id.dUnpaid, R.id.untextView2, R.id.untextView4));
    }

    @Test
    public void adminFeeReportTotalsCollectionOfTheDay() {
        Activity home = login("admin", "admin123");
        Activity before = tile(home, 3);
        select((Spinner) before.findViewById(R.id.spinner1), 1);
        select((Spinner) before.findViewById(R.id.spinner3), 1);
        // A date with no collection gives a toast and starts no report.
        pickDate(before, R.id.select_date, LocalDate.now().minusDays(1));
        before.findViewById(R.id.get_fees).performClick();
        waitForTasks();
        assertEquals("Sorry No Data Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(before).getNextStartedActivity());

        pickDate(before, R.id.select_date, LocalDate.now());
        before.findViewById(R.id.get_fees).performClick();
        waitForTasks();
        FeesDetailsReportActivity report = (FeesDetailsReportActivity) next(before);
        // The report's heading totals the day's collection, 1000.
        assertEquals("Total of collection Fee : 1000",
                ((TextView) report.findViewById(R.id.tv_totalpaid)).getText().toString());
    }
}
