/*
 * Lets a user choose a standard, semester, division and student through chained spinners, with a
 * medium spinner as well when the saved role is 2. It then posts the chosen ids to the fee_status
 * service, fills public static paid and unpaid lists from the reply, and starts
 * FeesDetailsTeaActivity. For role 2 the medium, standard, semester and division arrays come from
 * four server calls. Other roles reuse static arrays held by HomeTeacherActivity. Getstandard,
 * Getsemester and Getdivision run in turn, each started from the previous task's onPostExecute,
 * and each puts a placeholder with id "0" at index 0.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.Fees_paiddetails_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_div_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_std_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_sub_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeesTeaBeforeActivity extends AppCompatActivity implements View.OnClickListener {

    static ArrayList<String> name_array = new ArrayList<String>();
    static ArrayList<String> id_array = new ArrayList<String>();
    static HashMap<String, String> image = new HashMap<>();
    static HashMap<String, Integer> atnd = new HashMap<>();
    /**
     * spinnerMedium is looked up only in the role 2 branch of onCreate, so for other roles it
     * stays null.
     */
    Spinner spinner_std, spinner_sem, spinner_div, spinner_studentlist,spinnerMedium;
    Spin_Sem_Adapter dadpMedium;
    teacherattend_div_Adapter adapter3;
    Spin_Sem_Adapter adapter2;
    teacherattend_std_Adapter adapter1;
    teacherattend_sub_Adapter adapter4;
    /**
     * Each display list is index-aligned with the id list below it, so position i in a spinner
     * maps to the id at i; index 0 is always the placeholder with id "0".
     */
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

    /**
     * Read by the three loader tasks. For role 2, GetSpinnerMedium sets them from the server;
     * otherwise onCreate copies them from HomeTeacherActivity.
     */
    JSONArray jArray_std, jArray_sem, jArray_div, jArray_mid;
    String api_home_key;
    ImageView back;
    Button dUnpaid, dPaid, list;
    TextView dFeeName;
    String s_std, s_sem, s_div;
    /**
     * Starts as the student placeholder text, so onClick refuses to load fees until a real student
     * has been picked.
     */
    String s_sub = "Select Student";
    static JSONArray jArray;
    /**
     * One dialog field shared by every task; each task that shows a dialog replaces it, and
     * Getsemester and Getdivision dismiss whichever dialog it holds when they finish.
     */
    ProgressDialog pDialog;
    int role_id;
    /**
     * Holds the last response from either GetStudentListFees or GETfeeSTATUSstu; GETfeeSTATUSstu's
     * onPostExecute decides where to go by inspecting it.
     */
    JSONObject json;
    private static String URL;
    LinearLayout Show_in_ADMIN;
    /**
     * One entry per payment received, filled by GETfeeSTATUSstu; the four paid lists are
     * index-aligned.
     */
    public static ArrayList<String> Paid_fee_Title = new ArrayList<String>();
    public static ArrayList<String> Paid_Amount = new ArrayList<String>();
    public static ArrayList<String> Paid_Date = new ArrayList<String>();
    public static ArrayList<String> Paid_payment_by = new ArrayList<String>();


    /**
     * One entry per fee term in the fee_status result; the four unpaid lists are index-aligned
     * with each other, not with the paid lists.
     */
    public static ArrayList<String> UnPaid_fee_Title = new ArrayList<String>();
    public static ArrayList<String> UnPaid_Amount = new ArrayList<String>();
    public static ArrayList<String> total_amount = new ArrayList<String>();
    public static ArrayList<String> UnPaid_DueDate = new ArrayList<String>();

    /**
     * Ids of the current selections, static so they persist across instances; i_mid is set only by
     * the medium spinner, so it has a value only for role 2.
     */
    static String i_std, i_sem, i_div, i_sub, i_mid;

    Fees_paiddetails_Adapter FD_Adapter;
    ListView lstView_PaidUnPaid;


    String s_mid = "1";
    public static String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;
    int prefMode = MODE_PRIVATE;

    JSONparser jsonParser = new JSONparser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_tea_before);

        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        spinner_studentlist = (Spinner) findViewById(R.id.spinner4);
        list = (Button) findViewById(R.id.Student_list);
        list.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // A missing key falls back to the literal "api_key", and a missing role to 0, which takes
        // the non-admin branch below.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role_id = (mySharedPreferences.getInt("roleid", 0));

        if (role_id == 2) {
            Show_in_ADMIN = (LinearLayout) findViewById(R.id.Show_in_ADMIN);
            spinnerMedium = (Spinner) findViewById(R.id.spinnerMedium);
            Show_in_ADMIN.setVisibility(View.VISIBLE);
            // execute() queues tasks on AsyncTask's serial executor, so the Getstandard queued
            // below does its background step only after this task has set jArray_std, jArray_sem
            // and jArray_div.
            new GetSpinnerMedium().execute();

            spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The medium list has no placeholder, so every position is a real medium;
                    // choosing one reruns the standard, semester and division chain over the
                    // arrays already fetched.
                    i_mid = Medium_Id.get(position);
                    s_mid = Medium_Name.get(position);
                    new Getstandard().execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {
            // These static arrays must already have been loaded by HomeTeacherActivity, since they
            // are read here without a request.
            jArray_std = HomeTeacherActivity.jArray_std;
            jArray_sem = HomeTeacherActivity.JArray_sem;
            jArray_div = HomeTeacherActivity.JArray_div;
        }
        // Starts the loader chain: Getstandard, then Getsemester, then Getdivision.
        new Getstandard().execute();

        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                s_std = Stnd_array.get(i);
                i_std = idstd_array.get(i);
                // The student list reloads only when both the standard and division ids are not
                // "0"; the semester id is not checked. For example, standard "5" with division "0"
                // does nothing, and standard "5" with division "2" sends a request even when the
                // semester is still the placeholder.
                if (i_std.equals(String.valueOf(0)) || i_div.equals(String.valueOf(0))) {
                } else {
                    URL = "https://erp-server.example/service/get_all_subject";
                    new GetStudentListFees().execute();
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinner_studentlist.setMinimumWidth(spinner_std.getWidth());

        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                s_sem = Sem_array.get(i);
                i_sem = idsem_array.get(i);
                // A semester change refetches students under the same standard and division test
                // as the other two spinners.
                if (i_std.equals(String.valueOf(0)) || i_div.equals(String.valueOf(0))) {
                } else {
                    URL = "https://erp-server.example/service/get_all_subject";
                    new GetStudentListFees().execute();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                s_div = Div_array.get(i);
                i_div = iddiv_array.get(i);
                if (i_std.equals(String.valueOf(0)) || i_div.equals(String.valueOf(0))) {
                } else {
                    URL = "https://erp-server.example/service/get_all_subject";
                    new GetStudentListFees().execute();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_studentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Stores the chosen name and id; picking the placeholder leaves the button
                // unchanged, and onClick tests s_sub on its own before loading fees.
                s_sub = STUDENT_LIST_ARY.get(i);
                i_sub = idSTUDENT_LIST_ARY.get(i);
                if (s_sub.equals("Select Student")) {

                } else {
                    list.setClickable(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Only roles 2 and 3 leave this screen, each to its own home activity. For any other role
        // the method does nothing, because super.onBackPressed() is never called.
        if (role_id == 2) {
            startActivity(new Intent(getApplicationContext(), HomeActivityAdmin.class));
            finish();
        } else if (role_id == 3) {
            startActivity(new Intent(getApplicationContext(), HomeTeacherActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.Student_list:
                // The check compares the displayed name with the placeholder text, not the id.
                if (s_sub.equals("Select Student")) {
                    Toast.makeText(getApplicationContext(), "Select Student First !!", Toast.LENGTH_SHORT).show();
                } else {
                    new GETfeeSTATUSstu().execute();
                }
                break;

            case R.id.imageView1_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Fetches the medium, standard, semester and division lists in one background pass for role 2,
     * then binds only the medium list here. The other three arrays are consumed by the loader
     * chain.
     */
    class GetSpinnerMedium extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared first so a repeated run does not append a second copy of every medium.
            Medium_Name.clear();
            Medium_Id.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            // role 2 has no teacher home to take the class lists from: they come from the server
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("api_key", api_home_key));
            // Four sequential posts share the same parameter list; each keeps only the reply's
            // "result" array.
            jArray_mid = jsonParser.makeHttpRequest("https://erp-server.example/service/get_all_medium", "POST", param).optJSONArray("result");
            jArray_std = jsonParser.makeHttpRequest("https://erp-server.example/service/get_all_standard", "POST", param).optJSONArray("result");
            jArray_sem = jsonParser.makeHttpRequest("https://erp-server.example/service/get_all_semester", "POST", param).optJSONArray("result");
            jArray_div = jsonParser.makeHttpRequest("https://erp-server.example/service/get_all_division", "POST", param).optJSONArray("result");

            String[] ar1 = new String[jArray_mid.length()];

            String[] ar2 = new String[jArray_mid.length()];

            for (int i = 0; i < jArray_mid.length(); i++) {

                JSONObject json_data5 = jArray_mid.optJSONObject(i);

                ar1[i] = json_data5.optString("id");
                ar2[i] = json_data5.optString("medium");

                // Names and ids are appended in the same loop step, which keeps Medium_Name and
                // Medium_Id index-aligned for the spinner listener.
                Medium_Name.add(ar2[i]);
                Medium_Id.add(ar1[i]);

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dadpMedium = new Spin_Sem_Adapter(FeesTeaBeforeActivity.this, Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);

        }
    }
    /**
     * Turns jArray_std into the standard spinner's lists without any network call, then starts
     * Getsemester.
     */
    class Getstandard extends AsyncTask {
        // filled here and bound in onPostExecute, so the shown spinner and its listener keep the
        // old lists until then, and a reload replaces them instead of appending
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The placeholder is added before the loop, so server entries start at index 1 and the
            // listeners read id "0" as nothing chosen.
            names.add("Select Standard");
            ids.add(String.valueOf(0));
            // This dialog stays open through Getsemester and is dismissed when that task finishes.
            pDialog = new ProgressDialog(FeesTeaBeforeActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            String[] ar1 = new String[jArray_std.length()];

            String[] ar2 = new String[jArray_std.length()];

            for (int i = 0; i < jArray_std.length(); i++) {

                JSONObject json_data5 = jArray_std.optJSONObject(i);

                ar1[i] = json_data5.optString("id");
                ar2[i] = json_data5.optString("standard");

                names.add(ar2[i]);
                ids.add(ar1[i]);

            }
            return null;
        }


        @Override
        protected void onPostExecute(Object aVoid) {
            // The fresh lists replace the fields only here on the UI thread, so spinner_std's
            // listener reads them only after the adapter is rebound.
            Stnd_array = names;
            idstd_array = ids;
            adapter1 = new teacherattend_std_Adapter(FeesTeaBeforeActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            new Getsemester().execute();
        }

    }

    /**
     * Same steps as Getstandard for semesters, reading the "semester" key, then hands over to
     * Getdivision.
     */
    class Getsemester extends AsyncTask {
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            names.add("Select Semester");
            ids.add(String.valueOf(0));
        }


        @Override
        protected Object doInBackground(Object[] params) {

            String[] ar1 = new String[jArray_sem.length()];

            String[] ar2 = new String[jArray_sem.length()];

            for (int i = 0; i < jArray_sem.length(); i++) {

                JSONObject json_data5 = jArray_sem.optJSONObject(i);

                ar1[i] = json_data5.optString("id");
                ar2[i] = json_data5.optString("semester");

                names.add(ar2[i]);
                ids.add(ar1[i]);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            // Closes the dialog opened by Getstandard.
            pDialog.dismiss();
            Sem_array = names;
            idsem_array = ids;
            adapter2 = new Spin_Sem_Adapter(FeesTeaBeforeActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            new Getdivision().execute();
        }
    }

    /**
     * Builds the division lists from jArray_div and finishes the chain by also seeding the student
     * spinner.
     */
    class Getdivision extends AsyncTask {
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            names.add("Select Division");
            ids.add(String.valueOf(0));
        }


        @Override
        protected Object doInBackground(Object[] params) {


            Log.e("jArray!!!!!!!!!!!!!", jArray_div.toString() + "jArray");
            String[] ar1 = new String[jArray_div.length()];
            String[] ar2 = new String[jArray_div.length()];
            for (int i = 0; i < jArray_div.length(); i++) {

                JSONObject json_data5 = jArray_div.optJSONObject(i);

                ar1[i] = json_data5.optString("id");
                ar2[i] = json_data5.optString("division");

                names.add(ar2[i]);
                ids.add(ar1[i]);
                Log.e(" 444444444444", ar2[i] + " 4444444444444[i]");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            pDialog.dismiss();
            Div_array = names;
            iddiv_array = ids;
            adapter3 = new teacherattend_div_Adapter(FeesTeaBeforeActivity.this, Div_array);
            spinner_div.setAdapter(adapter3);

            // Adds the placeholder to the current student list, so the student spinner shows it
            // before any students are loaded.
            STUDENT_LIST_ARY.add("Select Student");
            idSTUDENT_LIST_ARY.add(String.valueOf(0));
            adapter4 = new teacherattend_sub_Adapter(FeesTeaBeforeActivity.this, STUDENT_LIST_ARY);
            spinner_studentlist.setAdapter(adapter4);
        }

    }


    /**
     * Fetches the students of the chosen standard, semester and division and rebinds the student
     * spinner.
     */
    class GetStudentListFees extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // fresh lists, so the shown spinner keeps its own until onPostExecute binds these
            STUDENT_LIST_ARY = new ArrayList<String>();
            idSTUDENT_LIST_ARY = new ArrayList<String>();
            STUDENT_LIST_ARY.add("Select Student");
            idSTUDENT_LIST_ARY.add(String.valueOf(0));
            pDialog = new ProgressDialog(FeesTeaBeforeActivity.this);
            pDialog.setMessage("Loading Students...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("api_key", api_home_key));
                // The three ids come from the static selections; the semester id may still be "0"
                // here.
                param.add(new BasicNameValuePair("standard_id", i_std));
                param.add(new BasicNameValuePair("semester_id", i_sem));
                param.add(new BasicNameValuePair("division_id", i_div));
                json = jsonParser.makeHttpRequest("https://erp-server.example/service/get_all_student", "POST", param);

                try {
                    // Only code 1 fills the lists. For example, a reply of code 1 with result
                    // [{"id":"17","name":"A"}] yields names ["Select Student","A"] and ids
                    // ["0","17"].
                    int success = json.optInt("code");
                    if (success == 1) {
                        jArray = json.optJSONArray("result");
                        String[] ar1 = new String[jArray.length()];
                        String[] ar2 = new String[jArray.length()];
                        String[] ar3 = new String[jArray.length()];

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.optJSONObject(i);

                            ar1[i] = json_data.optString("id");
                            idSTUDENT_LIST_ARY.add(ar1[i]);

                            ar3[i] = json_data.optString("name");
                            STUDENT_LIST_ARY.add(ar3[i]);

                            ar2[i] = json_data.optString("roll_no");

                        }
                    }
                } catch (Exception e) {
                    // Any exception here is only printed, including one from a null reply, so the
                    // spinner is rebound with just the placeholder.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            pDialog.dismiss();

            // Binds the lists built in this task, replacing the adapter the spinner showed before.
            adapter4 = new teacherattend_sub_Adapter(FeesTeaBeforeActivity.this, STUDENT_LIST_ARY);
            spinner_studentlist.setAdapter(adapter4);

        }
    }

    /**
     * Posts the chosen ids and student to fee_status, fills the static paid and unpaid lists, and
     * then either opens the details screen, shows a toast, or returns to login.
     */
    class GETfeeSTATUSstu extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(FeesTeaBeforeActivity.this);
            pDialog.setMessage("Loading Fee Status...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            // Cleared on the UI thread before the request, so rows from a previously viewed
            // student never carry over.
            Paid_fee_Title.clear();
            Paid_Amount.clear();
            Paid_Date.clear();
            Paid_payment_by.clear();
            UnPaid_fee_Title.clear();
            UnPaid_Amount.clear();
            total_amount.clear();
            UnPaid_DueDate.clear();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("api_key", api_home_key));
                // The medium id is sent only for role 2, the only role whose medium spinner sets
                // i_mid.
                if (role_id == 2) {
                    param.add(new BasicNameValuePair("medium_id", i_mid));
                }
                param.add(new BasicNameValuePair("standard_id", i_std));
                param.add(new BasicNameValuePair("semester_id", i_sem));
                param.add(new BasicNameValuePair("division_id", i_div));
                // data_id carries the selected student id.
                param.add(new BasicNameValuePair("data_id", i_sub));

                json = jsonParser.makeHttpRequest("https://erp-server.example/service/fee_status", "POST", param);

                try {

                    int success = json.optInt("code");
                    if (success == 1) {

                        JSONObject objpayment;

                        JSONArray arraypayment;

                        JSONObject objresult;
                        // Each element is one fee term, with its unpaid, due date and total values
                        // and, optionally, a payment array.
                        JSONArray FPU = json.optJSONArray("result");
                        Log.e("FPU", FPU + "");

                        for (int i = 0; i < FPU.length(); i++) {
                            objresult = FPU.optJSONObject(i);
                            Log.e("arrayresult", objresult + "");
                            // Every term adds one entry to each unpaid list whether or not it has
                            // payments.
                            UnPaid_fee_Title.add(objresult.optString("term"));
                            UnPaid_Amount.add(objresult.optString("unpaid"));
                            UnPaid_DueDate.add(objresult.optString("due_date"));
                            total_amount.add(objresult.optString("total"));

                            // This is a substring search over the term's JSON text, so it also
                            // passes if "payment" occurs anywhere in that text, not only as a key.
                            if (objresult.toString().contains("payment")) {

                                arraypayment = objresult.optJSONArray("payment");
                                Log.e("arraypayment", arraypayment + "");

                                // every payment of a term is listed as a paid entry under that term
                                for (int j = 0; j < arraypayment.length(); j++) {
                                    // The term title is repeated for each payment. A term with two
                                    // payments adds it twice, keeping Paid_fee_Title aligned with
                                    // the amounts and dates.
                                    Paid_fee_Title.add(objresult.optString("term"));
                                    objpayment = arraypayment.optJSONObject(j);
                                    Log.e("objpayment", objpayment + "");

                                    Paid_Amount.add(objpayment.optString("receive_amount"));

                                    Paid_Date.add(objpayment.optString("date"));
                                    Paid_payment_by.add(objpayment.optString("payment_by"));
                                }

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
        protected void onPostExecute(Object aVoid) {
            pDialog.dismiss();

            // A null reply only closes the dialog and leaves the user on this screen.
            if (json != null) {
                // The outcome is chosen by searching the reply text: an unauthorized message sends
                // the user to login and closes this screen.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other reply, including a code other than 1 without either message, opens
                    // the details screen with whatever the lists hold, which may be nothing.
                    Intent i = new Intent(getApplicationContext(), FeesDetailsTeaActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    }


}
