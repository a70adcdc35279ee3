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

import java.util.List;

import dravoto.schoolerp.vbgissurat.fcm.MyFirebaseMessagingService;

public class PushNotificationTest extends AppTestBase {

    /** Hands a data message to the service as FCM would; returns its notification. */
    static Notification push(String menuId, String message, String image) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Bundle data = new Bundle();
        data.putString("message", message);
        if (menuId != null) data.putString("menu_id", menuId);
        if (image != null) data.putString("image", image);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The intent the notification's tap starts. */
    static Intent tap(String menuId) {
        return shadowOf(push(menuId, "New update", null).contentIntent).getSavedIntent();
    }

    static String target(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void pushShowsTextAndOkReturnsHome() {
        login("student", "student123");
        Notification n = push("0", "School closed tomorrow", server.url() + "/portal.example/circular2.png");
        assertEquals("School closed tomorrow", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        NotificationActivity screen = start(NotificationActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        assertEquals("School closed tomorrow",
                ((EditText) screen.findViewById(R.id.edtMeaages)).getText().toString());
        screen.findViewById(R.id.button1).performClick();
        assertEquals(HomeActivity.class, next(screen).getClass());

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", screen.getSharedPreferences("MY_PREFS", 0)
                .getString(screen.getString(R.string.FCM_TOKEN), ""));
    }

    @Test
    public void unmatchedMenuOpensRoleHomeOrLauncher() {
        assertEquals(".SplashScreen2", target(tap("3")));
        login("parent", "parent123");
        assertEquals(".parent.HomeActivityParent", target(tap("99")));
        // a stored key with a role no home serves: the launcher, no crash
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).edit().putInt("roleid", 1).commit();
        assertEquals(".MainActivity", target(tap("99")));
    }
}
