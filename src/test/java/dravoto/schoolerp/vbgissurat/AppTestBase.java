package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import dravoto.schoolerp.vbgissurat.fcm.MyFirebaseMessagingService;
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
        return intent == null ? null : start(intent);
    }

    /** Starts the screen the intent names. */
    protected Activity start(Intent intent) {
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

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
    }

    protected static GridView grid(Activity home) {
        return home.findViewById(R.id.gridview);
    }

    /** Taps grid tile {@code pos} of a home screen. */
    protected static void clickTile(Activity home, int pos) {
        GridView grid = grid(home);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    /** Taps the home grid's tile and opens the screen it starts. */
    protected Activity tile(Activity home, int pos) {
        clickTile(home, pos);
        return next(home);
    }

    /** Taps a row of a list whose rows carry the click listener, as the user does. */
    protected void tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
        waitForTasks();
    }

    /** Hands a data message to the FCM service as the host would; returns its notification. */
    protected static Notification push(String menuId, String message, String image) {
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

    /** The intent a tap on the notification starts. */
    protected static Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Hands a push to the FCM service as the host would and opens what a tap on it starts. */
    protected Activity push(int menuId) {
        return start(tap(push(String.valueOf(menuId), "New item", null)));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text a list or spinner row shows in the view with this id. */
    protected static String text(AdapterView<?> list, int pos, int id) {
        return text(list.getAdapter().getView(pos, null, list), id);
    }

    /** The text a spinner shows for an entry. */
    protected static String item(Spinner spinner, int pos) {
        return text(spinner, pos, R.id.subjectname);
    }

    protected void select(Spinner spinner, int pos) {
        spinner.setSelection(pos);
        waitForTasks();
    }

    /** Selects in the spinner with this id on a screen or a dialog, laid out at once. */
    protected void select(Object from, int spinnerId, int position) {
        View v = from instanceof Activity ? ((Activity) from).findViewById(spinnerId)
                : ((Dialog) from).findViewById(spinnerId);
        ((Spinner) v).setSelection(position, false);
        waitForTasks();
    }

    /** Sets the day in the date picker that is showing and confirms it. */
    protected static void pickDate(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the day, backs out of its load's progress dialog and asks again before the server answers either. */
    protected void pickThenAskAgain(Activity a, int field, LocalDate day, Runnable again) {
        synchronized (server) { // the server answers nothing until both loads are asked for
            a.findViewById(field).performClick();
            TeacherHomeworkTest.startPick(day);
            ((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
            again.run();
        }
        waitForTasks();
    }

    /** Taps the date field, picks the day and waits for what it loads. */
    protected void pickDate(Activity a, int field, LocalDate day) {
        a.findViewById(field).performClick();
        pickDate(day);
        waitForTasks();
    }
}
