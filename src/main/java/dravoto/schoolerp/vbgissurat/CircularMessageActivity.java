/*
 * Shows the school's circular messages in a list and downloads or opens the file attached to each
 * one. On creation it reads the API key and role from private preferences, makes a school_app
 * folder on external storage and starts GetCircular_message. That task posts the key, plus filter
 * fields for role 2, and refills the shared static CircularMessage holder before a CircularAdapter
 * is bound to the list. The filter screen returns its choices through onActivityResult, which
 * reruns the same fetch. The static filedownload entry point relies on mContext, Rootpath and
 * l_circular having been set by onCreate; it downloads a file once, records it in check, and on
 * later calls opens it in a PDF or image viewer.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.CircularAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.model.CircularMessage;
import dravoto.schoolerp.vbgissurat.parent.CircularImageViewActivity;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CircularMessageActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    TextView tv_filter;
    JSONparser jsonParser = new JSONparser();
    public JSONArray jArraycircular = null;
    /**
     * Keyed by the full attachment URL; an entry is added only after DownloadFileFromURL finishes
     * without an exception, and filedownload uses it to choose between opening the local copy and
     * downloading.
     */
    public static HashMap<String, Boolean> check = new HashMap<String, Boolean>();
    /**
     * Set to true just before each put into check, so every stored value is true.
     */
    public static boolean filecheck = false;
    static String s1;
    private static final String TAG_SUCCESS = "code";
    JSONObject json;
    static ArrayList<String> date = new ArrayList<>();
    private static Context mContext;
    static String Rootpath;
    static ProgressDialog pDialog;
    /**
     * Static holder shared by both tasks; GetCircular_message clears its three lists and appends
     * one entry per result, so message, file and date stay at matching indexes for the adapter.
     */
    static CircularMessage cm = new CircularMessage();
    static CircularAdapter adapter_circular;
    static ListView l_circular;
    String api_home_key;
    int role;
    public static String MY_PREFS = "MY_PREFS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_circularmessage);

        mContext = this;
        // A permit-all thread policy stops StrictMode from penalising disk or network work done on
        // the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Falls back to the literal "api_key" when no key has been stored.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key),"api_key");
        role = mySharedPreferences.getInt("roleid",0);

        l_circular = (ListView) findViewById(R.id.listView_circularmessage);
        back = (ImageView) findViewById(R.id.imageView1_back);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        back.setOnClickListener(this);
        // Every local download path is built as Rootpath + "/school_app/circular/" + file name.
        Rootpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();
        // mkdir creates only the last folder, so school_app has to exist before
        // DownloadFileFromURL creates circular inside it.
        if (!new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/school_app").exists()) {
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/school_app").mkdir();
        }
        // Only role 2 sees the filter label, and role 2 is also the only role whose request
        // carries the filter fields.
        if (role == 2)
        {
            tv_filter.setVisibility(View.VISIBLE);
        }
        tv_filter.setOnClickListener(this);
        new GetCircular_message().execute();
    }

    @Override
    public void onBackPressed() {
        // Picks the home screen by role: 4 HomeActivity, 5 parent home, 3 teacher home, 2 admin
        // home, 6 or 7 non-teaching staff home. For any other role, including the default 0,
        // neither navigation nor super.onBackPressed runs, so the screen stays open.
        if (role == 4) {
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(i);
            finish();
        } else if (role == 5) {
            Intent i = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(i);
            finish();
        } else if (role == 3) {
            Intent i = new Intent(getApplicationContext(), HomeTeacherActivity.class);
            startActivity(i);
            finish();
        } else if (role == 2) {
            Intent i = new Intent(getApplicationContext(), HomeActivityAdmin.class);
            startActivity(i);
            finish();
        } else if (role == 6 || role == 7)
        {
            Intent i = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
            startActivity(i);
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
            case R.id.tv_filter:
                Intent i = new Intent(getApplicationContext(), CircularFilterActivity.class);
                // Request code 123 is the one onActivityResult checks before reading the filter
                // extras.
                startActivityForResult(i, 123);
                break;
        }
    }

    int prefMode = Activity.MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    /**
     * Filter values start as empty strings, so a role-2 request made before any filtering sends
     * these fields empty.
     */
    String medium_id="",standard_id="",division_id="",role_id="",selecteddate="";

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                medium_id = data.getStringExtra("medium_id");
                standard_id = data.getStringExtra("standard_id");
                division_id = data.getStringExtra("division_id");
                role_id = data.getStringExtra("role_id");
                selecteddate = data.getStringExtra("date");
                new GetCircular_message().execute();
            }
        }
    }


    /**
     * Raw AsyncTask, so the framework calls the Object-typed overrides; doInBackground(Object[])
     * forwards to the String overload below.
     */
    class GetCircular_message extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CircularMessageActivity.this);
            pDialog.setMessage("Loading Circular Message...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // Clearing before the fetch makes a rerun from the filter replace the list instead of
            // appending to it.
            cm.clearCircularDate();
            cm.clearCircularfile();
            cm.clearCircularMsg();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Passes an empty array; the String overload ignores its parameters and reads the
            // instance fields.
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("api_key", api_home_key));
                if(role == 2) {
                    params1.add(new BasicNameValuePair("medium_id", medium_id));
                    params1.add(new BasicNameValuePair("standard_id", standard_id));
                    params1.add(new BasicNameValuePair("division_id", division_id));
                    params1.add(new BasicNameValuePair("role_id", role_id));
                    params1.add(new BasicNameValuePair("date", selecteddate));
                }
                params1.add(new BasicNameValuePair("offset", "99999"));
                json = jsonParser.makeHttpRequest("https://school-erp.example/service/get_all_circular_message", "POST", params1);

                try {
                    // Only a code of 1 fills the lists; otherwise they stay empty and
                    // onPostExecute decides from the JSON text.
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jArraycircular = json.optJSONArray("result");
                        for (int i = 0; i < jArraycircular.length(); i++) {
                            JSONObject circular = jArraycircular.optJSONObject(i);
                            // optString gives an empty string for a missing key, so every result
                            // adds exactly one entry to each of the three lists.
                            cm.setCircularMsg(circular.optString("msg"));

                            cm.setCircularfile(circular.optString("file"));
                            cm.setCircularDate(circular.optString("date"));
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

        @Override
        protected void onPostExecute(Object result) {
            pDialog.dismiss();
            // When json is null the dialog still closes but the list keeps whatever adapter it
            // had.
            if(json!=null)
            {
                    // Matches on the whole JSON text: "Unauthorized Access" sends the user to
                    // login and closes this screen, while "Sorry No Data Found" shows a toast and
                    // binds an empty adapter.
                    if (json.toString().contains("Unauthorized Access")) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (json.toString().contains("Sorry No Data Found")) {

                        Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                        cm.clearCircularMsg();
                        cm.clearCircularDate();
                        cm.clearCircularfile();
                        adapter_circular = new CircularAdapter(CircularMessageActivity.this, cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());
                        l_circular.setAdapter(adapter_circular);
                        registerForContextMenu(l_circular);
                    } else {
                        adapter_circular = new CircularAdapter(CircularMessageActivity.this, cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());
                        l_circular.setAdapter(adapter_circular);
                        registerForContextMenu(l_circular);
                    }
            }
        }
    }

    /**
     * Static, so it reaches the screen only through the static mContext, pDialog and l_circular
     * set by the activity.
     */
    static class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.show();
            // Starts the horizontal bar at 0 before any bytes arrive.
            publishProgress("0");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File f = null;
            try {
                URL url = new URL(f_url[0]);
                // For a URL ending in "/uploads/notice.pdf", name is "notice" and ext is ".pdf",
                // so the file becomes Rootpath/school_app/circular/notice.pdf.
                String name = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].lastIndexOf('.'));
                String ext = f_url[0].substring(f_url[0].lastIndexOf("."));
                File file = new File(Rootpath + "/school_app/circular/");
                if (!file.exists()) {
                    file.mkdir();
                }
                f = new File(Rootpath + "/school_app/circular/" + name + ext);
                // An existing local file is not fetched again, but the URL is still marked as
                // downloaded in check.
                if (!f.exists()) {
                    f.createNewFile();
                    long total = 0;
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // total size, used to show a 0-100% progress bar
                    int lenghtOfFile = conection.getContentLength();
                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(),
                            8192);
                    // Output stream
                    OutputStream output = new FileOutputStream(f);
                    // Reads in 1 KB chunks; progress is total*100 divided by the reported length,
                    // e.g. 4096 of 16384 bytes gives 25.
                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        int p = (int) ((total * 100) / lenghtOfFile);
                        publishProgress("" + p);
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                }
                filecheck = true;
                check.put(f_url[0], filecheck);
            } catch (Exception e) {
                // Any exception deletes the file and leaves the URL out of check, so the next tap
                // tries the download again.
                if (f != null) f.delete();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            // Rebuilds the adapter from the current cm lists, casting mContext to the Activity the
            // adapter needs.
            adapter_circular = new CircularAdapter((Activity) mContext, cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());
            l_circular.setAdapter(adapter_circular);
        }
    }

    /**
     * URLs of four characters or fewer are ignored. The first call for a URL downloads it; later
     * calls find it in check and open it. A URL containing ".pdf" opens PDFViewerActivity with the
     * absolute local path, and anything else opens CircularImageViewActivity.
     */
    public static void filedownload(String url) {
        if (url.length() > 4) {
            if (check.containsKey(url)) {
                if (check.get(url) == true) {
                    if (url.contains(".pdf")) {
                        Intent intent_l = new Intent(mContext, PDFViewerActivity.class);
                        String ext = url.substring(url.lastIndexOf("."));
                        String name = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
                         s1 = new File(Rootpath + "/school_app/circular/" + name + ext).getAbsolutePath();
                        intent_l.putExtra("filename", s1);
                        intent_l.putExtra("activity", "CircularMessageActivity");
                        mContext.startActivity(intent_l);
                    } else {
                        // Keeps the leading slash, e.g. ".../img/a.jpg" gives "/a.jpg" as the name
                        // extra.
                        String imageurl = url.substring(url.lastIndexOf("/"));
                        Intent intent_l = new Intent(mContext, CircularImageViewActivity.class);
                        intent_l.putExtra("activity", "CircularMessageActivity");
                        intent_l.putExtra("name", imageurl);
                        mContext.startActivity(intent_l);
                    }
                }
            } else {
                new DownloadFileFromURL().execute(url);
            }
        }
    }

}
