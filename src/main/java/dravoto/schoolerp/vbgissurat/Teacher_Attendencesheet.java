/*
 * Shows one class's attendance as a tappable list, lets the teacher switch each student between
 * present and absent, and posts the sheet to the school service. Student data lives in five
 * parallel lists taken from HomeTeacherActivity's static lists, so index i means the same student
 * in each, and changes made here also change those lists. initCalender must run before any click,
 * because it sets today's date in dateInString and NewDate and builds the date picker. Picking a
 * date sets NewDate and reloads that day's sheet through SendDateTOGetATD. Submitting sends the
 * sheet through SendAttend while NewDate still equals today, or through SendAttUpdateDateWise for
 * a picked date, and both finish in afterSave.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.Studentsheet_DateWiseAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Attendencesheet extends AppCompatActivity implements
		View.OnClickListener {

	ListView lv;
	Button submit,btnCalender;
	TextView total_student, present_count, absent_count;
	/**
	 * Key of the integer status in each server response; 1 means success.
	 */
	private static final String TAG_SUCCESS = "code";
	JSONparser jsonParser = new JSONparser();
	/**
	 * Reply of the latest save request, written by SendAttend or SendAttUpdateDateWise and read by
	 * afterSave. SendDateTOGetATD keeps its own field of the same name, so its reply never reaches
	 * this one.
	 */
	JSONObject json;
	ImageView back;
	String medium_id, standard_id, division_id, api_home_key;
	ProgressDialog pDialog;
	/**
	 * Parallel lists: entry i of names, ids, roll numbers, images and presence flags describes one
	 * student, and the adapter shows the students in that order.
	 */
	ArrayList<String> NAME_ARY = new ArrayList<String>();
	ArrayList<String> ID_ARY = new ArrayList<String>();
	ArrayList<String> ROLL_NO = new ArrayList<String>();
	ArrayList<String> IMG_ARY = new ArrayList<String>();
	/**
	 * Holds "1" for present and "0" for absent, as the counts below assume.
	 */
	ArrayList<String> IS_PRESENT = new ArrayList<String>();
	Studentsheet_DateWiseAdapter apd_datewise;
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	private SimpleDateFormat dateFormatter1;
	private SimpleDateFormat dateFormatter2;
	DatePickerDialog dDatePickerDialog;
	/**
	 * Today's date as yyyy-MM-dd, fixed when the screen opens.
	 */
	String dateInString;
	boolean DateSelect;
	/**
	 * Date whose sheet is shown, as yyyy-MM-dd; it starts equal to dateInString and changes when a
	 * date is picked.
	 */
	StringBuilder NewDate;
	private SharedPreferences mySharedPreferences;
	int prefMode = MODE_PRIVATE;
	public static String MY_PREFS = "MY_PREFS";
	String semester_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.attandence_sheet);
		medium_id = getIntent().getStringExtra("medium_id");
		standard_id = getIntent().getStringExtra("standard_id");
		division_id = getIntent().getStringExtra("division_id");
		semester_id = getIntent().getStringExtra("semester_id");
		lv = findViewById(R.id.listView1_student);
		back = findViewById(R.id.imageView1);
		back.setOnClickListener(this);
		submit = findViewById(R.id.button1);
		btnCalender = findViewById(R.id.btnCalender);
		total_student = findViewById(R.id.total_student);
		present_count = findViewById(R.id.present_count);
		absent_count = findViewById(R.id.absent_count);
		submit.setOnClickListener(this);
		btnCalender.setOnClickListener(this);
		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
		// These clears empty only the lists created with this activity. The next lines replace the
		// references with HomeTeacherActivity's static lists, so both screens then share the same
		// list objects.
		NAME_ARY.clear();
		ID_ARY.clear();
		ROLL_NO.clear();
		IS_PRESENT.clear();
		IMG_ARY.clear();
		NAME_ARY = HomeTeacherActivity.NAME_ARY;
		ID_ARY = HomeTeacherActivity.ID_ARY;
		ROLL_NO = HomeTeacherActivity.roll_no;
		IMG_ARY = HomeTeacherActivity.IMG_ARY;
		IS_PRESENT = HomeTeacherActivity.IS_PRESENT;
		apd_datewise = new Studentsheet_DateWiseAdapter(
				Teacher_Attendencesheet.this, NAME_ARY, ID_ARY, IMG_ARY,
				ROLL_NO, IS_PRESENT);
		lv.setAdapter(apd_datewise);
		initCalender();
		// Present count at load; absent is then total ids minus this.
		int count = Collections.frequency(IS_PRESENT, "1");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Any value containing "1" counts as present and flips to "0"; any other value
				// flips to "1". The list and the adapter are both updated so the row redraws, and
				// the counts are recomputed, e.g. 30 students with 12 present show Present : 12
				// and Absent : 18.
				if (IS_PRESENT.get(position).contains("1")) {
					IS_PRESENT.set(position, "0");
					apd_datewise.setPresence(position, "0");
				} else {
					IS_PRESENT.set(position, "1");
					apd_datewise.setPresence(position, "1");
				}
				int count = Collections.frequency(IS_PRESENT, "1");
				present_count.setText("Present : "
						+ Collections.frequency(IS_PRESENT, "1"));
				absent_count.setText("Absent : " + (ID_ARY.size() - count));

			}

		});
		total_student.setText("Total : " + ID_ARY.size());
		present_count.setText("Present : "
				+ Collections.frequency(IS_PRESENT, "1"));
		absent_count.setText("Absent : " + (ID_ARY.size() - count));
	}

	@Override
	public void onBackPressed() {
		// Back always starts HomeTeacherActivity afresh and closes this screen.
		Intent send = new Intent(getApplicationContext(),
				HomeTeacherActivity.class);
		startActivity(send);
		finish();
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.imageView1) {
			onBackPressed();
		} else if (view.getId() == R.id.button1) {
			// Equal strings mean no other date was picked, or today was picked again, so the sheet
			// is saved as today's; otherwise it is saved for the chosen date. Both routes post to
			// the same endpoint with a different date value.
			if (dateInString.equals(NewDate.toString())){
				new SendAttend().execute();
			}else {
				new SendAttUpdateDateWise().execute();
			}
		} else if (view.getId() == R.id.btnCalender) {
			DateSelect = true;
			dDatePickerDialog.show();
		}
	}

	public void initCalender() {

			// Get Current Date
			cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);

		dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		final Calendar cal = Calendar.getInstance();
		final int mYear = cal.get(Calendar.YEAR);
		final int mMonth = cal.get(Calendar.MONTH) + 1;
		final int mDay = cal.get(Calendar.DAY_OF_MONTH);
		String dayss = "";
		// Zero-padding gives two-digit parts, e.g. day 7 and month index 2 become "07" and "03".
		// NewDate then matches dateFormatter2's yyyy-MM-dd output, so the equality test in onClick
		// holds at start.
		if (mDay > 9) {
			dayss = "" + mDay;
		} else {
			dayss = "0" + mDay;
		}
		String Month = "";
		if (mMonth > 9) {
			Month = "" + mMonth;
		} else {
			Month = "0" + mMonth;
		}
		String Year = String.valueOf(mYear);
		NewDate = new StringBuilder().append(Year).append("-").append(Month)
				.append("-").append(dayss);
		// The button shows dd-MM-yyyy, while requests use yyyy-MM-dd.
		btnCalender.setText(dateFormatter1.format(cal.getTime()));
		dateInString = dateFormatter2.format(cal.getTime());
		showDate(year, month, day);

	}

	private void showDate(int year, int month, int day) {
		try {
			// No date listener is passed; the OK button set below reads the picker instead.
			dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null,
					year, month, day);
			// Caps the picker at the current time so future days can't be chosen.
			dDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
			dDatePickerDialog.setCancelable(true);
			dDatePickerDialog.setCanceledOnTouchOutside(true);
			dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					int year = dDatePickerDialog.getDatePicker().getYear();
					// DatePicker months are 0-based, so 1 is added before padding.
					int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
					int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
					String monthStr = "";
					if (month > 9) {
						monthStr = "" + month;
					} else {
						monthStr = "0" + month;
					}
					String yearStr = String.valueOf(year);
					String dayStr = "";
					if (day > 9) {
						dayStr = "" + day;
					} else {
						dayStr = "0" + day;
					}
					btnCalender.setText(new StringBuilder().append(dayStr).append("-")
							.append(monthStr).append("-").append(year));
					NewDate = new StringBuilder().append(yearStr).append("-")
							.append(monthStr).append("-").append(dayStr);
					// Reloads the list for the picked day; submit is enabled or disabled only once
					// the reply arrives.
					new SendDateTOGetATD().execute();
				}
			});

			dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d("Picker", "Cancel!");
				}
			});
		}catch (Exception e){

		}
	}

	/**
	 * Loads the stored attendance for the date in NewDate and rebuilds the list from it.
	 */
	class SendDateTOGetATD extends AsyncTask<String, String, String> {
		ProgressDialog dDialog;
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(Teacher_Attendencesheet.this);
			dDialog.setMessage("Getting Attandence...");
			dDialog.setIndeterminate(true);
			dDialog.show();
			// These are HomeTeacherActivity's lists too, so clearing them also empties that
			// screen's data; the background step refills them.
			NAME_ARY.clear();
			IMG_ARY.clear();
			IS_PRESENT.clear();
			ID_ARY.clear();
			ROLL_NO.clear();

		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("standard_id", standard_id));
				params.add(new BasicNameValuePair("semester_id", (semester_id)));
				params.add(new BasicNameValuePair("division_id", division_id));
				params.add(new BasicNameValuePair("date", NewDate.toString()));
				params.add(new BasicNameValuePair("offset", "9999"));

				// getting the attendance of the selected day by making HTTP request
				json = jsonParser
						.makeHttpRequest(
								"https://school.example/service/get_day_student_attendance_report", "POST", params);

				try {
					if (json.optInt(TAG_SUCCESS) == 1) {
						JSONArray jsonArray = json.optJSONArray("result");
						// Each row appends to all five lists so their indexes stay aligned;
						// missing keys give empty strings through optString.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject student = jsonArray.optJSONObject(i);
							ID_ARY.add(student.optString("id"));
							ROLL_NO.add(student.optString("roll_no"));
							NAME_ARY.add(student.optString("name"));
							IMG_ARY.add(student.optString("user_image"));
							IS_PRESENT.add(student.optString("is_present"));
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

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A new adapter is built because the list contents were replaced in the background.
			apd_datewise = new Studentsheet_DateWiseAdapter(
					Teacher_Attendencesheet.this, NAME_ARY, ID_ARY, IMG_ARY,
					ROLL_NO, IS_PRESENT);
			lv.setAdapter(apd_datewise);
			total_student.setText("Total : " + ID_ARY.size());
			present_count.setText("Present : " + Collections.frequency(IS_PRESENT, "1"));
			// Absent here counts "0" entries, unlike onCreate, which subtracts present from the
			// total.
			absent_count.setText("Absent : " + Collections.frequency(IS_PRESENT, "0"));
			dDialog.dismiss();
			// With no reply, submit keeps its current enabled state.
			if (json!=null) {

				// Both checks match substrings of the whole reply text; an unauthorized key sends
				// the user to login and closes this screen.
				if (json.toString().contains("Unauthorized Access")) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					finish();

				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"This Day not Taken Attendance", Toast.LENGTH_SHORT)
							.show();
					submit.setEnabled(false);
				} else {
					submit.setEnabled(true);
				}

			}

		}
	}

	/** Back home once the server has stored the attendance; else its message, and the sheet stays. */
	void afterSave() {
		if (json != null && json.optInt(TAG_SUCCESS) == 1) {
			Intent intent = new Intent(getApplicationContext(),
					HomeTeacherActivity.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), json != null
					? json.optString("message") : "Network Problem", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Saves today's sheet by posting every student's id and presence flag for dateInString.
	 */
	class SendAttend extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pDialog is the activity field shared with SendAttUpdateDateWise; it can't be
			// cancelled, so the user waits for the reply.
			pDialog = new ProgressDialog(Teacher_Attendencesheet.this);
			pDialog.setMessage("Take Attandence...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Object doInBackground(Object... args) {
			// AsyncTask is used raw, so the framework calls this Object overload, which forwards
			// to the String overload with no arguments.
			doInBackground(new String[0]);
			return null;
		}

		protected String doInBackground(String... args) {
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("standard_id", standard_id));
				params.add(new BasicNameValuePair("semester_id", (semester_id)));
				params.add(new BasicNameValuePair("division_id", division_id));

				params.add(new BasicNameValuePair("date", dateInString));

				// The loop runs over IS_PRESENT but reads ID_ARY at the same index, so both lists
				// must be the same length; an index error is caught below and no request is sent.
				// Field names form an indexed array, e.g. the third student sends
				// students_attendance[2][student_id] and students_attendance[2][is_present].
				for (int i = 0; i < IS_PRESENT.size(); i++) {
					String id = ID_ARY.get(i);
					params.add(new BasicNameValuePair(
							"students_attendance[" + i + "][student_id]", id));
					Log.e("insert attendance",
							"" + new BasicNameValuePair(
									"students_attendance[" + i + "][student_id]",
									id));
					String pres = IS_PRESENT.get(i);
					params.add(new BasicNameValuePair(
							"students_attendance[" + i + "][is_present]", pres));
				}
				// sending the attendance by making HTTP request
				json = jsonParser
						.makeHttpRequest("https://school.example/service/insert_attendance", "POST", params);

				try {
					// Checking for SUCCESS TAG

					if (json.optInt(TAG_SUCCESS) == 1) {
						Log.e("json", "" + json);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute() {
			onPostExecute(null);
		}

		@Override
		protected void onPostExecute(Object result) {
			// dismiss the dialog once attendance is sent
			pDialog.dismiss();
			afterSave();

		}

	}
	/**
	 * Sends the same request as SendAttend but dated NewDate, saving the sheet for a picked
	 * earlier day.
	 */
	class SendAttUpdateDateWise extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Teacher_Attendencesheet.this);
			pDialog.setMessage("Updatting Attandence...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Object doInBackground(Object... args) {
			doInBackground(new String[0]);
			return null;
		}

		protected String doInBackground(String... args) {
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("standard_id", standard_id));
				params.add(new BasicNameValuePair("semester_id", (semester_id)));
				params.add(new BasicNameValuePair("division_id", division_id));
				// NewDate is the picked date, which differs from dateInString whenever onClick
				// starts this task.
				params.add(new BasicNameValuePair("date", NewDate.toString()));


				for (int i = 0; i < IS_PRESENT.size(); i++) {
					String id = ID_ARY.get(i);
					params.add(new BasicNameValuePair(
							"students_attendance[" + i + "][student_id]", id));
					String pres = IS_PRESENT.get(i);
					params.add(new BasicNameValuePair(
							"students_attendance[" + i + "][is_present]", pres));
				}

				// sending the updated attendance by making HTTP request
				json = jsonParser.makeHttpRequest("https://school.example/service/insert_attendance", "POST", params);

				try {
					json.optInt(TAG_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute() {
			onPostExecute(null);
		}

		@Override
		protected void onPostExecute(Object result) {
			// dismiss the dialog once attendance is updated
			pDialog.dismiss();
			afterSave();

		}

	}

}
