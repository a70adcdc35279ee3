/*
 * Checks the lesson plan screen a student opens from the home screen. Entry 1 of the subject
 * spinner must be Maths, and entry 1 of the month spinner the current month. Picking both loads a
 * two-row plan table. With the AsyncTask executor held, a change of subject queues exactly one
 * load, and the table keeps showing the earlier rows.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LessonPlanTest extends AppTestBase {

    @Test
    public void studentPicksSubjectAndMonthAndSeesThePlan() {
        login("student", "student123");
        GetAllLessonActivity plan = (GetAllLessonActivity) push(4);
        Spinner subjects = plan.findViewById(R.id.spinSelectSubject);
        Spinner months = plan.findViewById(R.id.spinSelectMonth);
        assertEquals("Maths", text(subjects, 1, R.id.subjectname));
        // The expected label uses Locale.US and the "MMMM yyyy" pattern, so the check holds only
        // if the app's label uses English month names.
        String thisMonth = LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        assertEquals(thisMonth, text(months, 1, R.id.subjectname));

        subjects.setSelection(1);
        months.setSelection(1);
        // The selection listeners start the plan request, and this waits for it to finish before
        // the table is read.
        waitForTasks();
        ListView table = plan.findViewById(R.id.lstvwGetLession);
        assertEquals(2, table.getAdapter().getCount());
        assertEquals("Numbers", text(table, 0, R.id.txtChpName));
        assertEquals("Counting", text(table, 0, R.id.txtTopic));
        // The first seeded topic is dated the 3rd of the current month, written in ISO form
        // (yyyy-MM-dd).
        assertEquals(LocalDate.now().withDayOfMonth(3).toString(), text(table, 0, R.id.txtDate));

        // While another subject's plan loads, the table still shows this one's rows.
        List<Runnable> loading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        subjects.setSelection(2);
        // Spinner selection callbacks are posted to the main looper, so idling it is what fires
        // the new load.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request is queued for the new subject, and it is never run.
        assertEquals(1, loading.size());
        assertEquals(2, table.getAdapter().getCount());
        assertEquals("Counting", text(table, 0, R.id.txtTopic));
    }
}
