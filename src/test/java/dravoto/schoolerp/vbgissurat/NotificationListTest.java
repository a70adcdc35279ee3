/*
 * The bell on the student home opens the notification list. Each of the two rows shows its 1-based
 * serial number, the message text, and a date a day further back for each row, formatted
 * dd-MM-yyyy. Tapping a row opens a dialog with that row's full message. The toolbar's home item
 * starts HomeActivity.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The bell on the student home opens the user's messages. */
public class NotificationListTest extends AppTestBase {

    @Test
    public void bellListsTheUsersMessagesAndATapShowsOne() {
        Activity home = login("student", "student123");
        home.findViewById(R.id.iv_notification).performClick();
        Activity list = next(home);
        // The title lives in the toolbar, so it is looked up from the window's decor view rather
        // than from the content view.
        assertEquals("Notification", text(list.getWindow().getDecorView(), R.id.toolbar_title));

        ListView lv = list.findViewById(R.id.listView_notification);
        assertEquals(2, lv.getAdapter().getCount());
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        String[] messages = {"New circular: school reopens on Monday.", "New photos of Annual Day."};
        for (int i = 0; i < 2; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(String.valueOf(i + 1), text(row, R.id.txtSrNo));
            assertEquals(messages[i], text(row, R.id.txtDescription));
            // Row i is dated i+1 days ago; for example, row 0 shows yesterday and row 1 the day
            // before.
            assertEquals(LocalDate.now().minusDays(i + 1).format(dmy), text(row, R.id.txtDate));
        }
        // Position 1 with id 1 is the second row, so the dialog must show the second message.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(messages[1], text(shown.getWindow().getDecorView(), R.id.tv_description));

        // The toolbar's up arrow goes back to the student's home.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
