/*
 * Shows the signed-in user's weekly timetable, one tab per weekday. onCreate reads the stored API
 * key and role id, and then GetTimetable posts the key. GetTimetable keeps the "result" object in
 * json_tt and adds a tab for each day name found in it. Picking a tab makes onTabChanged store
 * that day's array in jArray_day and start Getdaytimetable, which refills four shared static
 * lists. Both back navigation and the column layout of each row depend on role_id.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTable extends FragmentActivity implements
		TabHost.OnTabChangeListener {

	private static final String TAG_SUCCESS = "code";
	/**
	 * These four lists run in parallel: index i of each describes the same period of the selected
	 * day. Getdaytimetable clears and refills them together, so they stay the same length.
	 */
	public static ArrayList<String> sttime = new ArrayList<String>();
	public static ArrayList<String> etime = new ArrayList<String>();
	public static ArrayList<String> teachername = new ArrayList<String>();
	public static ArrayList<String> subj = new ArrayList<String>();
	JSONparser jsonParser = new JSONparser();
	FragmentTabHost tb1;
	/**
	 * Maps day names to arrays of period rows. It stays null until a response with code 1 arrives.
	 */
	JSONObject json_tt;
	/**
	 * Holds the rows of the day picked at the last tab change. Getdaytimetable reads it in the
	 * background.
	 */
	JSONArray jArray_day;
	String app_api_key;
	ProgressDialog pDialog;
	public static String MY_PREFS = "MY_PREFS";
	int prefMode = Activity.MODE_PRIVATE;
	private SharedPreferences mySharedPreferences;
	/**
	 * The role id defaults to 0 when it is missing. Only the values 3, 4 and 5 choose a home
	 * screen for back and a column layout for rows. Any other value leaves back doing nothing and
	 * the lists empty.
	 */
	int role_id;
	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_layout);
		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		app_api_key = mySharedPreferences.getString(
				getString(R.string.api_key), "");
		  role_id = mySharedPreferences.getInt("roleid", 0);
		tb1 = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call. Tabs are added later, in
		// GetTimetable.onPostExecute.
		tb1.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		back = (ImageView) findViewById(R.id.imageView1_back);
		
		 back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Registered here so that each tab switch reaches onTabChanged, which loads that day's
		// rows.
		tb1.setOnTabChangedListener(this);
		new GetTimetable().execute();
	}

	@Override
	public void onBackPressed() {
		
		// Each known role returns to its own home screen and closes this one. For any other
		// role_id the press is consumed and the activity stays open.
		if (role_id == 3) {
			Intent intent = new Intent(getApplicationContext(),
					HomeTeacherActivity.class); // Continue execution in new
												// activity
			startActivity(intent);
			finish(); // end current activity
		} else if (role_id == 5) {
			Intent intent = new Intent(getApplicationContext(),
					HomeActivityParent.class); // Continue execution in new
												// activity
			startActivity(intent);
			finish(); // end current activity
		} else if (role_id == 4) {
			Intent intent = new Intent(getApplicationContext(),
					HomeActivity.class); // Continue execution in new activity
			startActivity(intent);
			finish(); // end current activity
		}
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Loads the whole week once. A non-cancelable dialog blocks the screen, the fetch runs in the
	 * background, and the tabs are built on the UI thread.
	 */
	class GetTimetable extends AsyncTask {
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(TimeTable.this);
			pDialog.setMessage("Loading Timetable...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("api_key", app_api_key));
			parameters.add(new BasicNameValuePair("offset", "9999"));

			json = jsonParser.makeHttpRequest(
					"https://school.example/service/get_my_timetable", "POST", parameters);

			try {
				// Only code 1 stores the result. If the request gave back null, optInt throws and
				// the catch logs it. onPostExecute then skips everything, because json is null.
				if (json.optInt(TAG_SUCCESS) == 1) {
					json_tt = json.optJSONObject("result");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute() {
			onPostExecute(null);
		}

		protected void onPostExecute(Object object) {

			pDialog.dismiss();

			if (json != null) {
				// The first two checks match anywhere in the raw response text, so their order
				// decides which branch wins when more than one phrase appears.
				if (json.toString().contains("Unauthorized Access")) {

					Intent i1 = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i1);
					finish();
				} else if (json.toString().contains("Sorry NO data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else if (json_tt != null) {

					// Each check searches the whole result text, so a tab is added when the day
					// name appears anywhere in it, as a key or as a value. Tabs always come out
					// Monday through Sunday, whatever order the response uses. Tab ids equal the
					// day names that onTabChanged switches on.
					if (json_tt.toString().contains("Monday")) {
						tb1.addTab(tb1.newTabSpec("Monday").setIndicator(
								"Monday", null), FragmentTab.class, null);
					}
					if (json_tt.toString().contains("Tuesday")) {
						tb1.addTab(tb1.newTabSpec("Tuesday").setIndicator(
								"Tuesday",null), FragmentTab.class, null);
					}
					if (json_tt.toString().contains("Wednesday")) {
						tb1.addTab(tb1.newTabSpec("Wednesday").setIndicator(
								"Wednesday",null), FragmentTab.class, null);
					}
					if (json_tt.toString().contains("Thursday")) {
						tb1.addTab(tb1.newTabSpec("Thursday").setIndicator(
								"Thursday", null), FragmentTab.class, null);
					}
					if (json_tt.toString().contains("Friday")) {
						tb1.addTab(tb1.newTabSpec("Friday").setIndicator(
								"Friday", null), FragmentTab.class, null);
					}

					if (json_tt.toString().contains("Saturday")) {
						tb1.addTab(tb1.newTabSpec("Saturday").setIndicator(
								"Saturday", null), FragmentTab.class, null);
					}
					if (json_tt.toString().contains("Sunday")) {
						tb1.addTab(tb1.newTabSpec("Sunday").setIndicator(
								"Sunday",null), FragmentTab.class, null);
					}

				}
			}

		}
	}

	/**
	 * Turns jArray_day into the four static lists on a background thread while a dialog blocks
	 * input.
	 */
	class Getdaytimetable extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(TimeTable.this);
			pDialog.setMessage("Loading Time Table...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
			// The lists are cleared on the UI thread before the background loop adds rows, so they
			// hold only the newly chosen day.
			sttime.clear();
			etime.clear();
			subj.clear();
			teachername.clear();

		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				for (int i = 0; i < jArray_day.length(); i++) {

					JSONArray jarr = jArray_day.optJSONArray(i);
					// For role 3, the subject is column 5 and the teacher name joins columns 2 and
					// 3 with a slash. Roles 4 and 5 take the subject from column 3 and the teacher
					// from column 2. Example: for role 3, the row
					// ["9:00","9:45","A","B","x","Maths"] gives subj "Maths" and teachername
					// "A/B".
					if (role_id == 3) {
					sttime.add(jarr.optString(0));
					etime.add(jarr.optString(1));
					subj.add(jarr.optString(5));
					teachername.add(jarr.optString(2) + "/" + jarr.optString(3));
					} else if (role_id == 5) {
						sttime.add(jarr.optString(0));
						etime.add(jarr.optString(1));
						subj.add(jarr.optString(3));
						teachername.add(jarr.optString(2));
					} else if (role_id == 4) {
						sttime.add(jarr.optString(0));
						etime.add(jarr.optString(1));
						subj.add(jarr.optString(3));
						teachername.add(jarr.optString(2));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			pDialog.dismiss();

		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Each case sets jArray_day to that day's array, or to null when the key is absent. An
		// unknown tab id keeps the previous array. Getdaytimetable runs in every case.
		switch (tabId) {
		case "Monday":
			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Monday");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "Tuesday":
			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Tuesday");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "Wednesday":
			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Wednesday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case "Thursday":
			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Thursday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case "Friday":
			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Friday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case "Saturday":

			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Saturday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case "Sunday":
			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Sunday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		new Getdaytimetable().execute();
	}

}
