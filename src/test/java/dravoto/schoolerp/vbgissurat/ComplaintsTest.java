/*
 * Robolectric tests of the complaint screen ComplainStuActivity for a student and an admin, and of
 * the FeesAdminBeforeActivity screen used as its filter. Rows are read through text(list, i, id).
 * open() finds a row by subject, taps it, and returns the detail dialog. Some tests replace the
 * AsyncTask executor with a list so each background request runs only when step() is called. That
 * lets them check the screen between one request and the next; the other tests simply wait with
 * waitForTasks.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import dravoto.schoolerp.vbgissurat.parent.FeesAdminBeforeActivity;

public class ComplaintsTest extends AppTestBase {

    static int count(ListView list) {
        // Before the first load the list has no adapter, which counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps the list row whose subject column holds the text and returns the dialog it opens. */
    Dialog open(ListView list, String subject) {
        for (int i = 0; i < count(list); i++)
            if (text(list, i, R.id.txtTopic).equals(subject)) {
                // The row view is built fresh and clicked with position and id both set to i.
                // waitForTasks lets any load the click starts finish before the dialog is read.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                waitForTasks();
                return ShadowDialog.getLatestDialog();
            }
        // If no row matches, the test fails with the subject it looked for.
        throw new AssertionError("no row " + subject);
    }

    @Test
    public void studentFiltersByTypeAndDateSeesReplyAndAddsComplaint() {
        Activity home = login("student", "student123");
        ComplainStuActivity c = (ComplainStuActivity) tile(home, 11);
        Spinner types = c.findViewById(R.id.spinner1);
        ListView list = c.findViewById(R.id.lstvwGetLession);
        assertEquals("All Complains", item(types, 0));
        // The filter holds "All Complains" plus three complaint types, 4 entries in all.
        assertEquals(4, types.getAdapter().getCount());
        assertEquals(View.GONE, c.findViewById(R.id.tv_filter).getVisibility());
        assertEquals(2, count(list));

        select(types, 1);
        assertEquals(1, count(list));
        assertEquals("Transport", text(list, 0, R.id.txtChpName));
        select(types, 0);

        // A date 6 days back narrows the list to one complaint, whose dialog shows the reply.
        pickDate(c, R.id.btnDate, LocalDate.now().minusDays(6));
        assertEquals(1, count(list));
        TextView reply = open(list, "Cold lunch").findViewById(R.id.txtReply);
        assertEquals("We have spoken to the canteen.", reply.getText().toString());
        // The all-dates button drops the date filter, bringing back both complaints.
        c.findViewById(R.id.btnallDate).performClick();
        waitForTasks();
        assertEquals(2, count(list));
        // The list ends with both rows, so the all-dates press, not the picked date, decides it
        // here.
        pickThenAskAgain(c, R.id.btnDate, LocalDate.now().minusDays(6), () -> c.findViewById(R.id.btnallDate).performClick());
        assertEquals(2, count(list));

        c.findViewById(R.id.addhomework).performClick();
        waitForTasks();
        Dialog add = ShadowDialog.getLatestDialog();
        Spinner type = add.findViewById(R.id.spinnerType);
        assertEquals("Select", item(type, 0));
        // Opening the add dialog must not change the screen's own filter spinner, which still
        // starts with "All Complains".
        assertEquals("All Complains", item(types, 0));
        ((EditText) add.findViewById(R.id.editText1)).setText("Broken swing");
        // The form checks the description before the type, so each missing field gives its own
        // toast in turn.
        add.findViewById(R.id.button1).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.editText4)).setText("The swing in the playground is broken.");
        add.findViewById(R.id.button1).performClick();
        assertEquals("Select Comaplain Type", ShadowToast.getTextOfLatestToast());
        waitForTasks();
        // The table still has 3 rows: nothing was posted while the form was incomplete.
        assertEquals(3, server.table("complaints").size());

        select(type, 2);
        add.findViewById(R.id.button1).performClick();
        waitForTasks();
        assertEquals("complain Added...", ShadowToast.getTextOfLatestToast());
        // The new complaint lands at index 3. Type position 2 is sent as complain_type "2".
        JSONObject row = server.table("complaints").get(3);
        assertEquals("3", row.optString("c_id"));
        assertEquals("2", row.optString("complain_type"));
        assertEquals("Broken swing", row.optString("subject"));
        // After adding, the list reloads with all types and the new row last, dated today.
        assertEquals(3, count(list));
        assertEquals("All Complains", item(types, 0));
        assertEquals("Academic", text(list, 2, R.id.txtChpName));
        assertEquals(LocalDate.now().toString(), text(list, 2, R.id.txtDate));
    }

    @Test
    public void adminRepliesToComplaintWithoutReply() {
        Activity home = login("admin", "admin123");
        ComplainStuActivity c = (ComplainStuActivity) tile(home, 4);
        ListView list = c.findViewById(R.id.lstvwGetLession);
        // Admins get no add button.
        assertEquals(View.GONE, c.findViewById(R.id.addhomework).getVisibility());

        // Tapping the reply text of a complaint without a reply opens the reply form, with the
        // complainant's name filled in.
        open(list, "Bus late").findViewById(R.id.txtReply).performClick();
        waitForTasks();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Meera Shah", ((EditText) form.findViewById(R.id.et_complain_by)).getText().toString());
        form.findViewById(R.id.btn_add_reply).performClick();
        assertEquals("Please add reply first", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_reply)).setText("  The route is changed from Monday. ");
        int rows = count(list);
        List<Runnable> held = new ArrayList<>(); // AsyncTasks wait here and run one by one
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        form.findViewById(R.id.btn_add_reply).performClick();
        // The first step runs the reply request and whatever it posts back. The reload it leads to
        // stays held, so the old rows must still be shown.
        step(held);
        assertEquals(rows, count(list)); // the shown rows stay while the list reloads
        // The second held task finishes the round, and only then does the success toast show.
        step(held);
        assertEquals("Reply Successfully...", ShadowToast.getTextOfLatestToast());
        // The server stores the reply with the surrounding spaces trimmed.
        assertEquals("The route is changed from Monday.", server.table("complaints").get(0).optString("reply"));
        TextView reply = open(list, "Bus late").findViewById(R.id.txtReply);
        assertEquals("The route is changed from Monday.", reply.getText().toString());
    }

    @Test
    public void adminFiltersComplaintsByClassAndStudent() {
        Activity home = login("admin", "admin123");
        Activity c = tile(home, 4);
        c.findViewById(R.id.tv_filter).performClick();
        FeesAdminBeforeActivity f = (FeesAdminBeforeActivity) next(c);
        // The complaint filter reuses the fee filter screen, titled "Suggestion".
        assertEquals("Suggestion", ((TextView) f.findViewById(R.id.titlebarname)).getText().toString());
        Spinner std = f.findViewById(R.id.spinner1), div = f.findViewById(R.id.spinner3);
        Spinner student = f.findViewById(R.id.spinner4);
        f.findViewById(R.id.Student_list).performClick();
        assertEquals("Select Standard !!", ShadowToast.getTextOfLatestToast());
        // Standard 2 with division 1 gives 2 entries in the student spinner.
        select(std, 2);
        select(div, 1);
        assertEquals(2, student.getAdapter().getCount());
        f.findViewById(R.id.Student_list).performClick();
        // The filtered complaint screen is a new activity, so the list is looked up again on it.
        c = next(f);
        ListView list = c.findViewById(R.id.lstvwGetLession);
        assertEquals(1, count(list));
        assertEquals("More homework help", text(list, 0, R.id.txtTopic));

        // A second filter pass opens a new filter screen, so its spinners are found afresh.
        c.findViewById(R.id.tv_filter).performClick();
        f = (FeesAdminBeforeActivity) next(c);
        std = f.findViewById(R.id.spinner1);
        div = f.findViewById(R.id.spinner3);
        student = f.findViewById(R.id.spinner4);
        select(std, 1);
        select(div, 1);
        assertEquals("Meera Shah", item(student, 1));
        select(student, 1);
        f.findViewById(R.id.Student_list).performClick();
        list = next(f).findViewById(R.id.lstvwGetLession);
        assertEquals(2, count(list));
    }

    /** Runs the first held AsyncTask's background work, then what it posts to the screen. */
    static void step(List<Runnable> held) {
        // Tasks run oldest first. With none held, remove throws and the test fails.
        held.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterSpinnersKeepTheirRowsWhileTheyReload() {
        Activity c = tile(login("admin", "admin123"), 4);
        c.findViewById(R.id.tv_filter).performClick();
        Activity f = next(c);
        Spinner std = f.findViewById(R.id.spinner1), sem = f.findViewById(R.id.spinner2);
        Spinner div = f.findViewById(R.id.spinner3), student = f.findViewById(R.id.spinner4);
        select(std, 1);
        select(div, 1);
        assertEquals(3, student.getAdapter().getCount());
        List<Runnable> held = new ArrayList<>(); // AsyncTasks wait here and run one by one
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // While the standard's students load, the spinner keeps its 3 old rows. After the step it
        // shows the 2 new ones.
        select(std, 2);
        assertEquals(3, student.getAdapter().getCount());
        step(held);
        assertEquals(2, student.getAdapter().getCount());

        // The medium change starts a chain of reloads. Each step runs one held task, and the next
        // spinner down is checked after it; the student spinner ends with a single row.
        select((Spinner) f.findViewById(R.id.spinnerMedium), 1);
        assertEquals(4, std.getAdapter().getCount());
        step(held);
        assertEquals(4, sem.getAdapter().getCount());
        step(held);
        assertEquals(4, div.getAdapter().getCount());
        step(held);
        assertEquals(1, student.getAdapter().getCount());
    }
}
