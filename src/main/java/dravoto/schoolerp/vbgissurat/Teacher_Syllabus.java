/*
 * Lets a teacher pick a standard, a semester and a subject from three spinners, then shows that
 * subject's syllabus as chapters with their topics in an expandable list. Standards and semesters
 * come from JSON arrays that HomeTeacherActivity holds in static fields; subjects and the syllabus
 * come from POST requests to the school service. Getstandard must run before Getsemester, which it
 * starts itself, and the two share one progress dialog that Getsemester closes. Selection state
 * lives in parallel name/id lists and the static i_std, i_sem and i_sub, which the listeners write
 * and the background tasks read.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.syllabus_customAdapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_std_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_sub_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Syllabus extends AppCompatActivity implements View.OnClickListener {
	ImageView back;
	ExpandableListView lv;
	Spinner spinner_std, spinner_sem,spinner_sub;
	/**
	 * Each name list is paired with an id list at the same index, and index 0 of both is a
	 * placeholder prompt, so a spinner position maps straight to its id.
	 */
	ArrayList<String> Stnd_array = new ArrayList<String>();
	ArrayList<String> idstd_array = new ArrayList<String>();
	ArrayList<String> Sem_array = new ArrayList<String>();
	ArrayList<String> idsem_array = new ArrayList<String>();
	ArrayList<String> Sub_array = new ArrayList<>();
	ArrayList<String> idsub_array = new ArrayList<>();
	/**
	 * jArray is reused by both Getsubject and GetSyllabus, so it holds whichever response was
	 * parsed last.
	 */
	static JSONArray jArray, jArrayHomework;
	static String i_std, i_sem, i_sub;
	/**
	 * These are read once, when the activity object is built, so they reflect whatever
	 * HomeTeacherActivity held at that moment.
	 */
	JSONArray jArray_std = HomeTeacherActivity.jArray_std;
	JSONArray jArray_sem = HomeTeacherActivity.JArray_sem;
	teacherattend_std_Adapter adapter1;
	Spin_Sem_Adapter adapter2;
	 teacherattend_sub_Adapter adapter4;
	syllabus_customAdapter adapter_syllabus;
	ProgressDialog pDialog;
	String api_home_key;
	private SharedPreferences mySharedPreferences;
	public static String MY_PREFS = "MY_PREFS";
	int prefMode = MODE_PRIVATE;
	int dsta,dsem,dsub;
	JSONparser jsonParser = new JSONparser();
	JSONObject json;
	private static String URL;
	private static final String TAG_SUCCESS = "code";
	static boolean Tea_HomeWork;
	/**
	 * The starting values equal the placeholder labels, so the listeners treat the screen as
	 * having nothing chosen until a real row is picked.
	 */
	String s_std = "Standard", s_sem = "Semester", s_sub = "Select Subject";
	ArrayList<String> chapter_name = new ArrayList<>(),name_array= new ArrayList<>(),id_array = new ArrayList<>();
	HashMap<String, List<String>> subtopic_name = new HashMap<>();
	JSONArray jArray_subtopic;
	int inde;
	String subject_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachergetsubject);

		initContent();
	}

	public void initContent() {

		spinner_std = (Spinner) findViewById(R.id.spinSelectSubject);
		spinner_sem = (Spinner) findViewById(R.id.spinSelectMonth);
		spinner_sub = (Spinner) findViewById(R.id.spinner1);
		back = (ImageView) findViewById(R.id.imageView1_back);
		lv = (ExpandableListView) findViewById(R.id.expandableListView1);
		back.setOnClickListener(this);
		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		// If no key was stored, the literal "api_key" is sent instead.
		api_home_key = mySharedPreferences.getString(getString(R.string.api_key),
				"api_key");
		mySharedPreferences.getInt("roleid", 0);
		// The subject spinner stays hidden until a real standard is picked.
		spinner_sub.setVisibility(View.GONE);
		new Getstandard().execute();
		spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				// Setting an adapter makes the spinner report position 0, which is the "Standard"
				// placeholder, so no subject request is sent then.
				s_std = Stnd_array.get(arg2);
				i_std= idstd_array.get(arg2);
				dsta=arg2;
				if (!s_std.equals("Standard")) {
					spinner_sub.setVisibility(View.VISIBLE);
					new Getsubject().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				s_sem = Sem_array.get(arg2);
				i_sem = idsem_array.get(arg2);
				dsem=arg2;

				// This tests the standard, not the semester, so changing the semester reloads
				// subjects for the current standard, sending an empty semester id if the
				// placeholder is picked.
				if (!s_std.equals("Standard")) {
					spinner_sub.setVisibility(View.VISIBLE);
					new Getsubject().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinner_sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				s_sub = Sub_array.get(arg2);
				i_sub = idsub_array.get(arg2);
				dsub=arg2;

				// Row 0 is the "Select Subject" placeholder, so picking it does not load a
				// syllabus.
				if (!s_sub.equals("Select Subject")) {
					inde =arg2;
					subject_id = idsub_array.get(arg2);
					// URL is set here because GetSyllabus reads it in doInBackground.
					URL = "https://school-erp.example/service/get_syllabus";
					new GetSyllabus().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				// Returning false lets the list expand and collapse groups itself.
				return false;
			}
		});

		// Listview Group expand listener
		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

			}
		});

		// Listview Group collapsed listener
		lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

		// Listview on child click listener
		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				return false;
			}
		});
	}

	/**
	 * Rebuilds the standard lists from jArray_std; if that array is null, the first use throws,
	 * the catch absorbs it, and only the placeholder is left.
	 */
	class Getstandard extends AsyncTask<String, String, String> {@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Stnd_array.clear();
		idstd_array.clear();
		Stnd_array.add("Standard");
		idstd_array.add("");
		pDialog = new ProgressDialog(Teacher_Syllabus.this);
		pDialog.setMessage("Loading data...");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		pDialog.show();

	}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				Log.e("jArray!!!!!!!!!!!!!", jArray_std.toString()+"jArray");
				String[] id = new String[jArray_std.length()];
				String[] standard = new String[jArray_std.length()];
				for (int i = 0; i < jArray_std.length(); i++) {
					JSONObject c = jArray_std.optJSONObject(i);
					id[i] = (c.optString("id"));
					standard[i] = (c.optString("standard"));
					Stnd_array.add(standard[i]);
					idstd_array.add(id[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// the dialog stays open until the semesters are loaded
			adapter1 = new teacherattend_std_Adapter(
					Teacher_Syllabus.this, Stnd_array);
			spinner_std.setAdapter(adapter1);
			// Semesters load only after standards are on screen, so the dialog opened in
			// onPreExecute closes once both spinners are filled.
			new Getsemester().execute();
		}
	}

	class Getsemester extends AsyncTask<String, String, String> {@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Sem_array.clear();
		idsem_array.clear();
		Sem_array.add("Semester");
		idsem_array.add("");
	}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				// With no semester array, the spinner shows only the "Semester" placeholder.
				if (jArray_sem != null) {
					String[] id = new String[jArray_sem.length()];
					String[] semester = new String[jArray_sem
							.length()];
					for (int i = 0; i < jArray_sem.length(); i++) {
						JSONObject c = jArray_sem.optJSONObject(i);
						id[i] = (c.optString("id"));
						semester[i] = (c.optString("semester"));
						Sem_array.add(semester[i]);
						idsem_array.add(id[i]);
					}
				}
			} catch (Exception e) {}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// This closes the dialog that Getstandard opened.
			pDialog.dismiss();
			adapter2 = new Spin_Sem_Adapter(
					Teacher_Syllabus.this, Sem_array);
			spinner_sem.setAdapter(adapter2);
		}
	}

	class Getsubject extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Sub_array.clear();
			idsub_array.clear();
			Sub_array.add("Select Subject");
			// The subject placeholder has id "0", while the standard and semester placeholders
			// have an empty id.
			idsub_array.add(String.valueOf(0));
			// The new dialog replaces pDialog, so onPostExecute closes this one.
			pDialog = new ProgressDialog(Teacher_Syllabus.this);
			pDialog.setMessage("Loading Subjects...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("standard_id", i_std));
				params.add(new BasicNameValuePair("semester_id", i_sem));

				json = jsonParser
						.makeHttpRequest(
								"https://school-erp.example/service/get_all_subject",
								"POST", params);
				try {
					// Only code 1 fills the list; any other code, a missing code (optInt gives 0)
					// or a null response leaves just the placeholder.
					if (json.optInt(TAG_SUCCESS)==1) {

						jArray = json.optJSONArray("result");

						// Of these arrays, only the ids and subject names reach the spinner lists;
						// medium, standard and semester are read and then dropped.
						String[] ids = new String[jArray.length()];
						String[] medium = new String[jArray.length()];
						String[] subject_name = new String[jArray.length()];
						String[] stndrd = new String[jArray.length()];
						String[] semester = new String[jArray.length()];

						for (int i = 0; i < jArray.length(); i++) {
							JSONObject c = jArray.optJSONObject(i);

							ids[i] = (c.optString("id"));
							idsub_array.add(ids[i]);
							subject_name[i] = (c.optString("subject_name"));
							Sub_array.add(subject_name[i]);

							medium[i] = (c.optString("medium"));
							stndrd[i] = (c.optString("standard"));
							semester[i] = (c.optString("semester"));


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
			pDialog.dismiss();
			adapter4 = new teacherattend_sub_Adapter(
					Teacher_Syllabus.this, Sub_array);
			spinner_sub.setAdapter(adapter4);
		}
	}


	class GetSyllabus extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// New lists keep chapter_name index-aligned with the result array below, which the
			// topic map relies on; the adapter on screen keeps the old lists until it is replaced.
			chapter_name = new ArrayList<>();
			subtopic_name = new HashMap<>();
			pDialog = new ProgressDialog(Teacher_Syllabus.this);
			// The message shows the selected subject's id, taken from idsub_array, not its name.
			pDialog.setMessage("Loading syllabus of "+idsub_array.get(inde));
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {



			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("api_key", api_home_key));
			params.add(new BasicNameValuePair("subject_id", subject_id));
			json = jsonParser.makeHttpRequest(URL, "POST", params);

			try {
				// A null response leaves both new collections empty, so the list shows no
				// chapters.
				if (json != null) {

					// Checking for SUCCESS TAG
					if (json.optInt(TAG_SUCCESS) == 1)

					{
						jArray = json.optJSONArray("result");

						String[] chapter_name_array = new String[jArray.length()];

						// looping through all chapters
						for (int i = 0; i < jArray.length(); i++) {
							List<String> temp_array = new ArrayList<>();
							JSONObject c = jArray.optJSONObject(i);

							chapter_name_array[i] = (c.optString("chapter_name"));
							chapter_name.add(chapter_name_array[i]);

							// A chapter without a "topics" key gets no map entry and appears with
							// no children.
							if(c.has("topics")) {
								jArray_subtopic = c.optJSONArray("topics");
								String[] topic_name = new String[jArray_subtopic.length()];

								for(int j=0;j<jArray_subtopic.length();j++){
									JSONObject d = jArray_subtopic.optJSONObject(j);
									topic_name[j] = (d.optString("topic_name"));
									temp_array.add(topic_name[j]);
								}


								// Topics are keyed by chapter name, so if two chapters share a
								// name, the later one's topics replace the earlier one's.
								subtopic_name.put(chapter_name.get(i),temp_array);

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
			pDialog.dismiss();

			// The adapter gets the new collections built for this request, so chapters from an
			// earlier subject do not carry over.
			adapter_syllabus = new syllabus_customAdapter(Teacher_Syllabus.this, chapter_name, subtopic_name);
			lv.setAdapter(adapter_syllabus);
		}

	}

	@Override
	public void onBackPressed() {
		// Back opens a new HomeTeacherActivity and finishes this one, rather than returning
		// through the back stack.
		Intent i = new Intent(getApplicationContext(),
				HomeTeacherActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView1_back:
				onBackPressed();
				break;

			default:
				break;
		}
	}
}
