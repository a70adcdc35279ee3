/*
 * Runs MainActivity on its own, without AppTestBase, so no session key is stored. One test waits
 * out the start delay, then checks that the splash screen follows and that its three buttons start
 * login, About us and the admission inquiry. The other starts with no active network, checks the
 * offline dialog, restores the network and confirms that OK retries and reaches the splash screen.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithNoKeyShowsSplashThenPublicScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the main looper's clock by three seconds lets the delayed move to the next
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreen2.class.getName(), next.getComponent().getClassName());

        int[] buttons = {R.id.btnLogin, R.id.btnaboutus, R.id.btninq};
        Class<?>[] targets = {LoginActivity.class, AboutusActivity.class, AdmissionInqActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh splash screen is built from the same intent for each button, so every click
            // is checked from the same starting state.
            SplashScreen2 splash = Robolectric.buildActivity(SplashScreen2.class, next).setup().get();
            ((Button) splash.findViewById(buttons[i])).performClick();
            assertEquals(targets[i].getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startOfflineRetriesOnOk() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before OK is pressed.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(offline).getTitle().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs what the click posted. The three-second advance then covers the same start
        // delay as in the first test.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SplashScreen2.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
