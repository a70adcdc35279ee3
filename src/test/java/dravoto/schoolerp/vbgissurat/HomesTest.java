/*
 * For each role, logs in and checks which home class opens, how many tiles its grid holds, which
 * tiles show the unread badge and which screen each tile starts. The local tap returns the next
 * started intent without launching it, so assertTiles can compare class names pair by pair. The
 * last tile of each home leads to LoginActivity and blanks the stored API key. Other tests cover
 * the update prompt, the parent's child spinner and homes loaded after the server becomes
 * unreachable.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dravoto.schoolerp.vbgissurat.parent.AdminBeforefeesActivity;
import dravoto.schoolerp.vbgissurat.parent.FoodmenuActivity;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;
import dravoto.schoolerp.vbgissurat.parent.UserlistMessageBeforeActivity;

/** The teacher, parent, admin and staff homes, each reached by logging in. */
public class HomesTest extends AppTestBase {

    /** Taps a home tile as the user does and returns the screen it started (null if none). */
    private Intent tap(Activity home, int position) {
        clickTile(home, position);
        waitForTasks();
        // Returns null when the tap started nothing, which is how the tiles that only show a toast
        // are checked.
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertTiles(Activity home, Object... targets) {
        // targets alternate position and expected class, as in (0, A, 1, B), so the loop steps by
        // 2 and reads the class at i + 1.
        for (int i = 0; i < targets.length; i += 2) {
            Intent started = tap(home, (Integer) targets[i]);
            assertEquals("tile " + targets[i], ((Class<?>) targets[i + 1]).getName(),
                    started.getComponent().getClassName());
        }
    }

    private static boolean badge(Activity home, int position) {
        GridView gv = grid(home);
        // Only VISIBLE counts as flagged, so GONE and INVISIBLE both read as no badge.
        return gv.getAdapter().getView(position, null, gv).findViewById(R.id.redalert).getVisibility() == View.VISIBLE;
    }

    private void assertLogsOut(Activity home, int position) {
        assertEquals(LoginActivity.class.getName(), tap(home, position).getComponent().getClassName());
        // The key must read as an empty string. Passing null as the default tells a blanked value
        // apart from a removed one, which would return null.
        assertEquals("", home.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE)
                .getString(home.getString(R.string.api_key), null));
    }

    @Test
    public void teacherHome() {
        Activity home = login("teacher", "teacher123");
        assertEquals(HomeTeacherActivity.class, home.getClass());
        // Fifteen tiles; the last one, position 14, logs out.
        assertEquals(15, grid(home).getAdapter().getCount());
        // the teacher's unread seed message is a circular (menu 14): only that tile is flagged
        assertTrue(badge(home, 2));
        assertTrue(!badge(home, 0) && !badge(home, 5));
        assertEquals("teacher", ((TextView) home.findViewById(R.id.nv_username)).getText().toString());

        // Circular first asks for storage; once granted the same tap opens it
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(home, 2).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTiles(home, 0, Teacher_Attendencesheet.class, 1, MapActivity.class, 2, CircularMessageActivity.class,
                3, SchoolCalenderActivity.class, 4, PeriodDetailsFilterActivity.class, 5, GalleryAlbumActivity.class,
                6, ExamScheduleActivity.class, 7, LibraryActivity.class, 8, TimeTable.class,
                9, SyllabusActivity2.class, 10, LeaveReportActivity.class, 11, ProfileActivity.class,
                12, HomeWorkTeaActivity.class, 13, AboutusActivity.class);

        // the drawer rows open the same screens
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.nv_library).performClick();
        assertEquals(LibraryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertLogsOut(home, 14);
    }

    @Test
    public void newerVersionOnServerPromptsUpdateAtStart() throws Exception {
        login("teacher", "teacher123");
        // Sets the seeded school row's app version to the value this test treats as newer than the
        // installed build.
        server.table("school").get(0).put("appversion", "31");
        MainActivity main = start(MainActivity.class);
        // Advances the main looper three seconds so MainActivity's delayed steps run, then waits
        // for the version check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForTasks();
        Activity home = next(main);
        assertEquals(HomeTeacherActivity.class, home.getClass());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.update).performClick();
        // The update button starts a view intent whose URI contains details?id=.
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().contains("details?id="));
    }

    @Test
    public void parentHome() {
        Activity home = login("parent", "parent123");
        assertEquals(HomeActivityParent.class, home.getClass());
        // Thirteen tiles; the circular tile (2) is flagged and the attendance tile (0) is not.
        assertEquals(13, grid(home).getAdapter().getCount());
        assertTrue(badge(home, 2) && !badge(home, 0));
        assertEquals("parent", ((TextView) home.findViewById(R.id.nv_username_parents)).getText().toString());
        Spinner children = home.findViewById(R.id.Spin_Child_Check);
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(2, children.getAdapter().getCount());

        // Tile 1 starts nothing and only shows its toast.
        assertNull(tap(home, 1));
        assertEquals("This Feature Not Activated!!", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTiles(home, 0, AttendanceStudentActivity.class, 2, CircularMessageActivity.class,
                3, SchoolCalenderActivity.class, 4, GalleryAlbumActivity.class, 5, ExamScheduleActivity.class,
                6, FoodmenuActivity.class, 7, SyllabusActivity2.class, 8, ComplainStuActivity.class,
                9, LeaveReportActivity.class, 10, ProfileActivity.class, 11, AboutusActivity.class);
        assertLogsOut(home, 12);
    }

    @Test
    public void chosenChildIsWhatTheChildScreensAskFor() {
        Activity home = login("parent", "parent123");
        Spinner children = home.findViewById(R.id.Spin_Child_Check);
        assertEquals("Kabir Shah", item(children, 1));
        children.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing index 1 stores that child's id, "4", in the static CHILD_SELECT_ID, which the
        // child screens then read.
        assertEquals("4", HomeActivityParent.CHILD_SELECT_ID);

        // tap only returns the intent; start launches it, so the exam screen loads for the chosen
        // child.
        Activity exams = start(ExamScheduleActivity.class, tap(home, 5));
        // Kabir (2nd standard) has one scheduled exam; both children together have three
        Spinner list = exams.findViewById(R.id.spinSelectSubject);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void parentWithNoChildOnRollIsAskedToChooseOne() {
        // Every user row loses parent_id, so no child is linked to the parent. The spinner is
        // hidden and child tiles refuse with a toast.
        for (JSONObject u : server.table("users")) u.remove("parent_id");
        Activity home = login("parent", "parent123");
        assertEquals(View.GONE, home.findViewById(R.id.Spin_Child_Check).getVisibility());
        assertNull(tap(home, 0));
        assertEquals("Select Your Children", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homesLoadedOfflineSayNetworkProblem() {
        String[][] users = {{"teacher", "teacher123"}, {"parent", "parent123"}, {"staff", "staff123"}};
        for (String[] user : users) {
            // The property is set again on each pass, because the previous pass left it at the
            // dead address.
            System.setProperty("erp.server", server.url());
            LoginActivity login = start(LoginActivity.class);
            ((EditText) login.findViewById(R.id.loginEmail)).setText(user[0]);
            ((EditText) login.findViewById(R.id.loginPassword)).setText(user[1]);
            login.findViewById(R.id.btnLogin).performClick();
            waitForTasks();
            // the connection drops before the home loads
            System.setProperty("erp.server", "http://127.0.0.1:1");
            // Clearing toasts first means the one checked comes from the home, not from the login.
            ShadowToast.reset();
            next(login);
            assertEquals(user[0], "Network Problem", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void adminHome() {
        Activity home = login("admin", "admin123");
        assertEquals(HomeActivityAdmin.class, home.getClass());
        assertEquals(11, grid(home).getAdapter().getCount());
        assertEquals("admin", ((TextView) home.findViewById(R.id.nv_username_admin)).getText().toString());
        // Tiles 2 and 3 both open AdminBeforefeesActivity and differ only in the feesstatus extra.
        Intent fees = tap(home, 2);
        assertEquals("feecollection", fees.getStringExtra("feesstatus"));
        assertEquals(AdminBeforefeesActivity.class.getName(), fees.getComponent().getClassName());
        assertEquals("feereport", tap(home, 3).getStringExtra("feesstatus"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tiles 5 and 6 both open UserlistMessageBeforeActivity.
        assertTiles(home, 0, ProfileActivity.class, 1, CircularMessageActivity.class, 4, ComplainStuActivity.class,
                5, UserlistMessageBeforeActivity.class, 6, UserlistMessageBeforeActivity.class,
                7, GalleryAlbumActivity.class, 8, CreateAlbumActivity.class, 9, AboutusActivity.class);
        assertLogsOut(home, 10);
    }

    @Test
    public void staffHome() {
        Activity home = login("staff", "staff123");
        assertEquals(HomeActivityNonTeachingStaff.class, home.getClass());
        // Nine tiles; the food menu tile (4) is flagged and the circular tile (1) is not.
        assertEquals(9, grid(home).getAdapter().getCount());
        // the staff's unread seed message is the food menu (menu 12)
        assertTrue(badge(home, 4) && !badge(home, 1));
        // Tile 0 starts nothing for staff and only shows its toast.
        assertNull(tap(home, 0));
        assertEquals("This Feature Not Activated for you!!", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTiles(home, 1, CircularMessageActivity.class, 2, SchoolCalenderActivity.class,
                3, GalleryAlbumActivity.class, 4, FoodmenuActivity.class, 5, LeaveReportActivity.class,
                6, ProfileActivity.class, 7, AboutusActivity.class);
        assertLogsOut(home, 8);
    }
}
