/*
 * Lists chapters from the practice test data so the user can pick some before moving on to Test.
 * Getchapter copies each entry's chapter_name and id from practicetest.jArray_practicetest into
 * parallel lists on a background thread. It then binds the names to the list view on the UI
 * thread. selected_chap is cleared at start and checked on Next; nothing in this class adds to it.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.chapter_customAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class chapter_practiceexam extends AppCompatActivity implements
        View.OnClickListener {
    ListView lv_chapter;
    ImageView imgv;
    Button btn_next;
    /**
     * Chapter ids in the same order as chaptername_array, so row i of the list matches entry i
     * here.
     */
    public static ArrayList<String> id_array = new ArrayList<String>();
    public static ArrayList<String> selected_chap = new ArrayList<String>();
    JSONArray jasonarr = HomeActivity.jArray;
    ArrayList<String> chaptername_array = new ArrayList<String>();
    chapter_customAdapter adapter;
    JSONparser jsonParser = new JSONparser();
    String pos;
    /**
     * Captured once, when the activity instance is created. That static field must already hold
     * the chapters by then, and a later reassignment of it is not picked up.
     */
    JSONArray jarrray = practicetest.jArray_practicetest;
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = Activity.MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    String api_home_key;
    ProgressDialog pDialog;
    int inde;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_practicetest_2);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(
                getString(R.string.api_key), "api_key");
        // The selection is cleared here and again in Getchapter.onPreExecute, so a selection from
        // an earlier visit never carries over.
        selected_chap.clear();
        lv_chapter = (ListView) findViewById(R.id.listView1_chaptername);
        imgv = (ImageView) findViewById(R.id.imageView1_back);
        btn_next = (Button) findViewById(R.id.button1_next);
        imgv.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        new Getchapter().execute();
    }


    @Override
    public void onBackPressed() {
        // Back opens practicetest as a new activity and closes this screen.
        Intent i = new Intent(getApplicationContext(), practicetest.class);
        startActivity(i);
        chapter_practiceexam.this.finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
            case R.id.button1_next:
                // Next needs at least one selected chapter. With an empty selection it shows a
                // toast and stays; with one or more it opens Test and finishes this screen.
                if (selected_chap.size() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Select Atlest one chapter...!!", Toast.LENGTH_SHORT)
                            .show();
                } else if (selected_chap.size() >= 1) {
                    Intent i = new Intent(getApplicationContext(), Test.class);
                    startActivity(i);
                    chapter_practiceexam.this.finish();
                }
                break;
        }

    }

    class Getchapter extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(chapter_practiceexam.this);
            pDialog.setMessage("loading chapters...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // Cleared before the loop, so reopening the screen does not append a second copy of
            // the chapters to the static id list.
            id_array.clear();
            chaptername_array.clear();
            selected_chap.clear();

        }

        @Override
        protected Object doInBackground(Object... params) {

            // new String[0] resolves to the String... overload, the more specific match, which
            // does the actual filling.
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {

            // Each array is sized to the data length so that index j fills slot j. Only the names
            // and ids leave this method, through the two lists.
            String[] array_chapter = new String[jarrray.length()];
            String[] array_id = new String[jarrray.length()];
            String[] array_subject_name = new String[jarrray.length()];
            String[] array_medium = new String[jarrray.length()];
            String[] array_standard = new String[jarrray.length()];
            String[] array_semester = new String[jarrray.length()];
            JSONObject chob;
            for (int j = 0; j < jarrray.length(); j++) {
                chob = jarrray.optJSONObject(j);
                array_chapter[j] = chob.optString("chapter_name");
                array_id[j] = chob.optString("id");
                array_subject_name[j] = chob.optString("subject_name");
                array_medium[j] = chob.optString("medium");
                array_standard[j] = chob.optString("standard");
                array_semester[j] = chob.optString("semester");
                chaptername_array.add(array_chapter[j]);
                id_array.add(array_id[j]);
            }

            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        /**
         * The adapter is built here, after the background loop has finished filling
         * chaptername_array, so the list view shows every chapter at once.
         */
        protected void onPostExecute(Object object) {
            pDialog.dismiss();
            adapter = new chapter_customAdapter(chapter_practiceexam.this,
                    chaptername_array);
            lv_chapter.setAdapter(adapter);
        }
    }
}
