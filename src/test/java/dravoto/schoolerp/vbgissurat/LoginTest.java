/*
 * Tests log-in and the app's start-up routing. Each role logs in through LoginActivity, must reach
 * its own home screen, and leaves user name, role id, user id and API key in the shared
 * preferences, without the password. Empty or wrong input shows a toast, keeps the Login button
 * enabled and stores nothing. MainActivity's start, after its splash delay, is checked with a
 * valid stored key, with the server unreachable, and with a key the server does not know.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

/** The app's start with a stored key, and log-in from LoginActivity. */
public class LoginTest extends AppTestBase {

    /** Types into the log-in form, taps Login and returns the screen it opened (null if none). */
    private Intent submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.loginEmail)).setText(user);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        // Lets the log-in request finish, so a home screen is started (or not) before the started
        // intent is read.
        waitForTasks();
        // Returns null when the click started no activity, which the failure tests rely on.
        return shadowOf(login).getNextStartedActivity();
    }

    /** The app's start: after the 3 s splash, the screen MainActivity opens. */
    private String startApp() {
        MainActivity main = start(MainActivity.class);
        // Advances the main looper's clock by three seconds so the splash's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForTasks();
        // Throws NullPointerException if MainActivity started nothing, so this helper suits only
        // cases that navigate.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachRoleLogsInToItsHomeAndStoresTheSession() {
        // The users, ids and homes arrays are parallel: index i gives a role's credentials, its
        // stored user id and its home activity.
        String[][] users = {{"admin", "admin123"}, {"teacher", "teacher123"}, {"student", "student123"},
                {"parent", "parent123"}, {"staff", "staff123"}};
        String[] ids = {"1", "2", "3", "5", "6"};
        Class<?>[] homes = {HomeActivityAdmin.class, HomeTeacherActivity.class, HomeActivity.class,
                HomeActivityParent.class, HomeActivityNonTeachingStaff.class};
        for (int i = 0; i < users.length; i++) {
            // Each pass starts a fresh LoginActivity, but the preferences are not cleared between
            // passes, so each check sees the values written by that pass's log-in.
            Intent home = submit(start(LoginActivity.class), users[i][0], users[i][1]);
            assertEquals(homes[i].getName(), home.getComponent().getClassName());
            assertEquals(users[i][0], prefs().getString("username", ""));
            assertFalse("the password is not stored", prefs().contains("password"));
            // Role ids run from 2 to 6 in array order: admin 2, teacher 3, student 4, parent 5,
            // staff 6.
            assertEquals(i + 2, prefs().getInt("roleid", 0));
            assertEquals(ids[i], prefs().getString("userid", ""));
            // The stored key is "key-" plus the user name and role id; for example, the teacher's
            // is "key-teacher-3".
            assertEquals("key-" + users[i][0] + "-" + (i + 2),
                    prefs().getString(RuntimeEnvironment.getApplication().getString(R.string.api_key), ""));
        }
    }

    @Test
    public void emptyFieldShowsToastAndSendsNothing() {
        LoginActivity login = start(LoginActivity.class);
        // The empty password means no request is made and no screen is opened.
        assertNull(submit(login, "student", ""));
        assertEquals("Please fillup field...", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        // No user id was stored, so the preference keeps its empty default.
        assertEquals("", prefs().getString("userid", ""));
    }

    @Test
    public void wrongPasswordShowsToastAndStaysOnLogin() {
        LoginActivity login = start(LoginActivity.class);
        assertNull(submit(login, "student", "wrong"));
        assertEquals("Invalid username or passowrd", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        assertEquals(0, prefs().getInt("roleid", 0));
    }

    @Test
    public void startWithStoredKeyOpensTheRolesHome() {
        submit(start(LoginActivity.class), "teacher", "teacher123");
        // A successful teacher log-in has stored the key, so the start-up check routes straight to
        // the teacher's home.
        assertEquals(HomeTeacherActivity.class.getName(), startApp());
    }

    @Test
    public void startWithStoredKeyOfflineSaysNetworkProblem() {
        submit(start(LoginActivity.class), "teacher", "teacher123");
        // Points the server property at port 1 on the local host, where the start-up check cannot
        // connect.
        System.setProperty("erp.server", "http://127.0.0.1:1");
        MainActivity main = start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForTasks();
        // the failed check is not taken for the log-in reply before it
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWithUnknownKeyOpensSplashScreen2() {
        // Stores a key the server does not recognise together with role id 4, so the start-up
        // check gets a refusal rather than a network error.
        prefs().edit().putString(RuntimeEnvironment.getApplication().getString(R.string.api_key), "key-gone")
                .putInt("roleid", 4).commit();
        assertEquals(SplashScreen2.class.getName(), startApp());
    }
}
