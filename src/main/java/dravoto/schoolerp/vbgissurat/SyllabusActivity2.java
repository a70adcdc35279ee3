/*
 * Runs a syllabus screen that lists the syllabus entries of one subject and downloads or opens the
 * file attached to an entry. Teachers (role 2) first get standard and semester spinners: Getstd
 * fills the standards and then starts GetSem, which fills the semesters and attaches both
 * listeners. A chosen standard triggers GetSubjects; other roles trigger it straight from
 * onCreate. A chosen subject runs GetSyllabus, which fills the shared CircularMessage and rebuilds
 * the list. The static filedownload uses the check map to decide between opening a file already on
 * disk and running DownloadFileFromURL, sharing the static pDialog, mContext and list fields with
 * the tasks.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.SyllabusAdapter;
import dravoto.schoolerp.vbgissurat.adapters.getsubject_customAdapter;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_std_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.model.CircularMessage;
import dravoto.schoolerp.vbgissurat.parent.CircularImageViewActivity;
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

public class SyllabusActivity2 extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set by the subject spinner listener just before GetSyllabus runs, which sends it as
     * subject_id.
     */
    String subject_id;
    public static String MY_PREFS="MY_PREFS";
    getsubject_customAdapter adapter;
    teacherattend_std_Adapter adapter1;
    Spin_Sem_Adapter adapter2;
    private SharedPreferences mySharedPreferences;
    /**
     * Stnd_array and idstd_array are parallel: the same index gives a standard's label and id,
     * with index 0 holding the "Standard" placeholder and an empty id.
     */
    ArrayList<String> Stnd_array =new ArrayList<>();
    ArrayList<String> idstd_array =new ArrayList<>();
    /**
     * Sem_array and idsem_array are parallel in the same way, with the "Semester" placeholder at
     * index 0.
     */
    ArrayList<String> Sem_array =new ArrayList<>();
    ArrayList<String> idsem_array =new ArrayList<>();
    /**
     * name_array and id_array are parallel lists filled by GetSubjects; a spinner position indexes
     * both, and inde keeps the last position for the progress message.
     */
    ArrayList<String> name_array = new ArrayList<>();
    ArrayList<String> id_array = new ArrayList<>();
    ArrayList<String> chapter_name = new ArrayList<>();
    /**
     * Static so that the static filedownload and DownloadFileFromURL can rebuild the list without
     * an activity instance.
     */
    static SyllabusAdapter adapter_syllabus;
    static ListView listView_syllabus ;
    int prefMode=MODE_PRIVATE;
    /**
     * s_std starts equal to the placeholder label, so neither spinner listener loads subjects
     * until a real standard has been picked.
     */
    String s_std="Standard",s_sem="Semester";
    /**
     * Null until the spinner listeners first fire; GetSubjects sends them only for role 2.
     */
    static String i_std;
    static String i_sem;
    Spinner spinner_sub,spinner_std,spinner_sem;
    private static final String TAG_SUCCESS = "code";
    static String s1,Rootpath;
    JSONArray JArray_sem,jArray_std;
    int dsta,dsem;
    JSONparser jsonParser = new JSONparser();
    LinearLayout ll_std_sem;
    public static boolean filecheck;
    /**
     * Keyed by the full file link; an entry is put only with true, after the file is on disk, and
     * a link with no entry makes filedownload start a download.
     */
    public static HashMap<String, Boolean> check = new HashMap<String, Boolean>();
    String api_home_key;
    /**
     * One field written by every loading task in the background and read by that task's
     * onPostExecute.
     */
    JSONObject json;
    /**
     * One dialog shared by all tasks; each loading task replaces it, and DownloadFileFromURL
     * reuses whichever instance was created last.
     */
    static ProgressDialog pDialog;
    private static  Context mContext;
    /**
     * Holds three parallel lists (message, file link, date) that feed SyllabusAdapter in the same
     * order.
     */
    static CircularMessage cm = new CircularMessage();
    JSONArray jArray;
    int inde;
    int role;
    ImageView imgv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_new);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // A missing "roleid" gives 0, which takes the non-teacher path below.
        role = mySharedPreferences.getInt("roleid",0);

        ll_std_sem=(LinearLayout)findViewById(R.id.ll_std_sem);

        spinner_sub =(Spinner)findViewById(R.id.spinner1);
        spinner_std =(Spinner)findViewById(R.id.spinSelectSubject);
        spinner_sem =(Spinner)findViewById(R.id.spinSelectMonth);
        listView_syllabus=(ListView)findViewById(R.id.listView_syllabus);
        imgv=(ImageView)findViewById(R.id.imageView1_back);
        imgv.setOnClickListener(this);
        mContext = SyllabusActivity2.this;
        // Forgets the download status of earlier visits; a file still on disk is detected by
        // DownloadFileFromURL and marked without fetching it again.
        check.clear();

        listView_syllabus = (ListView) findViewById(R.id.listView_syllabus);

        if(role==2) {
            ll_std_sem.setVisibility(View.VISIBLE);
            spinner_sub.setVisibility(View.GONE);
            // Subjects are not fetched yet; they wait until a standard is chosen in the spinners
            // set up by Getstd and GetSem.
            new Getstd().execute();
        }
        else{
            new GetSubjects().execute();
        }

        Rootpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();
        File Files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/school_app");
        if (!Files.exists()) {
            // mkdir creates only this one level; the syllabus subfolder is created later by
            // DownloadFileFromURL with mkdirs.
            Files.mkdir();
        }
    }


    // --------------------- get syllabus of the selected subject--------------
    class GetSyllabus extends  AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            chapter_name.clear();
            pDialog = new ProgressDialog(SyllabusActivity2.this);
            // inde must already point into name_array, which the subject listener ensures by
            // setting it before execute.
            pDialog.setMessage("Loading  syllabus of   "+name_array.get(inde));
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Emptying all three lists keeps old entries out; when the request fails, the list is
            // rebuilt empty.
            cm.clearCircularDate();
            cm.clearCircularfile();
            cm.clearCircularMsg();

        }
        @Override
        protected Object doInBackground(Object... f_url) {
            // building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("subject_id", subject_id));
            // getting JSON string from URL
            json = jsonParser.makeHttpRequest("https://api.example/service/get_all_syllabus", "POST", params);
            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray = json.optJSONArray("result");
                        // Each result element appends exactly one value to each list, keeping the
                        // three lists aligned by index; optString yields an empty string for a
                        // missing key.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject c = jArray.optJSONObject(i);
                            cm.setCircularMsg(c.optString("description"));
                            cm.setCircularfile(c.optString("image"));
                            cm.setCircularDate(c.optString("issue_date"));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;

        }
        protected void onPostExecute(Object file_url) {
            pDialog.dismiss();
            if (json != null) {
                // Built whenever a response arrived, even with a code other than 1, so the list
                // then shows whatever cm holds, possibly nothing.
                adapter_syllabus = new SyllabusAdapter(SyllabusActivity2.this, cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());
                listView_syllabus.setAdapter(adapter_syllabus);
                registerForContextMenu(listView_syllabus);
            }
        }

    }


    public static void filedownload(String link) {
        // Links of four characters or fewer are ignored.
        if(link.length()>4) {
            if (check.containsKey(link)) {
                // Only true is ever stored, so a present entry always means the file is already
                // downloaded.
                if (check.get(link)) {
                    if (link.contains(".pdf")) {
                        Intent intent = new Intent(mContext, PDFViewerActivity.class);
                        // For a link ending ".../docs/unit1.pdf", s1 becomes "unit1" and ext
                        // ".pdf", giving Rootpath/school_app/syllabus/unit1.pdf, the same path
                        // DownloadFileFromURL writes.
                        s1 = link.substring(link.lastIndexOf('/') + 1, link.lastIndexOf('.'));
                        String ext = link.substring(link.lastIndexOf("."));
                        s1 = new File(Rootpath + "/school_app/syllabus/" + s1 + ext).getAbsolutePath();
                        intent.putExtra("filename", s1);
                        intent.putExtra("activity", "SyllabusActivity2");
                        mContext.startActivity(intent);
                    } else {
                        // Keeps the leading slash, so a link ending "/photo.jpg" passes
                        // "/photo.jpg" as the name.
                        String name = link.substring(link.lastIndexOf("/"));
                        Intent intent = new Intent(mContext, CircularImageViewActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("activity", "SyllabusActivity2");
                        mContext.startActivity(intent);
                    }
                }
            } else new DownloadFileFromURL().execute(link);
        }

    }


    /**
     * Static, so it reaches the activity only through the static fields; it needs pDialog,
     * mContext and Rootpath already set by onCreate and an earlier loading task.
     */
    static class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Turns the last loading dialog into a horizontal 0–100 bar instead of creating a new
            // one.
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File file = null;
            try {

                URL url = new URL(f_url[0]);

                // Derived exactly as in filedownload so the file written here is the one later
                // opened.
                String filename = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].lastIndexOf('.'));
                String ext = f_url[0].substring(f_url[0].lastIndexOf("."));

                File OutDirectory = new File(Rootpath + "/school_app/syllabus/");
                if (!OutDirectory.exists()) {//directory is not created
                    OutDirectory.mkdirs();
                }
                file = new File(Rootpath + "/school_app/syllabus/" + filename + ext);
                // An existing file skips the network entirely, but the link is still marked as
                // downloaded below.
                if (!file.exists()) {//If the file is not downloaded then it will download
                    file.createNewFile();

                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getting file length
                    int lenghtOfFile = connection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // Output stream to write file
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));


                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }
                // Reached only after a completed write or when the file already existed, so the
                // map never marks a failed download.
                filecheck=true;
                check.put(f_url[0],filecheck);
                //putting the file and its download status in hashmap

            } catch (Exception e) {
                // A partial file is removed and the map is left unchanged, so the next tap tries
                // the whole download again.
                if (file != null) file.delete();
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // Rebuilds the list from the data cm already holds, using the static context, since
            // the entries themselves did not change.
            adapter_syllabus = new SyllabusAdapter((Activity) mContext, cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());
            listView_syllabus.setAdapter(adapter_syllabus);
        }
    }
    // --------------------- get subjects of the selected standard and semester--------------
    class GetSubjects extends  AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SyllabusActivity2.this);
            pDialog.setMessage("Loading Subjects...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

            // Both parallel lists are cleared together so the positions stay aligned with the new
            // response.
            name_array.clear();
            id_array.clear();
        }
        @Override
        protected Object doInBackground(Object... f_url) {
            // building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            if(role==2) {
                // Sends the current spinner ids; i_sem is an empty string while the semester
                // spinner is on its placeholder.
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
            }
            params.add(new BasicNameValuePair("offset", "9999"));

            // getting JSON string from URL
            json = jsonParser.makeHttpRequest("https://api.example/service/get_all_subject", "POST", params);
            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray = json.optJSONArray("result");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject c = jArray.optJSONObject(i);
                            name_array.add(c.optString("subject_name"));
                            id_array.add(c.optString("id"));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;

        }

        protected void onPostExecute(Object file_url) {
            pDialog.dismiss();

            if (json != null) {
                // These checks search the whole JSON text, so the phrases match wherever they
                // appear in the response.
                if(json.toString().contains("Unauthorized Access"))
                {
                    // An unauthorized response sends the user to LoginActivity and closes this
                    // screen.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(json.toString().contains("Sorry No Data Found"))
                {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                }
                else{
                    adapter = new getsubject_customAdapter(SyllabusActivity2.this, name_array);
                    // Setting an adapter normally makes the spinner report position 0 once laid
                    // out, so the first subject's syllabus loads without a tap.
                    spinner_sub.setAdapter(adapter);

                    spinner_sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // inde and subject_id are set before execute because GetSyllabus reads
                            // both, the first in onPreExecute and the second in the background
                            // request.
                            inde = position;
                            subject_id = id_array.get(position);
                            new GetSyllabus().execute();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });
                }
            }
        }

    }

    class Getstd extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SyllabusActivity2.this);
            pDialog.setMessage("Loading data..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            Stnd_array.clear();
            idstd_array.clear();
            // The placeholder at index 0 shifts the real standards to positions 1 and up, matching
            // idstd_array.
            Stnd_array.add("Standard");
            idstd_array.add("");

        }

        @Override
        protected Object doInBackground(Object... f_url) {
            // building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            // getting JSON string from URL
            json = jsonParser.makeHttpRequest("https://api.example/service/get_all_standard", "POST", params);
            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray_std = json.optJSONArray("result");
                        for (int i = 0; i < jArray_std.length(); i++) {
                            JSONObject c = jArray_std.optJSONObject(i);
                            Stnd_array.add(c.optString("standard"));
                            idstd_array.add(c.optString("id"));

                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * Leaves the loading dialog open; GetSem, started here, dismisses it, so the two requests
         * run one after the other under one dialog.
         */
        protected void onPostExecute(Object file_url) {
            adapter1 = new teacherattend_std_Adapter(SyllabusActivity2.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            new GetSem().execute();
        }

    }

    class GetSem extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No dialog of its own; it relies on the one Getstd left showing.
            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Semester");
            idsem_array.add("");
        }

        @Override
        protected Object doInBackground(Object... f_url) {
            // building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            // getting JSON string from URL
            json = jsonParser.makeHttpRequest("https://api.example/service/get_all_semester", "POST", params);
            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        JArray_sem = json.optJSONArray("result");
                        for (int i = 0; i < JArray_sem.length(); i++) {
                            JSONObject c = JArray_sem.optJSONObject(i);
                            Sem_array.add(c.optString("semester"));
                            idsem_array.add(c.optString("id"));
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object file_url) {
            // dismiss the dialog opened by Getstd
            pDialog.dismiss();

            adapter2 = new Spin_Sem_Adapter(SyllabusActivity2.this, Sem_array);
            spinner_sem.setAdapter(adapter2);

            // Listeners are attached only after both spinners are filled, so a selection never
            // indexes an unfilled list.
            spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    s_std = Stnd_array.get(position);
                    i_std = idstd_array.get(position);
                    dsta = position;

                    // Picking the placeholder (position 0) loads nothing; any real standard
                    // reloads the subjects with the current semester id.
                    if (!s_std.equals("Standard")) {
                        spinner_sub.setVisibility(View.VISIBLE);
                        new GetSubjects().execute();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    s_sem = Sem_array.get(position);
                    i_sem = idsem_array.get(position);
                    dsem = position;

                    // Tests the standard, not the semester, so changing the semester reloads
                    // subjects only once a standard is chosen.
                    if (!s_std.equals("Standard")) {
                        spinner_sub.setVisibility(View.VISIBLE);
                        new GetSubjects().execute();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }
    }

    @Override
    public void onBackPressed()
    {
        // Roles 2, 5 and 4 each open their own home screen; for any other role super is not
        // called, so back does nothing.
        if(role==2) {
            startActivity(new Intent(getApplicationContext(), HomeTeacherActivity.class));
            finish();
        }
        else if(role==5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        }
        else if(role==4) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The header back image follows the same role-based routing as the system back button.
        if(id == R.id.imageView1_back )
            onBackPressed();
    }
}
