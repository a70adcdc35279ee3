/*
 * Checks the teacher syllabus screen, where selections on three spinners lead to an expandable
 * list of chapters and their topics, drawn from the test server's chapters table. Each selection
 * loads the next level, so each one is followed by a wait. selectWhileShown selects while holding
 * the server object's monitor. A server that synchronizes on itself therefore cannot answer until
 * the list's on-screen count has been compared with its adapter's.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.Test;

/** Teacher_Syllabus: standard and semester, then a subject, then its chapters with their topics. */
public class TeacherSyllabusTest extends AppTestBase {

    /** Selects a subject; until the server answers, the chapters on screen still agree with the list's data. */
    static void selectWhileShown(AppTestBase test, Spinner subjects, int position, ExpandableListView list) {
        // The lock is held only for the selection and the check, not while waiting.
        synchronized (test.server) {
            subjects.setSelection(position, false);
            // Idling the main looper runs the selection's listener, and any layout it causes,
            // before the counts are compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(list.getCount(), list.getExpandableListAdapter().getGroupCount());
        }
        // Runs outside the lock, so the server can answer the request the selection made.
        test.waitForTasks();
    }

    @Test
    public void subjectShowsItsChaptersWithTopics() throws Exception {
        login("teacher", "teacher123");
        Activity syllabus = start(Teacher_Syllabus.class);
        ((Spinner) syllabus.findViewById(R.id.spinSelectSubject)).setSelection(1, false);
        waitForTasks();
        ((Spinner) syllabus.findViewById(R.id.spinSelectMonth)).setSelection(1, false);
        waitForTasks();
        Spinner subjects = syllabus.findViewById(R.id.spinner1);
        // spinner1 gets three entries once the two earlier spinners are chosen.
        assertEquals(3, subjects.getAdapter().getCount());
        subjects.setSelection(1, false);
        waitForTasks();

        ExpandableListAdapter chapters =
                ((ExpandableListView) syllabus.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
        // Two chapters: Numbers has two topics, Addition being the second, and the second
        // chapter's first topic is Circles and squares.
        assertEquals(2, chapters.getGroupCount());
        assertEquals("Numbers", chapters.getGroup(0));
        assertEquals(2, chapters.getChildrenCount(0));
        assertEquals("Addition", chapters.getChild(0, 1));
        assertEquals("Circles and squares", chapters.getChild(1, 0));

        // English's "Rhymes", renamed as a Maths chapter that has topics, shows none of them
        server.table("chapters").get(3).put("chapter_name", "Numbers");
        // Selecting position 2 reloads the chapters and shows the renamed row.
        selectWhileShown(this, subjects, 2, syllabus.findViewById(R.id.expandableListView1));
        chapters = ((ExpandableListView) syllabus.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
        assertEquals("Numbers", chapters.getGroup(1));
        // The second group bears the name of a chapter that has topics yet gets none, so topics
        // must be matched to the chapter row itself and not to its name.
        assertEquals(0, chapters.getChildrenCount(1));
    }
}
