/*
 * Loads the subject list on start and checks the three number fields when Next is pressed. It then
 * stores the settings in Const and in marks and fetches the chapters of the chosen subject.
 * GetSubject fills the parallel SUBJECT_name and SUBJECT_id lists, so one spinner position picks
 * both. Getchapter posts the id at that position and, on success, stores the chapter array and
 * subject name before opening chapter_practiceexam.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.Utils.Const;
import dravoto.schoolerp.vbgissurat.adapters.getsubject_customAdapter;
import dravoto.schoolerp.vbgissurat.backend.API;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Practice test setup: the chapters chapter_practiceexam lists and the marks per question that
 * Test_Result scores with.
 */
public class practicetest extends AppCompatActivity implements
        View.OnClickListener {

    /** Chapters of the chosen subject: chapter_name, id, subject_name, medium, standard, semester. */
    public static JSONArray jArray_practicetest = new JSONArray();
    /** Marks per question, a number as text. */
    public static String marks = "0";

    public static String MY_PREFS = "MY_PREFS";
    int prefMode = Activity.MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    /**
     * Sent as api_key; it falls back to the literal "api_key" when no key is stored.
     */
    String api_home_key;
    JSONparser jsonParser = new JSONparser();
    Spinner spinner_sub;
    EditText edt_queno, edt_marks, edt_time;
    Button btn_next;
    ImageView imgv;
    getsubject_customAdapter adapter;
    /**
     * Parallel lists: index i holds the name and the id of the same subject, in the order the
     * spinner shows them.
     */
    ArrayList<String> SUBJECT_name = new ArrayList<String>();
    ArrayList<String> SUBJECT_id = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practicetest);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(
                getString(R.string.api_key), "api_key");
        spinner_sub = (Spinner) findViewById(R.id.spinner_subject);
        edt_queno = (EditText) findViewById(R.id.editText_queno);
        edt_marks = (EditText) findViewById(R.id.editText_marks);
        edt_time = (EditText) findViewById(R.id.editText_time);
        btn_next = (Button) findViewById(R.id.button1_next);
        imgv = (ImageView) findViewById(R.id.imageView1_back);
        btn_next.setOnClickListener(this);
        imgv.setOnClickListener(this);
        // Subjects are loaded again on every creation of this screen.
        new GetSubject().execute();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(i);
        practicetest.this.finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
            case R.id.button1_next:
                // Questions, marks per question and minutes must all be above 0: Test_Result
                // divides by questions times marks.
                if (SUBJECT_id.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No Subject Found",
                            Toast.LENGTH_SHORT).show();
                } else if (!edt_queno.getText().toString().matches("[1-9]\\d{0,2}")
                        || !edt_marks.getText().toString().matches("[1-9]\\d{0,2}")
                        || !edt_time.getText().toString().matches("[1-9]\\d{0,2}")) {
                    Toast.makeText(getApplicationContext(),
                            "Enter questions, marks and minutes", Toast.LENGTH_SHORT).show();
                } else {
                    int que = Integer.parseInt(edt_queno.getText().toString());
                    marks = String.valueOf(Integer.parseInt(edt_marks.getText().toString()));
                    Const.questation_no = String.valueOf(que);
                    // A provisional total, for example 20 questions at 4 marks gives 80. Test
                    // recomputes it from the number of questions actually served.
                    Const.total_marks = String.valueOf(que * Integer.parseInt(marks));
                    // Minutes become "M:00", the format Test parses for its countdown; for
                    // example, 15 gives "15:00".
                    Const.time_require = Integer.parseInt(edt_time.getText().toString()) + ":00";
                    // The chapters are fetched only after all the inputs are valid and stored.
                    new Getchapter().execute();
                }
                break;
        }
    }

    class GetSubject extends AsyncTask<String, String, String> {
        JSONObject json;
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before each load so that a repeated fetch does not add duplicate entries.
            SUBJECT_name.clear();
            SUBJECT_id.clear();
            pDialog = new ProgressDialog(practicetest.this);
            pDialog.setMessage("Loading Subjects...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                json = jsonParser.makeHttpRequest(API.urL_subject, "POST", params);
                // Only code 1 fills the lists. Any other reply leaves them empty, which Next
                // reports as no subject found.
                if (json.optInt("code") == 1) {
                    JSONArray sArray = json.optJSONArray("result");
                    for (int i = 0; i < sArray.length(); i++) {
                        JSONObject c = sArray.optJSONObject(i);
                        SUBJECT_name.add(c.optString("subject_name"));
                        SUBJECT_id.add(c.optString("id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            // If "Unauthorized Access" appears anywhere in the reply text, the user goes back to
            // the login screen instead of seeing subjects.
            if (json != null && json.toString().contains("Unauthorized Access")) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
                return;
            }
            // The adapter is given SUBJECT_name itself, so spinner positions line up with
            // SUBJECT_id.
            adapter = new getsubject_customAdapter(practicetest.this, SUBJECT_name);
            spinner_sub.setAdapter(adapter);
        }
    }

    /**
     * Fetches the chapters of the subject selected in the spinner. The position is read on the
     * main thread in onPreExecute, so the background work only uses inde.
     */
    class Getchapter extends AsyncTask<String, String, String> {
        JSONObject json;
        ProgressDialog pDialog;
        int inde;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inde = spinner_sub.getSelectedItemPosition();
            pDialog = new ProgressDialog(practicetest.this);
            pDialog.setMessage("loading chapters...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // inde indexes SUBJECT_id; Next only starts this task when that list is not empty.
                params.add(new BasicNameValuePair("subject_id", SUBJECT_id.get(inde)));
                json = jsonParser.makeHttpRequest(API.urL_chapter, "POST", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            // A missing reply, a code other than 1 or a missing result array each keep the user on
            // this screen with a message.
            if (json == null || json.optInt("code") != 1 || json.optJSONArray("result") == null) {
                Toast.makeText(getApplicationContext(), "No Chapter Found",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Test_Result shows the chosen subject's name.
            getsubject_customAdapter.subject_name = SUBJECT_name.get(inde);
            // Replaced only on success, so a failed fetch leaves the previous array in place.
            jArray_practicetest = json.optJSONArray("result");
            Intent i = new Intent(getApplicationContext(), chapter_practiceexam.class);
            startActivity(i);
            // This screen closes here; Back from Test opens a new practicetest.
            finish();
        }
    }
}
