/*
 * Checks the student's result flow: the result list opened from home tile 7, then the per-exam
 * screen opened by tapping a row, with its subject marks and its chart page.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

public class ResultTest extends AppTestBase {

    @Test
    public void studentOpensAResultAndSeesSubjectMarksAndASizedChart() {
        ResultAnalysisActivity results = (ResultAnalysisActivity) tile(login("student", "student123"), 7);
        ListView list = results.findViewById(R.id.lstvwGetresult);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Unit Test 2", text(list, 1, R.id.txtChpName));
        assertEquals("85 / 100", text(list, 1, R.id.txtDate));

        // Clicking row 1, which shows 85 of 100, opens the graph screen for that exam. Pending
        // tasks are drained so its data has loaded before it is inspected.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitForTasks();
        GraphResultAnalysisActivity graph = (GraphResultAnalysisActivity) next(results);
        ListView marks = graph.findViewById(R.id.lstvwGetexamresult);
        assertEquals(2, marks.getAdapter().getCount());
        assertEquals("Maths", text(marks, 0, R.id.txtChpName));
        assertEquals("45", text(marks, 0, R.id.txtTopic));
        String chart = shadowOf((WebView) graph.findViewById(R.id.graphwebView1)).getLastLoadData().data;
        // The pie data comes from the row's total: 85 obtained out of 100 leaves 100 - 85 = 15
        // lost marks.
        assertTrue(chart, chart.contains("['Obtain Marks',85],['Loss Marks',15]"));
        int w = graph.getResources().getDisplayMetrics().widthPixels;
        int h = graph.getResources().getDisplayMetrics().heightPixels;
        // The chart HTML must be sized in pixels to the display's full width and height. Requiring
        // positive sizes stops a 0px chart from passing.
        assertTrue(chart, w > 0 && h > 0 && chart.contains("width: " + w + "px; height: " + h + "px;"));
    }
}
