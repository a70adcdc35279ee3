/*
 * End-to-end practice test for a student. The setup screen takes subject, question count, marks
 * per question and minutes, and the chapter list must keep each recycled row's checkbox tied to
 * its own chapter. The Test activity shows each question in a WebView; the helpers look its answer
 * up in the server's questions table and tick a right or wrong choice. The result screen's counts,
 * time, marks, percentage and grade are checked, then the solution list and the graph screen. The
 * app's activity is named Test, so the JUnit annotation is written out in full.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Practice test: set up from the student home, pick chapters, take the test, result. */
public class PracticeTestTest extends AppTestBase {

    /** Student home → practicetest (Maths, 4 questions of 2 marks, 1 minute) → both chapters → Test. */
    private Test startTest() {
        // Tile 15 opens the practice test setup; two subjects are offered and the first is chosen.
        practicetest setup = (practicetest) tile(login("student", "student123"), 15);
        Spinner subjects = setup.findViewById(R.id.spinner_subject);
        assertEquals(2, subjects.getCount());
        subjects.setSelection(0);
        ((EditText) setup.findViewById(R.id.editText_queno)).setText("4");
        ((EditText) setup.findViewById(R.id.editText_marks)).setText("2");
        ((EditText) setup.findViewById(R.id.editText_time)).setText("1");
        setup.findViewById(R.id.button1_next).performClick();
        waitForTasks();
        chapter_practiceexam chapters = (chapter_practiceexam) next(setup);
        ListView list = chapters.findViewById(R.id.listView1_chaptername);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.checkBox1)).performClick();
        // the first chapter's row view, reused for the second, shows it not yet chosen
        CheckBox second = list.getAdapter().getView(1, row, list).findViewById(R.id.checkBox1);
        assertFalse(second.isChecked());
        second.performClick();
        chapters.findViewById(R.id.button1_next).performClick();
        return (Test) next(chapters);
    }

    /** The server's answer to the question on screen. */
    private String answer(Test test) {
        // The question is matched by the raw HTML last loaded into the WebView, so it must equal
        // the stored question text exactly.
        String shown = shadowOf((WebView) test.findViewById(R.id.webView_que)).getLastLoadDataWithBaseURL().data;
        for (JSONObject q : server.table("questions")) {
            if (q.optString("question").equals(shown)) return q.optString("answer");
        }
        // Fails the test when the shown text matches no served question.
        throw new AssertionError("question not served: " + shown);
    }

    /** Ticks the choice with this text (right) or another one (wrong). */
    private void choose(Test test, String answer, boolean right) {
        RadioGroup group = test.findViewById(R.id.radioGroup_ans);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton b = (RadioButton) group.getChildAt(i);
            // With right set, the first button whose text equals the answer is clicked; otherwise
            // the first one that differs. If none fits, nothing is clicked.
            if (b.getText().toString().equals(answer) == right) {
                b.performClick();
                return;
            }
        }
    }

    @org.junit.Test
    public void studentTakesAWholeTestToItsResult() throws Exception {
        // Each question gets a solution containing its own answer, so the solution rows have
        // something to show.
        for (JSONObject q : server.table("questions")) q.put("solution", "<p>" + q.optString("answer") + "</p>");
        Test test = startTest();
        assertEquals("Q: 1/4", text(test, R.id.textView_queno));
        // Five seconds pass on question 1; they are recorded against it as "00:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        choose(test, answer(test), true);
        test.findViewById(R.id.button_next).performClick();
        choose(test, answer(test), false);
        test.findViewById(R.id.button_next).performClick();
        String third = answer(test);
        // Asking for help on question 3 opens a dialog and counts one help taken, without
        // answering.
        test.findViewById(R.id.button_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        test.findViewById(R.id.button_prev).performClick();
        // Two steps back return to question 1, whose ticked choice must still be the right answer.
        test.findViewById(R.id.button_prev).performClick();
        assertTrue(((RadioButton) test.findViewById(((RadioGroup) test.findViewById(R.id.radioGroup_ans))
                .getCheckedRadioButtonId())).getText().toString().equals(answer(test)));
        String left = text(test, R.id.textView_timer);
        // About five seconds have passed in a one-minute test, so between 50 and 59 seconds
        // remain. The time is shown as minutes:seconds with no zero padding.
        assertTrue(left, left.matches("0:5\\d"));
        test.findViewById(R.id.button_finish).performClick();

        Activity result = next(test);
        assertEquals(Test_Result.class, result.getClass());
        assertEquals("Maths", text(result, R.id.TextView_subject));
        // Total marks are 4 questions at 2 marks each, so 8.
        assertEquals("8", text(result, R.id.TextView_totalmarks));
        assertEquals("4", text(result, R.id.TextView_totalque));
        assertEquals("2", text(result, R.id.TextView_attamptque));
        assertEquals("1", text(result, R.id.TextView_helptaken));
        assertEquals("1", text(result, R.id.textView_correctans));
        // Time taken is 60 minus the seconds left; for example, "0:54" left gives "0:6".
        assertEquals("0:" + (60 - Integer.parseInt(left.substring(2))), text(result, R.id.TextView_totaltime));
        assertEquals("2", text(result, R.id.textView_marksobtn));
        // One correct answer earns 2 of 8 marks, which is 25%, graded D.
        assertEquals("25%", text(result, R.id.TextView_percent));
        assertEquals("D", text(result, R.id.TextView_grade));
        assertEquals("00:05", Test.New_Que_Time_Hash.get("1"));
        // Index 2 holds the answer to question 3, the question where help was asked.
        assertEquals(third, Test.true_ans.get(2));

        result.findViewById(R.id.imageView1_loadsolution).performClick();
        Activity solution = next(result);
        ListView rows = solution.findViewById(R.id.listView1_solution);
        assertEquals(4, rows.getAdapter().getCount());
        // The wrong answer, drawn in the row view the right one used, shows its own labels and solution.
        View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals("Correct Ans:", text(row, R.id.textView2));
        assertEquals("Your Ans:", text(row, R.id.textView3_select));
        assertEquals(View.VISIBLE, row.findViewById(R.id.webView4).getVisibility());
        solution.findViewById(R.id.imageView1_back).performClick();
        result = next(solution);
        result.findViewById(R.id.imageView_graph).performClick();
        assertEquals(GraphResultActivity.class, next(result).getClass());
    }

    @org.junit.Test
    public void runningOutOfTimeOpensTheResult() {
        Test test = startTest();
        choose(test, answer(test), true);
        // Sixty-one seconds pass the one-minute limit, so the timer itself opens the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Activity result = next(test);
        assertEquals(Test_Result.class, result.getClass());
        assertEquals("1", text(result, R.id.TextView_attamptque));
        // The full minute is shown as "1:0", in the same unpadded format.
        assertEquals("1:0", text(result, R.id.TextView_totaltime));
        // One correct answer out of four at 2 marks each again gives 2 of 8, which is 25%.
        assertEquals("25%", text(result, R.id.TextView_percent));
    }

    @org.junit.Test
    public void zeroQuestionsIsRefused() {
        practicetest setup = (practicetest) tile(login("student", "student123"), 15);
        ((EditText) setup.findViewById(R.id.editText_queno)).setText("0");
        ((EditText) setup.findViewById(R.id.editText_marks)).setText("2");
        ((EditText) setup.findViewById(R.id.editText_time)).setText("1");
        setup.findViewById(R.id.button1_next).performClick();
        waitForTasks();
        // Zero questions is refused before any screen is opened.
        assertEquals("Enter questions, marks and minutes", ShadowToast.getTextOfLatestToast());
        assertNull(next(setup));
    }
}
