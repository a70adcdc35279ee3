/*
 * Collects an admission inquiry: the student's names, father's name, date of birth, standard,
 * address, phone, board and medium. The date of birth comes from a picker dialog, and board and
 * medium come from fixed spinner lists. Tapping submit runs validation, and only when every
 * required field is filled does submitData post the form on a worker thread. A response code of 1
 * takes the user back to SplashScreen2; any other result leaves the form open as it was.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdmissionInqActivity extends AppCompatActivity {

    JSONparser jsonParser = new JSONparser();
    ProgressDialog pDialog;
    
    LinearLayout ll_submit;
    ImageView imageView1;
    DatePickerDialog ddatePickerDialog;
    /**
     * Set by the picker's OK button in year-month-day order. The submission reads the date from
     * the ed_dob text, not from this field.
     */
    String selecteddate;

    EditText ed_firstname, ed_lastname, ed_middlename, ed_fathername, ed_dob, ed_address, ed_standard, ed_phno;
    Spinner sp_board, sp_medium;

    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admissioninq_activity);

        ed_firstname =(EditText)findViewById(R.id.ed_firstname);
        ed_lastname =(EditText)findViewById(R.id.ed_lastname);
        ed_middlename =(EditText)findViewById(R.id.ed_middlename);
        ed_fathername =(EditText)findViewById(R.id.ed_fathername);
        ed_dob =(EditText)findViewById(R.id.ed_dob);
        ed_address =(EditText)findViewById(R.id.ed_address);
        sp_medium =(Spinner)findViewById(R.id.sp_medium);
        ed_standard =(EditText)findViewById(R.id.ed_standard);
        ed_phno =(EditText)findViewById(R.id.ed_phno);
        sp_board =(Spinner)findViewById(R.id.sp_board);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        imageView1 = (ImageView)findViewById(R.id.imageView1);

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The date field opens the picker on tap, so the date is normally filled from the dialog.
        ed_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField();
            }
        });

        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation returns true when a required field is empty, so the request is sent
                // only when it returns false.
                if (!validation()) {
                    new submitData().execute();
                }
            }
        });

        //spinner of board
        String[] board1 = {"GSEB", "CBSE","CISCE", "ICSE"};
        // The visible label of the chosen item, such as "CBSE", is sent to the server as the board
        // value.
        ArrayAdapter adp1 = new ArrayAdapter(getApplicationContext(), R.layout.spinner_color, board1);
        adp1.setDropDownViewResource(R.layout.custom_spinner);
        sp_board.setAdapter(adp1);

        //spinner of medium
        String[] medium1 = {"ગુજરાતી", "English", "हिन्दी"};
        // Medium labels are in their own scripts, and the chosen label is sent unchanged as the
        // medium value.
        ArrayAdapter adp2 = new ArrayAdapter(getApplicationContext(), R.layout.spinner_color, medium1);
        adp2.setDropDownViewResource(R.layout.custom_spinner);
        sp_medium.setAdapter(adp2);
    }

    private void setDateTimeField() {
        // The picker always opens on today's date, not on a date picked earlier.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // No date listener is passed; the date is read from the picker inside the custom OK button
        // instead.
        ddatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
        ddatePickerDialog.setCancelable(false);
        // Back-key cancel is disabled, but a touch outside the dialog still dismisses it without
        // changing the field.
        ddatePickerDialog.setCanceledOnTouchOutside(true);

        ddatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int getyear = ddatePickerDialog.getDatePicker().getYear();
                // DatePicker months start at zero, so 1 is added; March comes back as 2 and
                // becomes 3.
                int getmonth = ddatePickerDialog.getDatePicker().getMonth() + 1;
                int getday = ddatePickerDialog.getDatePicker().getDayOfMonth();

                String dayType;
                // Pads single digits to two characters; 5 March 2010 is shown as "05-03-2010".
                if (getday > 9)
                    dayType = "" + getday;
                else
                    dayType = "0" + getday;
                String monthType;
                if (getmonth > 9)
                    monthType = "" + getmonth;
                else
                    monthType = "0" + getmonth;

                // Uses the unpadded month, so 5 March 2010 gives "2010-3-05".
                selecteddate = getyear + "-" + getmonth + "-" + dayType;
                ed_dob.setText(dayType + "-" + monthType + "-" + getyear);
            }
        });
        ddatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only writes a log line and leaves the date field unchanged.
                Log.d("Picker", "Cancel!");
            }
        });
        ddatePickerDialog.show();
    }

    /**
     * Checks the first name, date of birth, standard, father's name, address and phone in that
     * order. It stops at the first empty field, moves focus there and returns true. The middle and
     * last names are never checked, and whitespace-only text passes because nothing is trimmed
     * here.
     */
    private boolean validation() {
        boolean cancel = false;
        // Both tests hold only for empty text, so either one alone gives the same result.
        if (ed_firstname.getText().toString().equalsIgnoreCase("") && ed_firstname.getText().toString().isEmpty()) {
            cancel = true;
            ed_firstname.requestFocus();
        } else if (ed_dob.getText().toString().equalsIgnoreCase("") && ed_dob.getText().toString().isEmpty()) {
            cancel = true;
            ed_dob.requestFocus();
        } else if (ed_standard.getText().toString().equalsIgnoreCase("") && ed_standard.getText().toString().isEmpty()) {
            cancel = true;
            ed_standard.requestFocus();
        } else if (ed_fathername.getText().toString().equalsIgnoreCase("") && ed_fathername.getText().toString().isEmpty()) {
            cancel = true;
            ed_fathername.requestFocus();
        } else if (ed_address.getText().toString().equalsIgnoreCase("") && ed_address.getText().toString().isEmpty()) {
            cancel = true;
            ed_address.requestFocus();
        }else if (ed_phno.getText().toString().equalsIgnoreCase("") && ed_phno.getText().toString().isEmpty()) {
            cancel = true;
            ed_phno.requestFocus();
         }
        return cancel;
    }

    @Override
    public void onBackPressed() {
        // Also called after a successful submission. The default back action finishes this screen
        // and SplashScreen2 is then started in its place.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), SplashScreen2.class);
        startActivity(intent);
        finish();
    }

    class submitData extends AsyncTask {
        boolean failure = false;
        JSONObject json;
        /**
         * Stays 0 when the request fails, returns null or throws, so onPostExecute keeps the form
         * open.
         */
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AdmissionInqActivity.this);
            pDialog.setMessage("Loading ...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // Text fields are trimmed before sending, but validation checks them untrimmed.
                params.add(new BasicNameValuePair("first_name", ed_firstname.getText().toString().trim()));
                params.add(new BasicNameValuePair("middle_name", ed_middlename.getText().toString().trim()));
                params.add(new BasicNameValuePair("last_name", ed_lastname.getText().toString().trim()));
                // Sends the displayed date in day-month-year form, for example "05-03-2010".
                params.add(new BasicNameValuePair("date", ed_dob.getText().toString().trim()));
                // Sends the spinner's selected label text; each spinner has a fixed list, so an
                // item is selected whenever it has one.
                params.add(new BasicNameValuePair("board", sp_board.getSelectedItem().toString()));
                params.add(new BasicNameValuePair("medium", sp_medium.getSelectedItem().toString()));
                params.add(new BasicNameValuePair("standard", ed_standard.getText().toString().trim()));
                params.add(new BasicNameValuePair("father_name", ed_fathername.getText().toString().trim()));
                params.add(new BasicNameValuePair("address", ed_address.getText().toString().trim()));
                params.add(new BasicNameValuePair("mobile", ed_phno.getText().toString().trim()));

                // POSTs the ten form pairs, and only the "code" value of the reply is used.
                json = jsonParser.makeHttpRequest("https://school.example/service/insert_addmission_request", "POST", params);
                if (json != null) {
                    code = json.optInt("code");
                }
            } catch (Exception e) {
                // Exceptions are only printed, so a failed request shows nothing to the user
                // beyond the dialog closing.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Only a code of 1 leaves the screen; any other code keeps the entries so the user can
            // submit again.
            if (code == 1) {
                onBackPressed();
            }
        }

        // Raw AsyncTask entry point; delegates to the typed overload
        @Override
        protected Object doInBackground(Object... args) {
            // The String overload does the work, and its return value is discarded; the result
            // travels through the code field.
            doInBackground(new String[0]);
            return null;
        }
    }
}
