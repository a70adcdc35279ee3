/*
 * Displays a user profile fetched from a remote user-info service and lets the user leave for
 * other screens. onCreate reads the stored API key and numeric role from the MY_PREFS preferences,
 * binds the views, hides one of two layout sections by role and starts LoadProfile. LoadProfile
 * posts the key on a background thread, keeps the parsed response in the shared json field and
 * copies its values into string fields. On the UI thread it then either opens LoginActivity, shows
 * a toast or fills the views. The role also picks the home screen that back navigation opens.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the image views and the button registered in onCreate.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the shared preferences file that holds the API key and the role number.
     */
    public static String MY_PREFS = "MY_PREFS";
    private static final String TAG_MESSAGE = "message";
    /**
     * Response key whose integer value 1 marks a successful lookup; optInt yields 0 when the key
     * is absent, which counts as failure.
     */
    private static final String TAG_SUCCESS = "code";
    private static String URL = null;
    String GR_no;
    String Roll_no;
    String address;
    String api_home_key;
    String blood;
    ImageButton btn;
    String con2;
    String cont1;
    String dateofbirth;
    String division_id;
    String email;
    String firstname;
    TextView fullname;
    String gardian_mobile;
    String gardian_occupation;
    String gardianaddress;
    String gardianeducation;
    String gardianemail;
    String gardianname;
    String gardianphone;
    String gardianrelation;
    String id;
    String image;
    ImageView imgv;
    ImageView imgv_back;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * AsyncTask makes the write visible before onPostExecute runs. It stays null if the request
     * returns nothing.
     */
    JSONObject json;
    String jsongender;
    String lastname;
    String medium_id;
    String middlename;
    String mobile;
    private SharedPreferences mySharedPreferences;
    ProgressDialog pDialog;
    LoadProfile loadProfile;
    String phone;
    String picturePath;
    String previnstitution;
    String prevyear;
    String registration_date;
    /**
     * Role number read from the roleid preference, 0 when never stored; it selects the hidden
     * layout section in onCreate and the target of onBackPressed.
     */
    int role;
    String role_id;
    String school_id;
    String semester_id;
    String standard_id;
    String status;
    TextView tv_address;
    TextView tv_bloodgrp;
    TextView tv_cont1;
    TextView tv_cont2;
    TextView tv_divid;
    TextView tv_dob;
    TextView tv_email;
    TextView tv_fname;
    TextView tv_gardAdd;
    TextView tv_gardedu;
    TextView tv_gardemail;
    TextView tv_gardmob;
    TextView tv_gardrelation;
    TextView tv_gender;
    TextView tv_grdname;
    TextView tv_grdoccu;
    TextView tv_grno;
    TextView tv_id;
    TextView tv_lname;
    TextView tv_midid;
    TextView tv_mname;
    TextView tv_preinstitute;
    TextView tv_preyear;
    TextView tv_rgdate;
    TextView tv_roleid;
    TextView tv_schoolid;
    TextView tv_semid;
    TextView txtstandard;
    String user_id;
    String gender = null;
    JSONparser jsonParser = new JSONparser();
    int prefMode = MODE_PRIVATE;

    /**
     * Declared as a raw AsyncTask, so the framework calls the Object overloads below; the
     * String-typed doInBackground is reached only through the raw one.
     */
    class LoadProfile extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on each run and kept in the field so onDestroy can dismiss it; it cannot be
            // cancelled, so the user waits until onPostExecute or onDestroy closes it.
            pDialog = new ProgressDialog(ProfileActivity.this);
            pDialog.setMessage("Loading profile...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            List params = new ArrayList();
            // The key read in onCreate is the only request parameter; when no key was stored it is
            // the literal default text set there.
            params.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest("https://erp.example/service/get_user_info", "POST", params);
            try {
                // Values are copied only when code is 1; otherwise every field keeps its previous
                // value, null on the first run, and only the message is returned.
                if (json.optInt(TAG_SUCCESS) == 1) {
                    id = json.optString("id");
                    user_id = json.optString("user_id");
                    Roll_no = json.optString("roll_no");
                    GR_no = json.optString("gr_no");
                    firstname = json.optString("first_name");
                    middlename = json.optString("middle_name");
                    lastname = json.optString("last_name");
                    dateofbirth = json.optString("dob");
                    jsongender = json.optString("gender");
                    email = json.optString("email");
                    // cont1 and mobile both take the mobile key, while contact1 goes to con2 for
                    // the second contact view.
                    cont1 = json.optString("mobile");
                    con2 = json.optString("contact1");
                    address = json.optString("address");
                    image = json.optString("image");
                    registration_date = json.optString("registration_date");
                    role_id = json.optString("role_id");
                    school_id = json.optString("school_id");
                    medium_id = json.optString("medium_name");
                    standard_id = json.optString("standard_name");
                    division_id = json.optString("division_name");
                    semester_id = json.optString("semester_name");
                    blood = json.optString("blood_group");
                    status = json.optString("status");
                    phone = json.optString("phone");
                    gardianrelation = json.optString("gardian_relation");
                    gardianphone = json.optString("gardian_phone");
                    gardianemail = json.optString("gardian_email");
                    gardian_mobile = json.optString("gardian_mobile");
                    gardian_occupation = json.optString("gardian_occupation");
                    gardianaddress = json.optString("gardian_address");
                    previnstitution = json.optString("prev_institution");
                    prevyear = json.optString("prev_year");
                    gardianeducation = json.optString("gardian_education");
                    gardianname = json.optString("gardian_name");
                    mobile = json.optString("mobile");
                    return json.optString("message");
                }
                return json.optString("message");
            } catch (Exception e) {
                // Any exception, including the one json.optInt throws when json is null, is
                // printed and becomes a null result; the raw overload discards the return value
                // either way.
                e.printStackTrace();
                return null;
            }
        }

        // Raw AsyncTask entry point; delegates to the typed variant
        @Override
        protected Object doInBackground(Object... args) {
            // The empty array only satisfies the varargs signature; the typed method reads
            // api_home_key from the field. Its message is dropped, so onPostExecute receives null
            // and works only from the json field.
            doInBackground(new String[0]);
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismissed first so that every branch, including a null response, closes the dialog.
            pDialog.dismiss();
            // A null json leaves the screen unchanged and shows no message.
            if (json != null) {
                // The whole serialized response is searched, so the phrase matches in any key or
                // value, not only message; because this check comes first, a response containing
                // both phrases goes to login.
                if (json.toString().contains("Unauthorized Access")) {
                    // finish removes this screen, so going back from the login screen does not
                    // return here.
                    Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(in);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Glide loads the image URL from the response into the round view
                    // asynchronously, showing the launcher icon until it arrives.
                    Glide.with(ProfileActivity.this).load(image).fitCenter().placeholder(R.mipmap.ic_launcher).into(imgv);
                    // Parts are joined with single spaces, so first Ana, empty middle name and
                    // last Ruiz give "Ana  Ruiz" with two spaces.
                    fullname.setText(firstname + " " + middlename + " " + lastname);
                    tv_fname.setText(firstname);
                    tv_mname.setText(middlename);
                    tv_lname.setText(lastname);
                    tv_dob.setText(dateofbirth);
                    // The server sends gender as "1" or "0". Any other value, including "" from
                    // optString when the key is absent or null when the code was not 1, leaves
                    // gender as it was (null at first), so the view shows empty text.
                    if ("1".equals(jsongender)) {
                        gender = "Male";
                    } else if ("0".equals(jsongender)) {
                        gender = "Female";
                    }
                    tv_gender.setText(gender);
                    tv_email.setText(email);
                    tv_address.setText(address);
                    tv_cont1.setText(cont1);
                    tv_cont2.setText(con2);
                    tv_bloodgrp.setText(blood);
                    tv_id.setText(id);
                    txtstandard.setText(standard_id);
                    tv_semid.setText(semester_id);
                    tv_divid.setText(division_id);
                    tv_midid.setText(medium_id);
                    tv_schoolid.setText(school_id);
                    tv_roleid.setText(role_id);
                    tv_grno.setText(GR_no);
                    tv_preinstitute.setText(previnstitution);
                    tv_preyear.setText(prevyear);
                    tv_rgdate.setText(registration_date);
                    tv_grdname.setText(gardianname);
                    tv_grdoccu.setText(gardian_occupation);
                    tv_gardrelation.setText(gardianrelation);
                    tv_gardedu.setText(gardianeducation);
                    tv_gardmob.setText(gardian_mobile);
                    tv_gardAdd.setText(gardianaddress);
                    tv_gardemail.setText(gardianemail);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for request 444 that carries data is handled.
        if (requestCode == 444 && resultCode == RESULT_OK && data != null) {
            Cursor cursor;
            Uri selectedImage = data.getData();
            // _data is the MediaStore column that holds a file-system path for the picked item.
            String[] filePathColumn = new String[]{"_data"};
            cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // Only the first row is read; the picked URI is expected to name a single item.
            cursor.moveToFirst();
            this.picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is attached to this window, so it is dismissed before the activity
        // goes, for example on rotation while the profile is still loading; the request is
        // cancelled so that its result does not reach this screen's dead views.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        // cancel(false) does not interrupt the running HTTP call; once doInBackground returns,
        // AsyncTask calls onCancelled instead of onPostExecute.
        if (loadProfile != null)
            loadProfile.cancel(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Role 2 opens HomeActivityAdmin, 3 HomeTeacherActivity, 5 HomeActivityParent, 4
        // HomeActivity, and 6 or 7 HomeActivityNonTeachingStaff, each finishing this screen so it
        // is not left beneath. Any other role, including the default 0, matches no branch, so back
        // does nothing and the screen stays open.
        if (this.role == 2) {
            startActivity(new Intent(getApplicationContext(), HomeActivityAdmin.class));
            finish();
        } else if (this.role == 3) {
            startActivity(new Intent(getApplicationContext(), HomeTeacherActivity.class));
            finish();
        } else if (this.role == 5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        } else if (this.role == 4) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        } else if (this.role == 6 || this.role == 7) {
            startActivity(new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiledetail);
        // prefMode is MODE_PRIVATE, so this preferences file is readable only by this app.
        this.mySharedPreferences = getSharedPreferences(MY_PREFS, this.prefMode);
        // The preference key name comes from a string resource; when nothing is stored, the
        // literal text api_key is sent as the key.
        this.api_home_key = this.mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        this.role = this.mySharedPreferences.getInt("roleid", 0);
        this.imgv = (ImageView) findViewById(R.id.imageView_round);
        // The round image is registered as a click target, but onClick has no case for it, so
        // tapping it reaches the default branch and does nothing.
        this.imgv.setOnClickListener(this);
        this.imgv_back = (ImageView) findViewById(R.id.imageView1);
        this.imgv_back.setOnClickListener(this);
        this.btn = (ImageButton) findViewById(R.id.imgbtn);
        this.btn.setOnClickListener(this);
        this.fullname = (TextView) findViewById(R.id.textView5_name);
        this.tv_fname = (TextView) findViewById(R.id.TextView02);
        this.tv_mname = (TextView) findViewById(R.id.TextView04);
        this.tv_lname = (TextView) findViewById(R.id.TextView06);
        this.tv_address = (TextView) findViewById(R.id.TextView08);
        this.tv_email = (TextView) findViewById(R.id.TextView10);
        this.tv_gender = (TextView) findViewById(R.id.TextView12);
        this.tv_dob = (TextView) findViewById(R.id.TextView16);
        this.tv_cont1 = (TextView) findViewById(R.id.TextView34);
        this.tv_cont2 = (TextView) findViewById(R.id.TextView41);
        this.tv_bloodgrp = (TextView) findViewById(R.id.TextView43);
        this.tv_id = (TextView) findViewById(R.id.TextView2);
        this.txtstandard = (TextView) findViewById(R.id.txtstandard);
        this.tv_semid = (TextView) findViewById(R.id.TextView20);
        this.tv_divid = (TextView) findViewById(R.id.TextView22);
        this.tv_midid = (TextView) findViewById(R.id.TextView24);
        this.tv_schoolid = (TextView) findViewById(R.id.textView4);
        this.tv_roleid = (TextView) findViewById(R.id.textView6);
        this.tv_grno = (TextView) findViewById(R.id.textView8);
        this.tv_preinstitute = (TextView) findViewById(R.id.textView9);
        this.tv_preyear = (TextView) findViewById(R.id.textView12);
        this.tv_rgdate = (TextView) findViewById(R.id.textView15);
        this.tv_grdname = (TextView) findViewById(R.id.TextView14);
        this.tv_grdoccu = (TextView) findViewById(R.id.TextView28);
        this.tv_gardrelation = (TextView) findViewById(R.id.TextView31);
        this.tv_gardedu = (TextView) findViewById(R.id.TextView27);
        this.tv_gardmob = (TextView) findViewById(R.id.TextView32);
        this.tv_gardAdd = (TextView) findViewById(R.id.TextView36);
        this.tv_gardemail = (TextView) findViewById(R.id.TextView40);
        // Role 4 hides the guardian details section and every other role hides the
        // linearGoneInTeacher section, so exactly one of the two is hidden.
        if (this.role == 4) {
            ((LinearLayout) findViewById(R.id.ll_gardiant_detail)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.linearGoneInTeacher)).setVisibility(View.GONE);
        }
        // The task is kept in a field so onDestroy can cancel it; it runs once per activity
        // creation, so a rotation starts a new request.
        loadProfile = new LoadProfile();
        loadProfile.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
                // The back image behaves exactly like the system back key, including doing nothing
                // for roles without a home screen.
                onBackPressed();
                return;
            case R.id.imgbtn:
                // Opens Updateprofile and finishes this screen, so returning from the editor does
                // not land on this instance.
                startActivity(new Intent(getApplicationContext(), Updateprofile.class));
                finish();
                return;
            default:
                return;
        }
    }
}
