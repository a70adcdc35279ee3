/*
 * Start screen that decides where a launch goes. Without a network it shows a retry dialog;
 * otherwise, after a 3-second delay, it reads the stored api key and role from MY_PREFS. An empty
 * key leads to SplashScreen2. A stored key is checked by AttemptLogin against the session service,
 * and a confirmed session records the server and installed app versions and opens the same
 * role-based home screens as LoginActivity.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;

import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private SharedPreferences mySharedPreferences;
    public static String MY_PREFS = "MY_PREFS";
    String app_api_key;
    /**
     * role_id is read from preferences inside the delayed runnable and used later by
     * onPostExecute; prefMode keeps the file private to the app.
     */
    int role_id,prefMode = MODE_PRIVATE;
    ImageView splash_bg;
    int i;
    JSONparser jsonParser = new JSONparser();
    private static final String TAG_SUCCESS = "code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseApp.initializeApp(MainActivity.this);
        splash_bg = (ImageView) findViewById(R.id.splash_bg);
        Glide.with(getApplicationContext()).load(R.drawable.splash_screen).into(splash_bg);

        if(isConnected()){

            // The 3000 ms delay keeps the splash image on screen; preferences are read only when
            // it fires, while the network check ran before the wait.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
                    app_api_key = mySharedPreferences.getString(getString(R.string.api_key), "");
                    role_id = mySharedPreferences.getInt("roleid", 0);
                    // The empty default means no key was ever stored, so the user must log in
                    // through SplashScreen2.
                    if (app_api_key.equalsIgnoreCase("")) {
                        Intent intent = new Intent(getApplicationContext(), SplashScreen2.class);
                        startActivity(intent);
                        finish();
                    } else {
                        new AttemptLogin().execute();
                    }
                }
            },3000);
        } else {
            showAlertDialog(MainActivity.this, "No Internet Connection", "Your device doesn't have internet Access. Please try again later.");
        }
    }

    /**
     * Unlike LoginActivity's class of the same name, this one only checks the stored api key and
     * sends no credentials.
     */
    class AttemptLogin extends AsyncTask{
        JSONObject json;
        int code;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key",app_api_key));
            json = jsonParser.makeHttpRequest(
                    "https://erp.example/service/is_user_logedin", "POST", params);
            try {
                if (json != null) {
                    // A reply without a numeric "code" yields 0, which onPostExecute treats as a
                    // rejected session and sends to SplashScreen2.
                    code = json.optInt(TAG_SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (json != null){
                if (code == 1) {
                    // The installed versionName is stored as currentappversion next to the
                    // server's appversion; it stays an empty string if the package lookup fails.
                    PackageManager manager = MainActivity.this.getApplicationContext().getPackageManager();
                    PackageInfo info = null;
                    String version = "";
                    try {
                        info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                        version = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences.Editor mEditor = mySharedPreferences.edit();
                    mEditor.putInt("appversion", json.optInt("appversion"));
                    mEditor.putString("currentappversion", version);
                    mEditor.commit();

                    // There is no fallback branch here: a confirmed session with a role outside 2
                    // to 7 leaves the splash screen open.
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

                    }
                } else if (code == 0) {
                    Intent intent = new Intent(getApplicationContext(), SplashScreen2.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // A null reply keeps the user on the splash screen with only a toast and no
                // automatic retry.
                Toast.makeText(MainActivity.this, "Network Problem", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showAlertDialog(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.oops);
        // The dialog cannot be dismissed, so OK is the only way out; it calls recreate(), which
        // reruns onCreate and repeats the connectivity check.
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
                recreate();
            }
        });
        alertDialog.show();
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network reports
     * connected; a missing service or no active network gives false.
     */
    public boolean isConnected() {
        boolean connected = false;
        Context context = getApplicationContext();
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (null != cManager) {
            NetworkInfo anInfo = cManager.getActiveNetworkInfo();
            if (anInfo != null) {
                if (anInfo.isConnected()) {
                    connected = true;
                } else {
                    connected = false;
                }
            }
        }
        return connected;
    }
}
