/*
 * Lets a teacher pick a standard, semester and division, then loads today's attendance for that
 * class and opens the attendance sheet. On create, three chained tasks fill the spinners one after
 * another from JSON arrays that HomeTeacherActivity already holds in static fields, so no network
 * call is made for them. The list button first asks the server for attendance already stored for
 * today; depending on the reply it opens the sheet directly, fetches the plain student list first,
 * or sends the user to login. Student data reaches the sheet through static lists shared with
 * HomeTeacherActivity, while the chosen ids also travel as intent extras.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.teacherattend_div_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_std_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Attendence extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created by Getstandard and dismissed by Getsemester and Getdivision; Getstudentlist replaces
     * it with a new dialog of its own.
     */
    ProgressDialog pDialog;
    Button list;
    Spinner spinner_std , spinner_sem , spinner_div;
    /**
     * Each label list runs parallel to its id list: the selected spinner position indexes both,
     * and index 0 always holds the placeholder added before loading.
     */
    ArrayList<String> Stnd_array=new ArrayList<String>();
    ArrayList<String> idstd_array=new ArrayList<String>();
    ArrayList<String> Sem_array=new ArrayList<String>();
    ArrayList<String> idsem_array=new ArrayList<String>();
    ArrayList<String> Div_array=new ArrayList<String>();
    ArrayList<String> iddiv_array=new ArrayList<String>();
    ArrayList<String> Sub_array=new ArrayList<String>();
    ArrayList<String> idsub_array=new ArrayList<String>();

    /**
     * Read from HomeTeacherActivity's statics when this activity is constructed, so if those
     * statics are later pointed at new arrays, this instance keeps the old references.
     */
    JSONArray jArray_std= HomeTeacherActivity.jArray_std;
    JSONArray jArray_sem= HomeTeacherActivity.JArray_sem;
    JSONArray jArray_div= HomeTeacherActivity.JArray_div;

    /**
     * These start equal to the placeholder labels, so onClick refuses to continue until real
     * standard and division items have been picked.
     */
    String s_std="Select Standard";
    String s_sem="Select Semester";
    String s_div="Select Division";
    /**
     * Static, so the last chosen ids stay on the class beyond this instance; they are posted as
     * request parameters and passed to the sheet as extras.
     */
    static String i_std;
    static String i_sem;
    static String i_div;
    static String i_sub="";

    private SharedPreferences mySharedPreferences;
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = MODE_PRIVATE;

    String api_home_key;

    ImageView back;

    String NewDate;

    private SimpleDateFormat dateFormatter;

    // ArrayList for Listview
    static ArrayList<String> NAME_ARY = HomeTeacherActivity.NAME_ARY;
    /**
     * These lists are the ones Teacher_Attendencesheet shows (HomeTeacherActivity's), so they
     * outlive this activity, which finishes right after opening the sheet.
     */
    static ArrayList<String> ID_ARY = HomeTeacherActivity.ID_ARY;
    static ArrayList<String> roll_no = HomeTeacherActivity.roll_no;
    static ArrayList<String> IMG_ARY = HomeTeacherActivity.IMG_ARY;
    static ArrayList<String> IS_PRESENT= HomeTeacherActivity.IS_PRESENT;

    /**
     * Replaced by every Getstudentlist run with the server's result array.
     */
    static JSONArray jArray;
    JSONObject json;

    JSONparser jsonParser = new JSONparser();
    // JSON node names
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";

    teacherattend_std_Adapter adapter1;
    Spin_Sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_attendence);

        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        list = (Button) findViewById(R.id.Student_list);
        list.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Falls back to the literal string "api_key" when nothing is stored under that key name.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");

        mySharedPreferences.getInt("roleid", 0);

        // Locale.US keeps the digits and pattern fixed whatever the device locale, since this text
        // is sent to the server as the date parameter.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Calendar newCalendar = Calendar.getInstance();
        // Taken once in onCreate, so the check uses the date the screen was opened even if it
        // stays open past midnight.
        NewDate = dateFormatter.format(newCalendar.getTime());

        // Starts the chain Getstandard, Getsemester, Getdivision; each task starts the next from
        // its onPostExecute, so the spinners get their adapters in that order.
        new Getstandard().execute();

        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so picking it sets i_std back to "0" and s_std
                // back to the placeholder label.
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);

                // Warns when a real standard is chosen but the division still has the placeholder
                // id "0".
                if (!i_std.equals(String.valueOf(0)) && i_div.equals(String.valueOf(0))) {
                    Toast.makeText(getApplicationContext(), "To get subject offer fill all details", Toast.LENGTH_SHORT).show();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_sem = Sem_array.get(position);
                i_sem = idsem_array.get(position);
                Log.e("semester id", i_sem + "");

                // Same check as the standard spinner, so the warning appears whichever spinner
                // changes while the division is unset.
                if (!i_std.equals(String.valueOf(0)) && i_div.equals(String.valueOf(0))) {
                    Toast.makeText(getApplicationContext(), "To get subject offer fill all details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_div = Div_array.get(position);
                // The division placeholder id is "0", which is what the check below looks for.
                i_div = iddiv_array.get(position);
                Log.e("division id", i_div + "");

                if (!i_std.equals(String.valueOf(0)) && i_div.equals(String.valueOf(0))) {
                    Toast.makeText(getApplicationContext(), "To get subject offer fill all details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens HomeTeacherActivity anew and finishes this screen, instead of returning through
        // the back stack.
        Intent ii = new Intent(getApplicationContext(), HomeTeacherActivity.class);
        startActivity(ii);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Student_list:
                // Only standard and division are required; semester may stay on its placeholder,
                // and its id is then sent as it stands.
                if (s_std.equals("Select Standard") || s_div.equals("Select Division")) {
                    Toast.makeText(getApplicationContext(), "Select Standard and Division Catagory!!", Toast.LENGTH_SHORT).show();
                } else {
                    // Checks first for attendance already stored for today; that task decides
                    // whether the plain student list must be fetched.
                    new GetCheckDayAttTaketnOrNot().execute();
                }
                break;
            case R.id.imageView1_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds the standard spinner from jArray_std, then starts Getsemester; it also opens the
     * loading dialog that the next two tasks dismiss.
     */
    class Getstandard extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing before adding the placeholder keeps a rerun from duplicating entries.
            Stnd_array.clear();
            idstd_array.clear();

            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));

            pDialog = new ProgressDialog(Teacher_Attendence.this);
            pDialog.setMessage("loading data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // With the raw AsyncTask type only this Object... method overrides the framework's; it
            // forwards to the String... overload with an empty array, and the other raw tasks
            // repeat the pattern.
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            try {
                // If jArray_std is null, length() throws inside the try, the exception is printed,
                // and the spinner keeps only the placeholder.
                String[] id_std = new String[jArray_std.length()];
                String[] standard = new String[jArray_std.length()];
                for (int i = 0; i < jArray_std.length(); i++) {

                    JSONObject json_data = jArray_std.optJSONObject(i);
                    id_std[i] = json_data.optString("id");
                    standard[i] = json_data.optString("standard");

                    Stnd_array.add(standard[i]);
                    idstd_array.add(id_std[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            adapter1 = new teacherattend_std_Adapter(Teacher_Attendence.this, Stnd_array);
            spinner_std.setAdapter(adapter1);

            // Started here rather than from onCreate so the semester list is built after the
            // standard spinner has its adapter.
            new Getsemester().execute();
        }
    }

    class Getsemester extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Sem_array.clear();
            idsem_array.clear();

            Sem_array.add("Select Semester");
            // The semester placeholder id is an empty string, not "0" as for standard and
            // division.
            idsem_array.add("");
        }

        @Override
        protected Object doInBackground(Object... params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            try {
                // A null semester array leaves only the placeholder; any exception in the loop is
                // swallowed without logging.
                if (jArray_sem != null) {
                    String[] id_sem = new String[jArray_sem.length()];
                    String[] semester = new String[jArray_sem.length()];
                    for (int i = 0; i < jArray_sem.length(); i++) {

                        JSONObject json_data = jArray_sem.optJSONObject(i);

                        id_sem[i] = json_data.optString("id");
                        semester[i] = json_data.optString("semester");

                        Sem_array.add(semester[i]);
                        idsem_array.add(id_sem[i]);

                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Closes the dialog opened by Getstandard; Getdivision calls dismiss on the same
            // dialog again.
            pDialog.dismiss();
            adapter2 = new Spin_Sem_Adapter(Teacher_Attendence.this, Sem_array);
            spinner_sem.setAdapter(adapter2);

            new Getdivision().execute();

        }
    }

    class Getdivision extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object... params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            try {
                // There is no null check here; a null jArray_div throws into the empty catch,
                // leaving only the placeholder.
                String[] id_div = new String[jArray_div.length()];
                String[] division = new String[jArray_div.length()];
                for (int k = 0; k < jArray_div.length(); k++) {

                    JSONObject json_data = jArray_div.optJSONObject(k);

                    id_div[k] = json_data.optString("id");
                    division[k] = json_data.optString("division");

                    Div_array.add(division[k]);
                    iddiv_array.add(id_div[k]);

                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            pDialog.dismiss();
            Sub_array.add("Select Subject");
            idsub_array.add(String.valueOf(0));

            // Last step of the load chain; no further task is started after the division spinner
            // is set.
            adapter3 = new teacherattend_div_Adapter(Teacher_Attendence.this, Div_array);
            spinner_div.setAdapter(adapter3);
        }
    }

    /**
     * Fetches every student of the chosen standard, semester and division, fills the shared lists,
     * then opens the sheet. It runs only when the day-report reply contains "Sorry".
     */
    class Getstudentlist extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(Teacher_Attendence.this);
            pDialog.setMessage("Loading Student list...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            // The shared lists are cleared on the UI thread before the background work appends to
            // them.
            NAME_ARY.clear();
            IMG_ARY.clear();
            IS_PRESENT.clear();
            ID_ARY.clear();
            roll_no.clear();
            pDialog.show();

        }

        @Override
        protected Object doInBackground(Object... params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            int success = 0;
            try {
                String url = "https://erp.example/service/get_all_student";

                List<NameValuePair> params1 = new ArrayList<NameValuePair>();

                params1.add(new BasicNameValuePair("api_key", api_home_key));
                params1.add(new BasicNameValuePair("standard_id", i_std));
                params1.add(new BasicNameValuePair("semester_id", i_sem));
                params1.add(new BasicNameValuePair("division_id", i_div));
                params1.add(new BasicNameValuePair("offset", "9999"));

                json = jsonParser.makeHttpRequest(url, "POST", params1);
                Log.e("urL_student", json + "");
                try {
                    success = json.optInt(TAG_SUCCESS);
                    Log.e("student list", json.toString());
                    // Only a code of 1 fills the lists; any other code, or a null reply that
                    // throws into the inner catch, leaves them empty.
                    if (success == 1) {

                        jArray = json.optJSONArray("result");

                        // Each iteration appends once to each of the five lists, so index i refers
                        // to the same student in every list.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject c = jArray.optJSONObject(i);
                            // Storing JSON item in a Variable
                            String id = c.optString("id");
                            ID_ARY.add(id);
                            // With no stored record to read, each student starts with "1" in
                            // IS_PRESENT; the day report instead copies the server's is_present
                            // value.
                            IS_PRESENT.add("1");
                            String rollnumber = c.optString("roll_no");
                            roll_no.add(rollnumber);
                            String name = c.optString("name");
                            NAME_ARY.add(name);
                            String pimage = c.optString("user_image");
                            IMG_ARY.add(pimage);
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
        protected void onPostExecute(Object result) {
            // Runs whatever the reply was, so the sheet can open with empty lists when nothing was
            // loaded.
            pDialog.dismiss();
            Intent ii = new Intent(getApplicationContext(), Teacher_Attendencesheet.class);
            ii.putExtra("standard_id", i_std);
            ii.putExtra("semester_id", i_sem);
            ii.putExtra("division_id", i_div);
            startActivity(ii);
            finish();
        }
    }
    /**
     * Asks whether attendance is already stored for the chosen class on NewDate; onPostExecute
     * picks the next step from the reply.
     */
    class GetCheckDayAttTaketnOrNot extends AsyncTask<String, String, String> {
        ProgressDialog dDialog;
        /**
         * This field shadows the activity's json, so the reply read in onPostExecute is this
         * task's own.
         */
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(Teacher_Attendence.this);
            dDialog.setMessage("Checking Attandence...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();
            // Cleared here as well, because a success reply fills these lists and the sheet is
            // opened straight from them without Getstudentlist.
            NAME_ARY.clear();
            IMG_ARY.clear();
            IS_PRESENT.clear();
            ID_ARY.clear();
            roll_no.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String url = "https://erp.example/service/get_day_student_attendance_report";
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                params.add(new BasicNameValuePair("date", NewDate));
                params.add(new BasicNameValuePair("offset", "9999"));

                json = jsonParser.makeHttpRequest(url, "POST", params);

                try {
                    int succ = json.optInt("code");
                    Log.e("check in attendance ", json.toString());
                    if (succ == 1) {

                        JSONArray result = json.optJSONArray("result");

                        // Same parallel-append rule as in Getstudentlist, except that is_present
                        // is taken from the stored record.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject c = result.optJSONObject(i);
                            // Storing JSON item in a Variable
                            String id = c.optString("id");
                            ID_ARY.add(id);
                            String rollnumber = c.optString("roll_no");
                            roll_no.add(rollnumber);
                            String name = c.optString("name");
                            NAME_ARY.add(name);
                            String pimage = c.optString("user_image");
                            IMG_ARY.add(pimage);
                            String isPresent = c.optString("is_present");
                            IS_PRESENT.add(isPresent);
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
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            // When no reply was parsed, the dialog closes and nothing else happens, leaving the
            // user on this screen without a message.
            if (json != null) {

                // The reply is matched as raw text. "Unauthorized Access" sends the user back to
                // login. Any reply containing "Sorry" is taken to mean no attendance is stored for
                // this date, so the full student list is fetched instead. A success reply opens
                // the sheet with the stored attendance already loaded; any other reply shows the
                // server's message.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Sorry")) {
                    new Getstudentlist().execute();
                } else if (json.optInt(TAG_SUCCESS) == 1) {
                    Intent ii = new Intent(getApplicationContext(), Teacher_Attendencesheet.class);
                    ii.putExtra("standard_id", i_std);
                    ii.putExtra("semester_id", i_sem);
                    ii.putExtra("division_id", i_div);
                    startActivity(ii);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), json.optString(TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
