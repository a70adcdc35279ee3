/*
 * Period diary tests. A teacher reaches the diary through the filter screen by picking entry 1 in
 * each spinner. The teacher adds an entry with a camera photo, which is checked byte for byte
 * through its stored URL. A second entry for an already used period is refused, and a failed photo
 * upload leaves the add form open. Editing changes the fields but keeps the stored image, and
 * deleting goes through a confirmation dialog. A student sees the same list with no add or edit
 * controls, and picking an earlier date reloads and empties it.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;

/** The period diary: the teacher's filter, adding, editing and deleting entries; a student's read-only view. */
public class PeriodDetailsTest extends AppTestBase {

    /**
     * Every test reads the diary's rows through this one list view.
     */
    ListView list(Activity diary) {
        return diary.findViewById(R.id.lstvwGetperioddetails);
    }

    /** Taps a row and returns its detail dialog. */
    Dialog tapRow(Activity diary, int row) {
        ListView lv = list(diary);
        // Builds a fresh row view and passes the row index as both position and id, so the click
        // lands on that row.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return ShadowDialog.getLatestDialog();
    }

    /** Teacher home → Period Details → English, 1st, A (no semester). */
    Activity diaryOfFirstA() {
        Activity home = login("teacher", "teacher123");
        Activity filter = tile(home, 4);
        assertEquals(PeriodDetailsFilterActivity.class, filter.getClass());
        // Entry 1 of the medium, standard and division spinners leads to the two-entry class list
        // that the later tests expect.
        select(filter, R.id.sp_medium, 1);
        select(filter, R.id.spinner1, 1);
        select(filter, R.id.spinner3, 1);
        filter.findViewById(R.id.periodlist).performClick();
        return next(filter);
    }

    Dialog openAdd(Activity diary, String description, int period, int subject) {
        diary.findViewById(R.id.addperioddetails).performClick();
        // Work started by the add button is allowed to finish first, so the latest dialog is the
        // add form and its spinners are filled.
        waitForTasks();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_description)).setText(description);
        select(add, R.id.sp_perioddetail, period);
        select(add, R.id.sp_subjects, subject);
        return add;
    }

    JSONObject lastEntry() {
        List<JSONObject> rows = server.table("period_details");
        // Throws IndexOutOfBoundsException on an empty table; the new entry is taken to be the
        // last row.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void teacherAddsAnEntryWithAPhotoButNotTwiceForAPeriod() throws Exception {
        Activity diary = diaryOfFirstA();
        assertEquals(2, list(diary).getAdapter().getCount());

        Dialog add = openAdd(diary, "Tables of 2", 3, 1);
        ((CheckBox) add.findViewById(R.id.cb_optional)).setChecked(true);
        add.findViewById(R.id.addimage).performClick();
        TeacherHomeworkTest.takePhoto(diary);
        add.findViewById(R.id.btn_add_period_detail).performClick();
        waitForTasks();
        assertEquals(3, list(diary).getAdapter().getCount());
        JSONObject entry = lastEntry();
        // The joined string is period 3, subject 1, optional 1, the description, and today's ISO
        // date (yyyy-MM-dd).
        assertEquals("3 1 1 Tables of 2 " + LocalDate.now(), entry.getString("period_id") + " "
                + entry.getString("subject_id") + " " + entry.getString("optional") + " "
                + entry.getString("description") + " " + entry.getString("date"));
        // The image field holds a URL on the test server, and reading it must give back exactly
        // the bytes of the photo that was taken.
        try (InputStream in = new URL(entry.getString("image")).openStream()) {
            assertArrayEquals(TeacherHomeworkTest.PHOTO, in.readAllBytes());
        }

        // a gallery image with no file path is not attached
        add = openAdd(diary, "Again", 1, 2);
        add.findViewById(R.id.addimage).performClick();
        TeacherHomeworkTest.pickFromGalleryWithoutPath(diary);
        add.findViewById(R.id.btn_add_period_detail).performClick();
        waitForTasks();
        // Period 1 is already used by a seeded entry, so the server refuses it.
        assertEquals("Sorry Period detail is already exist!", ShadowToast.getTextOfLatestToast());
        // The table still holds five rows, counting other classes' entries, so the refused entry
        // was not stored.
        assertEquals(5, server.table("period_details").size());

        // a photo that can't be sent is reported, and the form keeps its input
        add = openAdd(diary, "Shapes", 4, 1);
        add.findViewById(R.id.addimage).performClick();
        TeacherHomeworkTest.takePhoto(diary);
        // The server is stopped before the submit, so the photo upload fails.
        server.stop();
        add.findViewById(R.id.btn_add_period_detail).performClick();
        // The progress dialog is captured right after the click, before the failure closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForTasks();
        assertEquals("Sorry Image is not uploaded!", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertTrue(add.isShowing());
    }

    @Test
    public void teacherEditsOneEntryAndDeletesAnother() throws Exception {
        Activity diary = diaryOfFirstA();
        tapRow(diary, 0).findViewById(R.id.btn_edit).performClick();
        waitForTasks();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_description)).setText("Counting to 30");
        // Only the period and description change; the subject stays 1, as the next assertion
        // checks.
        select(edit, R.id.sp_perioddetail, 5);
        edit.findViewById(R.id.btn_add_period_detail).performClick();
        waitForTasks();
        JSONObject first = server.table("period_details").get(0);
        assertEquals("5 1 Counting to 30", first.getString("period_id") + " " + first.getString("subject_id")
                + " " + first.getString("description"));
        // The edit sent no new photo, and the seeded image URL is kept unchanged.
        assertEquals("the photo stays", server.url() + "/portal.example/period1.jpg", first.getString("image"));

        tapRow(diary, 1).findViewById(R.id.btn_delete).performClick();
        // The delete asks for confirmation, and only accepting it sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        waitForTasks();
        // The entry with id 2 is gone, and the other rows remain.
        for (JSONObject o : server.table("period_details")) assertNotEquals("2", o.getString("id"));
        assertEquals(1, list(diary).getAdapter().getCount());
    }

    @Test
    public void studentSeesTheirClassesEntriesReadOnly() {
        Activity home = login("student", "student123");
        Activity diary = tile(home, 4);
        assertEquals(2, list(diary).getAdapter().getCount());
        // The add button is hidden for students.
        assertEquals(View.GONE, diary.findViewById(R.id.addperioddetails).getVisibility());
        Dialog detail = tapRow(diary, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_edit).getVisibility());
        // The read-only detail block stays visible even though editing is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll7).getVisibility());

        diary.findViewById(R.id.datepicker).performClick();
        // Picking yesterday reloads the list for a date with no entries.
        TeacherHomeworkTest.startPick(LocalDate.now().minusDays(1));
        assertEquals("the list hears of every change to its rows", list(diary).getCount(), list(diary).getAdapter().getCount());
        waitForTasks();
        assertEquals(0, list(diary).getAdapter().getCount());

        // Today is picked, and the runnable picks yesterday again. The list ends empty, which
        // matches yesterday's entries rather than today's two.
        pickThenAskAgain(diary, R.id.datepicker, LocalDate.now(), () -> {
            diary.findViewById(R.id.datepicker).performClick();
            TeacherHomeworkTest.startPick(LocalDate.now().minusDays(1));
        });
        assertEquals(0, list(diary).getAdapter().getCount());
    }
}
