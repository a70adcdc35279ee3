/*
 * For a logged-in teacher, tapping an events push (menu "3", built by PushNotificationTest.tap)
 * opens the Events screen. The test checks that choosing an event narrows the cards, and that a
 * card's dialog shows the description. It also checks that back starts HomeTeacherActivity.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EventsTest extends AppTestBase {

    @Test
    public void pushOpensEventCardsAndDetails() {
        login("teacher", "teacher123");
        Events events = start(Events.class, PushNotificationTest.tap("3"));
        Spinner spinner = events.findViewById(R.id.spinner1);
        assertEquals(3, spinner.getCount());   // Select Event, Annual Day, Sports Day
        ListView cards = events.findViewById(R.id.listView_eventdetail);
        assertEquals(2, cards.getCount());     // "Select Event": all of them

        // Holding server's lock makes any server code synchronized on that object wait until the
        // block ends. So the count check runs while the event's load is still pending.
        synchronized (server) { // while the event loads, the cards shown still agree with their data
            CircularTest.choose(spinner, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(cards.getCount(), cards.getAdapter().getCount());
        }
        waitForTasks();
        assertEquals(1, cards.getCount());
        assertEquals("Sports Day", ((TextView) events.findViewById(R.id.textView_eventname)).getText().toString());
        // The click passes a null view, so the handler must read the card by position.
        cards.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Races and games on the ground.",
                ((TextView) dialog.findViewById(R.id.txteventDesc)).getText().toString());

        events.onBackPressed();
        assertEquals(HomeTeacherActivity.class.getName(),
                shadowOf(events).getNextStartedActivity().getComponent().getClassName());
    }
}
