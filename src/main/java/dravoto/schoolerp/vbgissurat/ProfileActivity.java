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

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    public static String MY_PREFS = "MY_PREFS";
    private static final String TAG_MESSAGE = "message";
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
    JSONObject json;
    String jsongender;
    String lastname;
    String medium_id;
    String middlename;
    String mobile;
    private SharedPreferences mySharedPreferences;
    ProgressDialog pDialog;
    AttemptLogin attemptLogin;
    String phone;
    String picturePath;
    String previnstitution;
    String prevyear;
    String registration_date;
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
    int prefMode = 0;

    /**
     * Posts the stored API key, copies the reply into the activity's fields off the main thread,
     * then binds them to the views on the main thread.
     */
    class AttemptLogin extends AsyncTask {
        AttemptLogin() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            ProfileActivity.this.pDialog = new ProgressDialog(ProfileActivity.this);
            ProfileActivity.this.pDialog.setMessage("Loading profile...");
            ProfileActivity.this.pDialog.setIndeterminate(true);
            // Not cancelable, so the half-filled screen cannot be used until the request finishes
            // and onPostExecute dismisses it.
            ProfileActivity.this.pDialog.setCancelable(false);
            ProfileActivity.this.pDialog.show();
        }

        /**
         * Runs off the main thread. It must only assign fields and must not touch views.
         */
        protected String doInBackground(String... args) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("api_key", ProfileActivity.this.api_home_key));
            ProfileActivity.this.json = ProfileActivity.this.jsonParser.makeHttpRequest("https://erp.example/service/get_user_info", "POST", params);
            try {
                // Fields are filled only when "code" is 1. Otherwise they stay null, and
                // onPostExecute still binds them unless the response text hits one of its two
                // phrases, so those views show empty text.
                if (ProfileActivity.this.json.optInt(ProfileActivity.TAG_SUCCESS) == 1) {
                    ProfileActivity.this.id = ProfileActivity.this.json.optString("id");
                    ProfileActivity.this.user_id = ProfileActivity.this.json.optString("user_id");
                    ProfileActivity.this.Roll_no = ProfileActivity.this.json.optString("roll_no");
                    ProfileActivity.this.GR_no = ProfileActivity.this.json.optString("gr_no");
                    ProfileActivity.this.firstname = ProfileActivity.this.json.optString("first_name");
                    ProfileActivity.this.middlename = ProfileActivity.this.json.optString("middle_name");
                    ProfileActivity.this.lastname = ProfileActivity.this.json.optString("last_name");
                    ProfileActivity.this.dateofbirth = ProfileActivity.this.json.optString("dob");
                    ProfileActivity.this.jsongender = ProfileActivity.this.json.optString("gender");
                    ProfileActivity.this.email = ProfileActivity.this.json.optString("email");
                    // Both cont1 and mobile read the same "mobile" key, so they always hold the
                    // same value.
                    ProfileActivity.this.cont1 = ProfileActivity.this.json.optString("mobile");
                    ProfileActivity.this.con2 = ProfileActivity.this.json.optString("contact1");
                    ProfileActivity.this.address = ProfileActivity.this.json.optString("address");
                    ProfileActivity.this.image = ProfileActivity.this.json.optString("image");
                    ProfileActivity.this.registration_date = ProfileActivity.this.json.optString("registration_date");
                    ProfileActivity.this.role_id = ProfileActivity.this.json.optString("role_id");
                    ProfileActivity.this.school_id = ProfileActivity.this.json.optString("school_id");
                    // These *_id fields hold the display names sent under the *_name keys, and
                    // they are shown as-is.
                    ProfileActivity.this.medium_id = ProfileActivity.this.json.optString("medium_name");
                    ProfileActivity.this.standard_id = ProfileActivity.this.json.optString("standard_name");
                    ProfileActivity.this.division_id = ProfileActivity.this.json.optString("division_name");
                    ProfileActivity.this.semester_id = ProfileActivity.this.json.optString("semester_name");
                    ProfileActivity.this.blood = ProfileActivity.this.json.optString("blood_group");
                    ProfileActivity.this.status = ProfileActivity.this.json.optString("status");
                    ProfileActivity.this.phone = ProfileActivity.this.json.optString("phone");
                    ProfileActivity.this.gardianrelation = ProfileActivity.this.json.optString("gardian_relation");
                    ProfileActivity.this.gardianphone = ProfileActivity.this.json.optString("gardian_phone");
                    ProfileActivity.this.gardianemail = ProfileActivity.this.json.optString("gardian_email");
                    ProfileActivity.this.gardian_mobile = ProfileActivity.this.json.optString("gardian_mobile");
                    ProfileActivity.this.gardian_occupation = ProfileActivity.this.json.optString("gardian_occupation");
                    ProfileActivity.this.gardianaddress = ProfileActivity.this.json.optString("gardian_address");
                    ProfileActivity.this.previnstitution = ProfileActivity.this.json.optString("prev_institution");
                    ProfileActivity.this.prevyear = ProfileActivity.this.json.optString("prev_year");
                    ProfileActivity.this.gardianeducation = ProfileActivity.this.json.optString("gardian_education");
                    ProfileActivity.this.gardianname = ProfileActivity.this.json.optString("gardian_name");
                    ProfileActivity.this.mobile = ProfileActivity.this.json.optString("mobile");
                    return ProfileActivity.this.json.optString("message");
                }
                // The message is returned on both paths. If the request produced no JSON, optInt
                // throws a NullPointerException, which is caught below, and the result becomes
                // null.
                return ProfileActivity.this.json.optString("message");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Raw AsyncTask entry point; delegates to the typed variant
        @Override
        protected Object doInBackground(Object... args) {
            // AsyncTask calls this raw entry point. The typed result is dropped and null is
            // returned, which loses nothing because onPostExecute reads the json field and the
            // profile fields directly, not its argument.
            doInBackground(new String[0]);
            return null;
        }

        /**
         * Forwards to the Object variant with null, which is safe because that handler ignores its
         * argument.
         */
        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismissed first so that every outcome, including a redirect to login, clears the
            // dialog.
            ProfileActivity.this.pDialog.dismiss();
            // A missing response is silent: the dialog is dismissed, no view changes and no
            // message is shown.
            if (ProfileActivity.this.json != null) {
                // This matches on the serialized response text, not on the code field. Login is
                // started and this screen finished, so Back cannot return to an unauthenticated
                // profile.
                if (ProfileActivity.this.json.toString().contains("Unauthorized Access")) {
                    Intent in = new Intent(ProfileActivity.this.getApplicationContext(), LoginActivity.class);
                    ProfileActivity.this.startActivity(in);
                    ProfileActivity.this.finish();
                } else if (ProfileActivity.this.json.toString().contains("Sorry No Data Found")) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(ProfileActivity.this.getApplicationContext(), "Sorry No Data Found", 0).show();
                } else {
                    // The launcher icon is shown while the image loads and stays if the image
                    // value cannot be loaded.
                    Glide.with(ProfileActivity.this).load(ProfileActivity.this.image).fitCenter().placeholder((int) R.mipmap.ic_launcher).into(ProfileActivity.this.imgv);
                    // Empty parts still get their separator. For example, "A", "" and "B" render
                    // as "A  B" with two spaces.
                    ProfileActivity.this.fullname.setText((CharSequence) ProfileActivity.this.firstname + " " + ProfileActivity.this.middlename + " " + ProfileActivity.this.lastname);
                    ProfileActivity.this.tv_fname.setText(ProfileActivity.this.firstname);
                    ProfileActivity.this.tv_mname.setText(ProfileActivity.this.middlename);
                    ProfileActivity.this.tv_lname.setText(ProfileActivity.this.lastname);
                    ProfileActivity.this.tv_dob.setText(ProfileActivity.this.dateofbirth);
                    // The server sends gender as "1" or "0". Any other value, including "" from
                    // optString when the key is absent or null when the code was not 1, leaves
                    // gender as it was (null at first), so the view shows empty text.
                    if ("1".equals(ProfileActivity.this.jsongender)) {
                        ProfileActivity.this.gender = "Male";
                    } else if ("0".equals(ProfileActivity.this.jsongender)) {
                        ProfileActivity.this.gender = "Female";
                    }
                    ProfileActivity.this.tv_gender.setText(ProfileActivity.this.gender);
                    ProfileActivity.this.tv_email.setText(ProfileActivity.this.email);
                    ProfileActivity.this.tv_address.setText(ProfileActivity.this.address);
                    ProfileActivity.this.tv_cont1.setText(ProfileActivity.this.cont1);
                    ProfileActivity.this.tv_cont2.setText(ProfileActivity.this.con2);
                    ProfileActivity.this.tv_bloodgrp.setText(ProfileActivity.this.blood);
                    ProfileActivity.this.tv_id.setText(ProfileActivity.this.id);
                    ProfileActivity.this.txtstandard.setText(ProfileActivity.this.standard_id);
                    ProfileActivity.this.tv_semid.setText(ProfileActivity.this.semester_id);
                    ProfileActivity.this.tv_divid.setText(ProfileActivity.this.division_id);
                    ProfileActivity.this.tv_midid.setText(ProfileActivity.this.medium_id);
                    ProfileActivity.this.tv_schoolid.setText(ProfileActivity.this.school_id);
                    ProfileActivity.this.tv_roleid.setText(ProfileActivity.this.role_id);
                    ProfileActivity.this.tv_grno.setText(ProfileActivity.this.GR_no);
                    ProfileActivity.this.tv_preinstitute.setText(ProfileActivity.this.previnstitution);
                    ProfileActivity.this.tv_preyear.setText(ProfileActivity.this.prevyear);
                    ProfileActivity.this.tv_rgdate.setText(ProfileActivity.this.registration_date);
                    ProfileActivity.this.tv_grdname.setText(ProfileActivity.this.gardianname);
                    ProfileActivity.this.tv_grdoccu.setText(ProfileActivity.this.gardian_occupation);
                    ProfileActivity.this.tv_gardrelation.setText(ProfileActivity.this.gardianrelation);
                    ProfileActivity.this.tv_gardedu.setText(ProfileActivity.this.gardianeducation);
                    ProfileActivity.this.tv_gardmob.setText(ProfileActivity.this.gardian_mobile);
                    ProfileActivity.this.tv_gardAdd.setText(ProfileActivity.this.gardianaddress);
                    ProfileActivity.this.tv_gardemail.setText(ProfileActivity.this.gardianemail);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only a successful pick for request 444 that carries data is
        // handled.
        if (requestCode == 444 && resultCode == -1 && data != null) {
            Cursor cursor;
            Uri selectedImage = data.getData();
            // "_data" is the MediaStore column that holds the file path of the picked item.
            String[] filePathColumn = new String[]{"_data"};
            cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            // The path is only stored here. No view is updated from it.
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
        if (attemptLogin != null)
            attemptLogin.cancel(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Role codes map to home screens: 2 admin, 3 teacher, 4 student home, 5 parent, 6 and 7
        // non-teaching staff. Any other value, including the default 0, makes Back do nothing at
        // all, not even close this screen.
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
        // prefMode 0 is MODE_PRIVATE.
        this.mySharedPreferences = getSharedPreferences(MY_PREFS, this.prefMode);
        // If no key was saved, the literal "api_key" is sent as the key instead.
        this.api_home_key = this.mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // The role defaults to 0 when none was saved, which no branch in onBackPressed or the
        // layout switch treats specially.
        this.role = this.mySharedPreferences.getInt("roleid", 0);
        this.imgv = (ImageView) findViewById(R.id.imageView_round);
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
        // Role 4 hides the guardian block. Every other role, including 0, hides the
        // linearGoneInTeacher block instead, so exactly one of the two is always gone.
        if (this.role == 4) {
            ((LinearLayout) findViewById(R.id.ll_gardiant_detail)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.linearGoneInTeacher)).setVisibility(View.GONE);
        }
        // This must run after every findViewById above, because onPostExecute writes straight into
        // these views.
        attemptLogin = new AttemptLogin();
        attemptLogin.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the back image and the edit button do anything here. Other registered views fall
        // through to the default and are ignored.
        switch (v.getId()) {
            case R.id.imageView1:
                onBackPressed();
                return;
            case R.id.imgbtn:
                startActivity(new Intent(getApplicationContext(), Updateprofile.class));
                // Finishing drops this screen from the back stack, so coming back means a new
                // onCreate, which fetches the profile again.
                finish();
                return;
            default:
                return;
        }
    }
}
