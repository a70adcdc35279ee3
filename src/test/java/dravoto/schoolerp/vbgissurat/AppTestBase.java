package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

/** Starts the replacement server for each test, points the app at it and walks screens as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SchoolServer server;
    private final ThreadPoolExecutor tasks =
            new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>()); // serial, as AsyncTask.execute is

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty("erp.server", server.url());
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // A spinner selection reaches its listener once, from layout, as on a device
        // (Robolectric's default also calls it at once, so a screen would load twice).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The host does this at process start through the manifest's FirebaseInitProvider.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty("erp.server");
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
        tasks.shutdownNow();
    }

    /** Runs the main looper until every AsyncTask is done and its onPostExecute has run. */
    protected void waitForTasks() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitForTasks();
        return activity;
    }

    /** Starts the screen that {@code from} opened last; null when it opened none. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through LoginActivity as a user would and returns the home screen it opens. */
    protected Activity login(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.loginEmail)).setText(user);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        waitForTasks();
        Activity home = next(login);
        assertNotNull("log-in opened no screen", home);
        return home;
    }
}
