/*
 * Robolectric tests for the leave report screen. A teacher logs in and opens the leave list, and
 * the test checks its rows and each row's background colour. The teacher then fills the add-leave
 * dialog one field at a time, and each incomplete submit must show its toast without adding a row
 * to the fake server's leaves table. For the final submit the AsyncTask executor is held, so the
 * test can run the queued tasks one at a time and look at the list in between. A second test only
 * checks the dialog's window height in landscape.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class LeaveTest extends AppTestBase {

    /**
     * Builds a fresh row view, with no recycled view passed in, and reads its background colour.
     * The cast throws ClassCastException if that row's background is not a plain ColorDrawable.
     */
    int colour(ListView list, int pos) {
        return ((ColorDrawable) list.getAdapter().getView(pos, null, list).getBackground()).getColor();
    }

    /** Picks a date in the picker a date row opens; the picker allows nothing before today. */
    void pickDate(Dialog form, int row, LocalDate d) {
        form.findViewById(row).performClick();
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker keeps its minimum as epoch milliseconds, so the expected value is local
        // midnight of today; any other time of day would not match.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(today, pick.getDatePicker().getMinDate());
        pickDate(d);
        // Lets any background work started by the pick finish before the caller reads toasts or
        // the server tables.
        waitForTasks();
    }

    @Test
    public void teacherSeesLeaveStatusesAndAppliesForLeave() {
        Activity home = login("teacher", "teacher123");
        LeaveReportActivity leave = (LeaveReportActivity) tile(home, 10);
        ListView list = leave.findViewById(R.id.lstvwGetLeave);
        // The seeded data gives this teacher two leave rows before anything is added.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Training", text(list, 0, R.id.txttitle));
        assertEquals(leave.getColor(R.color.first), colour(list, 0));
        assertEquals(leave.getColor(R.color.redtrans), colour(list, 1));

        leave.findViewById(R.id.addleaves).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_title)).setText("Conference");
        // Only the title is set so far, so the description check is the one that answers.
        form.findViewById(R.id.btn_req_leave).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_description)).setText("Science teachers meet.");
        LocalDate start = LocalDate.now().plusDays(3);
        pickDate(form, R.id.iv_startdate, start);
        form.findViewById(R.id.btn_req_leave).performClick();
        // The description and start date are now filled, so the missing till date is what gets
        // reported.
        assertEquals("Till Date", ShadowToast.getTextOfLatestToast());
        waitForTasks();
        // The table still holds its eight seeded leaves, so the refused submit stored nothing.
        assertEquals(8, server.table("leaves").size());

        pickDate(form, R.id.iv_tilldate, start.plusDays(1));
        List<Runnable> held = new ArrayList<>(); // AsyncTasks wait here and run one by one
        // From here on each AsyncTask is added to the held list instead of running.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        form.findViewById(R.id.btn_req_leave).performClick();
        held.remove(0).run();
        // Idling the main looper delivers the result of the task just run before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount()); // the shown rows stay while the list reloads
        held.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 8 is the ninth row, the first one after the eight seeded leaves.
        JSONObject row = server.table("leaves").get(8);
        // User id 2 is the id the teacher account stores at log-in in LoginTest.
        assertEquals("2", row.optString("user_id"));
        assertEquals(start.toString(), row.optString("sdate"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Conference", text(list, 2, R.id.txttitle));
        // The date cell joins both ends with " To ". For example, a start three days from today
        // and a till date one day later give "start To start+1".
        assertEquals(start + " To " + start.plusDays(1), text(list, 2, R.id.txtDate));
        // The new row gets a colour different from both seeded rows.
        assertEquals(leave.getColor(R.color.second), colour(list, 2));
    }

    @Test
    @Config(qualifiers = "land")
    public void addLeaveFormShowsInLandscape() {
        LeaveReportActivity leave = (LeaveReportActivity) tile(login("teacher", "teacher123"), 10);
        leave.findViewById(R.id.addleaves).performClick();
        // Under the landscape qualifier the dialog window must wrap its content in height rather
        // than take a fixed height.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
                ShadowDialog.getLatestDialog().getWindow().getAttributes().height);
    }
}
