/*
 * Profile screen tests. A student's profile, opened from tile 13, fills its fields from the user
 * record and shows the student block while hiding the guardian block; the teacher's profile,
 * opened from the drawer, does the opposite. With the AsyncTask executor held, rotating while the
 * profile loads closes the loading dialog, and the recreated screen still shows the data. An
 * update with a badly formatted date shows the server's message and changes nothing. A good update
 * is stored and shown on the profile that opens afterwards.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The profile from the home screens, and editing it. */
public class ProfileTest extends AppTestBase {

    private Activity studentProfile() {
        Activity home = login("student", "student123");
        return tile(home, 13);
    }

    @Test
    public void studentProfileShowsTheUserAndHidesTheGuardianBlock() {
        Activity profile = studentProfile();
        assertEquals("Meera N Shah", text(profile, R.id.textView5_name));
        // The ids and shown arrays are parallel: each view must show the value at the same index.
        int[] ids = {R.id.TextView02, R.id.TextView16, R.id.TextView12, R.id.TextView10, R.id.TextView08,
                R.id.TextView34, R.id.TextView43, R.id.txtstandard, R.id.TextView20, R.id.TextView22,
                R.id.TextView24, R.id.textView8, R.id.textView9};
        String[] shown = {"Meera", "14-02-2016", "Female", "meera@home.example", "Vesu, Surat", "9800000005", "O+",
                "1st", "Semester 1", "A", "English", "GR101", "Little Stars"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(profile, ids[i]));
        assertEquals(View.GONE, profile.findViewById(R.id.ll_gardiant_detail).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.linearGoneInTeacher).getVisibility());
    }

    @Test
    public void teacherProfileHidesTheStudentBlock() {
        Activity home = login("teacher", "teacher123");
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.nv_profile).performClick();
        Activity profile = next(home);
        assertEquals(ProfileActivity.class, profile.getClass());
        assertEquals("Ravi K Patel", text(profile, R.id.textView5_name));
        assertEquals("Male", text(profile, R.id.TextView12));
        assertEquals("B+", text(profile, R.id.TextView43));
        assertEquals(View.GONE, profile.findViewById(R.id.linearGoneInTeacher).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_gardiant_detail).getVisibility());
    }

    @Test
    public void rotatingWhileTheProfileLoadsLeavesNoDialogBehind() {
        Activity home = login("student", "student123");
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        clickTile(home, 13);
        // The profile is built from the intent the tile click started, so the test keeps the
        // controller it needs to recreate the screen.
        ActivityController<ProfileActivity> profile =
                Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Recreating the activity must dismiss the loading dialog the old instance opened.
        profile.recreate();
        assertFalse(loading.isShowing());
        // both requests answer; only the new screen shows the profile
        for (Runnable task : new ArrayList<>(held)) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Meera N Shah", text(profile.get(), R.id.textView5_name));
    }

    @Test
    public void refusedUpdateShowsTheServersMessageAndKeepsTheForm() {
        Activity profile = studentProfile();
        profile.findViewById(R.id.imgbtn).performClick();
        Activity edit = next(profile);
        ((EditText) edit.findViewById(R.id.editText4)).setText("2016/02/14");
        edit.findViewById(R.id.imgbtn_update).performClick();
        waitForTasks();
        assertEquals("Please enter dob as dd-mm-yyyy", ShadowToast.getTextOfLatestToast());
        // No screen opens, so the edit form stays up.
        assertNull(shadowOf(edit).getNextStartedActivity());
        // The row at index 2, the student's, keeps its original date of birth.
        assertEquals("14-02-2016", server.table("users").get(2).optString("dob"));
    }

    @Test
    public void updatedFieldsAreStoredAndShownOnTheProfile() {
        Activity profile = studentProfile();
        profile.findViewById(R.id.imgbtn).performClick();
        Activity edit = next(profile);
        ((EditText) edit.findViewById(R.id.editText1)).setText("Mira");
        ((EditText) edit.findViewById(R.id.editText7)).setText("Adajan, Surat");
        ((EditText) edit.findViewById(R.id.editText8)).setText("mira@home.example");
        edit.findViewById(R.id.imgbtn_update).performClick();
        waitForTasks();

        JSONObject me = server.table("users").get(2);
        assertEquals("Mira", me.optString("first_name"));
        assertEquals("Adajan, Surat", me.optString("address"));
        assertEquals("mira@home.example", me.optString("email"));
        // A successful update opens a new profile screen, which must show the changed fields.
        Activity again = next(edit);
        // The full name is rebuilt from the new first name and the unchanged remaining parts.
        assertEquals("Mira N Shah", text(again, R.id.textView5_name));
        assertEquals("Adajan, Surat", text(again, R.id.TextView08));
        assertEquals("mira@home.example", text(again, R.id.TextView10));
    }
}
