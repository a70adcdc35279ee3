/*
 * Checks the syllabus screens for students, admins and parents against the test server's data.
 * Rows are opened through tapRow: a first tap downloads a document into school_app/syllabus on
 * external storage, and a later tap opens it. A PDF opens in PDFViewerActivity and an image in
 * CircularImageViewActivity. A failed download must leave no file and open nothing. The admin test
 * picks a standard before any subject, and the last test drives the chapter list of
 * SyllabusActivity.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dravoto.schoolerp.vbgissurat.parent.CircularImageViewActivity;
import schoolserver.SchoolServer;

public class SyllabusTest extends AppTestBase {

    @Before
    public void grantStorage() {
        // Runs before every test, so each screen here holds storage read permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void studentOpensSyllabusDocuments() throws Exception {
        Activity syllabus = tile(login("student", "student123"), 10);
        // For a student, the standard and semester picker is hidden and the list starts on a
        // subject directly.
        assertEquals(View.GONE, syllabus.findViewById(R.id.ll_std_sem).getVisibility());
        ListView list = syllabus.findViewById(R.id.listView_syllabus);
        assertEquals(2, list.getCount());   // Maths, the first subject

        // The first tap downloads maths_syllabus.pdf. The second starts the PDF viewer with that
        // path and SyllabusActivity2 as the screen to go back to.
        tapRow(list, 0);
        tapRow(list, 0);
        Intent viewer = shadowOf(syllabus).getNextStartedActivity();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "school_app/syllabus/maths_syllabus.pdf")
                .getAbsolutePath(), viewer.getStringExtra("filename"));
        assertEquals("SyllabusActivity2", viewer.getStringExtra("activity"));

        // the image is looked for in the syllabus folder it was saved to
        tapRow(list, 1);
        tapRow(list, 1);
        CircularImageViewActivity image = (CircularImageViewActivity) next(syllabus);
        // The shared check from CircularTest passes only if the full-screen view shows the loaded
        // image.
        CircularTest.assertShowsImage(image.findViewById(R.id.fullscreenimageView1));

        // back on the screen later, a file already on disk opens at the first tap
        Activity again = start(SyllabusActivity2.class);
        tapRow((ListView) again.findViewById(R.id.listView_syllabus), 1);
        assertEquals(CircularImageViewActivity.class, next(again).getClass());
    }

    @Test
    public void failedDownloadIsNotKeptAsDownloaded() throws Exception {
        // Row 0's document now points at maths_syllabus_v2.pdf under SchoolServer.FILES, which is
        // expected to be missing there, so the download fails.
        server.table("syllabus_docs").get(0).put("image", server.url() + SchoolServer.FILES + "maths_syllabus_v2.pdf");
        Activity syllabus = tile(login("student", "student123"), 10);
        ListView list = syllabus.findViewById(R.id.listView_syllabus);
        tapRow(list, 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/syllabus/maths_syllabus_v2.pdf").exists());
        tapRow(list, 0);
        // The second tap must not treat the row as downloaded, so no viewer starts.
        assertNull(shadowOf(syllabus).getNextStartedActivity());
    }

    @Test
    public void adminPicksStandardBeforeSubject() {
        login("admin", "admin123");
        // The admin reaches the screen through the intent a push for menu 30 would start.
        Activity syllabus = start(SyllabusActivity2.class, PushNotificationTest.tap("30"));
        assertEquals(View.VISIBLE, syllabus.findViewById(R.id.ll_std_sem).getVisibility());
        // choose picks index 2 of the standard spinner. The subject spinner and the list are
        // filled only after the tasks drain.
        CircularTest.choose(syllabus.findViewById(R.id.spinSelectSubject), 2);   // 2nd
        waitForTasks();
        Spinner subjects = syllabus.findViewById(R.id.spinner1);
        assertEquals(View.VISIBLE, subjects.getVisibility());
        assertEquals(2, subjects.getCount());   // Science, Gujarati
        // The list then holds one document for the subject shown first.
        assertEquals(1, ((ListView) syllabus.findViewById(R.id.listView_syllabus)).getCount());
    }

    @Test
    public void pdfViewerBackReturnsToSyllabus() {
        // A path that does not exist makes the viewer show a toast instead of a document. The
        // activity extra still decides where back goes.
        PDFViewerActivity viewer = start(PDFViewerActivity.class, new Intent()
                .putExtra("filename", "/missing.pdf").putExtra("activity", "SyllabusActivity2"));
        assertEquals("Unable to open the file", ShadowToast.getTextOfLatestToast());
        // Back starts the screen named in the activity extra, here SyllabusActivity2.
        viewer.onBackPressed();
        assertEquals(SyllabusActivity2.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chaptersOfTheHomeSubjects() throws Exception {
        login("student", "student123");
        SyllabusActivity chapters = start(SyllabusActivity.class);   // nothing in the app starts it
        assertEquals(2, ((Spinner) chapters.findViewById(R.id.spinner1)).getCount());   // Maths, English
        ExpandableListView list = chapters.findViewById(R.id.expandableListView1);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());   // Numbers, Shapes
        // Groups are chapters and children are their topics, so child 1 of group 0 is Addition.
        assertEquals("Addition", list.getExpandableListAdapter().getChild(0, 1));
        // English's "Rhymes", renamed as a Maths chapter that has topics, shows none of them
        server.table("chapters").get(3).put("chapter_name", "Numbers");
        // The chapter row is renamed on the server before English, spinner index 1, is selected
        // through TeacherSyllabusTest's helper, so the reload reads the new name.
        TeacherSyllabusTest.selectWhileShown(this, chapters.findViewById(R.id.spinner1), 1, list);
        assertEquals("Numbers", list.getExpandableListAdapter().getGroup(1));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));

        // Logging in as the parent replaces the student session before a new screen is started.
        login("parent", "parent123");
        chapters = start(SyllabusActivity.class);
        assertEquals(4, ((Spinner) chapters.findViewById(R.id.spinner1)).getCount());   // both children's
    }
}
