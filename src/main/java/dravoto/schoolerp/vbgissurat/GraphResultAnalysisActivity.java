/*
 * Shows marks analysis for one exam. A WebView holds a Google Charts pie of obtained versus lost
 * marks, and a list shows each subject's marks. All data is read from static fields on
 * ResultAnalysisActivity, where poss selects which exam's totals to use. init draws the chart,
 * sizes the list's header columns to the screen width, and then attaches the adapter. Back returns
 * to ResultAnalysisActivity.
 */
package dravoto.schoolerp.vbgissurat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.ResultAnalysisgraph_Adapter;

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class GraphResultAnalysisActivity extends AppCompatActivity {
	WebView webView1;
	/**
	 * These are screen pixels, set in SetupPieChart and used as the chart div's size.
	 */
	int width, height;
	ImageView imgv;
	ListView lstvwresultanalysis;
	ResultAnalysisgraph_Adapter dExamresultAdp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_result_analysis);
		// Must follow setContentView because init looks up every view it uses.
		init();
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);

		imgv = (ImageView) findViewById(R.id.imageView1_back);

		imgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	public void init() {
		lstvwresultanalysis = (ListView) findViewById(R.id.lstvwGetexamresult);

		webView1 = (WebView) findViewById(R.id.graphwebView1);
		// Without JavaScript the chart script never runs.
		webView1.getSettings().setJavaScriptEnabled(true); // enable javascript
		webView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		SetupPieChart();

		dynamicWidth();

	}

	public void SetupPieChart() {

		int countTOTAL = 0, countOBTAIN = 0, lossMarks = 0;
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;

		// An empty total or obtained string becomes 0 instead of being parsed.
		countTOTAL = ResultAnalysisActivity.TOTAL_MARKS.get(ResultAnalysisActivity.poss).isEmpty() ? 0 : Integer.parseInt(ResultAnalysisActivity.TOTAL_MARKS.get(ResultAnalysisActivity.poss));
		countOBTAIN = ResultAnalysisActivity.OBTAIN_MARKS.get(ResultAnalysisActivity.poss).isEmpty()?0:Integer.parseInt(ResultAnalysisActivity.OBTAIN_MARKS.get(ResultAnalysisActivity.poss));
		// Lost marks are the rest of the total. For example, 100 total and 72 obtained give Obtain
		// 72 and Loss 28.
		lossMarks = countTOTAL - countOBTAIN;
		String mydata = "<html><head><script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>"
				+ "<script type=\"text/javascript\">"
				+ "google.charts.load('current',{'packages':['corechart']});"
				+ "google.charts.setOnLoadCallback(drawChart);"
				+ "function drawChart() {"
				+ "var data = google.visualization.arrayToDataTable(["
				+ "['Task', 'Hours per Day'],"
				+ "['Obtain Marks'," + countOBTAIN + "]," + "['Loss Marks',"
				+ lossMarks + "]" + "]);"
				+ "var options = {title: 'Result',is3D:true};"
				+ "var chart = new google.visualization.PieChart(document.getElementById('piechart'));"
				+ "chart.draw(data, {is3D: true, title: 'Result'});}"
				+ "</script></head>"
				+ "<body><div id=\"piechart\" style=\"width: "+width+"px; height: "+height+"px;\"></div></body></html>";
		webView1.loadData(mydata, "text/html", "UTF-8");

	}


	/**
	 * Sets the serial-number column to 75dp and shares the remaining width equally between the
	 * subject and marks columns. On a 1080px screen at density 3, that is 225px, and 855/2 gives
	 * 427px each.
	 */
	public void dynamicWidth() {

		TextView txtSrNo = (TextView)findViewById(R.id.txtSrNo);
		TextView txtsubName = (TextView)findViewById(R.id.txtsubName);
		TextView txtmarks = (TextView)findViewById(R.id.txtmarks);

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();

		int width = display.getWidth();
		int txtSrNowidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
		txtSrNo.setLayoutParams(new LinearLayout.LayoutParams(txtSrNowidth, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The result is truncated by integer division, so one pixel may be left over.
		width = width - txtSrNowidth;
		width = width / 2;

		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtsubName.setLayoutParams(layParams);
		txtmarks.setLayoutParams(layParams);
		Set_Exam_adapter();

	}

	public void Set_Exam_adapter() {

		// The adapter gets the subject_name and marks collections held by ResultAnalysisActivity,
		// so they must be filled before this screen opens.
		dExamresultAdp = new ResultAnalysisgraph_Adapter(GraphResultAnalysisActivity.this, ResultAnalysisActivity.subject_name,ResultAnalysisActivity.marks);
		lstvwresultanalysis.setAdapter(dExamresultAdp);

	}

	@Override
	public void onBackPressed() {
		// The previous screen is started again and this one finishes, instead of relying on the
		// back stack.
		Intent in = new Intent(getApplicationContext(),
				ResultAnalysisActivity.class);

		startActivity(in);
		finish();
	}
}
