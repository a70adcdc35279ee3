/*
 * Robolectric tests of ExamScheduleActivity for a student and a teacher. Each test checks the exam
 * spinner, the date range and the per-subject plan rows. dmy builds the dd-MM-yyyy dates the
 * server's schedule is expected to show, counted in days from today. selectWhileLoading swaps the
 * AsyncTask executor for a list nobody runs, so the request its selection starts never finishes.
 * The assertions after it then see what the screen keeps showing meanwhile. The teacher picks a
 * standard and a semester before any exam list appears.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class ExamScheduleTest extends AppTestBase {

    private static String dmy(int days) {
        // The pattern must match the screen's text exactly, as in the "Date : ... to ..." line.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Selects, and leaves the request it starts still on its way. */
    private static void selectWhileLoading(Spinner spinner, int pos) {
        List<Runnable> loading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        spinner.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request queued shows the selection reached the handler, and that nothing
        // after it has run.
        assertEquals(1, loading.size());
    }

    @Test
    public void studentChoosesAnExamAndSeesEachSubjectsTimeAndMarks() {
        ExamScheduleActivity exams = (ExamScheduleActivity) tile(login("student", "student123"), 6);
        Spinner exam = exams.findViewById(R.id.spinSelectSubject);
        ListView plan = exams.findViewById(R.id.lstvwGetLession);
        assertEquals(2, exam.getAdapter().getCount());
        assertEquals("Date : " + dmy(10) + " to " + dmy(12),
                ((TextView) exams.findViewById(R.id.txtFromtoTo)).getText().toString());
        assertEquals(2, plan.getAdapter().getCount());

        exam.setSelection(1);
        waitForTasks();
        assertEquals(2, plan.getAdapter().getCount());
        assertEquals("Maths", text(plan, 0, R.id.txtChpName));
        // The topic column shows the paper's date and start time, and the date column shows its
        // marks.
        assertEquals(dmy(40) + " 09:00", text(plan, 0, R.id.txtTopic));
        assertEquals("100", text(plan, 0, R.id.txtDate));

        // While the other exam's plan loads, the list still shows this one's rows.
        selectWhileLoading(exam, 0);
        assertEquals(2, plan.getAdapter().getCount());
        assertEquals(dmy(40) + " 09:00", text(plan, 0, R.id.txtTopic));
    }

    @Test
    public void teacherFirstPicksStandardAndSemester() {
        ExamScheduleActivity exams = (ExamScheduleActivity) tile(login("teacher", "teacher123"), 6);
        // The standard and semester pickers are shown only to teachers.
        assertEquals(View.VISIBLE, exams.findViewById(R.id.llTeacherHidden).getVisibility());
        Spinner standard = exams.findViewById(R.id.spinStandard);
        Spinner semester = exams.findViewById(R.id.spinSemester);
        assertEquals("2nd", text(standard, 2, R.id.subjectname));
        standard.setSelection(2);
        waitForTasks();
        semester.setSelection(1);
        waitForTasks();
        Spinner exam = exams.findViewById(R.id.spinSelectSubject);
        assertEquals(1, exam.getAdapter().getCount());
        ListView plan = exams.findViewById(R.id.lstvwGetLession);
        assertEquals("Science", text(plan, 0, R.id.txtChpName));

        // While another semester's exams load, the exam list still shows this one's.
        selectWhileLoading(semester, 2);
        assertEquals(1, exam.getAdapter().getCount());
        assertEquals("First Unit Test", item(exam, 0));
    }
}
