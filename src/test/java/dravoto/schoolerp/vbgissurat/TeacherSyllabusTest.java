package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.Test;

/** Teacher_Syllabus: standard and semester, then a subject, then its chapters with their topics. */
public class TeacherSyllabusTest extends AppTestBase {

    @Test
    public void subjectShowsItsChaptersWithTopics() throws Exception {
        login("teacher", "teacher123");
        Activity syllabus = start(Teacher_Syllabus.class);
        ((Spinner) syllabus.findViewById(R.id.spinSelectSubject)).setSelection(1, false);
        waitForTasks();
        ((Spinner) syllabus.findViewById(R.id.spinSelectMonth)).setSelection(1, false);
        waitForTasks();
        Spinner subjects = syllabus.findViewById(R.id.spinner1);
        assertEquals(3, subjects.getAdapter().getCount());
        subjects.setSelection(1, false);
        waitForTasks();

        ExpandableListAdapter chapters =
                ((ExpandableListView) syllabus.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
        assertEquals(2, chapters.getGroupCount());
        assertEquals("Numbers", chapters.getGroup(0));
        assertEquals(2, chapters.getChildrenCount(0));
        assertEquals("Addition", chapters.getChild(0, 1));
        assertEquals("Circles and squares", chapters.getChild(1, 0));

        // English's "Rhymes", renamed as a Maths chapter that has topics, shows none of them
        server.table("chapters").get(3).put("chapter_name", "Numbers");
        subjects.setSelection(2, false);
        waitForTasks();
        chapters = ((ExpandableListView) syllabus.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
        assertEquals("Numbers", chapters.getGroup(1));
        assertEquals(0, chapters.getChildrenCount(1));
    }
}
