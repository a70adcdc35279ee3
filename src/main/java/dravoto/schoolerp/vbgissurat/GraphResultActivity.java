/*
 * Shows a finished test's result as two Google Charts drawn inside WebViews. Scores come from
 * static fields on Test and Const. init enables JavaScript on both views, reads the screen size,
 * then builds and loads a pie chart and a column chart as inline HTML. The pie splits questions
 * into correct, wrong and skipped. The column chart gives each question a level based on how its
 * answer time compares with the fastest non-zero time. Back, either the button or the image, opens
 * Test_Result and closes this screen.
 */
package dravoto.schoolerp.vbgissurat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.Utils.Const;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class GraphResultActivity extends AppCompatActivity {
	ImageView imgv;
	WebView webView1, webView2;
	/**
	 * wwidth and height are set in init and size the pie chart's div; swidth and sheight are set
	 * afterwards in onCreate.
	 */
	int wwidth, height, swidth, sheight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph_result);
		init();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// outMetrics.heightPixels will return the height of the screen
		sheight = outMetrics.heightPixels;
		// outMetrics.widthPixels will return the width of the screen
		swidth = outMetrics.widthPixels;

		// The back image takes the same path as the system back key.
		imgv=findViewById(R.id.imageView1_back);

		imgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
	@Override
	public void onBackPressed() {
		// Test_Result is started anew and this activity finishes, so it does not stay on the back
		// stack.
		Intent in = new Intent(getApplicationContext(), Test_Result.class);

		startActivity(in);
		finish();
	}

	/**
	 * Must run after setContentView, because both WebViews are looked up here and each chart's
	 * HTML needs wwidth and height to be set before it is built.
	 */
	public void init(){

		 webView1 = findViewById(R.id.webView1);
		// The chart pages are drawn by their own script, so nothing renders without JavaScript.
		webView1.getSettings().setJavaScriptEnabled(true);  // enable javascript
		webView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


		 webView2 = findViewById(R.id.webView2);
		webView2.getSettings().setJavaScriptEnabled(true);  // enable javascript
		webView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// outMetrics.heightPixels will return the height of the screen
		height = outMetrics.heightPixels;
		// outMetrics.widthPixels will return the width of the screen
		wwidth = outMetrics.widthPixels;

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(wwidth, height);
		// The pie chart reads wwidth and height, so it is drawn only after they are assigned
		// above.
		SetupPieChart();
		SetupColumnChart();


	}

	public void SetupPieChart(){

		int total_que = 0, atmpt = 0, leave_que = 0, false_counter = 0;

		// An empty string counts as 0 rather than being passed to parseInt.
		total_que = Const.questation_no.isEmpty()?0:Integer.parseInt(Const.questation_no);
		atmpt = Test.atmpt.isEmpty()?0:Integer.parseInt(Test.atmpt);
		// Skipped questions are total minus attempted, and wrong answers are attempted minus
		// correct. For example, total 10, attempted 8 and correct 5 give True 5, False 3 and Leave
		// 2.
		leave_que = total_que - atmpt;
		false_counter = atmpt - Test.correct_counter;

		String mydata = "<html><head><script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>"
				+ "<script type=\"text/javascript\">"
				+ "google.charts.load('current',{'packages':['corechart']});"
				+ "google.charts.setOnLoadCallback(drawChart);"
				+ "function drawChart() {"
				+ "var data = google.visualization.arrayToDataTable(["
				+ "['Task', 'Hours per Day'],"
				+ "['True'," +Test.correct_counter+ "],"
				+ "['False'," +false_counter+ "],"
				+ "['Leave'," +leave_que+ "]"
				+ "]);"
				+ "var options = {title: 'Result',is3D:true};"
				+ "var chart = new google.visualization.PieChart(document.getElementById('piechart'));"
				+ "chart.draw(data, {is3D: true, title: 'Result'});}"
				+ "</script></head>"
				+ "<body><div id=\"piechart\" style=\"width: "+wwidth+"px; height: "+height+"px;\"></div></body></html>";
		// The chart library is fetched by the page itself when the data is loaded.
		webView1.loadData(mydata, "text/html", "UTF-8");

	}
	/**
	 * Builds one column per question, where each height is 100 divided by how many times the
	 * fastest non-zero time fits into that question's time.
	 */
	public void SetupColumnChart(){

		// Values are "MM:SS" time strings and keys are question numbers as strings. The two arrays
		// come from the same map, so index i pairs a key with its value.
		String[] time_arry = Test.New_Que_Time_Hash.values().toArray(new String[Test.New_Que_Time_Hash.size()]);
		String[] time_id = Test.New_Que_Time_Hash.keySet().toArray(new String[Test.New_Que_Time_Hash.size()]);

		int minTime= 0,que_num;
		ArrayList<String> milli_time=new ArrayList<String>();
		ArrayList<Integer> Level=new ArrayList<Integer>();
		ArrayList<Integer> com=new ArrayList<Integer>();

		// Finds the key "1", then "2", and so on up to the map size, so milli_time ends up in
		// question order. Keys outside that range add nothing.
		for (que_num = 1; que_num <= Test.New_Que_Time_Hash.size(); que_num++) {
			for (int k = 1; k <= time_id.length; k++) {
				if (String.valueOf(que_num).equals(time_id[k-1])) {
					milli_time.add(String.valueOf(strToMilli(time_arry[k-1])));
				}
			}
		}

		minTime = Integer.parseInt(milli_time.get(0));  

		// smallest non-zero answer time
		for (int i = 0; i < milli_time.size(); i++) {
			// Entries equal to "0" are skipped, and a starting value of 0 is always replaced. For
			// example, 0, 30000 and 20000 give 20000.
			if ((minTime == 0 || Integer.parseInt(milli_time.get(i))<minTime) && !milli_time.get(i).equals("0")) {
				minTime = Integer.parseInt(milli_time.get(i));

			}
		}

		for (int i = 0; i < milli_time.size(); i++) {

			int levels = 0;
			if (Integer.parseInt(milli_time.get(i)) == 0) {
				levels = 0;
			}else{
				// Integer division happens twice. With minTime 20000, a time of 45000 gives
				// 45000/20000 = 2, so the level is 100/2 = 50. The fastest question gets 100.
				levels = 100/(Integer.parseInt(milli_time.get(i))/minTime);
			}
			Level.add(levels);
		}

		for (int i = 0; i < Test.New_Que_Time_Hash.size(); i++) {

			String Time = time_arry[i];
			String number = time_id[i];

		}

		for(int i=0;i<Test.New_Que_Time_Hash.size();i++)
		{
			com.add(i+1);
		}
		String[] numbers = new String[]{"12","100 ","50","60","40","20","8","30","5","0"};
		ArrayList<String> arry = new ArrayList<String>();

		for(int j=0;j<Test.New_Que_Time_Hash.size();j++)
		{
			// Each row becomes a JavaScript pair such as ['3',50], with the label taken from the
			// 1-based position.
			String Setvalue = "['"+com.get(j)+"',"+Level.get(j)+"]";
			System.out.println("Create--"+Setvalue);
			arry.add(Setvalue);
		}

		String[][] arry2d = new String[2][10];
		arry2d[0][0]="hello";
		for(int k=0;k<2;k++)
		{
			for(int m=0;m<10;m++)
			{
				if(k==0)
				{
					arry2d[k][m]="'"+m+"'";
				}
				if(k==1)
				{
					arry2d[k][m]=numbers[m];
				}

			}
		}

		// This header row goes first. The list's toString then wraps every row in brackets
		// separated by commas, which forms the array literal that arrayToDataTable reads.
		arry.add(0,"['Year', 'Level',]");
		Arrays.toString(arry2d).replace("{", "[").replace("}", "]");
		// Create the data table.

		String mydata = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>"
				+"<script type=\"text/javascript\">"
				+ "google.load(\"visualization\", \"1\", {packages:[\"columnchart\"]});"
				+ "google.setOnLoadCallback(drawChart);"
				+ "function drawChart() {"
				+ "var data = google.visualization.arrayToDataTable("
				+ arry.toString()
				+ ");"

				+ "var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));"
				+ "chart.draw(data, {is3D: true, title: 'Confiedence Level'});}"
				+ "</script></head>"
				+ "<body><div id=\"chart_div\" style=\"width: 720px; height: 500px;\"></div></body></html>";
		webView2.loadData(mydata, "text/html", "UTF-8");
	}
	/**
	 * Reads characters 0–1 as minutes and 3–4 as seconds, so the input must have at least five
	 * characters in the form "MM:SS".
	 */
	public long strToMilli(String tim) {

		String stMin = tim.substring(0, 2);
		String stSec = tim.substring(3, 5);

		int h = 0;
		int m = 0;
		int s = 0;
		int ms = 0;

		m = Integer.parseInt(stMin);
		s = Integer.parseInt(stSec);
		String stringTime = String.format("%02d:%02d", m, s);

		// h is always 0 here. For example, "01:30" gives 60000 + 30000 = 90000.
		ms = (h * 60 * 60 * 1000) + (m * 60 * 1000) + (s * 1000);
		return ms;
	}
}
