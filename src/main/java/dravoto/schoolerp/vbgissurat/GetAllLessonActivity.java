/*
 * Lets a user pick a subject and a month, then lists the lesson plans for that pair. onCreate
 * reads the API key and starts two background tasks that load the subject and month spinners, each
 * seeded with a placeholder entry at index 0. Once both spinners sit on real entries, any new
 * selection starts GetMonthSubjectLessionPLan. That task posts the chosen subject id and month
 * name and fills three index-aligned lists of chapter, topic and date that back the list view.
 * sname and mname hold the current selections, and the placeholder text marks that nothing has
 * been chosen yet.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.LessionPlan_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_MonLes_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_SubLes_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllLessonActivity extends AppCompatActivity implements
		View.OnClickListener {

	private SharedPreferences mySharedPreferences;
	int prefMode = MODE_PRIVATE;

	public static String MY_PREFS = "MY_PREFS";

	JSONArray JSONARRAYSUBJECT, JSONARRAYMONTH;

	JSONparser jsonParser = new JSONparser();

	private static final String TAG_SUCCESS = "code";

	String api_home_key;

	/**
	 * SUBJECT_NAME and SUBJECT_ID stay aligned by index and both start with a placeholder (an
	 * empty id for "Select Subject"), so a spinner position can be used directly as an index into
	 * SUBJECT_ID. Chapter_NAME, Topic_NAME and Date_NAME are likewise aligned per lesson row.
	 */
	ArrayList<String> SUBJECT_NAME = new ArrayList<String>();
	ArrayList<String> SUBJECT_ID = new ArrayList<String>();
	ArrayList<String> MONTH_NAME = new ArrayList<String>();
	ArrayList<String> Chapter_NAME = new ArrayList<String>();
	ArrayList<String> Topic_NAME = new ArrayList<String>();
	ArrayList<String> Date_NAME = new ArrayList<String>();
	Spin_SubLes_Adapter dSubAdp;
	Spin_MonLes_Adapter dMonAdp;
	Spinner spinSelectSubject, spinSelectMonth;
	ListView lstvwGetLession;

	LessionPlan_Adapter dLessPlanAdp;

	String sname, mname;
	ImageView BackPress;

	/**
	 * Holds the selected spinner position, not a server id; the lesson task maps it through
	 * SUBJECT_ID.
	 */
	int subject_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_all_lesson);

		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		api_home_key = mySharedPreferences.getString(
				getString(R.string.api_key), "api_key");

		initContent();

		// These run before any spinner listener exists, because each task's onPostExecute runs on
		// the main thread only after onCreate returns, so the listeners always see these
		// placeholders first.
		sname = "Select Subject";
		mname = "Select Month";

	}

	public void initContent() {

		spinSelectSubject = (Spinner) findViewById(R.id.spinSelectSubject);
		spinSelectMonth = (Spinner) findViewById(R.id.spinSelectMonth);
		lstvwGetLession = (ListView) findViewById(R.id.lstvwGetLession);

		BackPress = (ImageView) findViewById(R.id.imageView1_back);
		BackPress.setOnClickListener(this);

		// Each load attaches only its own spinner's adapter and listener when it completes.
		new GetSubSpinner().execute();
		new GetMonSpinner().execute();

		dynamicWidth();
	}

	public void dynamicWidth() {

		TextView Sr_No, ChaptName, Topic, Date;

		Sr_No = (TextView) findViewById(R.id.txtSrNo);
		ChaptName = (TextView) findViewById(R.id.txtChpName);
		Topic = (TextView) findViewById(R.id.txtTopic);
		Date = (TextView) findViewById(R.id.txtDate);

		Display display = getWindowManager().getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();

		// Fixed widths of 25 px for the serial column and 125 px for the date leave width - 150 to
		// split evenly between chapter and topic. On a 1080 px display each gets 465 px, and 25 +
		// 465 + 465 + 125 = 1080.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Sr_No.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				(width - 150) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		ChaptName.setLayoutParams(params1);
		Topic.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(125,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Date.setLayoutParams(params2);
	}

	public void Set_lession_adapter() {

		// A new adapter is built on every load because the lesson lists are replaced with fresh
		// instances before each request, so an older adapter would still point at the previous
		// lists.
		dLessPlanAdp = new LessionPlan_Adapter(GetAllLessonActivity.this,
				Chapter_NAME, Topic_NAME, Date_NAME);
		lstvwGetLession.setAdapter(dLessPlanAdp);
	}

	public void spin_adp_sub() {

		dSubAdp = new Spin_SubLes_Adapter(GetAllLessonActivity.this, SUBJECT_NAME);
		spinSelectSubject.setAdapter(dSubAdp);

		spinSelectSubject
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// A lesson load starts only when neither spinner shows its placeholder;
						// choosing position 0 in either spinner just records it.
						sname = SUBJECT_NAME.get(position);
						subject_ID = position;

						if (!mname.equals("Select Month")) {
							if (!sname.equals("Select Subject")) {
								new GetMonthSubjectLessionPLan().execute();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	public void spin_adp_mon() {

		dMonAdp = new Spin_MonLes_Adapter(GetAllLessonActivity.this, MONTH_NAME);
		spinSelectMonth.setAdapter(dMonAdp);

		spinSelectMonth
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Mirrors the subject listener: whichever spinner changes last triggers
						// the reload, using the other spinner's stored selection.
						mname = MONTH_NAME.get(position);
						if (!sname.equals("Select Subject")) {
							if (!mname.equals("Select Month")) {
								new GetMonthSubjectLessionPLan().execute();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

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
		// Back always returns to HomeActivity whatever the role, and this screen is finished.
		Intent i = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(i);
		finish();
	}

	class GetMonthSubjectLessionPLan extends AsyncTask<String, String, String> {

		JSONObject LessionPLan;

		JSONArray jArrayLesson;

		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dDialog = new ProgressDialog(GetAllLessonActivity.this);
			dDialog.setMessage("Loading LessionPlans...");
			dDialog.setIndeterminate(true);
			dDialog.setCancelable(false);
			dDialog.show();

			// Fresh lists are used rather than clear(), so the adapter currently shown keeps its
			// old rows until Set_lession_adapter swaps in a new one.
			Chapter_NAME = new ArrayList<String>();
			Topic_NAME = new ArrayList<String>();
			Date_NAME = new ArrayList<String>();

		}

		@Override
		protected String doInBackground(String... args) {

			try {

				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();

				urlParams.add(new BasicNameValuePair("api_key", api_home_key));
				// subject_ID is a spinner position, so position 2 sends SUBJECT_ID.get(2), the id
				// of the second subject after the placeholder; the month is sent as its display
				// text.
				urlParams.add(new BasicNameValuePair("subject_id", SUBJECT_ID
						.get(subject_ID)));
				urlParams.add(new BasicNameValuePair("month", mname));

				LessionPLan = jsonParser.makeHttpRequest(
						"https://erp.school.example/service/get_all_lesson_plan", "POST", urlParams);

				try {
					if (LessionPLan != null) {
						// getInt throws if code is missing or non-numeric. That exception and a
						// missing result array are both caught below, leaving the lists empty.
						if (LessionPLan.getInt(TAG_SUCCESS) == 1) {

							jArrayLesson = LessionPLan.optJSONArray("result");

							for (int i = 0; i < jArrayLesson.length(); i++) {

								JSONObject jObj = jArrayLesson
										.optJSONObject(i);

								Chapter_NAME.add(jObj
										.optString("chapter_name"));

								Topic_NAME.add(jObj.optString("topic_name"));

								Date_NAME.add(jObj.optString("date"));

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			dDialog.dismiss();

			// Any non-null reply rebinds the list, so an error reply or a code other than 1 shows
			// an empty list.
			if (LessionPLan != null) {
				Set_lession_adapter();
			}
		}
	}

	class GetMonSpinner extends AsyncTask<String, String, String> {

		JSONObject jsonObj;

		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Cleared and reseeded so the placeholder is always at index 0 before months are
			// appended.
			MONTH_NAME.clear();

			MONTH_NAME.add("Select Month");

			dDialog = new ProgressDialog(GetAllLessonActivity.this);
			dDialog.setMessage("Loading Months...");
			dDialog.setIndeterminate(true);
			dDialog.setCancelable(false);
			dDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			try {

				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();

				urlParams.add(new BasicNameValuePair("api_key", api_home_key));

				jsonObj = jsonParser.makeHttpRequest(
						"https://erp.school.example/service/get_all_lesson_plan_months", "POST", urlParams);

				try {
					// A null reply makes this call throw. The exception is caught, MONTH_NAME
					// keeps only its placeholder, and onPostExecute skips binding because jsonObj
					// is null.
					if (jsonObj.getInt(TAG_SUCCESS) == 1) {

						JSONARRAYMONTH = jsonObj.optJSONArray("result");

						for (int i = 0; i < JSONARRAYMONTH.length(); i++) {

							JSONObject jObj = JSONARRAYMONTH.optJSONObject(i);

							MONTH_NAME.add(jObj.optString("lesson_month"));

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			dDialog.dismiss();

			// A marker string anywhere in the reply text decides the outcome. Unauthorised goes to
			// LoginActivity and finishes, no data shows a toast without attaching the spinner, and
			// anything else binds the month spinner. A null reply does nothing visible.
			if (jsonObj != null) {
				if (jsonObj.toString().contains("Unauthorized Access")) {

					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
					finish();
				} else if (jsonObj.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					spin_adp_mon();
				}
			}
		}
	}

	class GetSubSpinner extends AsyncTask<String, String, String> {

		JSONObject jsonObj;

		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dDialog = new ProgressDialog(GetAllLessonActivity.this);
			dDialog.setMessage("Loading Subjects...");
			dDialog.setIndeterminate(true);
			dDialog.setCancelable(false);
			dDialog.show();

			// The placeholder name and its empty id are added as a pair to keep both lists
			// aligned; unlike the month task, nothing is cleared first.
			SUBJECT_NAME.add("Select Subject");
			SUBJECT_ID.add("");
		}

		@Override
		protected String doInBackground(String... args) {

			try {

				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();

				urlParams.add(new BasicNameValuePair("api_key", api_home_key));
				urlParams.add(new BasicNameValuePair("offset", "9999"));

				jsonObj = jsonParser.makeHttpRequest(
						"https://erp.school.example/service/get_all_subject", "POST", urlParams);

				try {
					if (jsonObj.getInt(TAG_SUCCESS) == 1) {

						JSONARRAYSUBJECT = jsonObj.optJSONArray("result");

						for (int i = 0; i < JSONARRAYSUBJECT.length(); i++) {

							JSONObject jObj = JSONARRAYSUBJECT
									.optJSONObject(i);

							// Name and id are appended together so entry i of each list describes
							// the same subject.
							SUBJECT_NAME.add(jObj.optString("subject_name"));
							SUBJECT_ID.add(jObj.optString("id"));

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			dDialog.dismiss();

			if (jsonObj != null) {
				if (jsonObj.toString().contains("Unauthorized Access")) {

					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
					finish();
				} else if (jsonObj.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					// Binding happens only here, so subject selections cannot trigger a lesson
					// load until this reply is accepted.
					spin_adp_sub();
				}
			}
		}
	}
}
