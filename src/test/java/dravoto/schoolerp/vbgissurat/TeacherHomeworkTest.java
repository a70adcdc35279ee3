/*
 * Walks the teacher's homework screens from the home's Homework tile. It chooses a class and
 * subject, filters the list by date, and adds homework with or without a photo, then checks the
 * list, the detail dialog and the server's homework table. The static helpers play the system's
 * part under Robolectric. takePhoto registers a camera activity and writes PHOTO into the file the
 * app prepared. pickFromGalleryWithoutPath answers a gallery pick whose cursor gives no path.
 * startPick confirms a date and stops while the load runs. mathsHomeworkOfFirstA is the common
 * start of both tests.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

/** Teacher home's Homework tile → HomeWorkTeaActivity → HomeworkTeacher: a class's homework by date, and adding homework with a photo. */
public class TeacherHomeworkTest extends AppTestBase {

    /**
     * Compared byte for byte with what the server serves at the stored image URL, so the upload
     * must carry the file's bytes unchanged.
     */
    static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 'p', 'h', 'o', 't', 'o', (byte) 0xFF, (byte) 0xD9};

    /** Picks "Take photo" in the app's image chooser and plays the camera: it writes PHOTO to the file the app named. */
    static void takePhoto(Activity a) throws Exception {
        takePhoto(a, Activity.RESULT_OK);
    }

    /** As above; a camera that is cancelled writes nothing. */
    static void takePhoto(Activity a, int result) throws Exception {
        // The granted permissions, the camera feature and an activity with an ACTION_IMAGE_CAPTURE
        // filter let a capture intent resolve under Robolectric.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);

        // FileProvider keeps the roots it first read; each test has its own files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Item 0 of the latest dialog is taken as the take-photo entry, so the caller must have
        // opened the chooser just before.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // Only empty files are filled, so photos written by earlier calls keep their bytes; a
        // cancelled result writes nothing and leaves the file empty.
        for (File f : a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles())
            if (f.length() == 0 && result == Activity.RESULT_OK) Files.write(f.toPath(), PHOTO);
        // The result carries no data intent, so the photo can only be found through the file the
        // app named.
        shadowOf(a).receiveResult(shot, result, null);
    }

    /** Picks "Choose from gallery" in the app's image chooser; the gallery's provider gives the image no file path. */
    static void pickFromGalleryWithoutPath(Activity a) {
        // The cursor answers null for any column the app asks for, which models a content URI with
        // no file path behind it.
        shadowOf(a.getContentResolver()).setCursor(new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picked URI comes back as the result's data, as a gallery pick would return it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
    }

    /** Sets the day in the date picker that is showing and confirms it; returns while the load it starts still runs. */
    static void startPick(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so LocalDate's month is lowered by one.
        picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time until the progress dialog shows, so the caller can
        // check the screen while the load is still in flight.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog))
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    int rows(Activity list) {
        return ((ListView) list.findViewById(R.id.lstvwGetLession)).getAdapter().getCount();
    }

    Activity mathsHomeworkOfFirstA() {
        // Tile 12 opens the class chooser. Position 1 in spinner1 and spinner3 picks the class,
        // and spinner4, with three entries, gives Maths at position 1.
        Activity pick = tile(login("teacher", "teacher123"), 12);
        select(pick, R.id.spinner1, 1);
        select(pick, R.id.spinner3, 1);
        Spinner subjects = pick.findViewById(R.id.spinner4);
        assertEquals(3, subjects.getAdapter().getCount());
        select(pick, R.id.spinner4, 1);
        pick.findViewById(R.id.Student_list).performClick();
        waitForTasks();
        return next(pick);
    }

    @Test
    public void homeworkOfAClassByDateAndAllDates() {
        Activity list = mathsHomeworkOfFirstA();
        assertEquals(HomeworkTeacher.class, list.getClass());
        assertEquals("Maths", ((TextView) list.findViewById(R.id.txtSubname)).getText().toString());
        // The chosen class has one homework when the list first opens.
        assertEquals(1, rows(list));

        list.findViewById(R.id.btnDate).performClick();
        startPick(LocalDate.now().minusDays(1));
        ListView shown = list.findViewById(R.id.lstvwGetLession);
        // Checked while the date's load still runs: the ListView's count must equal the adapter's,
        // so the adapter must report each change to its rows.
        assertEquals("the list hears of every change to its rows", shown.getCount(), rows(list));
        waitForTasks();
        assertEquals("That day is not Given Homework", ShadowToast.getTextOfLatestToast());
        // A day without homework shows a toast and leaves the list empty.
        assertEquals(0, rows(list));

        list.findViewById(R.id.btnallDate).performClick();
        waitForTasks();
        // All dates bring back the one homework after the empty day.
        assertEquals(1, rows(list));

        // Picks today with a request for all dates made along the way; the list must end with one
        // row, and the ListView must agree with its adapter.
        pickThenAskAgain(list, R.id.btnDate, LocalDate.now(), () -> list.findViewById(R.id.btnallDate).performClick());
        assertEquals(1, rows(list));
        assertEquals(shown.getCount(), rows(list));
    }

    /** Opens the add form and fills its title, description and due date, days from today. */
    private static Dialog openForm(Activity list, String title, String text, int days) {
        list.findViewById(R.id.addhomework).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText1)).setText(title);
        ((EditText) add.findViewById(R.id.editText4)).setText(text);
        // imageView1 opens the due-date picker, which the base class's pickDate then fills and
        // confirms.
        add.findViewById(R.id.imageView1).performClick();
        pickDate(LocalDate.now().plusDays(days));
        return add;
    }

    @Test
    @Config(qualifiers = "land")
    public void addedHomeworkWithAPhotoIsListedWithIt() throws Exception {
        Activity list = mathsHomeworkOfFirstA();
        list.findViewById(R.id.addhomework).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Under the land qualifier, the form's window must still get a positive height.
        assertTrue("the form shows in landscape", add.getWindow().getAttributes().height > 0);
        ((EditText) add.findViewById(R.id.editText1)).setText("Tables");
        ((EditText) add.findViewById(R.id.editText4)).setText("Learn the table of 2.");
        add.findViewById(R.id.imageView1).performClick();
        // The picker's minimum is the start of today in the device's zone, in epoch milliseconds,
        // so no past due date can be picked.
        assertEquals("due dates start today", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()
                .toEpochMilli(), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate());
        pickDate(LocalDate.now().plusDays(2));
        add.findViewById(R.id.addimage).performClick();
        // The camera result goes to the list activity, which owns the dialog.
        takePhoto(list);
        add.findViewById(R.id.button1).performClick();
        waitForTasks();

        assertEquals("Homework Added...", ShadowToast.getTextOfLatestToast());
        List<JSONObject> homework = server.table("homework");
        // The last row of the homework table is the one just added.
        JSONObject added = homework.get(homework.size() - 1);
        assertEquals(LocalDate.now().plusDays(2).toString(), added.getString("submit_date"));
        // The stored image is a URL the test server serves, and reading it back proves the upload
        // sent the photo.
        try (InputStream in = new URL(added.getString("image")).openStream()) {
            assertArrayEquals(PHOTO, in.readAllBytes());
        }

        ListView rows = list.findViewById(R.id.lstvwGetLession);
        // The list now has two rows: the earlier homework and the new one at position 1.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Tables", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(LocalDate.now().plusDays(2).toString(), ((TextView) detail.findViewById(R.id.txtSubDate)).getText().toString());
        // The issued date is the day of adding, while the due date is the one picked.
        assertEquals(LocalDate.now().toString(), ((TextView) detail.findViewById(R.id.txtIssuedtae)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll7).getVisibility());

        // the next homework, sent without a photo (a gallery image with no file, a cancelled camera), gets none
        add = openForm(list, "Sums", "Add 2 and 3.", 3);
        // A gallery image without a file and then a cancelled camera both leave the form without a
        // photo, so the stored image is the empty string.
        add.findViewById(R.id.addimage).performClick();
        pickFromGalleryWithoutPath(list);
        add.findViewById(R.id.addimage).performClick();
        takePhoto(list, Activity.RESULT_CANCELED);
        add.findViewById(R.id.button1).performClick();
        waitForTasks();
        homework = server.table("homework");
        assertEquals("Sums", homework.get(homework.size() - 1).getString("title"));
        assertEquals("", homework.get(homework.size() - 1).getString("image"));

        // a photo taken in a form that was closed unsent stays out of the next homework
        list.findViewById(R.id.addhomework).performClick();
        // The photo is taken in a form that is cancelled, so the form that openForm opens next
        // must not carry it over.
        ShadowDialog.getLatestDialog().findViewById(R.id.addimage).performClick();
        takePhoto(list);
        add = ShadowDialog.getLatestDialog();
        add.cancel();
        add = openForm(list, "Lines", "Draw three lines.", 3);
        add.findViewById(R.id.button1).performClick();
        waitForTasks();
        homework = server.table("homework");
        assertEquals("Lines", homework.get(homework.size() - 1).getString("title"));
        assertEquals("", homework.get(homework.size() - 1).getString("image"));

        // a photo that can't be sent is reported, and the form keeps its input
        add = openForm(list, "Shapes", "Draw a circle.", 1);
        add.findViewById(R.id.addimage).performClick();
        takePhoto(list);
        // Stopping the server after the photo is ready makes the upload fail once the form is
        // sent.
        server.stop();
        add.findViewById(R.id.button1).performClick();
        // Captured right after the tap, before waiting, so the test can check that the progress
        // dialog is dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForTasks();
        assertEquals("Image Upload Failed...", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // The form stays open after the failure, so the teacher's input is not lost.
        assertTrue(add.isShowing());
    }
}
