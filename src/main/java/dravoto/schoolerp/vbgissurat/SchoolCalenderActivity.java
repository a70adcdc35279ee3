/*
 * Displays a month grid of school calendar dates fetched from the server for a chosen year and
 * month. onCreate fills the year and month spinners and hints them with today's values. Changing
 * either spinner updates currentyear or currentmonth and starts a new getCalenderData. The task
 * clears and refills the date and holiday-name lists in the background. On a successful reply it
 * rebuilds the grid adapter and the month title. The back button picks a home screen from the
 * stored role id.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import dravoto.schoolerp.vbgissurat.adapters.SchoolCalendarAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolCalenderActivity extends AppCompatActivity {

	JSONparser jsonParser = new JSONparser();
	private static final String TAG_SUCCESS = "code";
	private static final String TAG_MESSAGE = "message";
	String api_home_key;
	int prefMode = Context.MODE_PRIVATE;
	private SharedPreferences mySharedPreferences;
	public static String MY_PREFS = "MY_PREFS";
	TextView title;
	TextView tv_date;
	TextView tv_description;

	/**
	 * Holiday names, parallel by index to calenderdate. Only calenderdate is passed to the grid
	 * adapter; this list is public static, so it can be read without an instance.
	 */
	public static ArrayList<String> calenderdatename = new ArrayList<String>();

	ArrayList<String> calenderdate = new ArrayList<String>();
	GridView gridview;
	public SchoolCalendarAdapter adapter;
	public GregorianCalendar Cmonth;

	/**
	 * currentmonth is zero-based, as returned by Calendar.MONTH; currentyear is the full year.
	 */
	int currentyear, currentmonth;
	public Handler handler;
	public ArrayList<String> items;

	ImageView imageView1_back;
	MaterialBetterSpinner year;
	MaterialBetterSpinner month;
	ProgressDialog pDialog;
	TextView datetitle;
	TextView datedescription;
	int role_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_calender);

		year = (MaterialBetterSpinner) findViewById(R.id.year);
		month = (MaterialBetterSpinner) findViewById(R.id.month);

		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		api_home_key = mySharedPreferences.getString(
				getString(R.string.api_key), "api_key");
		// A missing role defaults to 0, which matches none of the branches in onBackPressed.
		role_id = mySharedPreferences.getInt("roleid", 0);

		Calendar c = Calendar.getInstance();
		currentyear = c.get(Calendar.YEAR);
		currentmonth = c.get(Calendar.MONTH);

		String arr_year[] = getResources().getStringArray(R.array.year);
		ArrayAdapter<String> spinnerYear = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, arr_year);
		String listmonth[] = getResources().getStringArray(R.array.month);
		ArrayAdapter<String> spinnerMonth = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, listmonth);

		year.setAdapter(spinnerYear);
		year.setHintTextColor(Color.BLACK);
		year.setHint(currentyear + "");
		month.setAdapter(spinnerMonth);
		month.setHintTextColor(Color.BLACK);
		// The month names array is indexed by the zero-based month, so the hint is the current
		// month's name.
		month.setHint(listmonth[currentmonth]);

		imageView1_back = (ImageView) findViewById(R.id.imageView1);
		imageView1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		year.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped; non-empty text must parse as an integer year, or parseInt
				// throws.
				if (year.getText().length() > 0) {
					currentyear = Integer.parseInt(year.getText().toString());
					new getCalenderData().execute();
				}
			}
		});
		month.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String Selectedmonth = month.getText().toString();

				// The loop has no break, so the last matching name wins. An unmatched name leaves
				// currentmonth unchanged, but the calendar is still fetched again.
				for (int i = 0; i < listmonth.length; i++) {
					if (listmonth[i].equals(Selectedmonth)) {
						currentmonth = i;
					}
				}
				new getCalenderData().execute();
			}
		});

		// The first load uses today's year and month, before the user picks anything.
		new getCalenderData().execute();
	}

	class getCalenderData extends AsyncTask {
		JSONObject json;
		int code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The lists are cleared before each request so that results from an earlier month
			// never mix with the new one.
			calenderdate.clear();
			calenderdatename.clear();
			pDialog = new ProgressDialog(SchoolCalenderActivity.this);
			pDialog.setMessage("Loading ...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {

			try {
				List<NameValuePair> dataToSend = new ArrayList<NameValuePair>();

				dataToSend.add(new BasicNameValuePair("api_key", api_home_key));
				// The server expects a 1-based month. For example, March has index 2 and is sent
				// as "3".
				dataToSend.add(new BasicNameValuePair("month", String
						.valueOf(currentmonth + 1)));
				dataToSend.add(new BasicNameValuePair("year", String
						.valueOf(currentyear)));

				json = jsonParser.makeHttpRequest("https://school.example/service/view_calendar", "POST",
						dataToSend);
				if (json != null) {
					code = json.optInt(TAG_SUCCESS);
					// A code other than 1 leaves both lists empty, and onPostExecute then leaves
					// the grid as it was.
					if (code == 1) {
						JSONArray jsonArray = json.optJSONArray("result");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonobject = jsonArray
										.optJSONObject(i);

								calenderdate.add(jsonobject.optString("date"));
								calenderdatename.add(jsonobject.optString("holiday_name"));

							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			if (json != null) {

				if (code == 1) {
					// Sets the process-wide default locale to US before the calendar instance is
					// created and the title is formatted.
					Locale.setDefault(Locale.US);
					Cmonth = (GregorianCalendar) GregorianCalendar.getInstance();
					// The calendar is pinned to day 1 of the chosen month, so the adapter starts
					// its grid from the month's first day.
					Cmonth.set(currentyear, currentmonth, 1);
					items = new ArrayList<String>();
					adapter = new SchoolCalendarAdapter(SchoolCalenderActivity.this, Cmonth, calenderdate);
					gridview = findViewById(R.id.gridview);
					gridview.setAdapter(adapter);
					title = findViewById(R.id.title);
					tv_date = findViewById(R.id.tv_date);
					tv_description = findViewById(R.id.tv_description);
					datetitle = (TextView) findViewById(R.id.tv_date);
					datedescription = (TextView) findViewById(R.id.tv_description);
					// Clears the date detail texts, so details from the previous month are not
					// left showing.
					datetitle.setText("");
					datedescription.setText("");
					title.setText(DateFormat.format(
							"MMMM yyyy", Cmonth));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Role 5 goes to the parent home, 4 to HomeActivity, 3 to the teacher home, and 6 or 7 to
		// the non-teaching staff home. Any other role does nothing, and the activity stays open.
		if(role_id == 5){
			Intent i = new Intent(getApplicationContext(),
					HomeActivityParent.class);
			startActivity(i);
			finish();
		}
		else if(role_id == 4){
			Intent i = new Intent(getApplicationContext(),
					HomeActivity.class);
			startActivity(i);
			finish();
		}else if(role_id == 3){
			Intent i = new Intent(getApplicationContext(),
					HomeTeacherActivity.class);
			startActivity(i);
			finish();
		}else if(role_id == 6 || role_id == 7){
			Intent i = new Intent(getApplicationContext(),
					HomeActivityNonTeachingStaff.class);
			startActivity(i);
			finish();

		}
	}
}
