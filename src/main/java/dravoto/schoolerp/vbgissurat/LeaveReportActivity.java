/*
 * Lists the signed-in user's leave requests and lets them submit a new one. onCreate reads the api
 * key and role id from shared preferences, sizes the header columns and starts GetLeaveReport,
 * which posts the key, fills four parallel lists in the background and binds them through
 * Set_leave_adapter. The add button opens a form dialog whose two date rows open pickers that
 * write into tv_startdate and tv_tilldate. Submitting copies the form into the in_* fields and
 * runs RequestLeave, which reloads the report when the server answers code 1. Both tasks send the
 * user to LoginActivity when the response text contains "Unauthorized Access", and both dismiss
 * the shared dDialog when they finish.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.LeaveReport_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveReportActivity extends AppCompatActivity implements View.OnClickListener {

    Button addleaves;
    ImageView back;



    /**
     * Form dialog for a new leave request, built again on every click of the add button.
     */
    Dialog dialogHOME;

    /**
     * Set by Set_leave_adapter: half the width in landscape, a third of the height in portrait,
     * e.g. 1080x1920 gives 640.
     */
    int ManualHeight;
    /**
     * Progress dialog shared by both tasks; whoever starts the work shows a new one and the task's
     * onPostExecute dismisses it.
     */
    ProgressDialog dDialog=null;
    JSONparser jsonParser = new JSONparser();
    private static final String TAG_MESSAGE = "message";
    /**
     * Response key whose value 1 means the request succeeded.
     */
    private static final String TAG_SUCCESS = "code";
    /**
     * Sent with every request; falls back to the literal "api_key" when the preference is missing.
     */
    String api_home_key;

    public static String MY_PREFS = "MY_PREFS";

    private SharedPreferences mySharedPreferences;
    /**
     * Defaults to 0 when unset; onBackPressed uses it to pick the home screen.
     */
    int role_id;
    int prefMode = MODE_PRIVATE;

    /**
     * Parallel lists: index i of each holds one leave row, and the four stay the same length
     * because one loop iteration adds to all of them.
     */
    ArrayList<String> leave_title=new ArrayList<>();
    ArrayList<String> leave_description=new ArrayList<>();
    ArrayList<String> leave_date=new ArrayList<>();
    ArrayList<Integer> leave_status=new ArrayList<>();

    ListView lstvwGetLeave;

    LeaveReport_Adapter leavereportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_leavereports);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role_id = mySharedPreferences.getInt("roleid", 0);

        back = (ImageView) findViewById(R.id.imageView1_back);
        addleaves = (Button) findViewById(R.id.addleaves);

        lstvwGetLeave = (ListView) findViewById(R.id.lstvwGetLeave);

        // Created here because both picker methods format today's date with it, so they depend on
        // onCreate having run.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        dynamicWidth();

        addleaves.setOnClickListener(this);
        back.setOnClickListener(this);

        // The report loads as soon as the screen opens, with no user action.
        new GetLeaveReport().execute();
    }

    /**
     * Builds a new adapter over whatever lists the fields hold now; this is needed because
     * GetLeaveReport swaps in new list objects on each reload.
     */
    public void Set_leave_adapter(){
        leavereportAdapter = new LeaveReport_Adapter(LeaveReportActivity.this, leave_title, leave_description, leave_date, leave_status);
        lstvwGetLeave.setAdapter(leavereportAdapter);
        // Only ManualHeight depends on the display size; the adapter is bound before it is
        // computed.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        if (width > height) {
            ManualHeight = width / 2;
        } else {
            ManualHeight = height / 3;
        }
    }

    /**
     * The Sr.No column is 25dp and the title 125dp, and the remaining width is split evenly
     * between description and date. With density 2.0 and width 1080px: a=50, b=250,
     * c=(1080-300)/2=390.
     */
    public void dynamicWidth(){

        TextView txtsrno= (TextView) findViewById(R.id.txtSrNo);
        TextView txttitle= (TextView) findViewById(R.id.txttitle);
        TextView txtdescription= (TextView) findViewById(R.id.txtDescription);
        TextView txtstartdate= (TextView) findViewById(R.id.txtstartdate);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        int a=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        int b=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());
        txtsrno.setLayoutParams(new LinearLayout.LayoutParams(a, LinearLayout.LayoutParams.WRAP_CONTENT));
        txttitle.setLayoutParams(new LinearLayout.LayoutParams(b, LinearLayout.LayoutParams.WRAP_CONTENT));


        // Integer division drops an odd leftover pixel.
        int c = (width - (a+b))/2;
        txtdescription.setLayoutParams(new LinearLayout.LayoutParams(c, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtstartdate.setLayoutParams(new LinearLayout.LayoutParams(c, LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Holds whichever picker is open, so the OK and Cancel handlers read the dialog that owns
     * them.
     */
    private DatePickerDialog dDatePickerDialogAgain;

    /**
     * Last date chosen in either picker, as yyyy-MM-dd.
     */
    String picked_date;
    /**
     * Opens a picker starting on today with today as the earliest allowed day; OK writes the
     * zero-padded date into tv_startdate, so the add-leave form must already be open.
     */
    public void DialogSetupAgain() throws ParseException {



        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        try {
            // No date-set listener is passed; the chosen date is read from the picker inside the
            // OK handler instead.
            dDatePickerDialogAgain = new DatePickerDialog(this,  android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
            dDatePickerDialogAgain.setCancelable(true);
            dDatePickerDialogAgain.setCanceledOnTouchOutside(true);
            // Formatting today and parsing it back drops the time of day, so 14:30 becomes 00:00
            // of the same day and today itself stays selectable as the minimum.
            String dates = dateFormatter2.format(calendar.getTime());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long minmdate = sdf.parse(dates).getTime();
            dDatePickerDialogAgain.getDatePicker().setMinDate(minmdate);

            // Replaces the dialog's own positive button, so this handler is the only place the
            // picked date is taken.
            dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // positive button logic

                            int year = dDatePickerDialogAgain.getDatePicker().getYear();
                            // DatePicker months are zero-based, so 1 is added to get the calendar
                            // month.
                            int month = dDatePickerDialogAgain.getDatePicker().getMonth() + 1;
                            int day = dDatePickerDialogAgain.getDatePicker().getDayOfMonth();

                            String storeDay;
                            // Pads to two digits: day 7 and month 3 give "-03-07", while day 12
                            // stays "12".
                            if (day > 9) {
                                storeDay = "" + day;
                            } else {
                                storeDay = "0" + day;
                            }

                            String StoreMonth;
                            if (month > 9) {
                                StoreMonth = "" + month;
                            } else {
                                StoreMonth = "0" + month;
                            }
                            // Same yyyy-MM-dd shape the form sends to the server as start_date.
                            picked_date = year + "-" + StoreMonth + "-" + storeDay;
                            tv_startdate.setText( picked_date );
                        }
                    });
            dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // negative button logic
                            Log.d("Picker", "Cancel!");
                            // Closes the picker without touching tv_startdate, so a date chosen
                            // earlier stays.
                            dDatePickerDialogAgain.dismiss();
                        }
                    });


            dDatePickerDialogAgain.show();

        }catch (Exception e){

        }
    }

    /**
     * Same as DialogSetupAgain, except the result goes into tv_tilldate. Both methods share
     * dDatePickerDialogAgain and picked_date, so only one picker can be open at a time.
     */
    public void DialogSetupTilldate() throws ParseException{

        // Like the start picker, the minimum is today at midnight; it does not depend on the start
        // date already chosen.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        try {
            dDatePickerDialogAgain = new DatePickerDialog(this,  android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
            dDatePickerDialogAgain.setCancelable(true);
            dDatePickerDialogAgain.setCanceledOnTouchOutside(true);
            String dates = dateFormatter2.format(calendar.getTime());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long minmdate = sdf.parse(dates).getTime();
            dDatePickerDialogAgain.getDatePicker().setMinDate(minmdate);

            dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // positive button logic

                            int year = dDatePickerDialogAgain.getDatePicker().getYear();
                            int month = dDatePickerDialogAgain.getDatePicker().getMonth() + 1;
                            int day = dDatePickerDialogAgain.getDatePicker().getDayOfMonth();

                            String storeDay;
                            if (day > 9) {
                                storeDay = "" + day;
                            } else {
                                storeDay = "0" + day;
                            }

                            String StoreMonth;
                            if (month > 9) {
                                StoreMonth = "" + month;
                            } else {
                                StoreMonth = "0" + month;
                            }
                            picked_date = year + "-" + StoreMonth + "-" + storeDay;
                            // End date goes into the form's till-date field and also overwrites
                            // picked_date.
                            tv_tilldate.setText( picked_date );
                        }
                    });
            dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // negative button logic
                            Log.d("Picker", "Cancel!");
                            dDatePickerDialogAgain.dismiss();
                        }
                    });


            dDatePickerDialogAgain.show();

        }catch (Exception e){

        }
    }

    /**
     * Role 3 opens HomeTeacherActivity, 4 HomeActivity, 5 HomeActivityParent, and 6 or 7
     * HomeActivityNonTeachingStaff. Any other role starts nothing, and this screen still finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intentHome=null;
        if (role_id==3) {
            intentHome = new Intent(getApplicationContext(), HomeTeacherActivity.class);
        }else if (role_id==4){

            intentHome = new Intent(getApplicationContext(), HomeActivity.class);

        }else if(role_id== 5){
            intentHome =new Intent(getApplicationContext(), HomeActivityParent.class);
        }else if(role_id == 6 || role_id == 7){
            intentHome = new Intent(LeaveReportActivity.this, HomeActivityNonTeachingStaff.class);
        }
        if (intentHome != null) {
            startActivity(intentHome);
        }
        finish();
    }

    /**
     * Snapshot of the form taken on the UI thread, so RequestLeave reads plain strings in the
     * background rather than the views.
     */
    String in_title,in_description,in_startdate,in_tilldate;
    /**
     * Bound again on each add click to the new form dialog's views; the picker handlers write into
     * them.
     */
    TextView tv_startdate, tv_tilldate;
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.imageView1_back){
            onBackPressed();
        }else if(v.getId()==R.id.addleaves){
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            // In portrait the dialog gets two thirds of the screen height. For example, 1920px
            // gives 1280px. In landscape it wraps its content.
            int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            // A square screen counts as portrait here.
            if (width <= height) {
                dialogHeight = (int) (height / 1.5);
            }

            dialogHOME = new Dialog(LeaveReportActivity.this);
            dialogHOME.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogHOME.setContentView(R.layout.dialog_addleave);
            dialogHOME.setCancelable(true);
            dialogHOME.show();
            // The width is 20px less than the screen's, with the height chosen above.
            dialogHOME.getWindow().setLayout(width - 20, dialogHeight);
            // Clears the dimming of the activity behind the form.
            dialogHOME.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            final EditText et_title = (EditText) dialogHOME.findViewById(R.id.et_title);
            final EditText et_description = (EditText) dialogHOME.findViewById(R.id.et_description);
            LinearLayout iv_startdate = (LinearLayout) dialogHOME.findViewById(R.id.iv_startdate);
            LinearLayout iv_tilldate = (LinearLayout) dialogHOME.findViewById(R.id.iv_tilldate);

            tv_startdate = (TextView) dialogHOME.findViewById(R.id.tv_startdate);
            tv_tilldate = (TextView) dialogHOME.findViewById(R.id.tv_tilldate);

            Button btn_req_leave = (Button) dialogHOME.findViewById(R.id.btn_req_leave);
            btn_req_leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // matches("") is true only for empty text, so a title of spaces passes. Fields
                    // are checked in order, and only the first empty one shows a toast.
                    if (et_title.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Title", Toast.LENGTH_SHORT).show();
                    } else if (et_description.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT).show();
                    } else if (tv_startdate.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Select Date", Toast.LENGTH_SHORT).show();
                    } else if (tv_tilldate.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Till Date", Toast.LENGTH_SHORT).show();
                    } else {

                        // Shown here rather than in RequestLeave.onPreExecute and dismissed in its
                        // onPostExecute.
                        dDialog = new ProgressDialog(LeaveReportActivity.this);
                        dDialog.setMessage("Request Leave...");
                        dDialog.setIndeterminate(true);
                        dDialog.show();

                        in_title = et_title.getText().toString();
                        in_description = et_description.getText().toString();
                        in_startdate = tv_startdate.getText().toString();
                        in_tilldate = tv_tilldate.getText().toString();

                        // The form closes before the request starts, so a failed request leaves no
                        // form to retry from.
                        dialogHOME.dismiss();

                        new RequestLeave().execute();

                    }
                }
            });

            // The start-date row opens the start picker; a ParseException from it is only printed.
            iv_startdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DialogSetupAgain();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            iv_tilldate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        DialogSetupTilldate();
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private SimpleDateFormat dateFormatter2;

    /**
     * Posts the form to insert_leave in the background and, on code 1, reloads the list so the new
     * request appears.
     */
    class RequestLeave extends AsyncTask<String, String, String> {
        int code;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The server receives the key with title, description and both dates as form
                // fields.
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("title", in_title));
                params.add(new BasicNameValuePair("description", in_description));
                params.add(new BasicNameValuePair("start_date", in_startdate));
                params.add(new BasicNameValuePair("end_date", in_tilldate));

                String getURL = "https://erp-school.example/service/insert_leave";

                json = jsonParser.makeHttpRequest(getURL, "POST", params);

                try {
                    // Check for success tag
                    code = json.optInt(TAG_SUCCESS);

                    if (code == 1) {
                        JSONArray JAResult = json.optJSONArray("result");
                        for (int i = 0; i < JAResult.length(); i++) {
                            JAResult.optJSONObject(i);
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first, so the spinner closes even when json is null and nothing else
            // happens.
            dDialog.dismiss();
            if(json!= null ) {
                // Checks the whole response text, so the phrase counts wherever it appears in the
                // JSON.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // On success a new GetLeaveReport shows its own spinner and rebinds; otherwise
                    // the current lists are rebound unchanged.
                    if (code == 1) {
                        new GetLeaveReport().execute();
                    } else{
                        Set_leave_adapter();
                    }
                }

            }
        }
    }


    /**
     * Loads all leaves for the key and rebinds the list; it runs from onCreate and after a
     * successful RequestLeave.
     */
    class GetLeaveReport extends AsyncTask<String, String, String> {
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(LeaveReportActivity.this);
            dDialog.setMessage("Loading Leave Report...");
            dDialog.setIndeterminate(true);
            dDialog.show();
            // Fresh lists are made on the UI thread before the background fill, so a reload
            // replaces rows instead of appending to them, and the shown adapter keeps its rows
            // until Set_leave_adapter binds the new lists.
            leave_title = new ArrayList<>();
            leave_description = new ArrayList<>();
            leave_date = new ArrayList<>();
            leave_status = new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... args) {

            // Check for success tag
            int success;
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));

                String getURL = "https://erp-school.example/service/get_all_leaves";

                json = jsonParser.makeHttpRequest(getURL, "POST", params);

                try {
                    // Rows are added only when code is 1; any other code leaves the fresh lists
                    // empty.
                    success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {
                        JSONArray JAResult = json.optJSONArray("result");
                        for (int i = 0; i < JAResult.length(); i++) {
                            JSONObject JOResult = JAResult.optJSONObject(i);

                            leave_title.add(JOResult.optString("title"));
                            leave_description.add(JOResult.optString("desc"));
                            // Start and end dates are joined into one text, as "sdate To edate".
                            leave_date.add(JOResult.optString("sdate")+" To "+JOResult.optString("edate"));
                            // Status is stored as an int; optInt gives 0 when the key is missing.
                            leave_status.add(JOResult.optInt("status"));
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dDialog.dismiss();
            // A null response leaves the previously bound adapter and its old rows on screen.
            if(json!= null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // The toast is extra: the empty lists are still bound below, so the list shows
                    // no rows.
                    if (json.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                    }
                    Set_leave_adapter();
                }
            }
        }
    }
}
