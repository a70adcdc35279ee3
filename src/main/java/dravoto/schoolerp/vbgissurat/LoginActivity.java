/*
 * Collects a username, password and school key, posts them with the Firebase token to the login
 * service, and opens a home screen chosen by the returned role. onCreate wires the views and
 * prefills the fields. onClick checks the trimmed input, stores it in the shared Const fields and
 * starts AttemptLogin. Its doInBackground sends the request and saves the session data in MY_PREFS
 * on success, and its onPostExecute picks the next activity from role_id. The button shows
 * "Loading..." and stays disabled until a result or a failed check resets it.
 */
package dravoto.schoolerp.vbgissurat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import dravoto.schoolerp.vbgissurat.Utils.Const;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener  {

    TextView error;
    Button login;
    EditText Email,pwd,schoolkey;
    ImageView imageView1;
    /**
     * regId holds the FCM token sent as gcm_id; dName, dPass and dKey are the trimmed field values
     * read at the start of the background request.
     */
    String regId,dName,dPass,dKey;

    /**
     * MainActivity and NotificationActivity read the same preferences file, so the keys written
     * here, such as the api key and roleid, decide their routing too.
     */
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    JSONparser jsonParser = new JSONparser();

    int code;
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginpage);

        Email = findViewById(R.id.loginEmail);
        pwd = findViewById(R.id.loginPassword);
        schoolkey = findViewById(R.id.school_key);
        login = findViewById(R.id.btnLogin);
        error = findViewById(R.id.login_error);
        imageView1 = findViewById(R.id.imageView1);
        // The back arrow image reuses onBackPressed, so it also leads to SplashScreen2.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        login.setOnClickListener(this);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        Email.setText(mySharedPreferences.getString("username",""));
        pwd.setText(mySharedPreferences.getString("password",""));
        schoolkey.setText("V1000");

        // A NullPointerException from the token lookup is swallowed, and regId then stays null.
        try {//for fcm
            regId = FirebaseInstanceId.getInstance().getToken();
        }catch (NullPointerException e){
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // The button is disabled before validation so repeated taps cannot start several
                // requests; the failure paths here and in onPostExecute restore it.
                login.setText("Loading...");
                login.setEnabled(false);
                Const.username = Email.getText().toString().trim();
                Const.pass = pwd.getText().toString().trim();
                Const.schoolkey = schoolkey.getText().toString().trim();
                // All three trimmed values must be non-empty, so a field holding only spaces
                // counts as empty.
                if (Const.username.length() > 0 &&
                        Const.pass.length() > 0 &&
                        Const.schoolkey.length() > 0)
                    new AttemptLogin().execute();
                else {
                    login.setText("Login");
                    login.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Please fillup field...", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /**
     * Raw AsyncTask: onPostExecute ignores the returned string and reads the json and role_id
     * fields that doInBackground set.
     */
    class AttemptLogin extends AsyncTask{
        JSONObject json;
        int role_id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (json != null) {
                // A rejection is detected by a substring match on the whole JSON text, not by the
                // code field.
                if (json.toString().contains("Invalid UserName And Password")) {
                    Toast.makeText(getApplicationContext(), "Invalid username or passowrd", Toast.LENGTH_SHORT).show();
                    login.setText("Login");
                    login.setEnabled(true);
                } else   {
                    // Example: a reply with code 1 and role_id 3 opens HomeTeacherActivity and
                    // finishes this screen; roles 6 and 7 share the non-teaching staff screen.
                    if (role_id == 2 ) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);
                        startActivity(intent);
                        finish();

                    } else if(role_id == 3) {
                        Intent intent = new Intent(getApplicationContext(), HomeTeacherActivity.class);
                        startActivity(intent);
                        finish();

                    }else if(role_id == 4) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                        finish();

                    }else if (role_id == 5) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
                        startActivity(intent);
                        finish();
                    }else if(role_id == 6 || role_id == 7) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
                        startActivity(intent);
                        finish();

                    }else {
                        login.setEnabled(true);
                        login.setText("Login");
                    }
                }
            } else {
                // A null reply, from a failed request or an exception before json was set, only
                // resets the button and shows no message.
                login.setEnabled(true);
                login.setText("Login");
            }
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            dName = Email.getText().toString().trim();
            dPass = pwd.getText().toString().trim();
            dKey = schoolkey.getText().toString().trim();

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("username",dName));
                params.add(new BasicNameValuePair("password",dPass));
                params.add(new BasicNameValuePair("school_key",dKey));
                params.add(new BasicNameValuePair("gcm_id",regId));
                json = jsonParser.makeHttpRequest(
                        "https://erp.example/service/login", "POST", params);
                if (json != null) {
                    // optInt returns 0 when "code" is missing or not numeric, so such replies take
                    // the failure branch.
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        role_id = json.optInt("role_id");
                        // Session data is saved only on success; commit writes synchronously on
                        // this background thread, so the values are stored before onPostExecute
                        // navigates.
                        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
                        mEditor.putString(
                                getString(R.string.api_key),
                                json.optString("api_key"));
                        mEditor.putString("userid",json.optString("user_id"));
                        mEditor.putString(Const.PREF_USERPROFILEPIC, json.optString("profile"));
                        mEditor.putString("username", dName);
                        // The password is removed from preferences, while the username and school
                        // key are kept for the next prefill.
                        mEditor.remove("password");
                        mEditor.putString("school_key",dKey);
                        mEditor.putInt("roleid", role_id);
                        mEditor.commit();
                        // getString throws if "message" is absent; the catch then returns null,
                        // but role_id and the preferences are already set, so navigation still
                        // happens.
                        return json.getString(TAG_MESSAGE);
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes this screen and opens SplashScreen2.
        Intent i = new Intent(getApplicationContext(), SplashScreen2.class);
        startActivity(i);
        finish();
    }

}
