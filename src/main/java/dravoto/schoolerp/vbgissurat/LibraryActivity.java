/*
 * Shows the user's borrowed library books with their issue, submit and return dates. onCreate
 * reads the api key and role id from shared preferences, sizes the header columns and starts
 * GetLibraryBookIssueReport. That task clears four parallel lists on the UI thread, posts the key
 * in the background, fills the lists from the "result" array, then binds them through
 * Set_library_adapter. The back icon and the back key both go to the home screen for the user's
 * role.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.LibraryAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView back;

    /**
     * Set by Set_library_adapter: half the width in landscape, a third of the height in portrait,
     * e.g. 1080x1920 gives 640.
     */
    int ManualHeight;
    JSONparser jsonParser = new JSONparser();
    private static final String TAG_MESSAGE = "message";
    /**
     * Response key whose value 1 means the request succeeded.
     */
    private static final String TAG_SUCCESS = "code";
    String api_home_key;

    /**
     * Progress dialog shown in the task's onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog dDialog;
    public static String MY_PREFS = "MY_PREFS";

    private SharedPreferences mySharedPreferences;
    int role_id;
    int prefMode = MODE_PRIVATE;

    /**
     * Parallel lists: index i of each describes one borrowed book. The same list objects live as
     * long as the activity and are cleared before each load.
     */
    ArrayList<String> book_title = new ArrayList<String>();
    ArrayList<String> issue_date = new ArrayList<String>();
    ArrayList<String> submit_date = new ArrayList<String>();
    ArrayList<String> return_date = new ArrayList<String>();

    ListView lstvwGetbooklist;

    LibraryAdapter libraryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Falls back to the literal "api_key" when the preference is missing.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role_id = mySharedPreferences.getInt("roleid", 0);

        back = (ImageView) findViewById(R.id.imageView1_back);

        lstvwGetbooklist = (ListView) findViewById(R.id.lstvwGetbooklist);

        // Column widths are set once from the display width when the screen is created.
        dynamicWidth();

        back.setOnClickListener(this);

        // The report loads as soon as the screen opens.
        new GetLibraryBookIssueReport().execute();
    }

    /**
     * Builds a new adapter over the shared lists each time the task finishes.
     */
    public void Set_library_adapter(){
        libraryAdapter = new LibraryAdapter(LibraryActivity.this, book_title, issue_date, submit_date, return_date);
        lstvwGetbooklist.setAdapter(libraryAdapter);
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
     * The serial column is 25dp, and each of the two date columns is 125dp. The title takes
     * whatever width remains. With density 2.0 and width 1080px: srNoWidth=50, dateWidth=250,
     * title=1080-550=530px.
     */
    public void dynamicWidth(){

        TextView txtsrno= (TextView) findViewById(R.id.txtSrNo);
        TextView txttitle= (TextView) findViewById(R.id.txttitle);
        TextView txtdescription= (TextView) findViewById(R.id.txtDescription);
        TextView txtstartdate= (TextView) findViewById(R.id.txtstartdate);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        int srNoWidth=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        int dateWidth=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());
        txtsrno.setLayoutParams(new LinearLayout.LayoutParams(srNoWidth, LinearLayout.LayoutParams.WRAP_CONTENT));


        int titleWidth = (width - (srNoWidth + dateWidth + dateWidth));
        txttitle.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtdescription.setLayoutParams(new LinearLayout.LayoutParams(dateWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtstartdate.setLayoutParams(new LinearLayout.LayoutParams(dateWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Role 3 opens HomeTeacherActivity, 4 HomeActivity and 5 HomeActivityParent. Any other role
     * starts nothing, and the screen still finishes.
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
        }
        if (intentHome != null) {
            startActivity(intentHome);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.imageView1_back){
            onBackPressed();
        }
    }

    /**
     * Fetches the borrow list for the key and rebinds the list view when the response arrives.
     */
    class GetLibraryBookIssueReport extends AsyncTask<String, String, String> {
        JSONObject json;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(LibraryActivity.this);
            dDialog.setMessage("Loading Library Book Issue Report...");
            dDialog.setIndeterminate(true);
            dDialog.show();
            // Cleared on the UI thread before the background fill, so a reload replaces rows
            // instead of adding to them.
            book_title.clear();
            issue_date.clear();
            submit_date.clear();
            return_date.clear();
        }

        @Override
        protected String doInBackground(String... args) {

            // Check for success tag
            int success;
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("offset", "99999"));

                String getURL = "https://erp-school.example/service/get_borrow_book";

                json = jsonParser.makeHttpRequest(getURL, "POST", params);

                try {
                    // Rows are added only when code is 1; optInt gives 0 for a missing key, and a
                    // null json throws into the catch below.
                    success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {
                        JSONArray JAResult = json.optJSONArray("result");
                        for (int i = 0; i < JAResult.length(); i++) {
                            JSONObject JOResult = JAResult.optJSONObject(i);

                            // The book title comes from the "name" key; missing keys give empty
                            // strings.
                            book_title.add(JOResult.optString("name"));
                            issue_date.add(JOResult.optString("issue_date"));
                            submit_date.add(JOResult.optString("submit_date"));
                            return_date.add(JOResult.optString("return_date"));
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
            // Dismissed first, so the spinner closes even when json is null and the list is left
            // as it was.
            dDialog.dismiss();
            if(json!= null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    // The toast is extra: the lists are still bound below, so an empty result
                    // shows an empty list.
                    if (json.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                    }
                    Set_library_adapter();
                }
            }
        }
    }
}
