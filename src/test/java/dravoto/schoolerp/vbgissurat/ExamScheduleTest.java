package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class ExamScheduleTest extends AppTestBase {

    private static String dmy(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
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
        assertEquals(dmy(40) + " 09:00", text(plan, 0, R.id.txtTopic));
        assertEquals("100", text(plan, 0, R.id.txtDate));
    }

    @Test
    public void teacherFirstPicksStandardAndSemester() {
        ExamScheduleActivity exams = (ExamScheduleActivity) tile(login("teacher", "teacher123"), 6);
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
    }
}
