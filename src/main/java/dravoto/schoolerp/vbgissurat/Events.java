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
    public static String MY_PREFS = "MY_PREFS";
    private static final String TAG_SUCCESS = "code";
    int ManualHeight;
    Spin_SubLes_Adapter adapter;
    eventsdetail_customAdapter adpter_detail;
    String api_home_key;
    ImageView back;
    int inde;
    JSONArray jasonarr;
    JSONparser jsonParser = new JSONparser();
    ListView l_eventdetail;
    ProgressDialog pDialog;
    String pos;
    int role_id;
    Spinner spinner_event;
    TextView tv_event;
    View v1;
    JSONArray jArray_event = new JSONArray();
    ArrayList<String> name_array = new ArrayList();
    ArrayList<String> id_array = new ArrayList();
    ArrayList<String> eventdate = new ArrayList();
    ArrayList<String> eventend = new ArrayList();
    ArrayList<String> eventtitle = new ArrayList();
    ArrayList<String> eventdetail = new ArrayList();
    private SharedPreferences mySharedPreferences;
    int prefMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
        this.mySharedPreferences = getSharedPreferences(MY_PREFS, this.prefMode);
        this.api_home_key = this.mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        this.role_id = this.mySharedPreferences.getInt("roleid", 0);
        this.back = (ImageView) findViewById(R.id.imageView1_back);
        this.back.setOnClickListener(this);
        this.spinner_event = (Spinner) findViewById(R.id.spinner1);
        this.l_eventdetail = (ListView) findViewById(R.id.listView_eventdetail);
        this.tv_event = (TextView) findViewById(R.id.textView_eventname);
        this.tv_event.setVisibility(8);
        this.v1 = findViewById(R.id.view1);
        this.v1.setVisibility(8);
        new GetEvents().execute(new Object[0]);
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
                LayoutInflater inflater = Events.this.getLayoutInflater();
                mView = inflater.inflate(R.layout.dialog_event, null);

                alert.setView(mView);
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
                txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                txteventDesc = (TextView) mView.findViewById(R.id.txteventDesc);
                txtedate = (TextView) mView.findViewById(R.id.txteventdate);
                txteenddate = (TextView) mView.findViewById(R.id.txteventenddate);
                txtTitle.setText(eventtitle.get(position));
                txteventDesc.setText(eventdetail.get(position));
                txtedate.setText(eventdate.get(position));
                txteenddate.setText(eventend.get(position));

            }
        });


    }


    class GetEvents extends AsyncTask<Object, Object, Object> {
        JSONObject json;

        protected void onPreExecute() {
            super.onPreExecute();
            Events.this.pDialog = new ProgressDialog(Events.this);
            Events.this.pDialog.setMessage("Loading Events...");
            Events.this.pDialog.setIndeterminate(true);
            Events.this.pDialog.setCancelable(false);
            Events.this.pDialog.show();
            Events.this.name_array.clear();
            Events.this.id_array.clear();
            Events.this.name_array.add("Select Event");
            Events.this.id_array.add("");
        }

        protected Object doInBackground(Object... params) {
            List<NameValuePair> params1 = new ArrayList();
            params1.add(new BasicNameValuePair("api_key", Events.this.api_home_key));
            params1.add(new BasicNameValuePair("offset", "9999"));
            this.json = Events.this.jsonParser.makeHttpRequest("https://school.example/service/get_events", "POST", params1);
            try {
                if (this.json.optInt("code") == 1) {
                    Events.this.jasonarr = this.json.optJSONArray("result");
                    for (int i = 0; i < Events.this.jasonarr.length(); i++) {
                        JSONObject eventObject = Events.this.jasonarr.optJSONObject(i);
                        Events.this.name_array.add(eventObject.optString("event_name"));
                        Events.this.id_array.add(eventObject.optString("id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute((Object) null);
        }

        protected void onPostExecute(Object result) {
            Events.this.pDialog.dismiss();
            Events.this.adapter = new Spin_SubLes_Adapter(Events.this, Events.this.name_array);
            Events.this.spinner_event.setAdapter(Events.this.adapter);
            Events.this.spinner_event.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    Events.this.tv_event.setVisibility(0);
                    Events.this.v1.setVisibility(0);
                    Events.this.tv_event.setText((CharSequence) Events.this.name_array.get(position));
                    Events.this.inde = position;
                    Events.this.pos = (String) Events.this.id_array.get(position);
                    new GetEventdetail().execute(new Object[0]);
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    class GetEventdetail extends AsyncTask<Object, Object, Object> {
        JSONObject json;

        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists for the background fill; the shown cards keep theirs until a new adapter
            Events.this.eventdate = new ArrayList();
            Events.this.eventend = new ArrayList();
            Events.this.eventtitle = new ArrayList();
            Events.this.eventdetail = new ArrayList();
            Events.this.pDialog = new ProgressDialog(Events.this);
            Events.this.pDialog.setMessage("Loading Event Detail...");
            Events.this.pDialog.setIndeterminate(false);
            Events.this.pDialog.setCancelable(false);
            Events.this.pDialog.show();

        }

        protected Object doInBackground(Object... params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList();
                params.add(new BasicNameValuePair("api_key", Events.this.api_home_key));
                // An empty id (the "Select Event" entry) requests the data of all events
                if (!Events.this.pos.equalsIgnoreCase("")) {
                    params.add(new BasicNameValuePair("event_id", Events.this.pos));
                }
                this.json = Events.this.jsonParser.makeHttpRequest("https://school.example/service/get_events_data", "POST", params);
                try {
                    if (this.json.optInt("code") == 1) {
                        Events.this.jArray_event = this.json.optJSONArray("result");
                        for (int i = 0; i < Events.this.jArray_event.length(); i++) {
                            JSONObject eventObject = Events.this.jArray_event.optJSONObject(i);
                            Events.this.eventdate.add(eventObject.optString("event_date"));
                            Events.this.eventend.add(eventObject.optString("event_end_date"));
                            Events.this.eventtitle.add(eventObject.optString("event_title"));
                            Events.this.eventdetail.add(eventObject.optString("event_detail"));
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
            Events.this.pDialog.dismiss();
            if (this.json != null) {
                if (this.json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(Events.this.getApplicationContext(), LoginActivity.class);
                    Events.this.startActivity(intent);
                    Events.this.finish();
                } else if (this.json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(Events.this.getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                    Events.this.l_eventdetail.setAdapter(null);
                } else {
                    Events.this.adpter_detail = new eventsdetail_customAdapter(Events.this, Events.this.eventdate, Events.this.eventend, Events.this.eventtitle, Events.this.eventdetail);
                    Events.this.l_eventdetail.setAdapter(Events.this.adpter_detail);
                }
            }
        }

        protected void onPostExecute() {
            onPostExecute((String) null);
        }
    }

    // Returns to the home screen that matches the user's role
    public void onBackPressed() {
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

    public void onClick(View v) {
        if (v.getId() == R.id.imageView1_back) {
            onBackPressed();
        }
    }
}
