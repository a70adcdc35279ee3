/*
 * Shows the school's events. On creation it posts the saved API key to an events service and fills
 * a spinner with the event names. Each spinner selection posts the chosen event's id to a second
 * service and lists that event's dates, titles and details. Tapping a row opens a dialog with that
 * row's full text. Both background tasks share the progress-dialog field, the parser and the list
 * fields of the activity. The spinner listener is attached only when the first load ends, so
 * detail requests always follow it. The back actions return to a home screen chosen by the stored
 * role id.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.Spin_SubLes_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.eventsdetail_customAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Events extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the preferences file that onCreate reads for the API key and the role id. Being
     * public and static, it can be read without an instance.
     */
    public static String MY_PREFS = "MY_PREFS";
    private static final String TAG_SUCCESS = "code";
    int ManualHeight;
    Spin_SubLes_Adapter adapter;
    eventsdetail_customAdapter adpter_detail;
    String api_home_key;
    ImageView back;
    int inde;
    JSONArray jasonarr;
    /**
     * A single parser instance serves both background tasks.
     */
    JSONparser jsonParser = new JSONparser();
    ListView l_eventdetail;
    ProgressDialog pDialog;
    String event_id;
    int role_id;
    Spinner spinner_event;
    TextView tv_event;
    View v1;
    /**
     * Holds the "result" array of the latest successful detail response.
     */
    JSONArray jArray_event = new JSONArray();
    /**
     * name_array and id_array are parallel: one index is one event. Index 0 is always the "Select
     * Event" placeholder with an empty id, added in GetEvents.onPreExecute.
     */
    ArrayList<String> name_array = new ArrayList<>();
    ArrayList<String> id_array = new ArrayList<>();
    /**
     * Four parallel lists with one entry per detail row, in response order. Both the list adapter
     * and the item-click dialog read them by position.
     */
    ArrayList<String> eventdate = new ArrayList<>();
    ArrayList<String> eventend = new ArrayList<>();
    ArrayList<String> eventtitle = new ArrayList<>();
    ArrayList<String> eventdetail = new ArrayList<>();
    private SharedPreferences mySharedPreferences;
    int prefMode = MODE_PRIVATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
        this.mySharedPreferences = getSharedPreferences(MY_PREFS, this.prefMode);
        // When no key has been saved, the literal default "api_key" is what gets sent.
        this.api_home_key = this.mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // Defaults to 0 when unset, a value that none of the onBackPressed branches handles.
        this.role_id = this.mySharedPreferences.getInt("roleid", 0);
        this.back = (ImageView) findViewById(R.id.imageView1_back);
        this.back.setOnClickListener(this);
        this.spinner_event = (Spinner) findViewById(R.id.spinner1);
        this.l_eventdetail = (ListView) findViewById(R.id.listView_eventdetail);
        this.tv_event = (TextView) findViewById(R.id.textView_eventname);
        this.tv_event.setVisibility(View.GONE);
        this.v1 = findViewById(R.id.view1);
        this.v1.setVisibility(View.GONE);
        // Starts the spinner load. The spinner listener is attached in this task's onPostExecute,
        // so no detail request can start before the names arrive.
        new GetEvents().execute();
        // The listener is set at once, but rows appear only after a detail load installs an
        // adapter.
        this.l_eventdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View mView;
                TextView txtTitle;
                TextView txteventDesc;
                TextView txtedate;
                TextView txteenddate;
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        Events.this, R.style.CustomDialog);
                LayoutInflater inflater = getLayoutInflater();
                mView = inflater.inflate(R.layout.dialog_event, null);

                alert.setView(mView);
                // The dialog is shown before its fields are filled; setText on the inflated views
                // still updates what is on screen.
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
                txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                txteventDesc = (TextView) mView.findViewById(R.id.txteventDesc);
                txtedate = (TextView) mView.findViewById(R.id.txteventdate);
                txteenddate = (TextView) mView.findViewById(R.id.txteventenddate);
                // The position indexes the lists the current adapter was built from. For example,
                // tapping the third row shows eventtitle.get(2) and the matching date, end date
                // and detail.
                txtTitle.setText(eventtitle.get(position));
                txteventDesc.setText(eventdetail.get(position));
                txtedate.setText(eventdate.get(position));
                txteenddate.setText(eventend.get(position));

            }
        });


    }


    /**
     * Loads the event names and ids, then wires the spinner so that each selection triggers a
     * detail load.
     */
    class GetEvents extends AsyncTask<Object, Object, Object> {
        JSONObject json;

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Events.this);
            pDialog.setMessage("Loading Events...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Clearing first keeps a rerun from duplicating entries. Re-adding the placeholder
            // keeps it at index 0.
            name_array.clear();
            id_array.clear();
            name_array.add("Select Event");
            id_array.add("");
        }

        protected Object doInBackground(Object... params) {
            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            params1.add(new BasicNameValuePair("offset", "9999"));
            this.json = jsonParser.makeHttpRequest("https://school.example/service/get_events", "POST", params1);
            try {
                // Only code 1 adds events; any other code leaves just the placeholder. A null
                // response throws inside the try and is only logged, with the same result.
                if (this.json.optInt("code") == 1) {
                    jasonarr = this.json.optJSONArray("result");
                    for (int i = 0; i < jasonarr.length(); i++) {
                        JSONObject eventObject = jasonarr.optJSONObject(i);
                        name_array.add(eventObject.optString("event_name"));
                        id_array.add(eventObject.optString("id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        protected void onPostExecute(Object result) {
            pDialog.dismiss();
            // The adapter is built over name_array itself, so position p in the spinner is index p
            // in both arrays.
            adapter = new Spin_SubLes_Adapter(Events.this, name_array);
            spinner_event.setAdapter(adapter);
            spinner_event.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Every selection, including a repeat of the same item, starts a new detail
                // request. Choosing position 0 sets event_id to the placeholder's empty string.
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    tv_event.setVisibility(View.VISIBLE);
                    v1.setVisibility(View.VISIBLE);
                    tv_event.setText(name_array.get(position));
                    // Records the selected position; event_id is what the detail request sends.
                    inde = position;
                    event_id = id_array.get(position);
                    new GetEventdetail().execute();
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Loads the detail rows for event_id into the four lists, then shows them, reports no data, or
     * sends the user to login.
     */
    class GetEventdetail extends AsyncTask<Object, Object, Object> {
        JSONObject json;

        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists for the background fill; the shown cards keep theirs until a new adapter
            eventdate = new ArrayList<>();
            eventend = new ArrayList<>();
            eventtitle = new ArrayList<>();
            eventdetail = new ArrayList<>();
            pDialog = new ProgressDialog(Events.this);
            pDialog.setMessage("Loading Event Detail...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected Object doInBackground(Object... params) {
            // new String[0] is a String[], so this call binds to the String overload below instead
            // of calling itself.
            doInBackground(new String[0]);
            return null;
        }

        /**
         * The inner try separates parse failures from request failures. Both are only logged, and
         * the lists keep whatever was added before the error.
         */
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // An empty id (the "Select Event" entry) requests the data of all events
                if (!event_id.equalsIgnoreCase("")) {
                    params.add(new BasicNameValuePair("event_id", event_id));
                }
                this.json = jsonParser.makeHttpRequest("https://school.example/service/get_events_data", "POST", params);
                try {
                    // On code 1, each result object appends one value to each of the four lists.
                    // optString gives an empty string for a missing key, so the lists stay the
                    // same length.
                    if (this.json.optInt("code") == 1) {
                        jArray_event = this.json.optJSONArray("result");
                        for (int i = 0; i < jArray_event.length(); i++) {
                            JSONObject eventObject = jArray_event.optJSONObject(i);
                            eventdate.add(eventObject.optString("event_date"));
                            eventend.add(eventObject.optString("event_end_date"));
                            eventtitle.add(eventObject.optString("event_title"));
                            eventdetail.add(eventObject.optString("event_detail"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            pDialog.dismiss();
            // With no JSON from the request, the list view is left as it was.
            if (this.json != null) {
                // Matches against the whole JSON text, so the phrase counts wherever it appears in
                // the response.
                if (this.json.toString().contains("Unauthorized Access")) {
                    // An unauthorized response opens the login screen and finishes this activity.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (this.json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                    // Removing the adapter empties the visible list instead of keeping the
                    // previous event's rows.
                    l_eventdetail.setAdapter(null);
                } else {
                    adpter_detail = new eventsdetail_customAdapter(Events.this, eventdate, eventend, eventtitle, eventdetail);
                    l_eventdetail.setAdapter(adpter_detail);
                }
            }
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }
    }

    // Returns to the home screen that matches the user's role
    public void onBackPressed() {
        // Each known role id opens its home screen and finishes this activity. Any other id, such
        // as the default 0, matches no branch and skips super, so the press does nothing.
        if (this.role_id == 3) {
            startActivity(new Intent(getApplicationContext(), HomeTeacherActivity.class));
            finish();
        } else if (this.role_id == 5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        } else if (this.role_id == 2) {
            startActivity(new Intent(getApplicationContext(), HomeActivityAdmin.class));
            finish();
        } else if (this.role_id == 4) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
    }

    /**
     * Only the back image registers this listener in onCreate; the id check routes its click to
     * the same role-based navigation as the system back action.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.imageView1_back) {
            onBackPressed();
        }
    }
}
