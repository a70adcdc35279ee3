/*
 * Shows a homework list filtered by subject and date on one screen. On creation it reads the API
 * key and role id from preferences and fetches the subject list in the background. It then fills
 * the spinner with a leading "All Subject" entry whose id is empty. Each spinner selection, picked
 * date or "All Date" tap starts a homework fetch that reads the shared subject_ID and DateSend
 * fields. Each fetch builds fresh parallel lists and swaps them in on the main thread before
 * rebuilding the list adapter, whose row taps open a detail dialog and, when an image is present,
 * a photo viewer.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.adapters.HomeWork_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_SubLes_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;
import dravoto.schoolerp.vbgissurat.view.ZoomImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkStuActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Name of the private preferences file from which the API key and role id are read.
	 */
	public static String MY_PREFS = "MY_PREFS";
	/**
	 * JSON key whose value 1 marks a successful response; any other value, or its absence, leaves
	 * the result lists empty.
	 */
	private static final String TAG_SUCCESS = "code";
	TextView txtSubname;
	Spinner spinner_homesub;
	ImageView back;
	JSONparser jsonParser = new JSONparser();
	String api_home_key;
	int role_id;
	private SharedPreferences mySharedPreferences;
	int prefMode = Context.MODE_PRIVATE;
	ListView lstvwGetHomeWork;
	Spin_SubLes_Adapter dSubAdp;
	HomeWork_Adapter dHomeAdp;
	Button dateSelect, addhomework,btnallDate;
	int ManualHeight,picday;
	AlertDialog alertDialog;
	/**
	 * The HOME_SUBJECT_* lists and homework_image are parallel: index i of each describes row i of
	 * the homework list, and a fetch replaces them all together in onPostExecute.
	 */
	ArrayList<String> HOME_SUBJECT_name = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_title = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_image = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_description = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_issue_date= new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_submit_date= new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_submitted_by= new ArrayList<String>();
	ArrayList<String> homework_image= new ArrayList<String>();
	/**
	 * Parallel to the spinner entries: index 0 is "All Subject" with an empty id, and later
	 * indexes follow the server's subject order.
	 */
	ArrayList<String> SUBJECT_name = new ArrayList<String>();
	ArrayList<String> SUBJECT_id = new ArrayList<String>();
	/**
	 * subject_ID is the selected subject's id, empty for all subjects; DateSend is null until a
	 * date is chosen, "0" for all dates, or a yyyy-MM-dd date.
	 */
	String subject_ID,DateSend;
	DatePickerDialog dDatePickerDialog;
	private SimpleDateFormat dateFormatter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_stu);
		initContent();		
		// Its results arrive on the main thread only after onCreate returns, so findViewsById
		// below has already created dateFormatter2 and the buttons by the time the spinner starts
		// the first homework fetch.
		new GetSubjectLession().execute();

		findViewsById();

		
	}
	private void findViewsById() {
		// Same yyyy-MM-dd shape the date picker writes into DateSend, so today's date can be
		// compared with it as text.
		dateFormatter2 = new SimpleDateFormat( "yyyy-MM-dd",Locale.US);

		dateSelect= (Button) findViewById(R.id.btnDate);
		btnallDate =(Button)findViewById(R.id.btnallDate);
		addhomework= (Button) findViewById(R.id.addhomework);
		txtSubname = (TextView) findViewById(R.id.txtSubname);
		txtSubname.setVisibility(View.GONE);
		addhomework.setVisibility(View.GONE);
		dateSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDateTimeField();

			}
		});

		btnallDate.setOnClickListener(this);
	}


	/**
	 * Opens a date picker on today's date; no date-set listener is passed, so only the custom OK
	 * button acts, reading the picker directly; Cancel does nothing and any exception is
	 * swallowed.
	 */
	private void setDateTimeField() {
		Calendar newCalendar = Calendar.getInstance();
		int mYear = newCalendar.get(Calendar.YEAR);
		int mMonth = newCalendar.get(Calendar.MONTH);
		int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);


		try{
			dDatePickerDialog = new DatePickerDialog(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
					null, mYear, mMonth, mDay);
			dDatePickerDialog.setCancelable(true);
			dDatePickerDialog.setCanceledOnTouchOutside(true);

			dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							int day1 = dDatePickerDialog.getDatePicker().getDayOfMonth();
							int month1 = dDatePickerDialog.getDatePicker().getMonth() + 1;
							int year1 = dDatePickerDialog.getDatePicker().getYear();
							// Day and month are zero-padded to match yyyy-MM-dd: a month index of
							// 8 becomes 9 and then "09", and a day of 7 becomes "07".
							String formattedDay = day1 > 9 ? day1 + "" : "0" + day1;
							String formattedMonth = month1 > 9 ? month1 + ""
									: "0" + month1;
							dateSelect.setText(year1 + "-" + formattedMonth
									+ "-" + formattedDay);
							DateSend =  year1 + "-" + formattedMonth
									+ "-" + formattedDay;
							// The button text and DateSend hold the same string, and the fetch
							// pairs DateSend with whatever subject is selected.
							new GetSingleHomework().execute();

						}
					});
			dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dDatePickerDialog.show();
		}catch(Exception e){
		}
	}


	/**
	 * Reads the stored API key (the literal "api_key" when none is stored) and role id (0 when
	 * none, which makes back navigation do nothing), then wires the back image, spinner and list
	 * and sizes the header columns.
	 */
	public void initContent() {		
		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
		role_id = mySharedPreferences.getInt("roleid", 0);				
		back = (ImageView)findViewById(R.id.imageView1_back);
		back.setOnClickListener(this);
		spinner_homesub = (Spinner) findViewById(R.id.spinner1);
		lstvwGetHomeWork = (ListView)findViewById(R.id.lstvwGetLession);
		dynamicWidth();
	}

	/**
	 * Rebuilds the list adapter from the current lists; the row listener reads the fields at tap
	 * time, and since a fetch swaps the lists just before calling this, a tapped position matches
	 * the row shown.
	 */
	public void Set_homework_adapter() {
		dHomeAdp = new HomeWork_Adapter(this, HOME_SUBJECT_name,HOME_SUBJECT_title,HOME_SUBJECT_description);
		lstvwGetHomeWork.setAdapter(dHomeAdp);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int c;
		// ManualHeight is half the width in landscape and a third of the height in portrait, e.g.
		// a 1920 px tall portrait screen gives 640.
		if(width>height){
			c=width/2;
			ManualHeight= c;
		}else{
			c=height/3;
			ManualHeight= c;
		}

		lstvwGetHomeWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(HomeworkStuActivity.this, R.style.CustomDialog);

				LayoutInflater inflater = getLayoutInflater();
				View dialogLayout = inflater.inflate(R.layout.dialog_photo, null);

				builder.setView(dialogLayout);
				alertDialog = builder.create();	

				TextView txtTitle = (TextView)dialogLayout.findViewById(R.id.txtTitle);
				TextView txtSubDate = (TextView)dialogLayout.findViewById(R.id.txtSubDate);
				TextView txtIssueDate = (TextView)dialogLayout.findViewById(R.id.txtIssuedtae);
				TextView txtSubBy = (TextView)dialogLayout.findViewById(R.id.txtSubby);
				TextView txtDescription = (TextView)dialogLayout.findViewById(R.id.txtDescription);
				TextView txtName = (TextView)dialogLayout.findViewById(R.id.txtSubjectName);
				TextView txtImg = (TextView)dialogLayout.findViewById(R.id.txtImage);



				LinearLayout ll6 = (LinearLayout)dialogLayout.findViewById(R.id.ll6);
				LinearLayout ll7 = (LinearLayout)dialogLayout.findViewById(R.id.ll7);

				// The ll6 row stays hidden for every homework item.
				ll6.setVisibility(View.GONE);


				txtName.setText(HOME_SUBJECT_name.get(position));
				txtTitle.setText(HOME_SUBJECT_title.get(position));
				txtSubDate.setText(HOME_SUBJECT_submit_date.get(position));
				txtIssueDate.setText(HOME_SUBJECT_issue_date.get(position));
				txtSubBy.setText(HOME_SUBJECT_submitted_by.get(position));
				txtDescription.setText(HOME_SUBJECT_description.get(position));


				// An image string of three characters or fewer, including the empty string a
				// missing field gives, counts as no image: ll7 stays as the layout has it and
				// txtImg gets no click handler.
				if(homework_image.get(position).length()>3){
					ll7.setVisibility(View.VISIBLE);
					txtImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The detail dialog is closed before the photo dialog opens, so only
							// one is on screen.
							alertDialog.dismiss();
							Display display = getWindowManager().getDefaultDisplay();
							int width = display.getWidth();
							int height = display.getHeight();
							int c;
							double w, h;
							w = width;
							h = height;
							// Photo dialog height is width/2.1 in landscape and height/1.1 in
							// portrait; e.g. a 1080 x 1920 portrait screen gives 1920/1.1 = 1745
							// px tall and 1070 px wide.
							if(width>height){
								c=(int) (w/2.1);

							}else{
								c=(int) (h/1.1);

							}

							final Dialog dialog = new Dialog(HomeworkStuActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_photo_view);
							dialog.show();

							dialog.getWindow().setLayout(width-10, c);

							// The type is picked by a substring anywhere in the string, not only
							// the extension; still images go to the zoomable view, a "gif" match
							// to a plain ImageView, and any other string makes neither view
							// visible.
							if (homework_image.get(position).contains("jpeg") ||
									homework_image.get(position).contains("png") ||
									homework_image.get(position).contains("jpg") )							
							{
								ZoomImageView imgView = (ZoomImageView)dialog.findViewById(R.id.imgView);
								imgView.setVisibility(View.VISIBLE);
								Glide.with(getApplicationContext())
										.load(Uri.parse(homework_image.get(position)))
										.placeholder(R.drawable.load)
										.into(imgView);							
							}
							else if (homework_image.get(position).contains("gif") )							
							{
								ImageView imgViewgif = (ImageView)dialog.findViewById(R.id.imgViewgif);
								imgViewgif.setVisibility(View.VISIBLE);
								Glide.with(getApplicationContext())
										.load(Uri.parse(homework_image.get(position)))
										.placeholder(R.drawable.load)
										.into(imgViewgif);
							}
						}
					});

				}
				alertDialog.show();
			}
		});
	}



	public void dynamicWidth()
	{
		TextView txtSrNo = (TextView)findViewById(R.id.txtSrNo);
		TextView txtChpName = (TextView)findViewById(R.id.txtChpName);
		TextView txtTopic = (TextView)findViewById(R.id.txtTopic);
		TextView txtDate = (TextView)findViewById(R.id.txtDate);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		// Header widths are 25 dp and 125 dp in pixels; on a 1080 px wide screen at density 3
		// these are 75 and 375 px, leaving 630 px, so topic and date get 315 px each.
		int dip25 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 25, getResources().getDisplayMetrics());
		int dip125 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 125, getResources().getDisplayMetrics());

		txtSrNo.setLayoutParams(new LinearLayout.LayoutParams(dip25, LinearLayout.LayoutParams.WRAP_CONTENT));
		txtChpName.setLayoutParams(new LinearLayout.LayoutParams(dip125, LinearLayout.LayoutParams.WRAP_CONTENT));


		// remaining width is shared equally by the topic and date columns
		int finalWidth = width - (dip25 + dip125);

		txtTopic.setLayoutParams(new LinearLayout.LayoutParams(finalWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT));
		txtDate.setLayoutParams(new LinearLayout.LayoutParams(finalWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT));

	} 
	/**
	 * Binds the subject names to the spinner; every selection, including the initial one the
	 * Spinner reports after its adapter is set, stores the matching id and starts a homework
	 * fetch.
	 */
	public void spin_adp_sub(){
		dSubAdp = new Spin_SubLes_Adapter(this,SUBJECT_name);
		spinner_homesub.setAdapter(dSubAdp);

		spinner_homesub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?>arg0, View view, int MyPosition, long id) {

				subject_ID = SUBJECT_id.get(MyPosition);
				System.out.println("Select Sub = " +subject_ID);
				new GetSingleHomework().execute();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {


			}});
	}


	/**
	 * Role 5 returns to HomeActivityParent and role 4 to HomeActivity, finishing this screen; for
	 * any other role a back press has no effect, since super is not called.
	 */
	@Override
	public void onBackPressed() {

		if(role_id==5){
			startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
			finish();
		}
		else if(role_id==4){
			startActivity(new Intent(getApplicationContext(), HomeActivity.class));
			finish();
		}
	}



	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.imageView1_back){
			onBackPressed();
		}

		else if(v.getId()==R.id.btnallDate){
			// "0" asks the server for homework of all dates
			DateSend= String.valueOf(0);
			// When "All Date" is already shown, the list already holds all dates for the current
			// subject, so only a toast appears and no fetch starts.
			if(dateSelect.getText().toString().equals("All Date")){
				Toast.makeText(getApplicationContext(), "Already setted", Toast.LENGTH_SHORT).show();	
			}
			else{
				dateSelect.setText("All Date");
				new GetSingleHomework().execute();
			}
		}
	}

	/**
	 * Fetches homework for the current subject and date and swaps the results into the shared
	 * lists on the main thread.
	 */
	class GetSingleHomework extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;
		// Each load fills its own lists, so results never pile up across reloads, and the shown
		// adapter and a load still running keep theirs until onPostExecute puts these in place.
		ArrayList<String> names = new ArrayList<String>(), titles = new ArrayList<String>(),
				submittedBy = new ArrayList<String>(), descriptions = new ArrayList<String>(),
				issueDates = new ArrayList<String>(), submitDates = new ArrayList<String>(),
				images = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dDialog = new ProgressDialog(HomeworkStuActivity.this);
			dDialog.setMessage("Loading Homework...");
			dDialog.setIndeterminate(true);
			dDialog.show();
			HOME_SUBJECT_image = new ArrayList<String>();
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key",api_home_key));

				// The empty id of "All Subject" leaves subject_id out of the request.
				if(!subject_ID.isEmpty()){
					params.add(new BasicNameValuePair("subject_id",subject_ID));
				}

				// Before any date is chosen DateSend is null and no date is sent.
				if(DateSend!=null){
					params.add(new BasicNameValuePair("date",DateSend));
				}	

				params.add(new BasicNameValuePair("offset","9999"));

				


				json = jsonParser.makeHttpRequest(
						"https://erp.example/service/get_all_homework", "POST", params);

				try {
					// A null response or a missing "result" array throws here and is caught,
					// leaving this fetch's lists empty.
					int success = json.optInt(TAG_SUCCESS);
					if (success == 1) {
						JSONArray dArray = json.optJSONArray("result");
						// Each result object adds one entry to every list, keeping them the same
						// length; missing fields become empty strings.
						for (int i = 0; i < dArray.length(); i++) {
							JSONObject c = dArray.optJSONObject(i);
							descriptions.add(c.optString("description"));
							issueDates.add(c.optString("issue_date"));
							names.add(c.optString("subject_name"));
							submitDates.add(c.optString("submit_date"));
							submittedBy.add(c.optString("submitted_by"));
							titles.add(c.optString("title"));
							images.add(c.optString("image"));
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
		protected void onPostExecute(String dFile) {
			super.onPostExecute(dFile);
			// The lists are swapped in before any branch, so every outcome works with this fetch's
			// results or with none.
			dDialog.dismiss();
			HOME_SUBJECT_name = names;
			HOME_SUBJECT_title = titles;
			HOME_SUBJECT_submitted_by = submittedBy;
			HOME_SUBJECT_description = descriptions;
			HOME_SUBJECT_issue_date = issueDates;
			HOME_SUBJECT_submit_date = submitDates;
			homework_image = images;
			
			// With no response the fresh, empty lists are shown.
			if (json != null) {

				 // A response carrying "Unauthorized Access" opens LoginActivity and ends this
				 // screen without rebuilding the list.
				 if (json.toString().contains("Unauthorized Access")) {
						Intent loginFirst = new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(loginFirst);
						finish();
					}else{
						if(json.toString().contains("Sorry No Data Found")){
							
							Calendar c = Calendar.getInstance(); 
							
							
							// Today's date as yyyy-MM-dd is compared as text with DateSend to pick
							// the toast wording; "0" or null never equals it, so all-date or
							// undated searches get the "That day" message.
							String formattedDate = dateFormatter2.format(c.getTime());
							Log.e("Current-" + formattedDate, "Select-"+DateSend);
							if(formattedDate.equals(DateSend)){
								Toast.makeText(getApplicationContext(), "Congratulations !! Today is no Homework", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "Congratulations !! That day is no Homework", Toast.LENGTH_SHORT).show();
							}
						}
						
					// Runs even when nothing was found, so the fresh lists show as an empty list
					// rather than the previous results.
					Set_homework_adapter();
				}
					
				} else {
					Set_homework_adapter();
				}

		}

	}

	/**
	 * Fetches the subject list for the spinner; for role 5 it also sends the selected child's id
	 * from HomeActivityParent.
	 */
	class GetSubjectLession extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resetting to the single "All Subject" entry with an empty id keeps index 0 meaning
			// all subjects and stops repeat runs from duplicating entries.
			SUBJECT_name.clear();
			SUBJECT_id.clear();
			SUBJECT_name.add("All Subject");
			SUBJECT_id.add("");

			dDialog = new ProgressDialog(HomeworkStuActivity.this);
			dDialog.setMessage("Loading Subjects...");
			dDialog.setIndeterminate(true);
			dDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key",api_home_key));
				if (role_id == 5) {
					params.add(new BasicNameValuePair("child_id",HomeActivityParent.CHILD_SELECT_ID));
				}

				json = jsonParser.makeHttpRequest(
						"https://erp.example/service/get_all_subject", "POST", params);
			try {
					int success = json.optInt(TAG_SUCCESS);
					JSONArray sArray;
					if (success == 1) {
						sArray = json.optJSONArray("result");
						for (int i = 0; i < sArray.length(); i++) {
							JSONObject c = sArray.optJSONObject(i);
							// Name and id are appended in pairs on the background thread; the
							// spinner only receives the lists in onPostExecute.
							SUBJECT_name.add(c.optString("subject_name"));
							SUBJECT_id.add(c.optString("id"));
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
		protected void onPostExecute(String dFile) {
			super.onPostExecute(dFile);


			// The spinner is built even when the request failed, and then shows only "All
			// Subject".
			spin_adp_sub();
			dDialog.dismiss();
						
				} 
		}

	}
