/*
 * Shows an exam timetable: it reads an API key and a role from shared preferences, loads a list of
 * exams from the ERP service and, once an exam is picked, loads that exam's per-subject schedule
 * into a list. Role 3 (the teacher side) first fetches standards and semesters, and a standard
 * pick, or a semester pick once a standard is set, fetches the matching exams. Roles 4 and 5 fetch
 * exams at once, and role 5 sends the child chosen in HomeActivityParent. Each request runs in an
 * AsyncTask whose background step fills shared parallel lists and whose post step builds adapters
 * on the UI thread. A reply containing "Unauthorized Access" opens LoginActivity and closes this
 * screen.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.ExaminationPlan_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_MonLes_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_SubLes_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExamScheduleActivity extends AppCompatActivity implements View.OnClickListener {

    JSONparser jsonParser = new JSONparser();
    ImageView BackPress;
    /**
     * Position of the chosen exam in EXAM_NAME, also used as the index into EXAM_ID when the exam
     * plan is requested.
     */
    int data_id;

    /**
     * Spinner positions, not server ids; position 0 is the placeholder row, and STANDARD_ID and
     * SEMESTER_ID are looked up with these positions to get the real ids.
     */
    int sem_id, std_id;
    private SharedPreferences mySharedPreferences;
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = MODE_PRIVATE;

    /**
     * Sent as "api_key" with every request; if the preference is absent the literal "api_key" is
     * sent instead.
     */
    String api_home_key;
    /**
     * Chooses the loading path in initContent and the home screen in onBackPressed; the default 0
     * matches no branch, so nothing is loaded for it.
     */
    int role_id;
    Spinner spinExamSelect;
    ListView dListViewExam;

    // Array List
    ArrayList<String> STANDARD_NAME = new ArrayList<String>();
    /**
     * Kept index-aligned with STANDARD_NAME, so a spinner position picks the matching id; the same
     * pairing holds for each NAME/ID pair below.
     */
    ArrayList<String> STANDARD_ID = new ArrayList<String>();

    ArrayList<String> SEMESTER_NAME = new ArrayList<String>();
    ArrayList<String> SEMESTER_ID = new ArrayList<String>();

    ArrayList<String> EXAM_NAME = new ArrayList<String>();
    ArrayList<String> EXAM_ID = new ArrayList<String>();

    ArrayList<String> ESubject_NAME = new ArrayList<String>();

    /**
     * Together with ESubject_NAME, these form one row per subject of the exam plan, all at the
     * same index.
     */
    ArrayList<String> EStart_TIME = new ArrayList<String>();
    ArrayList<String> EEnd_TIME = new ArrayList<String>();
    ArrayList<String> ETotal_MARKS = new ArrayList<String>();
    ArrayList<String> EPassing_MARKS = new ArrayList<String>();

    /**
     * Start and end dates of each exam, aligned with EXAM_NAME so the selected position also picks
     * the date range shown above the list.
     */
    ArrayList<String> START_NAME = new ArrayList<String>();
    ArrayList<String> END_NAME = new ArrayList<String>();

    // Adapter
    Spin_SubLes_Adapter dExamAdp;
    ExaminationPlan_Adapter dExamPlanAdp;

    String ENAME;
    /**
     * Raw "result" array of the last exam-list reply from GetExamination, kept on the activity
     * rather than inside the task.
     */
    JSONArray JSONARRAYEXAM;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_schedule);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // Role ids 3, 4 and 5 are read here once; a role change needs the activity to be
        // recreated.
        role_id = mySharedPreferences.getInt("roleid", 0);
        initContent();
    }

    // Local Methods

    // INIT CONTENT
    public void initContent() {
        spinExamSelect = (Spinner) findViewById(R.id.spinSelectSubject);

        dListViewExam = (ListView) findViewById(R.id.lstvwGetLession);

        BackPress = (ImageView) findViewById(R.id.imageView1_back);
        BackPress.setOnClickListener(this);
        // Teachers must pick a standard and semester before exams can be listed, so they get the
        // two-step load; other roles go straight to the exam list.
        if (role_id == 3) {
            new GetStandardSemester().execute();
        } else if (role_id == 4 || role_id == 5) {
            new GetExamination().execute();
        }
        // Runs right after the task starts, without waiting for it, since it only sizes the header
        // cells.
        dynamicWidth();
    }

    public void dynamicWidth() {
        TextView txtSrno = (TextView) findViewById(R.id.txtSrNo);
        TextView txtChpName = (TextView) findViewById(R.id.txtChpName);
        TextView txtTopic = (TextView) findViewById(R.id.txtTopic);
        TextView txtDate = (TextView) findViewById(R.id.txtDate);

        // Full display width in pixels; the two fixed columns are converted from dp to pixels so
        // the subtraction below uses one unit.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int srnowidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        int topicwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());

        txtSrno.setLayoutParams(new LinearLayout.LayoutParams(srnowidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Example: at a density of 2.0, 25dp is 50px and 125dp is 250px, so a 1080px screen leaves
        // 1080 - 300 = 780px, and each of the two flexible columns gets 390px.
        int remaining_width = width - (topicwidth + srnowidth);
        int remain_acc_weight = remaining_width / 2;

        txtChpName.setLayoutParams(new LinearLayout.LayoutParams(remain_acc_weight, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtDate.setLayoutParams(new LinearLayout.LayoutParams(remain_acc_weight, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtTopic.setLayoutParams(new LinearLayout.LayoutParams(topicwidth, LinearLayout.LayoutParams.WRAP_CONTENT));

    }
    // Set ExamPlan Adapter

    public void Set_Exam_adapter() {
        // The adapter receives the five lists refilled by GetMonthSubjectExamPlan; it is rebuilt
        // on every load instead of being notified of changes.
        dExamPlanAdp = new ExaminationPlan_Adapter(ExamScheduleActivity.this, ESubject_NAME, EStart_TIME, EEnd_TIME, ETotal_MARKS, EPassing_MARKS);
        dListViewExam.setAdapter(dExamPlanAdp);
    }

    // TEACHER SIDE SET
    public void TeacherSideSet() {
        // The standard and semester spinners live in this hidden block, so they appear only after
        // GetStandardSemester has succeeded.
        LinearLayout llTeacherHidden = (LinearLayout) findViewById(R.id.llTeacherHidden);
        llTeacherHidden.setVisibility(View.VISIBLE);

        // Get Standard Spinner
        Spinner spinStandard = (Spinner) findViewById(R.id.spinStandard);

        // Get Semester Spinner
        Spinner spinSemester = (Spinner) findViewById(R.id.spinSemester);

        // STANDARD_NAME already holds the "Standard" placeholder at index 0, so spinner positions
        // line up with STANDARD_ID.
        spinStandard.setAdapter(new Spin_MonLes_Adapter(ExamScheduleActivity.this, STANDARD_NAME));

        spinStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so no exams are requested until a real standard
                // is chosen; the semester position may still be 0, in which case its empty
                // placeholder id is sent.
                std_id = position;
                if (std_id != 0) {
                    new GetTeacherExam().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinSemester.setAdapter(new Spin_Sem_Adapter(ExamScheduleActivity.this, SEMESTER_NAME));
        spinSemester.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A semester change triggers a reload only when a standard has already been
                // chosen, because the standard id is the one checked here.
                sem_id = position;
                if (std_id != 0) {
                    new GetTeacherExam().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void spin_adp_exam() {
        // Built from whichever EXAM_NAME list the last exam task filled, so it must run after that
        // task's background step.
        dExamAdp = new Spin_SubLes_Adapter(ExamScheduleActivity.this, EXAM_NAME);
        spinExamSelect.setAdapter(dExamAdp);
        spinExamSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android normally reports the initial selection when the adapter is set, so the
                // first exam's plan usually loads without a tap.
                ENAME = EXAM_NAME.get(position);
                // GetMonthSubjectExamPlan reads this field on its background thread to choose the
                // exam id it sends.
                data_id = position; // Index into EXAM_ID
                new GetMonthSubjectExamPlan().execute();

                TextView txtFromtoTo = (TextView) findViewById(R.id.txtFromtoTo);
                txtFromtoTo.setVisibility(View.VISIBLE);

                // START_NAME and END_NAME were filled in step with EXAM_NAME, so the same position
                // gives this exam's dates.
                txtFromtoTo.setText("Date : " + START_NAME.get(position) + " to " + END_NAME.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // ASYNCTASK FOR SEM AND STANDARD

    class GetStandardSemester extends AsyncTask<String, String, String> {
        /**
         * Standard and semester replies are kept so onPostExecute can check both for login or
         * empty-data markers.
         */
        ProgressDialog dDialog;
        JSONObject jsonStandard, jsonSemester;
        JSONArray jArraySTD, jArraySEM;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing and then re-adding the placeholders keeps index 0 as "nothing chosen" even
            // if this task runs again.
            STANDARD_NAME.clear();
            STANDARD_ID.clear();
            SEMESTER_NAME.clear();
            SEMESTER_ID.clear();

            STANDARD_NAME.add("Standard");
            STANDARD_ID.add("");

            SEMESTER_NAME.add("Semester");
            SEMESTER_ID.add("");

            dDialog = new ProgressDialog(ExamScheduleActivity.this);
            dDialog.setMessage("Loading Subjects...");
            dDialog.setIndeterminate(true);
            dDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            // makeHttpRequest runs on the background thread; a null reply leaves only the
            // placeholders in the lists.
            jsonStandard = jsonParser.makeHttpRequest("https://erp.example/service/get_all_standard", "POST", params);
            try {
                if (jsonStandard != null) {
                    // getInt throws when "code" is missing, which the catch swallows, leaving the
                    // standard list with just its placeholder.
                    if (jsonStandard.getInt(TAG_SUCCESS) == 1) {
                        jArraySTD = jsonStandard.optJSONArray("result");

                        for (int i = 0; i < jArraySTD.length(); i++) {
                            JSONObject jsonObj = jArraySTD.optJSONObject(i);

                            STANDARD_NAME.add(jsonObj.optString("standard"));
                            STANDARD_ID.add(jsonObj.optString("id"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The semester request goes out whether or not the standard request worked, each in
            // its own try block.
            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            params2.add(new BasicNameValuePair("api_key", api_home_key));

            jsonSemester = jsonParser.makeHttpRequest("https://erp.example/service/get_all_semester", "POST", params2);

            try {
                if (jsonSemester != null) {
                    if (jsonSemester.optInt(TAG_SUCCESS) == 1) {
                        jArraySEM = jsonSemester.optJSONArray("result");

                        for (int i = 0; i < jArraySEM.length(); i++) {
                            JSONObject jsonObj2 = jArraySEM.optJSONObject(i);

                            SEMESTER_NAME.add(jsonObj2.optString("semester"));
                            SEMESTER_ID.add(jsonObj2.optString("id"));
                        }
                    }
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
            // If either reply is null, nothing is shown beyond dismissing the dialog, and the
            // teacher spinners stay hidden.
            if (jsonStandard != null && jsonSemester != null) {
                if (jsonStandard.toString().contains("Unauthorized Access") || jsonSemester.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // The empty-data toast appears only when both replies report no data; if just
                    // one does, the spinners are still shown with whatever was loaded.
                    if (jsonStandard.toString().contains("Sorry No Data Found") && jsonSemester.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                    } else {
                        TeacherSideSet();
                    }
                }
            }
        }
    }

    // ASYNCTASK SET EXAM
    class GetExamination extends AsyncTask<String, String, String> {
        ProgressDialog dDialog;
        JSONObject json, ExamNamejson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(ExamScheduleActivity.this);
            dDialog.setMessage("Loading Examination...");
            dDialog.setIndeterminate(true);
            dDialog.show();

            // Clear ArrayList
            EXAM_NAME.clear();
            // Clearing in onPreExecute, on the UI thread before the request, keeps the four exam
            // lists aligned and stops a repeat run from appending duplicates.
            EXAM_ID.clear();
            START_NAME.clear();
            END_NAME.clear();

        }

        @Override
        protected String doInBackground(String... args) {
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));

                // Parents (role 5) must say which child the schedule is for; the id comes from a
                // static field on HomeActivityParent.
                if (role_id == 5) {
                    params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
                }

                // A large fixed offset is sent on every request for the exam list.
                params.add(new BasicNameValuePair("offset", "9999"));

                ExamNamejson = jsonParser.makeHttpRequest("https://erp.example/service/get_all_schedule_exam", "POST", params);

                try {
                    if (ExamNamejson != null) {
                        if (ExamNamejson.optInt(TAG_SUCCESS) == 1) {
                            JSONARRAYEXAM = ExamNamejson.optJSONArray("result");

                            // Each exam adds one entry to all four lists, which keeps them
                            // index-aligned for the spinner and date label.
                            for (int i = 0; i < JSONARRAYEXAM.length(); i++) {
                                JSONObject jsonObj = JSONARRAYEXAM.optJSONObject(i);

                                EXAM_NAME.add(jsonObj.optString("title"));
                                EXAM_ID.add(jsonObj.optString("id"));

                                START_NAME.add(jsonObj.optString("start_date"));
                                END_NAME.add(jsonObj.optString("end_date"));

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

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            dDialog.dismiss();
            if (ExamNamejson != null) {
                // The whole reply is searched as text, so the marker is matched wherever it
                // appears in the JSON.
                if (ExamNamejson.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // The spinner adapter is still built after the empty-data toast, so the
                    // spinner shows whatever the lists hold, possibly nothing.
                    if (ExamNamejson.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                    }
                    spin_adp_exam();
                }
            }
        }
    }

    // ASYNCTASK FOR TEACHER SELECTED STANDARD AND SEMESTER
    class GetTeacherExam extends AsyncTask<String, String, String> {
        ProgressDialog dDialog;
        JSONObject jsonExam;
        JSONArray jArrayExam;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // New lists are created instead of cleared, so spin_adp_exam must run again afterwards
            // to give the spinner the fresh EXAM_NAME.
            EXAM_NAME = new ArrayList<String>();
            EXAM_ID = new ArrayList<String>();
            START_NAME = new ArrayList<String>();
            END_NAME = new ArrayList<String>();

            dDialog = new ProgressDialog(ExamScheduleActivity.this);
            dDialog.setMessage("Loading Exams...");
            // Not cancelable, so the user cannot start another selection while exams are loading.
            dDialog.setCancelable(false);
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            // std_id and sem_id are spinner positions; index 0 holds an empty placeholder id, so
            // an unpicked semester is sent as an empty string.
            params.add(new BasicNameValuePair("standard_id", STANDARD_ID.get(std_id)));
            params.add(new BasicNameValuePair("semester_id", SEMESTER_ID.get(sem_id)));

            jsonExam = jsonParser.makeHttpRequest("https://erp.example/service/get_all_schedule_exam", "POST", params);

            try {
                if (jsonExam != null) {
                    if (jsonExam.getInt(TAG_SUCCESS) == 1) {
                        jArrayExam = jsonExam.optJSONArray("result");

                        for (int i = 0; i < jArrayExam.length(); i++) {
                            JSONObject jsonObj = jArrayExam.optJSONObject(i);

                            EXAM_NAME.add(jsonObj.optString("title"));
                            EXAM_ID.add(jsonObj.optString("id"));
                            START_NAME.add(jsonObj.optString("start_date"));
                            END_NAME.add(jsonObj.optString("end_date"));
                        }
                    }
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
            if (jsonExam != null) {
                if (jsonExam.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // Any reply containing "Sorry" shows the toast, and the spinner is rebuilt
                    // regardless, possibly empty.
                    if (jsonExam.toString().contains("Sorry")) {
                        Toast.makeText(getApplicationContext(), "No Data Found..", Toast.LENGTH_SHORT).show();
                    }
                    spin_adp_exam();
                }
            }
        }
    }

    // ASYNCTASK FOR GET EXAM PLAN
    class GetMonthSubjectExamPlan extends AsyncTask<String, String, String> {
        ProgressDialog dDialog;
        JSONObject ExamPlan;
        JSONArray jArrayExam;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dDialog = new ProgressDialog(ExamScheduleActivity.this);
            dDialog.setMessage("Loading Exam Schedules...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();

            // Fresh lists per request, so rows from a previously chosen exam are not mixed into
            // this one's plan.
            ESubject_NAME = new ArrayList<String>();

            EStart_TIME = new ArrayList<String>();
            EEnd_TIME = new ArrayList<String>();
            ETotal_MARKS = new ArrayList<String>();
            EPassing_MARKS = new ArrayList<String>();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // data_id was set by the exam spinner just before this task started, so it indexes
                // the EXAM_ID list that spinner was built from.
                params.add(new BasicNameValuePair("data_id", EXAM_ID.get(data_id)));

                ExamPlan = jsonParser.makeHttpRequest("https://erp.example/service/get_all_schedule_exam_detail", "POST", params);

                try {
                    if (ExamPlan != null) {
                        // "code" is the same key as TAG_SUCCESS; getInt throws when it is missing,
                        // and the catch leaves all five lists empty.
                        if (ExamPlan.getInt("code") == 1) {
                            jArrayExam = ExamPlan.optJSONArray("result");

                            for (int i = 0; i < jArrayExam.length(); i++) {
                                JSONObject jsonObj = jArrayExam.optJSONObject(i);

                                // One entry per subject goes into each of the five lists, keeping
                                // every row's subject, times and marks at the same index.
                                ESubject_NAME.add(jsonObj.optString("subject_name"));

                                EStart_TIME.add(jsonObj.optString("start_time"));
                                EEnd_TIME.add(jsonObj.optString("end_time"));
                                ETotal_MARKS.add(jsonObj.optString("total_marks"));
                                EPassing_MARKS.add(jsonObj.optString("passing_marks"));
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

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss(); // Close Dialog
            if (ExamPlan != null) {
                if (ExamPlan.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    if (ExamPlan.toString().contains("Sorry")) {
                        Toast.makeText(getApplicationContext(), "No Data Found..", Toast.LENGTH_SHORT).show();
                    }
                    // Runs even after the empty-data toast, so the list is replaced with an empty
                    // one instead of keeping the previous exam's rows.
                    Set_Exam_adapter();
                }
            }
        }

    }

    // ON CLICK
    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so other views never reach this
        // method.
        if (v.getId() == R.id.imageView1_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so for a role other than 3, 4 or 5 pressing back does nothing; each
        // listed role opens its own home screen and closes this one.
        if (role_id == 5) {
            Intent i = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(i);
            finish();
        } else if (role_id == 3) {
            Intent i = new Intent(getApplicationContext(), HomeTeacherActivity.class);
            startActivity(i);
            finish();
        } else if (role_id == 4) {
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    // JSON TAGS
    private static final String TAG_SUCCESS = "code";
}
