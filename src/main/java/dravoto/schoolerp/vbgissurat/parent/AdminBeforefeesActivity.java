/*
 * Lets an admin choose a medium, standard, semester, division and either a student with a year and
 * date range or a single day, then fetches fee totals from the school web service and opens a
 * details screen. The launching intent's "feesstatus" extra picks the mode, which decides both the
 * visible inputs and which fee task the get-fees button runs. Loading is chained: GetMEDIUM fills
 * the medium spinner, the first medium selection starts GetSTANDARD, whose onPostExecute starts
 * GetSEMESTER, which starts GetDIVISION. Choosing a standard, semester or division then reloads
 * students once standard and division are past their placeholders. Selections live in static i_*
 * ids that the background tasks read when they build requests, and every task writes its response
 * to the shared json field. Fee results go into public static lists that are cleared before each
 * fee request and stay filled after this activity finishes.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.FeesDetailsTeaActivity;
import dravoto.schoolerp.vbgissurat.LoginActivity;
import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_div_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_std_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_sub_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_year_Adapter;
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
 * Implements View.OnClickListener so that one onClick method handles both the get-fees button and
 * the back image.
 */
public class AdminBeforefeesActivity extends AppCompatActivity implements View.OnClickListener {
    Button get_fees;
    LinearLayout Show_in_ADMIN;
    ImageView back;
    /**
     * Each spinner position lines up with the same index in its name list and its id list below,
     * so a listener can read both the shown text and the id from one position.
     */
    Spinner spinnerMedium,spinnnerY,spinner_std, spinner_sem, spinner_div, spinner_studentlist;

    Spin_Sem_Adapter dadpMedium;
    teacherattend_std_Adapter adapter1;
    Spin_Sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    teacherattend_year_Adapter adapter5;

    /**
     * The name lists and their id lists are filled in step. Index 0 of the standard, semester,
     * division and student lists holds a "Select ..." name with id "0", which the listeners treat
     * as no choice. The medium lists get no placeholder.
     */
    ArrayList<String> year_array = new ArrayList<String>();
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
     * Static and written only by GetStudentListFees, holding the last student array the service
     * returned.
     */
    static JSONArray jArray;
    JSONArray jArray_std,jArray_sem,jArray_div,jArray_mid;


    /**
     * s_sub starts as the same placeholder text the student list puts at index 0. s_mid defaults
     * to "1" until a medium is selected.
     */
    String s_sub = "Select Student",api_home_key,s_mid="1",s_std,s_sem,s_div;
    /**
     * Ids of the current selections. The background tasks read them when they build request
     * parameters, so they must be set by the spinner listeners before a task runs.
     */
    public static String i_mid,i_year,i_std,i_sem,i_div,i_sub;
    /**
     * Read from preferences in onCreate. When it is 2, both fee requests also send the selected
     * medium id.
     */
    int role_id;
    /**
     * Fee results, cleared in both fee tasks' onPreExecute. The status task adds one entry each to
     * total_amount, Paid_Amount and UnPaid_Amount. The daily report adds one entry to Paid_Amount.
     * The title, date, payment-by and due-date lists are only cleared here.
     */
    public static  ArrayList<String> Paid_fee_Title = new ArrayList<>();
    public static  ArrayList<String> Paid_Amount = new ArrayList<>();
    public  static ArrayList<String> Paid_Date = new ArrayList<>();
    public static ArrayList<String> Paid_payment_by = new ArrayList<>();
    public  static ArrayList<String> UnPaid_fee_Title = new ArrayList<>();
    public static  ArrayList<String> UnPaid_Amount = new ArrayList<>();
    public  static ArrayList<String> UnPaid_DueDate = new ArrayList<>();
    public static  ArrayList<String> total_amount = new ArrayList<>();

    public  static HashMap<String, String> image = new HashMap<String, String>();
    public static String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;
    int prefMode = MODE_PRIVATE;
    /**
     * Shared by every task. Each new dialog replaces the reference, so a later dismiss() closes
     * whichever dialog was created last.
     */
    ProgressDialog pDialog;
    /**
     * Shared response field. Each task's doInBackground overwrites it, and its onPostExecute reads
     * it back to decide what to show.
     */
    JSONObject json;
    JSONparser jsonParser = new JSONparser();
    EditText startdate, enddate;
    DatePickerDialog ddatePickerDialog;
    LinearLayout ll_daterange, ll_selecteddate,ll_year;
    String Yeardef,feestatus;
    EditText select_date;
    /**
     * The GetMEDIUM request reads it after its onPreExecute sets it. The other tasks post to
     * literal addresses instead.
     */
    private static String URL;
    /**
     * Response key checked for success. A value of 1 means the "result" payload can be parsed.
     */
    private static final String TAG_SUCCESS = "code";

    /**
     * Binds the views, reads the API key and role from preferences, sets up the layout for the
     * requested mode, fills the fixed year list, starts the medium load that drives the whole
     * spinner chain, and attaches all listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_admin_before);
        spinnnerY = (Spinner)findViewById(R.id.spinnnerY);
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        spinner_studentlist = (Spinner) findViewById(R.id.spinner4);


        startdate = (EditText) findViewById(R.id.start_date);
        enddate = (EditText) findViewById(R.id.end_date);
        select_date = (EditText) findViewById(R.id.select_date);

        get_fees = (Button) findViewById(R.id.get_fees);
        get_fees.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Falls back to the literal "api_key" when no key was stored, and to role 0 when no role
        // id was stored.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role_id = mySharedPreferences.getInt("roleid", 0);


        ll_daterange = (LinearLayout) findViewById(R.id.ll_daterange);
        ll_selecteddate = (LinearLayout) findViewById(R.id.ll_selecteddate);
        ll_year = (LinearLayout)findViewById(R.id.ll_year);
        Intent i = getIntent();
        // The launching intent must carry this extra. With "feecollection" or "feereport" the
        // matching branch runs. Any other value leaves the layout as inflated, and the get-fees
        // button then starts no request.
        feestatus = i.getStringExtra("feesstatus");


        // Collection mode needs a date range and a year for the per-student status request, so the
        // single-date input is hidden.
        if (feestatus.equals("feecollection")) {
            ll_daterange.setVisibility(View.VISIBLE);
            ll_year.setVisibility(View.VISIBLE);
            ll_selecteddate.setVisibility(View.GONE);
            select_date.setVisibility(View.GONE);
        } else if (feestatus.equals("feereport")) {
            ll_daterange.setVisibility(View.GONE);
            ll_year.setVisibility(View.GONE);
            ll_selecteddate.setVisibility(View.VISIBLE);
            select_date.setVisibility(View.VISIBLE);
        }

        Show_in_ADMIN = (LinearLayout)findViewById(R.id.Show_in_ADMIN);
        spinnerMedium = (Spinner) findViewById(R.id.spinnerMedium);
        Show_in_ADMIN.setVisibility(View.VISIBLE);

        // The year choices are fixed in code. The listener copies the chosen text, for example
        // "2018-2019", into i_year, which the status request sends as "year".
        year_array.clear();
        year_array.add("2017-2018");
        year_array.add("2018-2019");
        adapter5 = new teacherattend_year_Adapter(AdminBeforefeesActivity.this, year_array) ;
        spinnnerY.setAdapter(adapter5);

        // Starts the chain. GetMEDIUM binds the medium spinner, and that spinner's first selection
        // runs the listener below, which loads standards.
        new GetMEDIUM().execute();


        spinnnerY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // In this case it will be a string
                i_year = year_array.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Without a selection the first year is used, so i_year always holds one of the
                // fixed entries.
                i_year = year_array.get(0);
            }
        });
        spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // In this case it will be a string

                i_mid = Medium_Id.get(i);
                s_mid = Medium_Name.get(i);

                // Each medium selection reloads standards, and through the chain also semesters
                // and divisions, replacing those spinners' lists.
                new GetSTANDARD().execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {

                // Reads the lists currently bound, which GetSTANDARD swaps in together with the
                // adapter, so position i matches the shown entry.
                s_std = Stnd_array.get(i);
                i_std = idstd_array.get(i);

                // Students are fetched only when neither the standard id nor the division id is
                // the placeholder "0". This check reads i_div, so the division spinner must
                // already have reported a selection.
                if ((!i_std.equals(String.valueOf(0)))
                        && (!i_div.equals(String.valueOf(0)))
                ) {
                    URL = "https://school.example/service/get_all_subject";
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
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {

                // Same trigger as for the standard. The semester id itself is not checked, so a
                // placeholder semester id "0" can still be sent with the student request.
                s_sem = Sem_array.get(i);
                i_sem = idsem_array.get(i);

                if ((!i_std.equals(String.valueOf(0)))
                        && (!i_div.equals(String.valueOf(0)))
                ) {
                    URL = "https://school.example/service/get_all_subject";
                    new GetStudentListFees().execute();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {

                // In this case it will be a string
                s_div = Div_array.get(i);
                // A real division together with a real standard starts the student load. For
                // example, standard id "3" and division id "5" pass, while division "0" does not.
                i_div = iddiv_array.get(i);

                if ((!i_std.equals(String.valueOf(0)))
                        && (!i_div.equals(String.valueOf(0)))
                ) {
                    URL = "https://school.example/service/get_all_subject";
                    new GetStudentListFees().execute();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_studentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {

                // Keeps the chosen student's name and id. The status request sends i_sub as
                // "user_id", and the placeholder gives "0".
                s_sub = STUDENT_LIST_ARY.get(i);
                i_sub = idSTUDENT_LIST_ARY.get(i);

                if (!(s_sub.equals("Select Student"))) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each date field opens the same picker, and the picker writes its result back into the
        // field that was tapped.
        startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(startdate);
            }
        });

        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(enddate);
            }
        });

        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(select_date);
            }
        });
    }

    /**
     * Shows a date picker opened at today's date with no date-set listener. The positive button
     * instead reads the picker directly and writes a zero-padded yyyy-MM-dd string into set_date,
     * which the fee tasks later read as text.
     */
    private void setDateTimeField(final EditText set_date) {

        Calendar c = Calendar.getInstance();
        int cur_year = c.get(Calendar.YEAR);
        int cur_month = c.get(Calendar.MONTH);
        int cur_day_od_month = c.get(Calendar.DAY_OF_MONTH);
        ddatePickerDialog = new DatePickerDialog(
                this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null,
                cur_year,
                cur_month,
                cur_day_od_month);
        ddatePickerDialog.setCancelable(false);
        ddatePickerDialog.setCanceledOnTouchOutside(true);
        ddatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Read from the picker when OK is pressed, so the date shown at that
                        // moment is used.
                        int year = ddatePickerDialog.getDatePicker().getYear();
                        // DatePicker months are 0-based, so 1 is added. March comes back as 2 and
                        // becomes 3.
                        int month = ddatePickerDialog.getDatePicker().getMonth() + 1;
                        int day = ddatePickerDialog.getDatePicker().getDayOfMonth();

                        // zero-pad day and month to yyyy-MM-dd
                        String mday, mmonth;
                        // Day and month are padded to two digits. Picking 5 March 2019 gives day 5
                        // as "05" and month 3 as "03", so the text is "2019-03-05".
                        if (day > 9) {
                            mday = day + "";
                        } else {
                            mday = "0" + day;
                        }
                        if (month > 9) {
                            mmonth = month + "";
                        } else {
                            mmonth = "0" + month;
                        }
                        String date = year + "-" + mmonth + "-" + mday;
                        set_date.setText(date);

                    }
                });
        ddatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel only logs, so the field keeps whatever text it had before.
                        Log.d("Picker", "Cancel!");
                    }
                });
        ddatePickerDialog.show();
    }

    /**
     * Back always opens HomeActivityAdmin and finishes this screen, instead of returning to
     * whatever launched it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), HomeActivityAdmin.class));
        finish();

    }

    /**
     * The get-fees button runs the task that matches the mode chosen in onCreate. The back image
     * takes the same path as the back key.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.get_fees:
                if (feestatus.equals("feecollection")) {
                        new GETfeeSTATUSstu().execute();
                } else if (feestatus.equals("feereport")) {
                        new GETfeeDailyreport().execute();
                }
                break;
            case R.id.imageView1_back:
                onBackPressed();
                break;
        }

    }

    /**
     * Posts the selection, the date range and the year to the fee status service. On success it
     * stores the three totals in the static lists. onPostExecute then opens the details screen,
     * returns to login, or shows a toast.
     */
    class GETfeeSTATUSstu extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Fee Status...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            // Cleared before the request, so a failed or empty response leaves the lists empty
            // instead of holding the previous student's totals.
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
        protected Object doInBackground(Object[] objects) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // The medium id is sent only for role 2. Other roles post without it.
                if (role_id == 2) {
                    params.add(new BasicNameValuePair("medium_id", i_mid));
                }
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                params.add(new BasicNameValuePair("user_id", i_sub));
                // Both dates are sent exactly as shown in the fields: yyyy-MM-dd if picked, or
                // empty if never set.
                params.add(new BasicNameValuePair("start_date", startdate.getText().toString().trim()));
                params.add(new BasicNameValuePair("end_date", enddate.getText().toString().trim()));
                params.add(new BasicNameValuePair("year", i_year));

                // Kept in the shared field so onPostExecute can inspect the same response. If it
                // is null, the optInt call below throws, the inner catch handles it, and no totals
                // are stored.
                json = jsonParser.makeHttpRequest("https://school.example/service/fee_status_admin", "POST", params);
                Log.e("json", json + "");
                try {
                    // A response with code 1 and a result object such as
                    // {"total_fee":"5000","total_paid":"3000","total_unpaid":"2000"} leaves
                    // total_amount as ["5000"], Paid_Amount as ["3000"] and UnPaid_Amount as
                    // ["2000"]. optString gives "" for a missing key.
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        JSONObject result_Obj = json.optJSONObject("result");

                        String tot_fee = result_Obj.optString("total_fee");
                        total_amount.add(tot_fee);

                        String tot_paid = result_Obj.optString("total_paid");
                        Paid_Amount.add(tot_paid);

                        String tot_unpaid = result_Obj.optString("total_unpaid");

                        UnPaid_Amount.add(tot_unpaid);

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
        protected void onPostExecute(Object o) {

            // With a null response the dialog just closes and the screen stays. Otherwise the
            // whole JSON text is searched for the two message substrings in order. Any other
            // response, including one with a code other than 1, opens the details screen with
            // whatever the lists hold, and finishes this screen.
            pDialog.dismiss();
            if (json != null) {

                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getApplicationContext(),
                            FeesDetailsTeaActivity.class);

                    startActivity(i);
                    finish();
                }
            }
        }

    }

    /**
     * Gives the standard, semester and division spinners a lone placeholder entry with id "0"
     * before the chain fills them. Each call appends, and it is only called once, from GetMEDIUM's
     * onPostExecute.
     */
    public void settingSpinner() {

        Stnd_array.add("Select Standard");
        idstd_array.add(String.valueOf(0));
        adapter1 = new teacherattend_std_Adapter(AdminBeforefeesActivity.this, Stnd_array) ;
        spinner_std.setAdapter(adapter1);

        Sem_array.add("Select Semester");
        idsem_array.add(String.valueOf(0));
        adapter2 = new Spin_Sem_Adapter(AdminBeforefeesActivity.this, Sem_array) ;
        spinner_sem.setAdapter(adapter2);

        Div_array.add("Select Division");
        iddiv_array.add(String.valueOf(0));
        adapter3 = new teacherattend_div_Adapter(AdminBeforefeesActivity.this, Div_array) ;
        spinner_div.setAdapter(adapter3);
    }



    /**
     * Posts the selected class and one date to the daily fee report service. On success it stores
     * the paid total as the single entry of Paid_Amount, then routes the same way as the status
     * task but opens FeesDetailsReportActivity.
     */
    class GETfeeDailyreport extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Fee Report...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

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
        protected Object doInBackground(Object[] objects) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                if (role_id == 2) {
                    params.add(new BasicNameValuePair("medium_id", i_mid));
                }
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                // The report date is the text of the single-date field, in yyyy-MM-dd form when it
                // came from the picker.
                params.add(new BasicNameValuePair("date", select_date.getText().toString().trim()));

                json = jsonParser.makeHttpRequest("https://school.example/service/fee_amount_report", "POST", params);


                try {
                    // Unlike the status task, a null response is checked here, so nothing is
                    // parsed and no exception is thrown for it.
                    if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                        JSONObject totalamt_obj = json.optJSONObject("result");
                        Paid_Amount.add(totalamt_obj.optString("total_paid"));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
            // Same routing as the status task. Only a non-null response that carries neither
            // message opens the report screen and finishes this one.
            pDialog.dismiss();
            if (json != null) {

                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getApplicationContext(),
                            FeesDetailsReportActivity.class);

                    startActivity(i);
                    finish();
                }
            }
        }

    }

    /**
     * Loads the students of the selected medium, standard, semester and division into the student
     * spinner. Index 0 stays the "Select Student" placeholder with id "0", and each returned item
     * adds an id and a name at the same index.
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
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Students...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // Unlike the fee requests, the medium id is always sent here, whatever the role.
                params.add(new BasicNameValuePair("medium_id", i_mid));
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));

                json = jsonParser.makeHttpRequest("https://school.example/service/get_all_student", "POST", params);


                try {
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        // Each element supplies "id" and "name". Both are added together, so
                        // idSTUDENT_LIST_ARY[k] stays the id of STUDENT_LIST_ARY[k]. If the
                        // request fails, only the placeholder pair remains.
                        jArray = json.optJSONArray("result");
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject obj_query = jArray.optJSONObject(i);
                            idSTUDENT_LIST_ARY.add(obj_query.optString("id"));
                            STUDENT_LIST_ARY.add(obj_query.optString("name"));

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

        protected void onPostExecute() {

            onPostExecute(null);
        }

        ;

        @Override
        protected void onPostExecute(Object o) {
            // The adapter is built over the current list field, the same list the student listener
            // reads, so the positions match.
            pDialog.dismiss();
            adapter4 = new teacherattend_sub_Adapter(AdminBeforefeesActivity.this, STUDENT_LIST_ARY) ;
            spinner_studentlist.setAdapter(adapter4);
        }
    }

    /**
     * Fetches all mediums, fills Medium_Name and Medium_Id in step, binds the medium spinner and
     * then adds the placeholders to the other spinners. The medium list has no placeholder, so the
     * first medium is selected straight away, and its listener starts the standard load. An empty
     * result leaves nothing to select, so standards are not loaded.
     */
    class GetMEDIUM extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            URL = "https://school.example/service/get_all_medium";
            // Cleared before the request, so the parallel lists hold only this response's pairs.
            Medium_Name.clear();
            Medium_Id.clear();
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("api_key", api_home_key));


            json = jsonParser.makeHttpRequest(URL, "POST", params);


            try {
                // Only code 1 is parsed. Otherwise both lists stay empty and the medium spinner is
                // bound with no entries.
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                    jArray_mid = json.optJSONArray("result");
                    for (int i = 0; i < jArray_mid.length(); i++) {

                        JSONObject obj_query = jArray_mid.optJSONObject(i);
                        Medium_Name.add(obj_query.optString("medium"));
                        Medium_Id.add(obj_query.optString("id"));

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

        ;

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            URL = "https://school.example/service/get_all_standard";

            // Binding the adapter is what lets the spinner report its first selection and continue
            // the chain.
            dadpMedium = new Spin_Sem_Adapter(AdminBeforefeesActivity.this, Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);
            settingSpinner();


        }
    }

    /**
     * Fetches all standards into task-local lists with a placeholder at index 0, swaps them in
     * together with a new adapter, then starts GetSEMESTER.
     */
    class GetSTANDARD extends AsyncTask {
        // filled here and bound in onPostExecute, so the shown spinner and its listener keep the
        // old lists until then
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This dialog stays up through the semester and division loads, which create none of
            // their own. GetDIVISION's onPostExecute dismisses it. It can also be cancelled by the
            // user.
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this) ;
            pDialog.setMessage("Loading Details...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
            names.add("Select Standard");
            ids.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            // Only the API key is posted, so the standard list does not depend on the selected
            // medium.
            json = jsonParser.makeHttpRequest("https://school.example/service/get_all_standard", "POST", params);

            try {
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                    jArray_std = json.optJSONArray("result");
                    for (int i = 0; i < jArray_std.length(); i++) {

                        JSONObject obj_query = jArray_std.optJSONObject(i);
                        names.add(obj_query.optString("standard"));
                        ids.add(obj_query.optString("id"));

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

        ;

        @Override
        protected void onPostExecute(Object o) {
            URL = "https://school.example/service/get_all_semester";
            // The name and id lists are swapped as a pair and bound before any new selection, so
            // the standard listener always indexes lists that match the shown adapter.
            Stnd_array = names;
            idstd_array = ids;
            adapter1 = new teacherattend_std_Adapter(AdminBeforefeesActivity.this, Stnd_array) ;
            spinner_std.setAdapter(adapter1);

                // Starting semesters only after standards are bound keeps the chain in order:
                // standard, then semester, then division.
                new GetSEMESTER().execute();

        }
    }

    /**
     * Fetches all semesters into local lists with a placeholder at index 0, binds them to the
     * semester spinner, then starts GetDIVISION. It has no dialog of its own and relies on the one
     * GetSTANDARD opened.
     */
    class GetSEMESTER extends AsyncTask {
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            names.add("Select Semester");
            ids.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            json = jsonParser.makeHttpRequest("https://school.example/service/get_all_semester", "POST", params);

            try {
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                    jArray_sem = json.optJSONArray("result");

                    // The arrays hold the same values that are added to names and ids. The spinner
                    // only uses the lists.
                    String id[] = new String[jArray_sem.length()];
                    String name[] = new String[jArray_sem.length()];

                    for (int j = 0; j < jArray_sem.length(); j++) {
                        JSONObject obj_query = null;
                        obj_query = jArray_sem.optJSONObject(j);
                        id[j] = obj_query.optString("id");
                        name[j] = obj_query.optString("semester");
                        names.add(name[j]);
                        ids.add(id[j]);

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

        ;

        @Override
        protected void onPostExecute(Object o) {
            URL = "https://school.example/service/get_all_division";
            // Swapped as a pair before binding, for the same index alignment as the standards.
            Sem_array = names;
            idsem_array = ids;
            adapter2 = new Spin_Sem_Adapter(AdminBeforefeesActivity.this, Sem_array) ;
            spinner_sem.setAdapter(adapter2);


            new GetDIVISION().execute();
        }
    }

    /**
     * Last link of the chain. It fetches all divisions and closes the dialog left open since
     * GetSTANDARD. Only when the response carries neither message does it bind the new divisions
     * and reset the student spinner to the placeholder alone.
     */
    class GetDIVISION extends AsyncTask {
        ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            names.add("Select Division");
            ids.add(String.valueOf(0));

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            json = jsonParser.makeHttpRequest("https://school.example/service/get_all_division", "POST", params);

            try {
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                    jArray_div = json.optJSONArray("result");
                    for (int i = 0; i < jArray_div.length(); i++) {

                        JSONObject obj_query = jArray_div.optJSONObject(i);
                        names.add(obj_query.optString("division"));
                        ids.add(obj_query.optString("id"));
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

        ;

        @Override
        protected void onPostExecute(Object o) {
            // Dismissed before the null check, so the dialog closes even when no response came
            // back.
            pDialog.dismiss();

            if (json != null) {

                // An unauthorized response ends the chain on the login screen. A "no data"
                // response keeps the previous division list bound. A null response binds nothing.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Swapped as a pair with the new adapter, so the division listener's lookups
                    // match the shown entries.
                    Div_array = names;
                    iddiv_array = ids;
                    adapter3 = new teacherattend_div_Adapter(AdminBeforefeesActivity.this, Div_array) ;
                    spinner_div.setAdapter(adapter3);

                    // the new class lists start the students afresh
                    STUDENT_LIST_ARY = new ArrayList<String>();
                    idSTUDENT_LIST_ARY = new ArrayList<String>();
                    STUDENT_LIST_ARY.add("Select Student");
                    idSTUDENT_LIST_ARY.add(String.valueOf(0));
                    adapter4 = new teacherattend_sub_Adapter(AdminBeforefeesActivity.this, STUDENT_LIST_ARY) ;
                    spinner_studentlist.setAdapter(adapter4);
                }
            }
        }
    }
}
