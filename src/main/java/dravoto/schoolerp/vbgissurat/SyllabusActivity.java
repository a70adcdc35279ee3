/*
 * Lets the user pick a subject and then shows that subject's chapters, each expandable to its
 * topics. Subjects come from a JSON array already cached in HomeActivityParent when the stored
 * role is 5, and in HomeActivity otherwise. GetSubjects copies ids and names into aligned lists
 * and fills the spinner. Each spinner selection, including the first one the spinner makes after
 * its adapter is set, stores the subject id and runs GetSyllabus. GetSyllabus posts the API key
 * and subject id, builds a chapter list plus a chapter-to-topics map, and binds them to the
 * expandable list. The same role value also decides which home screen the back action returns to.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.getsubject_customAdapter;
import dravoto.schoolerp.vbgissurat.adapters.syllabus_customAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SyllabusActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Assigned on every spinner selection, just before GetSyllabus reads it.
     */
    private static String URL;
    ImageView imgv;
    ExpandableListView lv;
    Spinner spinner_sub;
    getsubject_customAdapter adapter;
    syllabus_customAdapter adapter_syllabus;
    JSONArray jArray;
    JSONArray jasonarr;
    JSONObject json;
    JSONArray jArray_subtopic;
    ProgressDialog pDialog;
    ArrayList<String> name_array = new ArrayList<String>();
    ArrayList<String> id_array = new ArrayList<String>();
    ArrayList<String> chapter_name = new ArrayList<String>();
    /**
     * Keyed by chapter name, so two chapters with the same name share one entry and the later
     * chapter's topics win.
     */
    HashMap<String, List<String>> subtopic_name = new HashMap<String, List<String>>();
    String api_home_key;

    public static String MY_PREFS = "MY_PREFS";

    private SharedPreferences mySharedPreferences;
    int prefMode = MODE_PRIVATE;
    // parser class
    JSONparser jsonParser = new JSONparser();
    /**
     * Role id from preferences; 0 when none is stored, which takes the HomeActivity paths.
     */
    int role;
    /**
     * Selected spinner position, used to put the subject name in the loading message.
     */
    int inde;
    String subject_id;
    /**
     * Response key whose value 1 means the syllabus request succeeded.
     */
    private static final String TAG_SUCCESS = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getsubjectlist);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role = mySharedPreferences.getInt("roleid", 0);

        spinner_sub = (Spinner) findViewById(R.id.spinner1);
        lv = (ExpandableListView) findViewById(R.id.expandableListView1);
        imgv = (ImageView) findViewById(R.id.imageView1_back);
        imgv.setOnClickListener(this);

        if (role == 5)
            jasonarr = HomeActivityParent.jArray;

        else
            jasonarr = HomeActivity.jArray;

        // Only reads the cached array, with no network call; the dialog is still shown while it
        // runs.
        new GetSubjects().execute();
        spinner_sub
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        inde = position;
                        // position indexes id_array because id_array was filled in the same loop
                        // as name_array, which the spinner displays.
                        subject_id = id_array.get(position);
                        URL = "https://school-erp.example/service/get_syllabus";
                        new GetSyllabus().execute();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning false keeps the list's default expand/collapse behaviour on group
                // taps.
                return false;
            }
        });

        lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Returning false leaves child taps unhandled.
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Role 5 returns to the parent home screen, any other role to HomeActivity; either way
        // this screen is finished.
        if (role == 5) {
            Intent home = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(home);
            finish();
        } else {
            Intent home = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(home);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
        }

    }

    class GetSubjects extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(SyllabusActivity.this);
            pDialog.setMessage("loading Subjects offer...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Reading all subjects from the loaded JSON array
         */
        protected String doInBackground(String... args) {

            try {
                // If the cached array is null, the length call throws, the catch swallows it, and
                // the spinner stays empty.
                String id[] = new String[jasonarr.length()];
                String subject_name[] = new String[jasonarr.length()];
                String medium_name[] = new String[jasonarr.length()];
                String standard[] = new String[jasonarr.length()];
                String faculty[] = new String[jasonarr.length()];

                for (int i = 0; i < jasonarr.length(); i++) {

                    JSONObject obj = jasonarr.optJSONObject(i);

                    id[i] = obj.optString("id");
                    subject_name[i] = obj.optString("subject_name");
                    medium_name[i] = obj.optString("medium");
                    standard[i] = obj.optString("standard");
                    faculty[i] = obj.optString("semester");

                    // Only names and ids leave the loop; they are added together, so their indexes
                    // match.
                    name_array.add(subject_name[i]);
                    id_array.add(id[i]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all subjects
            pDialog.dismiss();
            // Setting this adapter makes the spinner select its first item, which triggers the
            // first syllabus load.
            adapter = new getsubject_customAdapter(SyllabusActivity.this,
                    name_array);
            spinner_sub.setAdapter(adapter);

        }
    }

    /**
     * Background Async Task to Load the syllabus by making HTTP Request
     * */
    class GetSyllabus extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // New list and map objects for each request, so chapters from a previous subject never
            // mix into the new result.
            chapter_name = new ArrayList<String>();
            subtopic_name = new HashMap<String, List<String>>();
            pDialog = new ProgressDialog(SyllabusActivity.this);
            pDialog.setMessage("loading  syllabus of   "
                    + name_array.get(inde));
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting the syllabus from url
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Posted with the subject id chosen in the spinner listener.
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("subject_id", subject_id));
            // getting JSON string from URL
            json = jsonParser.makeHttpRequest(URL, "POST", params);
            try {
                // With a null response, onPostExecute does not replace the adapter, so the
                // previous subject's syllabus stays visible.
                if (json != null) {
                    // Checking for SUCCESS TAG

                    int error = json.optInt(TAG_SUCCESS);

                    // Any code other than 1 leaves the chapter list empty, and an empty adapter is
                    // bound.
                    if (error == 1) {
                        // Getting Array of Chapters
                        jArray = json.optJSONArray("result");
                        String[] chapter_name_array = new String[jArray.length()];

                        // looping through All Chapters
                        for (int i = 0; i < jArray.length(); i++) {
                            List<String> topic_name = new ArrayList<String>();
                            JSONObject c = jArray.optJSONObject(i);

                            // Storing each json item in variable
                            chapter_name_array[i] = c.optString("chapter_name");
                            // Add group data in the ArrayList<String>.
                            chapter_name.add(chapter_name_array[i]);

                            // A chapter without "topics" gets no map entry and appears as a group
                            // with no children.
                            if(c.has("topics")) {
                                jArray_subtopic = c.optJSONArray("topics");
                                String[] topic_name_array = new String[jArray_subtopic.length()];

                                for (int j = 0; j < jArray_subtopic.length(); j++) {
                                    JSONObject topic = jArray_subtopic.optJSONObject(j);

                                    topic_name_array[j] = topic.optString("topic_name");
                                    topic_name.add(topic_name_array[j]);
                                }
                                // Add child name with corresponding Array<String>
                                subtopic_name.put(chapter_name.get(i), topic_name);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting the syllabus
            pDialog.dismiss();

            // Rebinds only when a response arrived, even if it held no chapters.
            if (json != null) {
                adapter_syllabus = new syllabus_customAdapter(SyllabusActivity.this,
                        chapter_name, subtopic_name);

                lv.setAdapter(adapter_syllabus);
            }
        }
    }

}
