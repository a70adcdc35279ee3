/*
 * Walks the admin's notification screen from the home grid to the send dialog and checks who gets
 * a message. sendDialog picks the class spinners, ticks roles and taps the user-list button to
 * raise the dialog. send types into that dialog and taps its send button. receivers then reads
 * back the server's messages table. Each test builds on the same walk, so its spinner positions
 * and seeded names must match the server's data.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import dravoto.schoolerp.vbgissurat.parent.UserlistMessageBeforeActivity;

/** The admin's Message / Pickup Notification tiles: choose a class and roles, then users, then send. */
public class AdminMessageTest extends AppTestBase {

    /** From the admin home's Message tile to the send dialog for students and parents of English 1st Sem 1 A. */
    private Dialog sendDialog() {
        Activity home = login("admin", "admin123");
        // Position 5 of the admin grid opens the notification screen; clickTile gets the tile's
        // view from the adapter and clicks it as the grid would.
        clickTile(home, 5);
        Intent open = shadowOf(home).getNextStartedActivity();
        // start waits for the screen's AsyncTasks, so the medium and class spinners are filled
        // before they are read.
        Activity screen = start(UserlistMessageBeforeActivity.class, open);
        assertEquals("Pick Notification", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.chTeacher).getVisibility());
        Spinner medium = screen.findViewById(R.id.spinnerMedium);
        assertEquals("English", item(medium, 0));
        int[] spinners = {R.id.spinner1, R.id.spinner2, R.id.spinner3};
        String[] picks = {"1st", "Semester 1", "A"};
        // Each pick is entry 1 of its spinner; the looper is idled after each selection so its
        // listener runs before the next spinner is read.
        for (int i = 0; i < 3; i++) {
            Spinner s = screen.findViewById(spinners[i]);
            assertEquals(picks[i], item(s, 1));
            s.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((CheckBox) screen.findViewById(R.id.chStudent)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chParent)).setChecked(true);
        // The list button loads users in the background; the dialog only exists once that task's
        // onPostExecute has run, so the wait must come before getLatestDialog.
        screen.findViewById(R.id.Student_list).performClick();
        waitForTasks();
        return ShadowDialog.getLatestDialog();
    }

    private void send(Dialog dialog, String message) {
        ((EditText) dialog.findViewById(R.id.edtMeaages)).setText(message);
        // The wait covers the send request and the toast it leaves.
        dialog.findViewById(R.id.button1).performClick();
        waitForTasks();
    }

    private List<String> receivers(String message) {
        // Collects user_id from every messages row whose text matches exactly, in table order; a
        // message nobody got gives an empty list.
        List<String> ids = new ArrayList<>();
        for (JSONObject m : server.table("messages"))
            if (m.optString("message").equals(message)) ids.add(m.optString("user_id"));
        return ids;
    }

    @Test
    public void adminSendsToAllMatchingUsers() {
        Dialog dialog = sendDialog();
        Spinner users = dialog.findViewById(R.id.spinnerUser);
        // "All User" first, then the class's students and the parent of one of them
        assertEquals(4, users.getAdapter().getCount());
        assertEquals("All User", item(users, 0));
        assertEquals("Nilesh Shah", item(users, 2));

        send(dialog, "School closes early on Friday.");
        assertEquals("Successfully send", ShadowToast.getTextOfLatestToast());
        // "All User" stores one row per matching user, here ids 3, 5 and 7.
        assertEquals(List.of("3", "5", "7"), receivers("School closes early on Friday."));
    }

    @Test
    public void withoutMediumsTheListIsOfEveryMedium() throws Exception {
        server.table("mediums").clear();
        // i_mid is static, so the test sets it back to null to mimic a fresh start with no medium
        // chosen.
        Field mid = UserlistMessageBeforeActivity.class.getDeclaredField("i_mid");
        mid.setAccessible(true);
        mid.set(null, null);   // as in a new process: no medium chosen yet
        Activity home = login("admin", "admin123");
        clickTile(home, 5);
        Activity screen = start(UserlistMessageBeforeActivity.class, shadowOf(home).getNextStartedActivity());
        ((CheckBox) screen.findViewById(R.id.chStudent)).setChecked(true);
        screen.findViewById(R.id.Student_list).performClick();
        waitForTasks();
        // With no medium rows the screen leaves D_MID empty, and the list spans every medium.
        assertEquals("", UserlistMessageBeforeActivity.D_MID);
        // "All User" and the students of every class
        assertEquals(4, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerUser)).getCount());
    }

    @Test
    public void chosenRecipientSeesItInNotifications() {
        Dialog dialog = sendDialog();
        Spinner users = dialog.findViewById(R.id.spinnerUser);
        // Entry 2 is Nilesh Shah, so only that one user, id 5, gets the row.
        users.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        send(dialog, "Please pick up Meera at 1 pm.");
        assertEquals(List.of("5"), receivers("Please pick up Meera at 1 pm."));

        Activity home = login("parent", "parent123");
        home.findViewById(R.id.iv_notification).performClick();
        Activity list = next(home);
        ListView rows = list.findViewById(R.id.listView_notification);
        // Row 0 of the notification list must be the message just sent.
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("Please pick up Meera at 1 pm.",
                ((TextView) newest.findViewById(R.id.txtDescription)).getText().toString());
    }
}
