/*
 * Lets a teacher pick a standard, semester, division and subject from linked spinners, then
 * fetches that subject's homework from the school service and opens the homework screen. Standard,
 * semester and division options come from JSON arrays already held in static fields of
 * HomeTeacherActivity. A chain of AsyncTasks started in initContent loads them one after another.
 * Subjects are requested from the server whenever a real standard and a real division are both
 * chosen. The chosen ids live in static strings that both network tasks send as POST parameters,
 * and the fetched homework fills seven static parallel lists that outlive this activity when it
 * finishes.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_sub_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkTeaActivity extends AppCompatActivity implements View.OnClickListener{
    String s_std, s_sem, s_div,s_sub;
    /**
     * Ids of the current selections, sent by the background tasks as request parameters. The
     * standard, division and subject placeholder rows use the id "0", while the semester
     * placeholder uses an empty string.
     */
    static String i_std, i_sem, i_div,i_sub;
    private SharedPreferences mySharedPreferences;
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "code";
    /**
     * Raw result array from the last subject reply whose code was 1.
     */
    static JSONArray jArray;
    Spinner spinner_std, spinner_sem, spinner_div,spinner_sub;
    /**
     * Each label list has a parallel id list in the same order, so one spinner position indexes
     * both. Index 0 holds the placeholder row each loader inserts before adding data.
     */
    ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
    ArrayList<String> Sem_array = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
    ArrayList<String> Div_array = new ArrayList<String>();
    ArrayList<String> Sub_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();
    ArrayList<String> idsub_array = new ArrayList<String>();
    teacherattend_std_Adapter adapter1;
    Spin_Sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    private static final String TAG_SUBJECTID = "id";
    private static final String TAG_SUBJECTNAME = "subject_name";
    private static final String TAG_STANDARDLEVELID= "standard";
    private static final String TAG_SEMESTERLEVELID= "semester";
    /**
     * Set true just before homework is requested and false when going back to the teacher home
     * screen; being static, it keeps its value after this activity finishes.
     */
    static boolean  Tea_HomeWork;
    /**
     * Spinner positions of the last pick in the standard, semester, division and subject spinners.
     */
    int dsta,dsem,ddiv,dsub;

    /**
     * Dialog shared by the loader chain: Getstandard shows it and Getdivision dismisses it at the
     * end of the chain. Getsubject replaces it with its own dialog and dismisses that one.
     */
    ProgressDialog pDialog;
    JSONObject json;
    JSONparser jsonParser = new JSONparser();
    private static final String TAG_MEDIUM = "medium";
    /**
     * Read from preferences in initContent and sent as api_key with every request. It falls back
     * to the literal "api_key" when nothing is stored.
     */
    String api_home_key;
    Button list;
    public static String MY_PREFS = "MY_PREFS";


    /**
     * Homework fields, one list per field, filled together by GetSingleHomework, so index i in all
     * seven lists describes one homework entry.
     */
    static JSONArray jArrayHomework;
    static ArrayList<String> HOME_SUBJECT_name = new ArrayList<>();
    static ArrayList<String> HOME_SUBJECT_title = new ArrayList<>();
    static ArrayList<String> HOME_SUBJECT_description = new ArrayList<>();
    static ArrayList<String> homework_image = new ArrayList<>();
    static ArrayList<String> HOME_SUBJECT_issue_date = new ArrayList<>();
    static ArrayList<String> HOME_SUBJECT_submit_date = new ArrayList<>();
    static ArrayList<String> HOME_SUBJECT_submitted_by = new ArrayList<>();
    /**
     * Option arrays taken from HomeTeacherActivity's static fields when this activity object is
     * built, so they hold whatever those fields referenced at that moment.
     */
    JSONArray jArray_std= HomeTeacherActivity.jArray_std;
    JSONArray jArray_sem= HomeTeacherActivity.JArray_sem;
    JSONArray jArray_div= HomeTeacherActivity.JArray_div;
    /**
     * Label of the last subject picked in the subject spinner.
     */
    static String Subject_Name;
    int prefMode = Context.MODE_PRIVATE;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_tea);
        initContent();
    }

    public void initContent(){

        // Empties the shared homework lists so that no entries from an earlier visit remain before
        // a new fetch.
        HOME_SUBJECT_name.clear();
        HOME_SUBJECT_title.clear();
        HOME_SUBJECT_description.clear();
        homework_image.clear();
        HOME_SUBJECT_issue_date.clear();
        HOME_SUBJECT_submit_date.clear();
        HOME_SUBJECT_submitted_by.clear();
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        spinner_sub = (Spinner) findViewById(R.id.spinner4);
        // Starting subject label. The subject listener compares each pick against this same text
        // before making the list button clickable.
        s_sub="Select Student";
        list = (Button) findViewById(R.id.Student_list);
        list.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key),"api_key");
        mySharedPreferences.getInt("roleid", 0);
        // Starts the loader chain: standard, then semester, then division. Each task is launched
        // from the onPostExecute of the one before it, so the adapters are set in that order.
        new Getstandard().execute();
        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Label and id are read at the same position from the parallel lists. The subject
                // request goes out only when both the standard id and the division id differ from
                // the placeholder "0". For example, picking the standard at position 1 while the
                // division is still at position 0 stores the id but sends nothing.
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);
                dsta = position;
                if(!i_std.equals(String.valueOf(0))) {
                    if(!i_div.equals(String.valueOf(0)))
                        new Getsubject().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_sub.setMinimumWidth(spinner_std.getWidth());
        // A new semester refetches the subjects under the same standard and division check. The
        // semester id is not checked, so the empty placeholder id can be sent as semester_id.
        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_sem = Sem_array.get(position);
                i_sem = idsem_array.get(position);
                dsem = position;
                if(!i_std.equals(String.valueOf(0))) {
                    if(!i_div.equals(String.valueOf(0)))
                        new Getsubject().execute();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Picking a real division while a real standard is already chosen fires the subject
        // request.
        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                s_div = Div_array.get(position);
                i_div = iddiv_array.get(position);
                ddiv = position;
                if(!i_std.equals(String.valueOf(0))) {
                    if(!i_div.equals(String.valueOf(0)))
                        new Getsubject().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner_sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                // Stores the picked subject's label and id for GetSingleHomework. The button is
                // made clickable, and Subject_Name updated, only when the label differs from
                // "Select Student".
                s_sub = Sub_array.get(position);
                i_sub = idsub_array.get(position);
                dsub = position;
                if(!s_sub.equals("Select Student")){
                    list.setClickable(true);
                    Subject_Name= Sub_array.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    @Override
    public void onBackPressed() {
        // Clears the homework flag, returns to the teacher home screen and finishes, so this
        // activity does not stay on the back stack.
        Tea_HomeWork = false;

        Intent intent = new Intent(getApplicationContext(), HomeTeacherActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.Student_list:
                // The flag is set before the fetch starts, so it is already true when the next
                // screen opens.
                Tea_HomeWork = true;
                new GetSingleHomework().execute();
                break;

            case R.id.imageView1_back:
                // The back arrow runs the same steps as the system back action.
                onBackPressed();
        }
    }

    /**
     * First loader. It fills standard labels and ids from the copied standard array, shows the
     * dialog the chain keeps open, and starts Getsemester when done. Because the AsyncTask type is
     * raw, the framework calls the Object[] doInBackground, which forwards to the typed overload.
     */
    class Getstandard extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
            pDialog = new ProgressDialog(HomeWorkTeaActivity.this);
            pDialog.setMessage("loading data...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The empty array only serves to select the String overload.
            doInBackground(new String[0]);
            return null;
        }


        protected String doInBackground(String... voids) {
            try {
                // Reads local data only, with no network call. A null array or a non-object
                // element throws inside the try, which leaves just the placeholder row.
                for (int i = 0; i < jArray_std.length(); i++) {
                    JSONObject c = jArray_std.optJSONObject(i);
                    String std = c.optString("standard");
                    Stnd_array.add(std);
                    String id = c.optString("id");
                    idstd_array.add(id);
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
        protected void onPostExecute(Object o) {

            adapter1 = new teacherattend_std_Adapter(HomeWorkTeaActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            // Chained here so that semester loading begins only after the standard adapter has
            // been set.
            new Getsemester().execute();

        }

    }

    /**
     * Second loader. Its placeholder id is an empty string instead of "0", and a null semester
     * array is skipped, which leaves only the placeholder.
     */
    class Getsemester extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            idsem_array.add("");

        }

        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }


        protected String doInBackground(String... voids) {
            try {
                if (jArray_sem != null) {
                    for (int i = 0; i < jArray_sem.length(); i++) {
                        JSONObject c = jArray_sem.optJSONObject(i);
                        String sem = c.optString("semester");
                        Sem_array.add(sem);
                        String id = c.optString("id");
                        idsem_array.add(id);
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object o) {
            adapter2 = new Spin_Sem_Adapter(HomeWorkTeaActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            // Next step in the chain. The dialog stays open until Getdivision finishes.
            new Getdivision().execute();
        }
    }

    /**
     * Last loader. It fills the divisions, closes the dialog Getstandard opened, and gives the
     * subject spinner only its placeholder until a standard and a division are chosen. Exceptions
     * while reading are dropped without output.
     */
    class Getdivision extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));

        }


        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... voids) {

            try {
                for (int i = 0; i < jArray_div.length(); i++) {
                    JSONObject c = jArray_div.optJSONObject(i);
                    String div = c.optString("division");
                    Div_array.add(div);
                    String id = c.optString("id");
                    iddiv_array.add(id);
                }

            } catch (Exception e) {

            }
            return null;
        }


        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            // The subject lists were never cleared before this point. On the first run they are
            // still empty, so this row becomes index 0.
            Sub_array.add("Select Subject");
            idsub_array.add(String.valueOf(0));
            adapter3 = new teacherattend_div_Adapter(HomeWorkTeaActivity.this, Div_array);
            spinner_div.setAdapter(adapter3);
            adapter4 = new teacherattend_sub_Adapter(HomeWorkTeaActivity.this, Sub_array);
            spinner_sub.setAdapter(adapter4);

        }

    }

    /**
     * Requests the subjects for the chosen standard, semester and division. The lists are reset to
     * the placeholder first, so a failed or unsuccessful reply leaves only "Select Subject" in the
     * spinner.
     */
    class Getsubject extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sub_array.clear();
            idsub_array.clear();
            Sub_array.add("Select Subject");
            idsub_array.add(String.valueOf(0));
            // A new dialog is built each time, because the chain's dialog was already dismissed.
            pDialog = new ProgressDialog(HomeWorkTeaActivity.this);
            pDialog.setMessage("Loading Subjects...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... voids)
        {
            try
            {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key",api_home_key));
                params.add(new BasicNameValuePair("standard_id",i_std));
                params.add(new BasicNameValuePair("semester_id",i_sem));
                params.add(new BasicNameValuePair("division_id",i_div));
                // Blocking POST on the worker thread. Only a reply whose "code" is 1 has its
                // "result" array read.
                json = jsonParser.makeHttpRequest("https://school-erp.example/service/get_all_subject","POST",  params);
                try {
                    // optInt gives 0 when "code" is absent, so a missing code counts as failure. A
                    // null reply throws here, and the outer catch handles it.
                    int  success = json .optInt("code");
                    if (success == 1) {
                        jArray = json.optJSONArray("result");
                        String[] id = new String[jArray.length()];
                        String[] medium = new String[jArray.length()];
                        String[] subjectname = new String[jArray.length()];
                        String[] standardname = new String[jArray.length()];
                        String[] semestername = new String[jArray.length()];

                        // Each entry appends its id and subject_name to the parallel spinner
                        // lists, so the positions stay aligned.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject c = jArray.optJSONObject(i);
                            id[i] = c.optString(TAG_SUBJECTID);
                            idsub_array.add(id[i]);
                            subjectname[i] =c.optString(TAG_SUBJECTNAME);
                            Sub_array.add(subjectname[i]);
                            medium[i] = c.optString(TAG_MEDIUM);
                            standardname[i] = c.optString(TAG_STANDARDLEVELID);
                            semestername[i] = c.optString(TAG_SEMESTERLEVELID);
                        }

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute() {
            onPostExecute(null);
        }
        @Override
        protected void onPostExecute(Object result) {

            pDialog.dismiss();
            // A new adapter over the refilled list makes the spinner show the new subjects.
            adapter4 = new teacherattend_sub_Adapter(HomeWorkTeaActivity.this, Sub_array);
            spinner_sub.setAdapter(adapter4);
        }

    }

    /**
     * Fetches the homework for the chosen subject, standard, division and semester, then picks the
     * next screen from the reply text. Its own json field hides the activity's field of the same
     * name, so onPostExecute sees only this task's reply.
     */
    class GetSingleHomework extends AsyncTask<String, String, String> {

        ProgressDialog dDialog;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(HomeWorkTeaActivity.this);
            dDialog.setMessage("Loading Homework...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();
            // Cleared on the UI thread before the worker fills them, so a reply without code 1
            // leaves every list empty.
            HOME_SUBJECT_name.clear();
            HOME_SUBJECT_title.clear();
            HOME_SUBJECT_submitted_by.clear();
            HOME_SUBJECT_description.clear();
            homework_image.clear();
            HOME_SUBJECT_issue_date.clear();
            HOME_SUBJECT_submit_date.clear();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("subject_id", i_sub));
                params.add(new BasicNameValuePair("standard_id", i_std));
                // This request names the parameter "division", while the subject request uses
                // "division_id".
                params.add(new BasicNameValuePair("division", i_div));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                json = jsonParser.makeHttpRequest("https://school-erp.example/service/get_all_homework", "POST", params);

                try {
                    int success = this.json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArrayHomework = json.optJSONArray("result");
                        // The seven fields of each entry are appended together, so the lists stay
                        // the same length. A missing field becomes an empty string through
                        // optString.
                        for (int i = 0; i < jArrayHomework.length(); i++) {


                            JSONObject c = jArrayHomework.optJSONObject(i);
                            HOME_SUBJECT_description.add(c.optString("description"));
                            homework_image.add(c.optString("image"));
                            HOME_SUBJECT_issue_date.add(c.optString("issue_date"));
                            HOME_SUBJECT_name.add(c.optString("subject_name"));
                            HOME_SUBJECT_submit_date.add(c.optString("submit_date"));
                            HOME_SUBJECT_submitted_by.add(c.optString("submitted_by"));
                            HOME_SUBJECT_title.add(c.optString("title"));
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dDialog.dismiss();
            // If no reply object was produced, only the dialog closes and this screen stays open.
            if(json!=null) {
                // Matches substrings of the whole serialized reply. An unauthorized key sends the
                // user to login. Every other reply opens the homework screen, and a reply saying
                // no data was found shows a toast first.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (json.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "There is no Homework", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), HomeworkTeacher.class);
                        startActivity(intent);
                        finish();
                    } else {


                        Intent intent = new Intent(getApplicationContext(), HomeworkTeacher.class);
                        startActivity(intent);
                        finish();

                        }
                    }
                }

        }
    }
}
