/*
 * Lets a teacher choose a medium, standard, semester and division, then opens
 * PeriodDetailsActivity. On start, getMedium fetches the mediums and resets the other three
 * spinners to their placeholder entries. Picking a real medium starts a chain: Getstd, then
 * GetSem, then GetDiv, each posting the medium id and refilling one spinner. The chosen ids are
 * kept in static fields, along with static period lists that GetPeriodDetails fills from the
 * server. A reply containing "Unauthorized Access" sends the user to LoginActivity.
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

import dravoto.schoolerp.vbgissurat.adapters.MediumAdapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_div_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_std_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the back image and the period list button, dispatching on
 * the view id in onClick.
 */
public class PeriodDetailsFilterActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    Button periodlist;
    ProgressDialog pDialog;
    /**
     * Spinner positions last chosen for semester, division and standard; only the item-selected
     * listeners write them.
     */
    int dsem, ddiv, dsta;
    /**
     * Set to true just before PeriodDetailsActivity is opened and to false when leaving for
     * HomeTeacherActivity; being static, it outlives this instance.
     */
    static boolean TechaerPeriodDetails;
    public static String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;
    int prefMode = Context.MODE_PRIVATE;
    MediumAdapter adapter;
    teacherattend_std_Adapter adapter1;
    Spin_Sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    /**
     * Display labels of the current choices; the matching ids are kept separately in the static i_
     * fields.
     */
    String api_key, s_mid, s_std, s_sem,
            s_div, api_home_key;
    /**
     * Static, so the selected ids keep their values after finish() and can be reached from other
     * classes in the package.
     */
    static String i_std, i_mid, i_sem, i_div, i_sub;
    /**
     * Each label list is paired with an id list of the same length, and index 0 of each pair is
     * the "Select ..." placeholder. A spinner position therefore indexes both lists directly.
     */
    ArrayList<String> medium_array = new ArrayList<String>();
    ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
    ArrayList<String> Div_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();
    ArrayList<String> mediumid_array = new ArrayList<String>();
    ArrayList<String> Sem_array = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
    Spinner sp_medium, spinner_std, spinner_sem, spinner_div;
    JSONparser jsonParser = new JSONparser();
    static JSONArray jArray;
    static JSONArray jArrayPeriod;
    JSONArray jArray_mid;
    JSONArray jArray_std;
    JSONArray jArray_sem;
    JSONArray jArray_div;
    /**
     * Shared by getMedium, Getstd, GetSem and GetDiv, so it holds the reply of whichever request
     * finished last; GetDiv's onPostExecute reads it right after its own request.
     */
    JSONObject json;
    private static final String TAG_SUCCESS = "code";

    /**
     * Static result lists, one entry per period record and all filled in the same order, so the
     * same index describes one record across every list.
     */
    static ArrayList<String> PERIOD_SUBJECT_name = new ArrayList<String>();
    static ArrayList<String> PERIOD_standard_name = new ArrayList<String>();
    static ArrayList<String> PERIOD_description = new ArrayList<String>();
    static ArrayList<String> PERIOD_IMAGE = new ArrayList<String>();
    static ArrayList<String> PERIOD_date = new ArrayList<String>();
    static ArrayList<String> PERIOD_medium_name = new ArrayList<String>();
    static ArrayList<String> PERIOD_submitted_by = new ArrayList<String>();
    static ArrayList<String> PERIOD_division_name = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_filter_tea);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Falls back to the literal "api_key" when no key has been stored under that preference
        // name.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        mySharedPreferences.getInt("roleid", 0);

        initContent();
    }

    public void initContent() {
        // Empties the static period lists on entry, so records from an earlier visit do not carry
        // over.
        PERIOD_description.clear();
        PERIOD_IMAGE.clear();
        PERIOD_date.clear();
        PERIOD_SUBJECT_name.clear();
        PERIOD_medium_name.clear();
        PERIOD_submitted_by.clear();
        PERIOD_standard_name.clear();
        PERIOD_division_name.clear();
        sp_medium = (Spinner) findViewById(R.id.sp_medium);
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        periodlist = (Button) findViewById(R.id.periodlist);
        periodlist.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Read from the same preference as api_home_key; GetPeriodDetails sends this value, while
        // the list requests send api_home_key.
        api_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        mySharedPreferences.getInt("roleid", 0);
        // Starts the loading sequence; everything after the medium list runs only once the user
        // picks a medium.
        new getMedium().execute();
    }

    @Override
    public void onBackPressed() {
        // Cleared so that any later check of the flag sees that the period screen was not reached
        // from here.
        TechaerPeriodDetails = false;
        startActivity(new Intent(getApplicationContext(), HomeTeacherActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
            case R.id.periodlist:

                // Validation runs in a fixed order: medium, then standard, then division. An item
                // id of 0 is treated as the placeholder still being selected, and semester is not
                // checked at all.
                if (sp_medium.getSelectedItemId() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select Medium", Toast.LENGTH_SHORT).show();
                } else if (spinner_std.getSelectedItemId() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select Standard", Toast.LENGTH_SHORT).show();
                } else if (spinner_div.getSelectedItemId() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select Division", Toast.LENGTH_SHORT).show();
                } else {
                    // All required choices are set, so the static ids are left in place and the
                    // flag is raised before switching screens.
                    TechaerPeriodDetails = true;
                    startActivity(new Intent(getApplicationContext(), PeriodDetailsActivity.class));
                    finish();
                }
                break;
        }
    }

    /**
     * Fetches the medium list in the background, then, on the UI thread, installs all four spinner
     * adapters and their selection listeners.
     */
    class getMedium extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PeriodDetailsFilterActivity.this);
            pDialog.setMessage("Loading data..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Seeds the placeholder before the request so it stays at index 0. For example, two
            // mediums returned by the server give lists of size 3, and position 2 maps to the
            // second medium's id.
            mediumid_array.clear();
            medium_array.clear();
            medium_array.add("Select Medium");
            mediumid_array.add("0");
        }

        @Override
        protected Object doInBackground(Object... params) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));

            // getting JSON string from URL
            json = jsonParser.makeHttpRequest("https://school.example/service/get_all_medium", "POST", params1);

            // If "result" is absent, calling length() on the null array throws, the catch logs it,
            // and the lists keep only the placeholder.
            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    // Rows are added only when the reply's "code" is 1; any other code, or a null
                    // reply, leaves just the placeholder.
                    if (success == 1) {
                        jArray_mid = json.optJSONArray("result");
                        for (int i = 0; i < jArray_mid.length(); i++) {
                            JSONObject res = jArray_mid.optJSONObject(i);
                            medium_array.add(res.optString("medium"));
                            mediumid_array.add(res.optString("id"));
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
            // The dialog is dismissed here in every case, since the request outcome does not
            // change this path.
            pDialog.dismiss();
            adapter = new MediumAdapter(PeriodDetailsFilterActivity.this, medium_array);
            sp_medium.setAdapter(adapter);

            // Standard, semester and division start with only their placeholder entries until a
            // medium is chosen and Getstd fills them.
            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
            adapter1 = new teacherattend_std_Adapter(PeriodDetailsFilterActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);

            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            idsem_array.add(String.valueOf(0));
            adapter2 = new Spin_Sem_Adapter(PeriodDetailsFilterActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);

            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
            adapter3 = new teacherattend_div_Adapter(PeriodDetailsFilterActivity.this, Div_array);
            spinner_div.setAdapter(adapter3);

            // The listeners are attached only after the adapters exist, so every position they
            // receive is a valid index into the matching lists.
            sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    s_mid = medium_array.get(position);
                    i_mid = mediumid_array.get(position);
                    // Position 0 is the placeholder, so only a real medium triggers the standard,
                    // semester and division chain.
                    if (position != 0) {
                        new Getstd().execute();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    // Records the label, id and position of the chosen standard; the id is later
                    // posted as standard_id.
                    s_std = Stnd_array.get(position);
                    i_std = idstd_array.get(position);
                    dsta = position;
                    if (!i_std.equals(String.valueOf(0))) {
                        i_div.equals(String.valueOf(0));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    // The semester id chosen here is later posted as semester_id, but it is not
                    // checked before the period screen opens.
                    s_sem = Sem_array.get(position);
                    i_sem = idsem_array.get(position);
                    dsem = position;
                    if (!i_std.equals(String.valueOf(0))) {
                        i_div.equals(String.valueOf(0));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    // The division id is stored statically and is later posted as division_id.
                    s_div = Div_array.get(position);
                    i_div = iddiv_array.get(position);
                    ddiv = position;
                    if (!i_std.equals(String.valueOf(0))) {
                        i_div.equals(String.valueOf(0));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Refills the standard list for the chosen medium and, once done, starts GetSem, so the three
     * dependent lists load one after another.
     */
    class Getstd extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reset before the request, so choosing a different medium replaces the old standards
            // rather than adding to them.
            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));

            // Opens the dialog that stays on screen through GetSem and is dismissed only by
            // GetDiv.
            pDialog = new ProgressDialog(PeriodDetailsFilterActivity.this);
            pDialog.setMessage("Loading data...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            // Posts the id of the medium currently selected, taken from the static field set by
            // the medium listener.
            params1.add(new BasicNameValuePair("medium_id", i_mid));

            json = jsonParser.makeHttpRequest("https://school.example/service/get_all_standard", "POST", params1);

            // Check for success tag
            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray_std = json.optJSONArray("result");
                        for (int i = 0; i < jArray_std.length(); i++) {
                            JSONObject res = jArray_std.optJSONObject(i);
                            Stnd_array.add(res.optString("standard"));
                            idstd_array.add(res.optString("id"));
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
            // A fresh adapter is built over the refilled list so the spinner shows the new entries
            // and resets to position 0.
            adapter1 = new teacherattend_std_Adapter(PeriodDetailsFilterActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            // semesters and divisions are loaded next, one after the other
            new GetSem().execute();
        }
    }

    /**
     * Loads semesters for the chosen medium; it shows no dialog of its own and runs under the one
     * opened by Getstd.
     */
    class GetSem extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            // Unlike the other lists, this placeholder's id is an empty string rather than "0", so
            // i_sem holds that value while the placeholder is selected.
            idsem_array.add("");
        }

        @Override
        protected Object doInBackground(Object... params) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            params1.add(new BasicNameValuePair("medium_id", i_mid));

            json = jsonParser.makeHttpRequest("https://school.example/service/get_all_semester", "POST", params1);

            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray_sem = json.optJSONArray("result");
                        // This loop guards against a missing "result" array itself, so a reply
                        // without it leaves only the placeholder and no exception is thrown.
                        if (jArray_sem != null) {
                            for (int i = 0; i < jArray_sem.length(); i++) {
                                JSONObject res = jArray_sem.optJSONObject(i);
                                Sem_array.add(res.optString("semester"));
                                idsem_array.add(res.optString("id"));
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
            adapter2 = new Spin_Sem_Adapter(PeriodDetailsFilterActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            // Started only after the semester adapter is installed, keeping the requests in strict
            // sequence.
            new GetDiv().execute();
        }
    }

    /**
     * The last step in the chain: it loads divisions, closes the shared dialog and checks the last
     * reply for session or no-data messages.
     */
    class GetDiv extends AsyncTask {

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
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            params1.add(new BasicNameValuePair("medium_id", i_mid));

            json = jsonParser.makeHttpRequest("https://school.example/service/get_all_division", "POST", params1);

            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray_div = json.optJSONArray("result");
                        for (int i = 0; i < jArray_div.length(); i++) {
                            JSONObject res = jArray_div.optJSONObject(i);
                            Div_array.add(res.optString("division"));
                            iddiv_array.add(res.optString("id"));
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
            // closes the dialog opened by Getstd
            pDialog.dismiss();
            // A null reply skips every branch, so the dialog closes but the division spinner keeps
            // its previous adapter.
            if (json != null) {
                String tt = json.toString();
                // Matches the message text anywhere in the serialized reply; if found, the user is
                // sent to login and this screen is closed.
                if (tt.contains("Unauthorized Access")) {
                    Intent i1 = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i1);
                    finish();
                } else if (tt.contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    adapter3 = new teacherattend_div_Adapter(PeriodDetailsFilterActivity.this, Div_array);
                    spinner_div.setAdapter(adapter3);
                }
            }
        }
    }

    /**
     * Loads the period records for the selected ids into the static lists, then opens
     * PeriodDetailsActivity.
     */
    class GetPeriodDetails extends AsyncTask<String, String, String> {

        ProgressDialog dDialog;
        /**
         * This field hides the outer json, so this task's reply never overwrites the one the list
         * tasks share.
         */
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(PeriodDetailsFilterActivity.this);
            dDialog.setMessage("Loading Period Details...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();

            // Cleared before the request so the lists hold only this request's records, kept in
            // step by index.
            PERIOD_description.clear();
            PERIOD_IMAGE.clear();
            PERIOD_date.clear();
            PERIOD_SUBJECT_name.clear();
            PERIOD_medium_name.clear();
            PERIOD_submitted_by.clear();
            PERIOD_standard_name.clear();
            PERIOD_division_name.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                // Posts every selected id, including the semester id that onClick does not check.
                params1.add(new BasicNameValuePair("api_key", api_key));
                params1.add(new BasicNameValuePair("medium_id", i_mid));
                params1.add(new BasicNameValuePair("standard_id", i_std));
                params1.add(new BasicNameValuePair("division_id", i_div));
                params1.add(new BasicNameValuePair("semester_id", i_sem));
                params1.add(new BasicNameValuePair("offset", "9999999"));

                json = jsonParser.makeHttpRequest("https://school.example/service/get_all_period_detail", "POST", params1);

                // Check for success tag
                try {
                    // A null reply throws on this call; the inner catch logs it and the lists stay
                    // empty.
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArrayPeriod = json.optJSONArray("result");
                        // Each record adds exactly one value to every list; a missing key becomes
                        // an empty string from optString, which keeps all the lists the same
                        // length.
                        for (int i = 0; i < jArrayPeriod.length(); i++) {
                            JSONObject res = jArrayPeriod.optJSONObject(i);
                            PERIOD_description.add(res.optString("description"));
                            PERIOD_IMAGE.add(res.optString("image"));
                            PERIOD_date.add(res.optString("date"));
                            PERIOD_SUBJECT_name.add(res.optString("subject_name"));
                            PERIOD_medium_name.add(res.optString("medium_name"));
                            PERIOD_submitted_by.add(res.optString("submitted_by"));
                            PERIOD_standard_name.add(res.optString("standard_name"));
                            PERIOD_division_name.add(res.optString("division_name"));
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
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            dDialog.dismiss();
            // If there was no reply, the dialog closes and the user stays on this screen.
            if (json != null) {
                String tt = json.toString();
                if (tt.contains("Unauthorized Access")) {
                    Intent i1 = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i1);
                    finish();
                } else {
                    // The no-data toast is only a notice; the period screen opens anyway, showing
                    // the empty static lists.
                    if (tt.contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "There is no Period Details", Toast.LENGTH_SHORT).show();
                    }
                    Intent i1 = new Intent(getApplicationContext(), PeriodDetailsActivity.class);
                    startActivity(i1);
                    finish();
                }
            }

        }

    }

}
