/*
 * Shows a list of the user's scheduled exam results and, when a row is tapped, loads that exam's
 * subject-wise marks before opening the graph screen. initContent wires the views, and
 * dynamicWidth sizes the header columns and then starts GetExaminationResult. That task fills the
 * static exam lists, which Set_Exam_adapter binds to the list. A row tap stores its index in poss
 * and starts GettestExaminationResult. That task reads the matching EXAM_ID, fills subject_name
 * and marks, and then moves to GraphResultAnalysisActivity. An "Unauthorized Access" reply from
 * either request sends the user to LoginActivity.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.ResultAnalysis_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResultAnalysisActivity extends AppCompatActivity implements View.OnClickListener {

	JSONparser jsonParser = new JSONparser();
	ListView lstvwresultanalysis;

	JSONArray jArrayExamResult;
	ImageView BackPress;
	JSONObject testExamjsonresult;
	ResultAnalysis_Adapter dExamresultAdp;
	String api_home_key;
	private SharedPreferences mySharedPreferences;
	public static String MY_PREFS = "MY_PREFS";
	int prefMode = Context.MODE_PRIVATE;
	private static final String TAG_SUCCESS = "code";

	/**
	 * Filled by GettestExaminationResult with one entry per subject, kept in the same order in
	 * both lists. Because they are static, they can still be read after this activity finishes.
	 */
	static ArrayList<String> subject_name = new ArrayList<String>();
	static ArrayList<String> marks = new ArrayList<String>();
	/**
	 * Parallel lists: index i of EXAM_ID, EXAM_NAME, RESULT_DATE, OBTAIN_MARKS, TOTAL_MARKS and
	 * EXAM_TEACHER_NAME all come from the i-th object of the server's "result" array. A list row
	 * position therefore maps straight to its exam id.
	 */
	static ArrayList<String> EXAM_ID = new ArrayList<String>();
	static ArrayList<String> EXAM_NAME = new ArrayList<String>();
	static ArrayList<String> TOTAL_MARKS = new ArrayList<String>();
	static ArrayList<String> OBTAIN_MARKS = new ArrayList<String>();
	static ArrayList<String> RESULT_DATE = new ArrayList<String>();
	static ArrayList<String> EXAM_TEACHER_NAME = new ArrayList<String>();
	/**
	 * Row index of the last tapped exam. It is set on the UI thread before
	 * GettestExaminationResult reads it in onPreExecute.
	 */
	static int poss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);
		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		// Falls back to the literal "api_key" when no key has been stored.
		api_home_key = mySharedPreferences.getString(
				getString(R.string.api_key), "api_key");

		initContent();
	}

	public void initContent() {

		lstvwresultanalysis = (ListView) findViewById(R.id.lstvwGetresult);
		BackPress = (ImageView) findViewById(R.id.imageView1_back);
		BackPress.setOnClickListener(this);
		dynamicWidth();
	}

	public void dynamicWidth() {

		TextView tvSrNo = (TextView) findViewById(R.id.txtSrNo);
		TextView tvChpName = (TextView) findViewById(R.id.txtChpName);
		TextView tvTopic = (TextView) findViewById(R.id.txtTopic);
		TextView tvDate = (TextView) findViewById(R.id.txtDate);
		TextView tvTeacher = (TextView) findViewById(R.id.txtteachername);
		int width;

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Screen width in raw pixels, used as the budget shared between the header columns.
		width = display.getWidth();

		int widthInDp = 75;
		// Converts the 75dp date column width into pixels for the current screen density.
		int pixel = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, widthInDp, getResources()
						.getDisplayMetrics());

		// The serial-number column is 25 raw pixels, not dp, so its physical size changes with
		// screen density.
		int sr_no_width = 25;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sr_no_width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvSrNo.setLayoutParams(layoutParams);

		// The three text columns split what is left over evenly. For example, a 1080px screen at
		// density 3 gives 225px for the date, and (1080 - (225 + 25)) / 3 = 276px for each of the
		// three columns.
		width = width - (pixel + sr_no_width);
		width = width / 3;

		layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvChpName.setLayoutParams(layoutParams);
		tvTopic.setLayoutParams(layoutParams);
		tvTeacher.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(pixel, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvDate.setLayoutParams(layoutParams);

		// The exam list is only requested once the header widths are set.
		new GetExaminationResult().execute();
	}

	public void Set_Exam_adapter() {

		// The adapter receives the same static list objects, so the rows reflect whatever
		// GetExaminationResult put in them.
		dExamresultAdp = new ResultAnalysis_Adapter(ResultAnalysisActivity.this, EXAM_NAME, RESULT_DATE, OBTAIN_MARKS, EXAM_TEACHER_NAME, TOTAL_MARKS);
		lstvwresultanalysis.setAdapter(dExamresultAdp);

		lstvwresultanalysis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
									View view, int pos, long id) {
				poss = pos;
				new GettestExaminationResult().execute();

			}

		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageView1_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(intent);
		finish();
	}

	class GetExaminationResult extends AsyncTask<String, String, String> {
		JSONObject Examjsonresult;
		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(ResultAnalysisActivity.this);
			dDialog.setMessage("Loading Examination Result...");
			dDialog.setIndeterminate(true);
			dDialog.show();
			// The lists are cleared on the UI thread before the background fill, so a repeated
			// load does not append duplicate rows.
			EXAM_ID.clear();
			EXAM_NAME.clear();
			RESULT_DATE.clear();
			OBTAIN_MARKS.clear();
			TOTAL_MARKS.clear();
			EXAM_TEACHER_NAME.clear();

		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
			dataToSend.add(new BasicNameValuePair("api_key", api_home_key));
			dataToSend.add(new BasicNameValuePair("offset", "9999"));
			Examjsonresult = jsonParser
					.makeHttpRequest("https://school.example/service/get_all_schedule_exam_result", "POST", dataToSend);
			try {
				// Only a "code" of 1 fills the lists; any other reply leaves them empty.
				if (Examjsonresult != null && Examjsonresult.optInt("code") == 1) {

					jArrayExamResult = Examjsonresult.optJSONArray("result");
					for (int i = 0; i < jArrayExamResult.length(); i++) {
						JSONObject json_data = jArrayExamResult
								.optJSONObject(i);
						EXAM_ID.add(json_data.optString("id"));
						EXAM_NAME.add(json_data.optString("exam_title"));
						RESULT_DATE.add(json_data.optString("created_on"));
						OBTAIN_MARKS.add(json_data.optString("obtain_marks"));
						TOTAL_MARKS.add(json_data.optString("total_marks"));
						EXAM_TEACHER_NAME.add(json_data.optString("create_by_name"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dDialog.dismiss();
			// A null reply only dismisses the dialog. Both phrase checks search the whole
			// serialized JSON text, not a particular field.
			if (Examjsonresult != null) {
				if (Examjsonresult.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
					finish();
				} else if (Examjsonresult.toString().contains(
						"Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					// Any other reply binds the adapter, even when the lists stayed empty because
					// "code" was not 1.
					Set_Exam_adapter();
				}
			}
		}
	}

	class GettestExaminationResult extends AsyncTask<String, String, String> {
		ProgressDialog dDialog;
		String data_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(ResultAnalysisActivity.this);
			dDialog.setMessage("Loading Test Result...");
			dDialog.setIndeterminate(true);
			dDialog.show();
			subject_name.clear();
			marks.clear();
			// The exam id is taken on the UI thread, so doInBackground never reads the shared
			// lists by index.
			data_id = EXAM_ID.get(poss);

		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
			dataToSend.add(new BasicNameValuePair("api_key", api_home_key));
			dataToSend.add(new BasicNameValuePair("data_id", data_id));
			testExamjsonresult = jsonParser.makeHttpRequest("https://school.example/service/get_schedule_exam_result", "POST", dataToSend);

			try {
				// Every top-level value of the reply is treated as one subject object, in the
				// order the JSONObject key iterator gives.
				Iterator<String> iter = testExamjsonresult.keys();
				JSONArray jSubdata = new JSONArray();
				while (iter.hasNext()) {
					String key = iter.next();
					jSubdata.put(testExamjsonresult.get(key));
				}
				for (int i = 0; i < jSubdata.length(); i++) {
					// subject-wise marks
					JSONObject jv = jSubdata.optJSONObject(i);
					// getString throws if a field is missing, and the catch then ends the loop, so
					// subjects read before that point remain in the lists.
					subject_name.add(jv.getString("subject_name"));
					marks.add(jv.getString("marks"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dDialog != null) {
				dDialog.dismiss();
			}
			Intent intent;
			if (testExamjsonresult != null) {
				if (testExamjsonresult.toString().contains(
						"Unauthorized Access")) {
					intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					finish();
					
				} else if (testExamjsonresult.toString().contains(
						"Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				}else{
					intent = new Intent(getApplicationContext(),
							GraphResultAnalysisActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}
}
