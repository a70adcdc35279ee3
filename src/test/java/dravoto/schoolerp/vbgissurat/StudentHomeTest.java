/*
 * Covers the student's home screen after log-in: its 18 tiles with icon font, labels and unread
 * badges, and the navigation drawer's name, icon and profile picture. It also checks the screen
 * that each tile, each drawer entry and the bell start. SCREENS and ENTRIES share one index, so
 * tile i and drawer entry i both start SCREENS[i]; adding or moving a tile means editing both
 * arrays in step. Further tests restart the app through startApp with the stored session to check
 * the update prompt and what follows a log-out, and remove a key on the server to check the
 * fallback to login.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dravoto.schoolerp.vbgissurat.Utils.FontManager;
import dravoto.schoolerp.vbgissurat.parent.FoodmenuActivity;

/** The student's home: tiles, badges, drawer, update prompt, log-out and a revoked key. */
public class StudentHomeTest extends AppTestBase {

    /** What each tile starts, in grid order; the drawer has the same entries. */
    static final Class<?>[] SCREENS = {AttendanceStudentActivity.class, MapActivity.class,
            CircularMessageActivity.class, SchoolCalenderActivity.class, PeriodDetailsActivity.class,
            GalleryAlbumActivity.class, ExamScheduleActivity.class, ResultAnalysisActivity.class,
            FoodmenuActivity.class, LibraryActivity.class, SyllabusActivity2.class, ComplainStuActivity.class,
            LeaveReportActivity.class, ProfileActivity.class, GatepassActivity.class, practicetest.class,
            AboutusActivity.class, LoginActivity.class};
    /** The drawer's entries, in grid order; the drawer has no Practice Test (tile 15). */
    static final int[] ENTRIES = {R.id.nv_attendance_student, R.id.nv_tracking_student,
            R.id.nv_circularmessage_student, R.id.nv_calendar_student, R.id.nv_perioddetails_student,
            R.id.nv_gallery_student, R.id.nv_examination, R.id.nv_result_analysis, R.id.nv_foodmenu,
            R.id.nv_library_student, R.id.nv_syllabus_student, R.id.nv_suggestion_student, R.id.nv_leave_student,
            R.id.nv_profile, R.id.nv_gatepass, 0, R.id.nv_about_student, R.id.nv_logout_student};

    /**
     * Gives the full class name of the next started activity. If nothing was started, the null
     * result makes the test fail here with an exception.
     */
    private String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The app's start with the stored session; returns the screen it opens. */
    private Activity startApp() {
        MainActivity main = start(MainActivity.class);
        // The same three-second advance as at a fresh start, then task draining, so background
        // work begun at start-up has finished before the next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForTasks();
        return next(main);
    }

    @Test
    public void homeShowsIconTilesBadgesAndTheDrawer() {
        HomeActivity home = (HomeActivity) login("student", "student123");
        GridView grid = home.findViewById(R.id.gridview);
        // The 18 tiles match SCREENS. prgmNameList and prgmImages supply each tile's label and
        // icon string in the same order.
        assertEquals(18, grid.getAdapter().getCount());
        Typeface icons = FontManager.getTypeface(home, "fonts/fontawesome-webfont.ttf");
        for (int i = 0; i < 18; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            TextView icon = tile.findViewById(R.id.imageView1);
            assertEquals(HomeActivity.prgmNameList[i], ((TextView) tile.findViewById(R.id.textView1)).getText());
            assertEquals(home.getString(HomeActivity.prgmImages[i]), icon.getText().toString());
            // assertSame holds only if FontManager hands back the very same Typeface object for
            // this path that the tile uses.
            assertSame(icons, icon.getTypeface());
            // The student's unread messages are for menus 14 (Circular Message) and 11 (Gallery).
            assertEquals("badge " + i, i == 2 || i == 5, tile.findViewById(R.id.redalert).getVisibility() == View.VISIBLE);
        }
        ((DrawerLayout) home.findViewById(R.id.drawer_layout_student)).openDrawer(GravityCompat.START, false);
        // With the drawer opened without animation, its header must show the logged-in user's
        // name.
        assertEquals("student", ((TextView) home.findViewById(R.id.nv_username_student)).getText().toString());
        assertSame(icons, ((TextView) home.findViewById(R.id.nv_profile_icon)).getTypeface());
        ImageView picture = home.findViewById(R.id.profile_pic_student);
        // The picture loads in the background, so up to 100 rounds of task draining wait for it.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) waitForTasks();
        assertNotNull("profile picture not loaded", picture.getDrawable());
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Comparing pixels with the launcher icon tells a downloaded picture apart from the
        // fallback image.
        assertFalse("fallback icon shown", shown.sameAs(BitmapFactory.decodeResource(home.getResources(), R.mipmap.ic_launcher)));
        // On a plain log-in, the latest dialog must not be an AppCompat AlertDialog, which is the
        // type the update prompt has.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void eachTileDrawerEntryAndTheBellStartTheirScreen() {
        // Storage read permission is granted before any click, so every tile runs with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = (HomeActivity) login("student", "student123");
        // Only tiles 0 to 16 are clicked here. Tile 17 is log-out, which clears the session and is
        // checked on its own below.
        for (int i = 0; i < 17; i++) {
            clickTile(home, i);
            assertEquals("tile " + i, SCREENS[i].getName(), started(home));
        }
        ((DrawerLayout) home.findViewById(R.id.drawer_layout_student)).openDrawer(GravityCompat.START, false);
        for (int i = 0; i < ENTRIES.length; i++) {
            // 0 marks the Practice Test slot the drawer lacks. That index is skipped so the other
            // entries stay aligned with SCREENS.
            if (ENTRIES[i] == 0) continue;
            home.findViewById(ENTRIES[i]).performClick();
            assertEquals("entry " + i, SCREENS[i].getName(), started(home));
        }
        home.findViewById(R.id.iv_notification).performClick();
        assertEquals(NotificationListActivity.class.getName(), started(home));
    }

    @Test
    public void newerAppVersionOnTheServerPromptsAnUpdate() throws Exception {
        login("student", "student123");
        // The school row's appversion is changed on the server before a restart. The home screen
        // must still open, with the prompt showing over it.
        server.table("school").get(0).put("appversion", "31");
        assertEquals(HomeActivity.class, startApp().getClass());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertDialog && prompt.isShowing());
        // The prompt's later button must dismiss it.
        prompt.findViewById(R.id.later).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void logoutClearsTheSessionAndALaterStartShowsSplash() {
        HomeActivity home = (HomeActivity) login("student", "student123");
        clickTile(home, 17);
        assertEquals(LoginActivity.class.getName(), started(home));
        // The default "x" would come back only if the key were absent. An empty string shows it
        // was overwritten with "", and roleid with 0.
        assertEquals("", prefs().getString(home.getString(R.string.api_key), "x"));
        assertEquals(0, prefs().getInt("roleid", -1));
        // With the cleared session, a new start goes to the splash screen instead of home.
        assertEquals(SplashScreen2.class, startApp().getClass());
    }

    @Test
    public void revokedKeyOnAScreenOpensLogin() {
        HomeActivity home = (HomeActivity) login("student", "student123");
        // Drops api_key from the server user with id 3. The profile screen (tile 13) must then
        // start login and finish itself.
        for (JSONObject u : server.table("users")) if (u.optString("id").equals("3")) u.remove("api_key");
        Activity profile = tile(home, 13);
        assertEquals(LoginActivity.class.getName(), started(profile));
        assertTrue(profile.isFinishing());
    }
}
