package dravoto.schoolerp.vbgissurat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dravoto.schoolerp.vbgissurat.fcm.MyFirebaseMessagingService;

/** Ways into the academic screens: a home tile, or the tap on a push. */
public abstract class AcademicsTestBase extends AppTestBase {

    /** Taps the home grid's tile and opens the screen it starts. */
    protected Activity tile(Activity home, int pos) {
        GridView grid = home.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        return next(home);
    }

    /** Hands a push to the FCM service as the host would and opens what a tap on it starts. */
    protected Activity push(int menuId) {
        Bundle data = new Bundle();
        data.putString("message", "New item");
        data.putString("menu_id", String.valueOf(menuId));
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        Intent tap = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        try {
            return start(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text a list or spinner row shows in the view with this id. */
    protected static String text(AdapterView<?> list, int pos, int id) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }
}
