/*
 * Collects filter choices (medium, standard, division, recipient roles and a date) and hands them
 * back to the calling activity through setResult. On start it chains background requests:
 * GetMEDIUM fills the medium spinner and then installs the spinner listeners through
 * settingSpinner, and each medium selection runs GetSTANDARD, whose completion starts GetDIVISION.
 * The standard and division spinners are each backed by a pair of parallel lists, display names
 * and ids, whose index 0 is a placeholder with id "0". The chosen ids are kept in the static
 * fields i_mid, i_std and i_div, which onClick reads when the list button is pressed.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_div_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_std_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for both the back image and the list button; onClick tells them
 * apart by view id.
 */
public class CircularFilterActivity extends AppCompatActivity implements View.OnClickListener {
    public static String MY_PREFS = "MY_PREFS";
    public static HashMap<String, String> image = new HashMap<String, String>();
    /**
     * Name of the status field in every response; a request's result array is read only when this
     * field equals 1.
     */
    private static final String TAG_SUCCESS = "code";
    /**
     * Static, so the last selected ids outlive this activity instance; each holds a server id or
     * the placeholder "0" until onClick turns "0" into an empty string.
     */
    static String i_mid, i_std, i_div;
    static JSONArray jArray;
    teacherattend_std_Adapter adapter1;
    teacherattend_div_Adapter adapter3;
    /**
     * Copies of the filter ids written on each submit, readable from other classes as well as
     * through the result intent.
     */
    public static String D_STD, D_DIV, D_MID;
    /**
     * Sent as the "api_key" parameter on every request.
     */
    String api_home_key;
    ImageView back;
    Button list;
    DatePickerDialog ddatePickerDialog;
    Spinner spinnerMedium, spinner_std, spinner_div;
    Spin_Sem_Adapter dadpMedium;
    EditText select_date;
    CheckBox chStudent, chParent, chTeacher;
    /**
     * Stnd_array and idstd_array stay parallel, so the name at a position belongs to the id at the
     * same position; index 0 is the "Select Standard" placeholder with id "0". The division pair
     * below follows the same rule.
     */
    ArrayList<String> Stnd_array = new ArrayList<>();
    ArrayList<String> idstd_array = new ArrayList<>();
    ArrayList<String> Div_array = new ArrayList<>();
    ArrayList<String> iddiv_array = new ArrayList<>();
    /**
     * Parallel medium lists with no placeholder entry, so every position maps to a real medium id.
     */
    ArrayList<String> Medium_Id = new ArrayList<String>();
    ArrayList<String> Medium_Name = new ArrayList<String>();
    String s_mid = "1";
    String s_std, s_div;
    /**
     * Shared by all three tasks; GetDIVISION's onPostExecute inspects whatever response was stored
     * here last.
     */
    JSONObject json;
    JSONArray jArray_mid, jArray_std, jArray_div;
    /**
     * Replaced by each task that shows a dialog; the dialog opened by GetSTANDARD is the one
     * GetDIVISION later dismisses.
     */
    ProgressDialog pDialog;
    int prefMode = MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    JSONparser jsonParser = new JSONparser();
    /**
     * Rebuilt from the checkboxes on each submit and joined with commas into the "role_id" extra.
     */
    ArrayList<String> Role_Id = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circularfilter);

        spinnerMedium = findViewById(R.id.spinnerMedium);
        spinner_std = findViewById(R.id.spinner1);
        spinner_div = findViewById(R.id.spinner3);
        chStudent = findViewById(R.id.chStudent);
        chTeacher = findViewById(R.id.chTeacher);
        chParent = findViewById(R.id.chParent);
        select_date = findViewById(R.id.select_date);
        list = findViewById(R.id.btn_get_list);
        list.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Falls back to the literal "api_key" when no key is stored.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // Defaults to 0 when absent; only role 2 changes the screen.
        int role_id = mySharedPreferences.getInt("roleid", 0);
        if (role_id == 2) {
            ((TextView) findViewById(R.id.txtTitle)).setText("Pick Notification");
            // Hidden for role 2 so that user cannot tick the teacher role.
            chTeacher.setVisibility(View.GONE);
        }
        // Starts the medium, then standard, then division loading chain.
        new GetMEDIUM().execute();


        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField(select_date);
            }
        });

    }

    /**
     * Shows a date picker preset to today and writes the picked date into the given field only
     * when OK is pressed.
     */
    private void setDateTimeField(final EditText edittext) {
        Calendar newCalendar = Calendar.getInstance();
        final int startYear = newCalendar.get(Calendar.YEAR);
        final int startMonth = newCalendar.get(Calendar.MONTH);
        final int startDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        // The listener is null, so the field is filled solely by the custom OK button below.
        ddatePickerDialog = new DatePickerDialog(CircularFilterActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, startYear, startMonth, startDay);
        ddatePickerDialog.setCancelable(false);
        ddatePickerDialog.setCanceledOnTouchOutside(true);
        ddatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int year = ddatePickerDialog.getDatePicker().getYear();
                // DatePicker months are zero-based, hence the +1.
                int month = ddatePickerDialog.getDatePicker().getMonth() + 1;
                int day = ddatePickerDialog.getDatePicker().getDayOfMonth();
                String dd, mm;
                // Pads day and month to two digits; day 5 with picker month 2 gives "05" and "03".
                if (day > 9)
                    dd = "" + day;
                else
                    dd = "0" + day;
                if (month > 9)
                    mm = "" + month;
                else
                    mm = "0" + month;
                // Produces year-month-day text, e.g. the values above yield "<year>-03-05".
                String presentDateValue = year + "-" + mm + "-" + dd;
                edittext.setText(presentDateValue);
            }
        });


        // Cancel only logs, leaving any earlier date in the field untouched.
        ddatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Picker", "Cancel!");
                    }
                });
        ddatePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED with no intent tells the caller that no filter was chosen.
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
            case R.id.btn_get_list:

                // Roles are added in the fixed order parent "5", student "4", teacher "3"; with
                // parent and teacher ticked the extra becomes "5,3", and with none ticked it is an
                // empty string.
                Role_Id.clear();
                if (chParent.isChecked()) Role_Id.add("5");
                if (chStudent.isChecked()) Role_Id.add("4");
                if (chTeacher.isChecked()) Role_Id.add("3");
                // An unset medium or a placeholder "0" is sent as an empty string instead of an
                // id.
                if (i_mid == null || i_mid.equals("0")) i_mid = "";
                if (i_std.equals("0")) i_std = "";
                if (i_div.equals("0")) i_div = "";
                D_STD = i_std;
                D_DIV = i_div;
                D_MID = i_mid;
                // The date extra is the field's raw text, empty when no date was picked.
                setResult(RESULT_OK, new Intent()
                        .putExtra("medium_id", D_MID)
                        .putExtra("standard_id", D_STD)
                        .putExtra("division_id", D_DIV)
                        .putExtra("role_id", TextUtils.join(",", Role_Id))
                        .putExtra("date", select_date.getText().toString()));
                finish();
                break;
        }
    }


    /**
     * Resets the standard and division spinners to placeholder-only lists and installs the three
     * selection listeners; it runs only after the medium adapter is set.
     */
    public void settingSpinner() {
        idstd_array.clear();
        Stnd_array.clear();
        Stnd_array.add("Select Standard");
        idstd_array.add("0");
        adapter1 = new teacherattend_std_Adapter(CircularFilterActivity.this, Stnd_array);
        spinner_std.setAdapter(adapter1);

        Div_array.clear();
        iddiv_array.clear();
        Div_array.add("Select Division");
        iddiv_array.add("0");
        adapter3 = new teacherattend_div_Adapter(CircularFilterActivity.this, Div_array);
        spinner_div.setAdapter(adapter3);

        // Every medium selection refetches standards, which in turn refetches divisions.
        spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                // Position indexes the medium lists directly because they carry no placeholder.
                i_mid = Medium_Id.get(position);
                s_mid = Medium_Name.get(position);
                new GetSTANDARD().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Records the name and id at the same position in the parallel lists; choosing the
        // placeholder stores id "0".
        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);
                if (i_std.equals(String.valueOf(0))
                        || i_div.equals(String.valueOf(0))) {
                } else {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same as the standard listener, for the division lists.
        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                s_div = Div_array.get(position);
                i_div = iddiv_array.get(position);
                if (i_std.equals(String.valueOf(0))
                        || i_div.equals(String.valueOf(0))) {
                } else {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Raw AsyncTask that loads the medium names and ids and then builds the medium spinner.
     */
    class GetMEDIUM extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared first so a rerun does not append duplicates.
            Medium_Name.clear();
            Medium_Id.clear();
            pDialog = new ProgressDialog(CircularFilterActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the screen stays blocked until the medium list arrives.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            String local_url = "https://school.example/service/get_all_medium";
            // POSTs only the api key; the response is stored in the shared json field.
            json = jsonParser.makeHttpRequest(local_url, "POST", params);
            try {
                if (json != null) {
                    // On a null response or a code other than 1 the medium lists stay empty.
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jArray_mid = json.optJSONArray("result");
                        for (int i = 0; i < jArray_mid.length(); i++) {
                            JSONObject c = jArray_mid.optJSONObject(i);
                            Medium_Name.add(c.optString("medium"));
                            Medium_Id.add(c.optString("id"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        /**
         * With the raw AsyncTask type this overrides onPostExecute(Result) and runs on the UI
         * thread after the background work.
         */
        protected void onPostExecute(Object result) {
            pDialog.dismiss();
            dadpMedium = new Spin_Sem_Adapter(CircularFilterActivity.this, Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);
            // Called after the medium adapter is set, so the listeners it installs find the medium
            // lists already filled.
            settingSpinner();
        }
    }

    /**
     * Loads standards into the standard spinner, then starts GetDIVISION.
     */
    class GetSTANDARD extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Stnd_array.clear();
            idstd_array.clear();
            pDialog = new ProgressDialog(CircularFilterActivity.this);
            pDialog.setMessage("Loading Details...");
            pDialog.setIndeterminate(false);
            // Unlike the medium dialog, this one can be cancelled by the user.
            pDialog.setCancelable(true);
            pDialog.show();
            // The placeholder is added on the UI thread before the background fill, which keeps it
            // at index 0.
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
        }

        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            String local_url = "https://school.example/service/get_all_standard";
            // The request carries only the api key, not the selected medium.
            json = jsonParser.makeHttpRequest(local_url, "POST", params);
            try {
                if (json != null) {
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jArray_std = json.optJSONArray("result");
                        for (int i = 0; i < jArray_std.length(); i++) {
                            JSONObject c = jArray_std.optJSONObject(i);
                            Stnd_array.add(c.optString("standard"));
                            idstd_array.add(c.optString("id"));
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only logged; the spinner then shows the placeholder plus any rows
                // parsed before the failure.
                Log.e("in catcnh", "in catch");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        /**
         * Leaves pDialog open; it is dismissed when GetDIVISION finishes.
         */
        protected void onPostExecute(Object result) {
            adapter1 = new teacherattend_std_Adapter(CircularFilterActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            // Chaining here makes division loading always follow a finished standard load.
            new GetDIVISION().execute();
        }
    }

    /**
     * Shows no dialog of its own and relies on the one GetSTANDARD left open.
     */
    class GetDIVISION extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Div_array.clear();
            iddiv_array.clear();
            // Placeholder goes in before the fetch so it stays at index 0 with id "0".
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
        }

        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            String local_url = "https://school.example/service/get_all_division";
            json = jsonParser.makeHttpRequest(local_url, "POST", params);
            try {
                if (json != null) {
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        Log.e("in try", "in try");
                        jArray_div = json.optJSONArray("result");
                        // Temporary per-call arrays; only Div_array and iddiv_array are used
                        // afterwards.
                        String[] division_id = new String[jArray_div.length()];
                        String[] division = new String[jArray_div.length()];
                        for (int i = 0; i < jArray_div.length(); i++) {
                            JSONObject c = jArray_div.optJSONObject(i);
                            division_id[i] = c.optString("id");
                            division[i] = c.optString("division");
                            Div_array.add(division[i]);
                            iddiv_array.add(division_id[i]);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("in catcnh", "in catch");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        protected void onPostExecute(Object result) {
            // Dismisses the most recently created dialog, normally the one opened by GetSTANDARD.
            pDialog.dismiss();
            // A null response changes nothing apart from closing the dialog.
            if (json != null) {
                // Matches text anywhere in the whole response; an unauthorized reply sends the
                // user to LoginActivity and closes this screen.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent Dashboard = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(Dashboard);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    adapter3 = new teacherattend_div_Adapter(CircularFilterActivity.this, Div_array);
                    spinner_div.setAdapter(adapter3);
                }
            }
        }
    }


}
