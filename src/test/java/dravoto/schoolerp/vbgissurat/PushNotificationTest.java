/*
 * Feeds push messages through the app's Firebase messaging service and follows the notifications
 * it posts to the screens their taps start. tap and target are static so that other test classes
 * can build the same intent for a menu id and read which screen an intent names. The tests check
 * the posted text and style, the text shown after a tap, the storing of a new token, that
 * notifications posted together keep separate extras, and the fallback screen for menu ids that
 * match no menu.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dravoto.schoolerp.vbgissurat.fcm.MyFirebaseMessagingService;

public class PushNotificationTest extends AppTestBase {

    /** The intent the notification's tap starts. */
    static Intent tap(String menuId) {
        // Posts a notification for menuId with fixed text and no image, then returns the intent
        // its tap would start. The target depends on who is logged in, as the fallback test shows.
        return tap(push(menuId, "New update", null));
    }

    static String target(Intent intent) {
        // The short class name is relative to the app package, for example ".SplashScreen2", or
        // ".parent.HomeActivityParent" for a subpackage.
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void pushShowsTextAndOkReturnsHome() {
        login("student", "student123");
        // Giving an image URL on the test server makes the notification use the big-picture style,
        // which is checked through EXTRA_TEMPLATE.
        Notification n = push("0", "School closed tomorrow", server.url() + "/portal.example/circular2.png");
        assertEquals("School closed tomorrow", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        NotificationActivity screen = start(NotificationActivity.class, tap(n));
        assertEquals("School closed tomorrow",
                ((EditText) screen.findViewById(R.id.edtMeaages)).getText().toString());
        screen.findViewById(R.id.button1).performClick();
        assertEquals(HomeActivity.class, next(screen).getClass());

        // onNewToken must write the token into MY_PREFS under the key held in R.string.FCM_TOKEN.
        // The empty default keeps the check failing if nothing was written.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", screen.getSharedPreferences("MY_PREFS", 0)
                .getString(screen.getString(R.string.FCM_TOKEN), ""));
    }

    @Test
    public void notificationsStandingTogetherKeepTheirOwnText() {
        login("student", "student123");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared so that only the two posted below are checked.
        nm.cancelAll();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String text : new String[]{"School closed tomorrow", "Sports day on Friday"}) {
            Bundle data = new Bundle();
            data.putString("menu_id", "0");
            data.putString("message", text);
            service.onMessageReceived(new RemoteMessage(data));
        }
        // Each notification's tap intent must carry its own message. If both taps shared one set
        // of extras, one of them would show the other's text.
        for (Notification n : shadowOf(nm).getAllNotifications())
            assertEquals(n.extras.getString(Notification.EXTRA_TEXT), tap(n).getStringExtra("message"));
    }

    @Test
    public void unmatchedMenuOpensRoleHomeOrLauncher() {
        // With no one logged in, an unmatched menu id falls back to the splash screen. After a
        // parent logs in, it falls back to the parent home.
        assertEquals(".SplashScreen2", target(tap("3")));
        login("parent", "parent123");
        assertEquals(".parent.HomeActivityParent", target(tap("99")));
        // a stored key with a role no home serves: the launcher, no crash
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).edit().putInt("roleid", 1).commit();
        assertEquals(".MainActivity", target(tap("99")));
    }
}
