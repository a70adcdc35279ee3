/*
 * Drives a screen where the user narrows a class by medium, standard, semester and division and
 * then picks a student from a list loaded for that choice. GetMEDIUM fills the medium spinner on
 * start, and a medium selection starts GetSTANDARD, whose onPostExecute starts GetSEMESTER, whose
 * onPostExecute starts GetDIVISION, so those lists load one after another under the progress
 * dialog GetSTANDARD opens. Each spinner keeps a display list and an id list in step, with a
 * placeholder at position 0 whose id is "0". Standard, semester and division selections write the
 * static ids and, once standard and division are both non-"0", GetStudentListFees posts all four
 * ids and rebinds the student spinner. The back arrow, and for role 2 a valid main-button press,
 * open ComplainStuActivity and finish this screen.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.ComplainStuActivity;
import dravoto.schoolerp.vbgissurat.LoginActivity;
import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.adapters.Fees_paiddetails_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_div_Adapter;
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

public class FeesAdminBeforeActivity extends AppCompatActivity implements View.OnClickListener {

    public static ArrayList<String> name_array = new ArrayList<String>();
    public static ArrayList<String> id_array = new ArrayList<String>();
    Spinner spinner_std, spinner_sem, spinner_div, spinner_studentlist;
    Button dPaid, dUnpaid, list;
    TextView dFeeName;
    ListView lstView_PaidUnPaid;
    JSONObject json;
    ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
    ArrayList<String> Sem_array = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
    ArrayList<String> Div_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();
    ArrayList<String> STUDENT_LIST_ARY = new ArrayList<String>();
    ArrayList<String> idSTUDENT_LIST_ARY = new ArrayList<String>();
    ArrayList<String> Medium_Id = new ArrayList<String>();
    ArrayList<String> Medium_Name = new ArrayList<String>();

    private static String URL;
    teacherattend_std_Adapter adapter1;
    Spin_Sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    static JSONArray jArray;
    public static HashMap<String, String> image = new HashMap<String, String>();
    public static HashMap<String, Integer> atnd = new HashMap<String, Integer>();
    /**
     * Selected ids shared by the spinner listeners, onClick and the background tasks; "0" is the
     * id of every placeholder entry, which is what the listeners and onClick test against.
     */
    public static String i_std, i_sem, i_div, i_sub, start_date, end_date, i_mid;
    JSONArray jArray_std, jArray_sem, jArray_div, jArray_mid;
    LinearLayout Show_in_ADMIN;
    /**
     * Reply field read by every task; only the value 1 leads to the "result" array being parsed.
     */
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";

    Spin_Sem_Adapter dadpMedium;
    ProgressDialog pDialog;
    Fees_paiddetails_Adapter FD_Adapter;

    Spinner spinnerMedium;

    String s_std, s_sem, s_div;
    /**
     * Starts on the placeholder text so the student-spinner listener treats nothing as chosen
     * until a real name is picked.
     */
    String s_sub = "Select Student";
    /**
     * Default medium name until the medium spinner reports a selection and overwrites it.
     */
    String s_mid = "1";

    String api_home_key;
    public static String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;
    int prefMode = MODE_PRIVATE;
    ImageView back;
    int role_id;

    JSONparser jsonParser = new JSONparser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_tea_before);
        spinner_std = findViewById(R.id.spinner1);
        spinner_sem = findViewById(R.id.spinner2);
        spinner_div = findViewById(R.id.spinner3);
        spinner_studentlist = findViewById(R.id.spinner4);
        list = findViewById(R.id.Student_list);
        list.setOnClickListener(this);

        back = findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // The stored key is posted as "api_key" with every request here; when nothing is stored
        // the literal default string is sent instead.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // Defaults to 0 when absent; only the value 2 relabels the screen and gives the main
        // button any behavior in onClick.
        role_id = mySharedPreferences.getInt("roleid", 0);
        if (role_id == 2) {
            TextView titlebar = findViewById(R.id.titlebarname);
            titlebar.setText("Suggestion");
            Button btnFees = findViewById(R.id.Student_list);
            btnFees.setText("Get Suggestion");
        }

        Show_in_ADMIN = findViewById(R.id.Show_in_ADMIN);
        spinnerMedium = findViewById(R.id.spinnerMedium);
        // Makes the section holding the medium spinner visible whatever the role.
        Show_in_ADMIN.setVisibility(View.VISIBLE);
        // Loads medium, then standard, semester and division in a chain
        new GetMEDIUM().execute();
        spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Medium_Id and Medium_Name are filled in the same loop, so the same position
                // gives the matching id and name.
                i_mid = Medium_Id.get(i);
                s_mid = Medium_Name.get(i);
                // Each medium selection reloads the whole standard, semester and division chain.
                new GetSTANDARD().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stnd_array and idstd_array are replaced together in GetSTANDARD.onPostExecute,
                // so one position indexes both.
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);
                // A request goes out only when both standard and division are real choices; for
                // example standard "3" with division still "0" sends nothing.
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    URL = "https://api.school.example/service/get_all_subject";
                    new GetStudentListFees().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_studentlist.setMinimumWidth(spinner_std.getWidth());
        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The semester id may stay "0"; the request below still runs and sends "0" as
                // semester_id.
                s_sem = Sem_array.get(position);
                i_sem = idsem_array.get(position);
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    URL = "https://api.school.example/service/get_all_subject";
                    new GetStudentListFees().execute();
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
                i_div = iddiv_array.get(position);
                // The same standard-and-division test as the other two listeners, so the list
                // reloads whichever of the three changes last.
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    URL = "https://api.school.example/service/get_all_subject";
                    new GetStudentListFees().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner_studentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // STUDENT_LIST_ARY and idSTUDENT_LIST_ARY are built in the same loop, so the
                // position selects a matching name and id.
                s_sub = STUDENT_LIST_ARY.get(position);
                i_sub = idSTUDENT_LIST_ARY.get(position);
                // The button is made clickable once a student other than the placeholder is
                // chosen.
                if (!s_sub.equals("Select Student")) {
                    list.setClickable(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always leads to ComplainStuActivity, and finish removes this screen from the stack.
        Intent att = new Intent(getApplicationContext(), ComplainStuActivity.class);
        startActivity(att);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Student_list:
                // For any role other than 2 the main button press does nothing.
                if (role_id == 2) {
                    // The standard is checked first, so with both unset only "Select Standard !!"
                    // is shown; with standard "5" and division "0" only "Select Division !!"
                    // appears.
                    if (i_std.equals("0")) {
                        Toast.makeText(getApplicationContext(), "Select Standard !!", Toast.LENGTH_SHORT).show();
                    } else if (i_div.equals("0")) {
                        Toast.makeText(getApplicationContext(), "Select Division !!", Toast.LENGTH_SHORT).show();
                    }

                    // Navigation happens only when both ids are set; a toast case above falls
                    // through to here and skips it.
                    if (!i_std.equals("0") && !i_div.equals("0")) {
                        if (i_sem.equals("0")) {
                            // An unselected semester is turned into an empty string here, so later
                            // readers of i_sem see "" rather than "0".
                            i_sem = "";
                        }
                        Intent intent1 = new Intent(this, ComplainStuActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                }
                break;

            // The back arrow takes the same path as the system back key.
            case R.id.imageView1_back:
                onBackPressed();
        }
    }

    /**
     * Appends without clearing, so it relies on running once after the medium list loads.
     * GetSTANDARD, GetSEMESTER and GetDIVISION fill new lists and put them in place themselves.
     */
    public void settingSpinner() {
        // Placeholder text at index 0 and id "0" at index 0 keep the two lists aligned for the
        // listeners.
        Stnd_array.add("Select Standard");
        idstd_array.add("0");
        adapter1 = new teacherattend_std_Adapter(this, Stnd_array);
        spinner_std.setAdapter(adapter1);

        Sem_array.add("Select Semester");
        idsem_array.add("0");
        adapter2 = new Spin_Sem_Adapter(this, Sem_array);
        spinner_sem.setAdapter(adapter2);

        Div_array.add("Select Division");
        iddiv_array.add("0");
        adapter3 = new teacherattend_div_Adapter(this, Div_array);
        spinner_div.setAdapter(adapter3);
    }

    /**
     * Posts the api_key to the medium endpoint and fills Medium_Name and Medium_Id in step; its
     * dialog cannot be cancelled.
     */
    class GetMEDIUM extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();

            URL = "https://api.school.example/service/get_all_medium";

            // Cleared before the request so a repeated run does not append a second copy of the
            // mediums.
            Medium_Name.clear();
            Medium_Id.clear();

            pDialog = new ProgressDialog(FeesAdminBeforeActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(URL, "POST", nameValuePairs);
            try {
                // A null reply throws inside this try and is only printed, leaving both medium
                // lists empty and the spinner with nothing to select.
                if (json.optInt(TAG_SUCCESS) == 1) {
                    jArray_mid = json.optJSONArray("result");
                    String id[] = new String[jArray_mid.length()];
                    String name[] = new String[jArray_mid.length()];

                    for (int i = 0; i < jArray_mid.length(); i++) {
                        JSONObject obj = jArray_mid.optJSONObject(i);
                        // Name and id are appended in the same iteration, keeping the two lists
                        // index-aligned.
                        Medium_Name.add(obj.optString("medium"));
                        Medium_Id.add(obj.optString("id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Binding the medium list here is what lets a medium selection start the standard
            // chain.
            pDialog.dismiss();
            URL = "https://api.school.example/service/get_all_standard";
            dadpMedium = new Spin_Sem_Adapter(FeesAdminBeforeActivity.this, Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);
            // Runs after the medium spinner is bound, giving the other spinners placeholder-only
            // lists until the chain replaces them.
            settingSpinner();
        }
    }

    /**
     * Fetches standards with only the api_key and swaps them in as the standard spinner's lists,
     * then hands over to GetSEMESTER.
     */
    class GetSTANDARD extends AsyncTask {
        // Filled here and bound in onPostExecute, so the shown spinner and its listener keep the
        // old lists until then.
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FeesAdminBeforeActivity.this);
            pDialog.setMessage("Loading Details...");
            pDialog.setIndeterminate(false);
            // Unlike the medium and student dialogs, this one can be cancelled by the user.
            pDialog.setCancelable(true);
            pDialog.show();
            // The placeholder goes in on the UI thread before doInBackground appends, so it always
            // sits at index 0.
            names.add("Select Standard");
            ids.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest("https://api.school.example/service/get_all_standard", "POST", nameValuePairs);
            try {
                if (json.optInt(TAG_SUCCESS) == 1) {
                    jArray_std = json.optJSONArray("result");
                    String id[] = new String[jArray_std.length()];
                    String name[] = new String[jArray_std.length()];

                    // For a result of one entry with id "4" and standard "5th", names becomes
                    // "Select Standard", "5th" and ids becomes "0", "4".
                    for (int i = 0; i < jArray_std.length(); i++) {
                        JSONObject obj = jArray_std.optJSONObject(i);
                        id[i] = obj.optString("id");
                        name[i] = obj.optString("standard");
                        names.add(name[i]);
                        ids.add(id[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The progress dialog stays open until the division list has loaded
            URL = "https://api.school.example/service/get_all_semester";
            // Swapping the field references, not copying, makes the listener read the same lists
            // the new adapter shows.
            Stnd_array = names;
            idstd_array = ids;
            adapter1 = new teacherattend_std_Adapter(FeesAdminBeforeActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            // Starting the next task only here keeps the requests strictly one after another.
            new GetSEMESTER().execute();
        }
    }

    /**
     * Same pattern as GetSTANDARD for semesters, but it opens no dialog of its own and relies on
     * the one GetSTANDARD left open.
     */
    class GetSEMESTER extends AsyncTask {
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        protected void onPreExecute() {
            super.onPreExecute();
            names.add("Select Semester");
            ids.add(String.valueOf(0));

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));

            json = jsonParser.makeHttpRequest("https://api.school.example/service/get_all_semester", "POST", nameValuePairs);
            try {
                if (json.optInt(TAG_SUCCESS) == 1) {
                    jArray_sem = json.optJSONArray("result");
                    String id[] = new String[jArray_sem.length()];
                    String name[] = new String[jArray_sem.length()];

                    for (int i = 0; i < jArray_sem.length(); i++) {
                        JSONObject obj = jArray_sem.optJSONObject(i);
                        id[i] = obj.optString("id");
                        // Each entry's "semester" field becomes the shown text and its "id" the
                        // value written to i_sem.
                        name[i] = obj.optString("semester");
                        names.add(name[i]);
                        ids.add(id[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            URL = "https://api.school.example/service/get_all_division";
            Sem_array = names;
            idsem_array = ids;
            adapter2 = new Spin_Sem_Adapter(FeesAdminBeforeActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            // Division loading starts only after the semester spinner has its new adapter.
            new GetDIVISION().execute();
        }
    }

    /**
     * Loads divisions, ends the chain by closing the shared dialog, and resets the student spinner
     * to its placeholder.
     */
    class GetDIVISION extends AsyncTask {
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        protected void onPreExecute() {
            super.onPreExecute();
            names.add("Select Division");
            ids.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));

            // The reply is stored in the shared json field, which onPostExecute inspects as text.
            json = jsonParser.makeHttpRequest("https://api.school.example/service/get_all_division", "POST", nameValuePairs);
            try {
                if (json.optInt(TAG_SUCCESS) == 1) {
                    jArray_div = json.optJSONArray("result");
                    String id[] = new String[jArray_div.length()];
                    String name[] = new String[jArray_div.length()];

                    for (int i = 0; i < jArray_div.length(); i++) {
                        JSONObject obj = jArray_div.optJSONObject(i);
                        name[i] = obj.optString("division");
                        id[i] = obj.optString("id");
                        names.add(name[i]);
                        ids.add(id[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Dismissed before the checks, so the dialog closes even when the reply is null or an
            // error.
            pDialog.dismiss();
            if (json != null) {
                // The whole reply is searched as text; a match opens the login screen and finishes
                // this one without binding divisions.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    Div_array = names;
                    iddiv_array = ids;
                    adapter3 = new teacherattend_div_Adapter(FeesAdminBeforeActivity.this, Div_array);
                    spinner_div.setAdapter(adapter3);

                    // Clearing in place and re-adding the placeholder leaves the student spinner
                    // with only "Select Student" after each division reload.
                    STUDENT_LIST_ARY.clear();
                    idSTUDENT_LIST_ARY.clear();

                    STUDENT_LIST_ARY.add("Select Student");
                    idSTUDENT_LIST_ARY.add(String.valueOf(0));
                    adapter4 = new teacherattend_sub_Adapter(FeesAdminBeforeActivity.this, STUDENT_LIST_ARY);
                    spinner_studentlist.setAdapter(adapter4);
                }
            }


        }
    }

    /**
     * Posts the chosen medium, standard, semester and division ids and fills the student spinner
     * with the names returned.
     */
    class GetStudentListFees extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists on the UI thread before the request, so a failed or non-1 reply leaves
            // only "Select Student" with id "0", and the shown spinner keeps its own until
            // onPostExecute binds these.
            STUDENT_LIST_ARY = new ArrayList<String>();
            idSTUDENT_LIST_ARY = new ArrayList<String>();

            STUDENT_LIST_ARY.add("Select Student");
            idSTUDENT_LIST_ARY.add(String.valueOf(0));

            pDialog = new ProgressDialog(FeesAdminBeforeActivity.this);
            pDialog.setMessage("Loading Students...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // The ids are read from the static fields at the moment the background work runs,
                // not when the task was created.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("medium_id", i_mid));
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));

                // Semester is sent exactly as stored, so an unselected semester goes out as "0"
                // here.
                json = jsonParser.makeHttpRequest("https://api.school.example/service/get_all_student", "POST", params);

                try {

                    // On any code other than 1 the lists keep only the placeholder added in
                    // onPreExecute.
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray = json.optJSONArray("result");
                        String id[] = new String[jArray.length()];
                        String name[] = new String[jArray.length()];
                        String roll_no[] = new String[jArray.length()];

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.optJSONObject(i);
                            id[i] = obj.optString("id");
                            // Id and name are appended in the same iteration so the selection
                            // listener can index both lists by one position.
                            idSTUDENT_LIST_ARY.add(id[i]);
                            name[i] = obj.optString("name");
                            STUDENT_LIST_ARY.add(name[i]);
                            roll_no[i] = obj.optString("roll_no");
                        }
                    }
                } catch (Exception e) {
                    // Parsing failures and request failures are both only printed; onPostExecute
                    // still runs and binds whatever was collected.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            // A new adapter is created over the lists built for this request, so the spinner
            // switches to them only now.
            adapter4 = new teacherattend_sub_Adapter(FeesAdminBeforeActivity.this, STUDENT_LIST_ARY);
            spinner_studentlist.setAdapter(adapter4);
        }
    }

}
