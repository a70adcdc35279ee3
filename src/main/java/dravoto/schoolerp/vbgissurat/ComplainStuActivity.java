/*
 * Shows a school complaint list that can be filtered by complaint type and by date, lets a user
 * file a new complaint, and lets role 2 reply to complaints that have no reply yet. onCreate reads
 * the key and role from preferences, binds the views and fetches the complaint types. The type
 * spinner's selection handler, the date buttons and a successful reply each start GetAllComaplain,
 * which reads COMPLAIN_ID and DateSend and swaps in fresh index-aligned lists before the adapter
 * is rebuilt. One shared alertDialog field holds whichever dialog was opened last, and the submit
 * tasks dismiss it on success. The add dialog copies the loaded type names, so the types must have
 * loaded before it is opened.
 */
package dravoto.schoolerp.vbgissurat;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.HomeWork_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_SubLes_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.FeesAdminBeforeActivity;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles taps for the back icon, the date button, the all-date button, the add button
 * and the filter label, telling them apart by view id.
 */
public class ComplainStuActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Formats today's date as yyyy-MM-dd, the same shape the date picker builds, so the two
     * strings can be compared with equals.
     */
    SimpleDateFormat dateFormatter2;
    int ManualHeight;

    Button dateSelect, btnallDate, addComplain;
    ImageView back;
    /**
     * Read from preferences in initContent and sent as the api_key parameter of every request.
     */
    String api_home_key;
    /**
     * Its positions match COMPLAIN_name and COMPLAIN_id, so a selected position indexes the id
     * list directly.
     */
    Spinner spinner_complaintype;
    ListView lstvwGetComplain;
    JSONparser jsonParser = new JSONparser();
    Spin_SubLes_Adapter dSubAdp;
    HomeWork_Adapter dComplainAdp;
    DatePickerDialog dDatePickerDialog;
    TextView txtSubname, tv_filter;
    private SharedPreferences mySharedPreferences;
    private static final String TAG_SUCCESS = "code";
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = MODE_PRIVATE;
    /**
     * COMPLAIN_ID is the selected type id, where "" means all types; DateSend is either a picked
     * yyyy-MM-dd date or "0" from the all-date button. Both are read in the background by
     * GetAllComaplain. complainby_id, complain_id and reply carry one reply from the reply dialog
     * to SubmitSingleComplainReply.
     */
    String COMPLAIN_ID, DateSend, complainby_id, complain_id, reply;

    /**
     * Read from the "roleid" preference with 0 as the default. Role 2 gets the filter label, the
     * reply option and extra request filters and loses the add button; roles 2, 4 and 5 each pick
     * a different home screen on back.
     */
    int role_id;
    /**
     * Shared by the detail, reply and add dialogs; each new dialog overwrites it, so code that
     * dismisses it closes the most recently created one.
     */
    AlertDialog alertDialog;

    /**
     * Set by the add dialog before SubmitSingleComplain runs; submit_type_id is "" while "Select"
     * is chosen.
     */
    String submit_type_id, submit_topic, submit_description;

    /**
     * Parallel lists with one entry per complaint at the same index, all filled in one loop
     * iteration per result row. GetAllComaplain replaces the whole lists rather than clearing
     * them, so a click handler reading them by position always sees one consistent load.
     */
    ArrayList<String> COMPLAINby_id = new ArrayList<String>();
    ArrayList<String> COMPLAIN_type = new ArrayList<String>();
    ArrayList<String> COMPLAIN_subject = new ArrayList<String>();
    ArrayList<String> COMPLAIN_message = new ArrayList<String>();
    ArrayList<String> COMPLAIN_reply = new ArrayList<String>();
    ArrayList<String> COMPLAIN_date = new ArrayList<String>();
    ArrayList<String> COMPLAIN_by = new ArrayList<String>();
    ArrayList<String> COMPLAIN_Seril = new ArrayList<String>();
    /**
     * Complaint type names for the spinners, with "All Complains" at index 0.
     */
    ArrayList<String> COMPLAIN_name = new ArrayList<String>();
    /**
     * Complaint type ids, index-aligned with COMPLAIN_name, with "" at index 0.
     */
    ArrayList<String> COMPLAIN_id = new ArrayList<String>();

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_stu);
        // role_id must be loaded before findViewsById checks it
        initContent();

        findViewsById();
        // Only the types are fetched here; the first complaint list is loaded from the spinner's
        // selection handler once spin_adp_sub binds the adapter.
        new GetComplainSpinner().execute();
    }


    @SuppressLint("SimpleDateFormat")
    private void findViewsById() {
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        dateSelect = findViewById(R.id.btnDate);
        btnallDate = findViewById(R.id.btnallDate);
        addComplain = findViewById(R.id.addhomework);
        txtSubname = findViewById(R.id.txtSubname);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        // The subject label stays hidden on this screen in every case.
        txtSubname.setVisibility(View.GONE);
        dateSelect.setOnClickListener(this);
        btnallDate.setOnClickListener(this);
        addComplain.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        // Role 2 replies to complaints instead of filing them, so the add button is hidden and the
        // filter label shown.
        if (role_id == 2) {
            addComplain.setVisibility(View.GONE);
            tv_filter.setVisibility(View.VISIBLE);
        }

    }

    public void initContent() {
        // Uses MY_PREFS in private mode; the key and the role must be stored there before this
        // screen opens, otherwise the defaults are used.
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");

        // With the default 0, none of the role branches match, so the add button stays visible and
        // back navigation does nothing.
        role_id = mySharedPreferences.getInt("roleid", 0);
        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);
        spinner_complaintype = (Spinner) findViewById(R.id.spinner1);

        lstvwGetComplain = (ListView) findViewById(R.id.lstvwGetLession);

        // Runs after setContentView, because it looks up the header views of the loaded layout.
        dynamicWidth();
    }

    /**
     * Opens a date picker limited to today and earlier; confirming a date sets DateSend and
     * reloads the list.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        final int thisYear = newCalendar.get(Calendar.YEAR);
        final int thisMonth = newCalendar.get(Calendar.MONTH);
        final int today = newCalendar.get(Calendar.DAY_OF_MONTH);

        // The label is reset before the picker opens, while DateSend changes only when OK is
        // pressed, so cancelling leaves the old date filter in place under an "All Date" label.
        dateSelect.setText("All Date");
        try {
            // No date-set listener is given because the OK button below is replaced with one that
            // reads the picker directly.
            dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, thisYear, thisMonth, today);

            dDatePickerDialog.setCancelable(false);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            // Blocks choosing a future date.
            dDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DatePickerDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int year = dDatePickerDialog.getDatePicker().getYear();
                    // The picker's month is zero-based, so one is added to get the calendar month.
                    int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
                    String datee, dd;
                    // Pads single digits to two places, so month index 2 with day 7 gives month
                    // "03" and day "07", and the text becomes year-03-07, matching the yyyy-MM-dd
                    // pattern of dateFormatter2.
                    if (day > 9) {
                        datee = day + "";
                    } else {
                        datee = "0" + day;
                    }
                    if (month > 9) {
                        dd = month + "";
                    } else {
                        dd = "0" + month;
                    }

                    dateSelect.setText(year + "-" + dd + "-" + datee);
                    DateSend = year + "-" + dd + "-" + datee;

                    // Uses the current COMPLAIN_ID, so the type filter is kept while the date
                    // changes.
                    new GetAllComaplain().execute();


                }
            });
            dDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DatePickerDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dDatePickerDialog.show();


        } catch (Exception e) {

        }
    }

    /**
     * Builds the list adapter from the type, subject and date lists; the tap handler reads the
     * rest of the complaint fields from the other parallel lists by the same position.
     */
    public void Set_complain_adapter() {
        dComplainAdp = new HomeWork_Adapter(this, COMPLAIN_type, COMPLAIN_subject, COMPLAIN_date);
        lstvwGetComplain.setAdapter(dComplainAdp);

        // No click handler is attached when the load returned no complaints.
        if (COMPLAIN_subject.size() > 0) {
            lstvwGetComplain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int selectedPosition, long id) {


                    // Fills a detail dialog with the tapped complaint. The reply section is always
                    // shown; when there is no reply yet and the role is 2, tapping it opens the
                    // reply dialog.
                    AlertDialog.Builder alert = new AlertDialog.Builder(ComplainStuActivity.this, R.style.CustomDialog);
                    View mView = getLayoutInflater().inflate(R.layout.dialog_photo, null);
                    alert.setView(mView);
                    alertDialog = alert.create();
                    TextView txtTitle, txtSubDate, txtIssusedDate, txtSubjectName, txtSubjectBy, txtDescription, txtReply;
                    txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                    txtSubDate = (TextView) mView.findViewById(R.id.txtSubDate);
                    txtIssusedDate = (TextView) mView.findViewById(R.id.txtIssuedtae);
                    txtSubjectBy = (TextView) mView.findViewById(R.id.txtSubby);
                    txtDescription = (TextView) mView.findViewById(R.id.txtDescription);
                    txtSubjectName = (TextView) mView.findViewById(R.id.txtSubjectName);
                    txtReply = (TextView) mView.findViewById(R.id.txtReply);


                    LinearLayout ll_reply = (LinearLayout) mView.findViewById(R.id.ll6);

                    LinearLayout ll_date = (LinearLayout) mView.findViewById(R.id.ll2);
                    // The due-date row of this shared layout does not apply to complaints and is
                    // hidden.
                    ll_date.setVisibility(View.GONE);

                    txtSubDate.setVisibility(View.GONE);

                    txtSubjectName.setText(COMPLAIN_type.get(selectedPosition));
                    txtTitle.setText(COMPLAIN_subject.get(selectedPosition));
                    txtIssusedDate.setText(COMPLAIN_date.get(selectedPosition));
                    txtSubjectBy.setText(COMPLAIN_by.get(selectedPosition));
                    txtDescription.setText(COMPLAIN_message.get(selectedPosition));
                    ll_reply.setVisibility(View.VISIBLE);

                    alertDialog.show();

                    // An existing reply is just displayed. An empty reply gives role 2 a tap
                    // target and leaves other roles with an empty reply field.
                    if (!(COMPLAIN_reply.get(selectedPosition).isEmpty())) {
                        txtReply.setText(COMPLAIN_reply.get(selectedPosition));
                    } else {
                        if (role_id == 2) {
                            txtReply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The detail dialog is closed first, because the next line's
                                    // dialog replaces the shared alertDialog reference.
                                    alertDialog.dismiss();
                                    AlertDialog.Builder alert = new AlertDialog.Builder(ComplainStuActivity.this, R.style.CustomDialog);
                                    View vvv = getLayoutInflater().inflate(R.layout.dialog_complain_addreply, null);
                                    alert.setView(vvv);
                                    alertDialog = alert.create();
                                    alertDialog.setCancelable(true);

                                    alertDialog.show();

                                    final EditText date = (EditText) vvv.findViewById(R.id.et_date);
                                    final EditText about = (EditText) vvv.findViewById(R.id.et_complain_about);
                                    final EditText subject = (EditText) vvv.findViewById(R.id.et_subject);
                                    final EditText by = (EditText) vvv.findViewById(R.id.et_complain_by);
                                    final EditText description = (EditText) vvv.findViewById(R.id.et_description);
                                    final EditText et_reply = (EditText) vvv.findViewById(R.id.et_reply);

                                    final Button btn_reply = (Button) vvv.findViewById(R.id.btn_add_reply);
                                    // Pre-fills the reply form from the same position, so the user
                                    // sees the complaint they are answering.
                                    about.setText(COMPLAIN_type.get(selectedPosition));

                                    subject.setText(COMPLAIN_subject.get(selectedPosition));
                                    date.setText(COMPLAIN_date.get(selectedPosition));
                                    by.setText(COMPLAIN_by.get(selectedPosition));

                                    description.setText(COMPLAIN_message.get(selectedPosition));

                                    // The reply lists are read again at tap time, so this branch
                                    // reflects whatever list the latest load bound.
                                    if (!(COMPLAIN_reply.get(selectedPosition).isEmpty())) {
                                        et_reply.setText(COMPLAIN_reply.get(selectedPosition));
                                        // Makes the existing reply read-only
                                        InputFilter filter = new InputFilter() {
                                            @Override
                                            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                                                // A deletion arrives as an empty source; returning
                                                // the replaced part of the existing text puts the
                                                // removed characters back, and any typed input is
                                                // replaced by an empty string.
                                                if (charSequence.length() < 1) {
                                                    return spanned.subSequence(i2, i3);
                                                }
                                                return "";
                                            }
                                        };
                                        et_reply.setFilters(new InputFilter[]{filter});
                                        btn_reply.setVisibility(View.GONE);
                                    }

                                    btn_reply.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // matches("") is true only for completely empty text.
                                            if (et_reply.getText().toString().matches("")) {
                                                Toast.makeText(getApplicationContext(), "Please add reply first", Toast.LENGTH_SHORT).show();
                                            } else {

                                                // Closes the reply dialog before the request starts;
                                                // SubmitSingleComplainReply later dismisses the
                                                // shared reference again on success.
                                                alertDialog.dismiss();
                                                // c_id and id of the tapped complaint are sent later
                                                // as user_id and data_id.
                                                complainby_id = COMPLAINby_id.get(selectedPosition);
                                                complain_id = COMPLAIN_Seril.get(selectedPosition);

                                                reply = et_reply.getText().toString().trim();
                                                new SubmitSingleComplainReply().execute();
                                            }
                                        }
                                    });

                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Sizes the header columns: the serial column is 25dp, the name column 125dp, and the topic
     * and date columns share what is left of the screen width equally.
     */
    public void dynamicWidth() {
        TextView srNo = (TextView) findViewById(R.id.txtSrNo);
        TextView chpNme = (TextView) findViewById(R.id.txtChpName);
        TextView topic = (TextView) findViewById(R.id.txtTopic);
        TextView date = (TextView) findViewById(R.id.txtDate);
        Display d = getWindowManager().getDefaultDisplay();
        // Width in pixels, so the dp sizes below are converted to pixels before subtraction.
        int a2 = d.getWidth();

        int srW = 25;

        // For example, at a density of 2, 25dp becomes 50px and 125dp becomes 250px.
        srW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, srW, getResources
                ().getDisplayMetrics());
        int dateW = 125;
        dateW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dateW, getResources
                ().getDisplayMetrics());
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(srW,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        srNo.setLayoutParams(para);
        para = new LinearLayout.LayoutParams(dateW,
                LinearLayout
                        .LayoutParams.WRAP_CONTENT);
        chpNme.setLayoutParams(para);
        // Continuing the example on a 1080px-wide screen: 1080 minus 300 leaves 780px, and halving
        // gives 390px each for the topic and date columns.
        dateW = a2 - (srW + dateW);
        dateW = dateW / 2;
        para = new LinearLayout.LayoutParams(dateW,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topic.setLayoutParams(para);
        // The same params object serves both columns, so they always get equal widths.
        date.setLayoutParams(para);
    }

    /**
     * Binds the type spinner to COMPLAIN_name; every selection, including the first one reported
     * after binding, sets COMPLAIN_ID and reloads the complaints.
     */
    public void spin_adp_sub() {
        dSubAdp = new Spin_SubLes_Adapter(this, COMPLAIN_name);
        spinner_complaintype.setAdapter(dSubAdp);

        spinner_complaintype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Position 0 maps to "", the "All Complains" entry, so the list is requested
                // without a type filter.
                COMPLAIN_ID = COMPLAIN_id.get(arg2);
                // Uses the current DateSend, so a chosen date stays in effect while the type
                // changes.
                new GetAllComaplain().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Each known role opens its own home screen and closes this one; for any other role value
        // back does nothing.
        if (role_id == 5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        } else if (role_id == 2) {
            startActivity(new Intent(getApplicationContext(), HomeActivityAdmin.class));
            finish();
        } else if (role_id == 4) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView1_back) {
            onBackPressed();

        } else if (v.getId() == R.id.btnDate) {
            setDateTimeField();

        } else if (v.getId() == R.id.btnallDate) {
            // DateSend is set to "0" before the label check, so it holds "0" even when the toast
            // reports the filter is already set.
            DateSend = String.valueOf(0);
            String allDate = dateSelect.getText().toString();

            // The button label shows whether a date filter is active; only when a date is shown is
            // the list reloaded.
            if (allDate.equals("All Date")) {
                Toast.makeText(getApplicationContext(), "Already setted", Toast.LENGTH_SHORT).show();
            } else {
                dateSelect.setText("All Date");
                new GetAllComaplain().execute();

            }

        } else if (v.getId() == R.id.addhomework) {

            // Opens the new-complaint dialog with a topic, a description and a type spinner built
            // from the loaded types.
            AlertDialog.Builder alert = new AlertDialog.Builder(ComplainStuActivity.this, R.style.CustomDialog);
            View viw = getLayoutInflater().inflate(R.layout.dialog_addcomplainstu, null);
            alert.setView(viw);
            alertDialog = alert.create();
            alertDialog.setCancelable(true);

            alertDialog.show();


            final EditText topicName, dDescription;
            Button submitComplain;
            topicName = (EditText) viw.findViewById(R.id.editText1);
            dDescription = (EditText) viw.findViewById(R.id.editText4);
            Spinner spinner = viw.findViewById(R.id.spinnerType);

            // A copy keeps the main spinner's list unchanged while the first entry is swapped.
            ArrayList<String> sx = new ArrayList<String>(COMPLAIN_name);
            // Replaces "All Complains" with "Select" at index 0; the list keeps its size and
            // order, so positions still map onto COMPLAIN_id and position 0 yields "".
            sx.remove(0);
            sx.add(0, "Select");

            Spin_SubLes_Adapter dSubAdp = new Spin_SubLes_Adapter(this, sx);
            spinner.setAdapter(dSubAdp);

            submitComplain = (Button) viw.findViewById(R.id.button1);
            submitComplain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Checks run in order: topic, then description, then type, and only the first
                    // missing one is reported.
                    if (topicName.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Topic Name", Toast.LENGTH_SHORT).show();
                    } else if (dDescription.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT).show();
                    } else if (submit_type_id.matches("")) {
                        Toast.makeText(getApplicationContext(), "Select Comaplain Type", Toast.LENGTH_SHORT).show();
                    } else {
                        submit_topic = topicName.getText().toString();
                        submit_description = dDescription.getText().toString();


                        new SubmitSingleComplain().execute();

                    }
                }
            });
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Indexes the unchanged COMPLAIN_id list, which lines up with the copied names
                    // because only index 0 was swapped.
                    submit_type_id = COMPLAIN_id.get(position);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {


                }
            });
        } else if (v.getId() == R.id.tv_filter) {
            // Opens the screen that sets the static filter values that GetAllComaplain sends for
            // role 2, and closes this one.
            startActivity(new Intent(getApplicationContext(), FeesAdminBeforeActivity.class));
            finish();
        }

    }

    /**
     * Fetches the complaint types and then binds them to the spinner.
     */
    class GetComplainSpinner extends AsyncTask<String, String, String> {
        ProgressDialog dDialog;
        JSONObject json;

        /**
         * Resets the complaint type lists and shows the progress dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first prevents a repeated run from adding the types twice.
            COMPLAIN_name.clear();
            COMPLAIN_id.clear();

            // The sentinel pair at index 0 keeps names and ids aligned and gives the all-types
            // choice an empty id.
            COMPLAIN_name.add("All Complains");
            COMPLAIN_id.add("");
            dDialog = new ProgressDialog(ComplainStuActivity.this);
            dDialog.setMessage("Loading Complains...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        /**
         * Loads the complaint types from the server
         */
        @Override
        protected String doInBackground(String... args) {
            System.out.println("STARTING COLLECT DATA OF SUBJECT");
            String res = null;
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                json = jsonParser.makeHttpRequest("https://school.example/service/get_complain_type", "POST",
                        params);
                try {

                    // Checking for SUCCESS TAG
                    int success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {
                        JSONArray resultArray = json
                                .optJSONArray("result");
                        // Each row adds its id and name in the same step, so the two lists stay
                        // the same length.
                        for (int k = 0; k < resultArray.length(); k++) {
                            JSONObject c = resultArray.optJSONObject(k);

                            COMPLAIN_id.add(c.optString("id"));
                            COMPLAIN_name.add(c.optString("complain_type"));

                        }

                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }
            } catch (Exception a) {

                a.printStackTrace();
            }
            return res;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The spinner is bound even after a failed request, then showing only "All Complains".
            spin_adp_sub();
            dDialog.dismiss();
        }
    }


    /**
     * Loads the complaints for COMPLAIN_ID and DateSend into new lists and binds them on the main
     * thread.
     */
    class GetAllComaplain extends AsyncTask<String, String, String> {
        // Each load fills its own lists, put in place just before they are bound, so the shown
        // adapter and a load still running keep theirs.
        ArrayList<String> byIds = new ArrayList<String>(), types = new ArrayList<String>(),
                bys = new ArrayList<String>(), dates = new ArrayList<String>(),
                messages = new ArrayList<String>(), subjects = new ArrayList<String>(),
                replies = new ArrayList<String>(), serials = new ArrayList<String>();
        ProgressDialog dDialog;
        JSONObject json;

        /**
         * Shows the progress dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(ComplainStuActivity.this);
            dDialog.setMessage("Loading Complain...");
            dDialog.setIndeterminate(true);
            dDialog.show();

        }

        /**
         * Loads the complaints for the selected type and date
         */
        @Override
        protected String doInBackground(String... args) {

            String res = null;
            try {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // An empty type id and a date of "0" are sent as they are; the server decides what
                // they filter.
                params.add(new BasicNameValuePair("complain_type", COMPLAIN_ID));
                params.add(new BasicNameValuePair("date", DateSend));
                params.add(new BasicNameValuePair("offset", "9999999"));
                // For role 2 the list is narrowed further by the static values kept by
                // FeesAdminBeforeActivity.
                if(role_id == 2) {
                    params.add(new BasicNameValuePair("medium_id", FeesAdminBeforeActivity.i_mid));
                    params.add(new BasicNameValuePair("standard_id", FeesAdminBeforeActivity.i_std));
                    params.add(new BasicNameValuePair("semester_id", FeesAdminBeforeActivity.i_sem));
                    params.add(new BasicNameValuePair("division_id", FeesAdminBeforeActivity.i_div));
                    params.add(new BasicNameValuePair("complain_by", FeesAdminBeforeActivity.i_sub));
                }


                json = jsonParser.makeHttpRequest("https://school.example/service/get_all_complain", "POST",
                        params);
                try {

                    // Checking for SUCCESS TAG
                    int success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {
                        JSONArray resultArray = json
                                .optJSONArray("result");
                        for (int k = 0; k < resultArray.length(); k++) {
                            JSONObject c = resultArray.optJSONObject(k);

                            subjects.add(c.optString("subject"));
                            messages.add(c.optString("massage"));
                            dates.add(c.optString("date"));
                            types.add(c.optString("complain_type"));
                            bys.add(c.optString("complain_by"));
                            // c_id and id are kept for the reply request, which sends them as
                            // user_id and data_id.
                            byIds.add(c.optString("c_id"));
                            replies.add(c.optString("reply"));
                            serials.add(c.optString("id"));

                        }

                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }
            } catch (Exception a) {

                a.printStackTrace();
            }
            return res;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            // With no response the old lists and adapter stay as they were.
            if (json != null) {
                String checky = json.toString();
                // The whole response text is searched, so this message anywhere in it sends the
                // user to login and closes this screen.
                if (checky.contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // With DateSend equal to today's formatted date the message says today; with
                    // any other value, including "0", it says that day.
                    if (checky.contains("Sorry No Data Found")) {
                        Calendar newCalendar = Calendar.getInstance();
                        String todayDate = dateFormatter2.format(newCalendar.getTime());
                        if (todayDate.equals(DateSend)) {
                            Toast.makeText(getApplicationContext(), "Today is no Complain", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "That day is no Complain", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // The lists are swapped in even when no data was found, so an empty result
                    // clears the shown list.
                    COMPLAINby_id = byIds;
                    COMPLAIN_type = types;
                    COMPLAIN_by = bys;
                    COMPLAIN_date = dates;
                    COMPLAIN_message = messages;
                    COMPLAIN_subject = subjects;
                    COMPLAIN_reply = replies;
                    COMPLAIN_Seril = serials;
                    // Rebuilt from the new lists; the tap handler reads the same fields by
                    // position.
                    Set_complain_adapter();
                }
            }
        }
    }


    /**
     * Sends the complaint from the add dialog and, on success, closes the dialog and refreshes the
     * list.
     */
    class SubmitSingleComplain extends AsyncTask<String, String, String> {
        ProgressDialog dDialog;
        JSONObject json;

        /**
         * Shows the progress dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(ComplainStuActivity.this);
            dDialog.setMessage("Submit Complaint...");
            dDialog.setIndeterminate(true);
            dDialog.show();

        }

        /**
         * Sends the new complaint to the server
         */
        @Override
        protected String doInBackground(String... args) {

            String res = null;
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // Sends the type id chosen in the add dialog; the validation above ensures it is
                // not "".
                params.add(new BasicNameValuePair("complain_type", submit_type_id));
                params.add(new BasicNameValuePair("subject", submit_topic));
                params.add(new BasicNameValuePair("massage", submit_description));


                json = jsonParser.makeHttpRequest("https://school.example/service/insert_complain", "POST",
                        params);
                try {

                    // Checking for SUCCESS TAG
                    int success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {

                        System.out.println("Adding Successfully Complaint");


                    } else {
                        System.out.println("Something may be wrong !!");

                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }
            } catch (Exception a) {

                a.printStackTrace();
            }
            return res;
        }

        /**
         * Success is recognised by the message text in the response, not by the numeric code
         * checked in the background.
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();

            if (json != null) {
                String checky = json.toString();
                if (checky.contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();

                } else if (checky.contains("your complaint send successfully")) {
                    // The shared reference still points at the add dialog here unless another
                    // dialog was opened meanwhile.
                    alertDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "complain Added...", Toast.LENGTH_SHORT).show();

                    // Rebinds the type spinner from the lists already loaded instead of fetching
                    // the types again; the complaint list is reloaded through the spinner's
                    // selection handler.
                    spin_adp_sub();
                }
            }
        }
    }


    /**
     * Sends one reply for the complaint chosen in the reply dialog and reloads the list on
     * success.
     */
    class SubmitSingleComplainReply extends AsyncTask<String, String, String> {
        ProgressDialog dDialog;
        JSONObject json;

        /**
         * Shows the progress dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(ComplainStuActivity.this);
            dDialog.setMessage("Add Complaint Reply...");
            dDialog.setIndeterminate(true);
            dDialog.show();

        }

        /**
         * Sends the reply for the selected complaint to the server
         */
        @Override
        protected String doInBackground(String... args) {

            String res = null;
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("reply", reply));
                // The values were captured from the tapped row when the reply was submitted, so
                // later list reloads do not change them.
                params.add(new BasicNameValuePair("user_id", complainby_id));
                params.add(new BasicNameValuePair("data_id", complain_id));


                json = jsonParser.makeHttpRequest("https://school.example/service/add_reply", "POST",
                        params);
                try {

                    // Checking for SUCCESS TAG
                    int success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {

                        System.out.println("Adding Successfully reply");


                    } else {
                        System.out.println("Something may be wrong !!");

                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }
            } catch (Exception a) {

                a.printStackTrace();
            }
            return res;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();

            if (json != null) {
                String checky = json.toString();
                if (checky.contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();

                } else if (checky.contains("Reply Successfully")) {
                    alertDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Reply Successfully...",Toast.LENGTH_SHORT).show();

                    // Reloads with the current type and date filters, so the new reply appears and
                    // the reply option for that complaint disappears.
                    new GetAllComaplain().execute();
                }
            }
        }
    }

}
