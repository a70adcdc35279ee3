/*
 * Shows one student's attendance on a month calendar, with the records fetched from the server a
 * single time. onCreate reads the API key and role id from shared preferences and builds the
 * calendar grid and its month buttons. It then starts GetAttendance, which posts the key, plus the
 * selected child's id when the role id is 5, and splits the returned records into absent and
 * present date lists. If the reply is not an unauthorized or no-data message, onPostExecute
 * creates the handler and posts calendarUpdater, which hands those lists to the adapter. Later
 * month changes rebuild the adapter's days and post the same runnable again, reusing the dates
 * already loaded.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.CalendarAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceStudentActivity extends AppCompatActivity {

    /**
     * Read from preferences in onCreate. 5 selects the parent home screen and adds the child id to
     * the request, and 4 selects HomeActivity.
     */
    int role_id;
    String app_api_key;
    JSONparser jsonParser = new JSONparser();
    /**
     * Key in the reply whose value must be 1 before the result object is read.
     */
    String TAG_SUCCESS = "code";
    /**
     * Filled by GetAttendance on its background thread and read by calendarUpdater on the main
     * thread. onPreExecute clears it before each load.
     */
    ArrayList<String> IS_ABSENT = new ArrayList<>();
    ArrayList<String> IS_PRESENT = new ArrayList<>();

    ImageView imageView1_back;
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = MODE_PRIVATE;

    private SharedPreferences mySharedPreferences;
 
    /**
     * month is the displayed month and is changed in place by the previous and next buttons.
     * itemmonth is a copy taken at start and not changed afterwards.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.
 
    public CalendarAdapter adapter;// adapter instance
    public Handler handler;// posts calendarUpdater once attendance is loaded
    public ArrayList<String> items; // dates marked as absent
    public ArrayList<String> itemspresent; // dates marked as present
public  Runnable calendarUpdater = new Runnable() {
 
       @Override
       public void run() {
            // The adapter's static counters are reset before its lists are replaced.
            CalendarAdapter.a_count=0;
            CalendarAdapter.p_count=0;
            // Clearing first keeps the lists from growing each time a month change posts this
            // runnable again.
            items.clear();
            itemspresent.clear();
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.US);//"yy-MM-dd",
            // Each of the seven passes appends every loaded date, so each date appears seven times
            // in items and in itemspresent.
            for(int i=0;i<7;i++)
            {
                items.addAll(IS_ABSENT);
                itemspresent.addAll(IS_PRESENT);
            }
            adapter.setItems(items);
            adapter.setItemspresent(itemspresent);
            // Redraws the grid with the new lists.
            adapter.notifyDataSetChanged();
        } // end run

    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.attadance_precheck);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // An empty string is used when no key is stored. A missing role id gives 0, which matches
        // neither 4 nor 5.
        app_api_key = mySharedPreferences.getString(getString(R.string.api_key), "");
        role_id = mySharedPreferences.getInt("roleid", 0);

 
        // Changes the default locale for the whole app process, which the later month-title
        // formatting uses.
        Locale.setDefault( Locale.US );
 
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        itemmonth = (GregorianCalendar)month.clone();

        imageView1_back = findViewById(R.id.imageView1_back);
        imageView1_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();
            }
        });
 
        // These must exist before calendarUpdater can run, because it clears and refills them.
        items = new ArrayList<String>();
        itemspresent = new ArrayList<String>();
 
        adapter = new CalendarAdapter(this, month);

        CalendarAdapter.a_count=0;
        CalendarAdapter.p_count=0;

        GridView gridview = (GridView) findViewById(R.id.gridview);
 
        gridview.setAdapter(adapter);
 
        TextView title  = (TextView) findViewById(R.id.title);
        // Shows the full month name and the four-digit year of the current month.
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
 
        // Initialze the buttons.
        RelativeLayout previous  = (RelativeLayout) findViewById(R.id.previous);
 
        previous.setOnClickListener(new View.OnClickListener() {
             
            @Override
            public void onClick(View v) {
                // These are the same static fields as CalendarAdapter.a_count, reached through the
                // instance.
                adapter.a_count=0;
                adapter.p_count=0;
            	setPreviousMonth();
            	refreshCalendar();
            }
        }); 

        RelativeLayout next  = (RelativeLayout) findViewById(R.id.next);
 
        next.setOnClickListener(new View.OnClickListener() {
             
            @Override
            public void onClick(View v) {
                adapter.a_count=0;
                adapter.p_count=0;
            	setNextMonth();
            	refreshCalendar();
 
            }
        });

        new GetAttendance().execute();
    }

     
     protected void setNextMonth() {
             
             // In December, the actual maximum (11), the year goes up by one and the date becomes
             // the 1st of January. In any other month only the month field goes up by one.
             if(month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH) ){
                 month.set((month.get(GregorianCalendar.YEAR)+ 1),month.getActualMinimum(GregorianCalendar.MONTH),1);
             }else{
                 month.set(GregorianCalendar.MONTH,
                         month.get(GregorianCalendar.MONTH)+ 1);
             }
     }
         
     protected void setPreviousMonth() {
             // In January, the actual minimum (0), the calendar moves to the 1st of December of
             // the previous year. Otherwise the month field goes down by one.
             if(month.get(GregorianCalendar.MONTH)== month.getActualMinimum(GregorianCalendar.MONTH) ){
                 month.set((month.get(GregorianCalendar.YEAR)-1), month.getActualMaximum(GregorianCalendar.MONTH),1);
             }else{
                 month.set(GregorianCalendar.MONTH,
                         month.get(GregorianCalendar.MONTH)-1);
             }
     }
         
         public void refreshCalendar() {
                 TextView title  = (TextView) findViewById(R.id.title);
                  
                 // Recomputes the days for the new month before the attendance lists are applied
                 // again.
                 adapter.refreshDays();
                 adapter.notifyDataSetChanged();
                 // handler exists only after attendance has loaded
                 if (handler != null) {
                     handler.post(calendarUpdater); // generate some calendar items
                 }
                  
                 title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
         }

    @Override
    public void onBackPressed() {
        // Opens the home screen for the role, and finish removes this screen from the back stack.
        if (role_id == 5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        } else if (role_id == 4) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
    }

      /**
       * Performs the request off the main thread. Only onPreExecute and onPostExecute touch views.
       */
      class GetAttendance extends AsyncTask<String,String,String>
      {
          ProgressDialog dDialog;
          /**
           * Set in doInBackground and read in onPostExecute. It stays null if the request throws.
           */
          JSONObject json;
          @Override
          protected void onPreExecute() {
              super.onPreExecute();
                dDialog = new ProgressDialog(AttendanceStudentActivity.this);
              dDialog.setMessage("Loading Attandence...");
              dDialog.setIndeterminate(true);
              dDialog.show();
              IS_ABSENT.clear();
              IS_PRESENT.clear();
          }
          @Override
          protected String doInBackground(String... args) {
              try {
                  List<NameValuePair> params = new ArrayList<>();
                  params.add(new BasicNameValuePair("api_key", app_api_key));
                  //Parent userid Pass
                  if (role_id == 5) {
                      // Sends the child id held in a static field of HomeActivityParent.
                      params.add(new BasicNameValuePair("data_id", HomeActivityParent.CHILD_SELECT_ID));
                  }
                  params.add(new BasicNameValuePair("offset", String.valueOf(9999)));
                  // The endpoint name is appended to the base URL from BuildConfig.
                  json = jsonParser.makeHttpRequest(BuildConfig.My_api+"get_student_attendance", "POST", params);
                  // If makeHttpRequest returns null, toString throws here and the outer catch
                  // leaves both lists empty.
                  Log.e("attendance array", json.toString());
                  try {
                      // optInt gives 0 when the key is missing, so the result is read only for an
                      // explicit 1.
                      int success = json.optInt(TAG_SUCCESS);
                      JSONObject attendance = null;
                      JSONArray attendanceArray;
                      if (success == 1) {
                          attendance = json.optJSONObject("result");
                          attendanceArray = attendance.optJSONArray("attendance");
                          for (int i = 0; i < attendanceArray.length(); i++) {
                              JSONObject  isPresentObj = attendanceArray.optJSONObject(i);
                              // Only the strings "0" and "1" are sorted into the lists. Records
                              // with any other value are dropped. Dates are kept exactly as the
                              // server sent them.
                              if (isPresentObj.optString("is_present").equals("0")) {
                                  IS_ABSENT.add(isPresentObj.optString("date"));
                              } else if (isPresentObj.optString("is_present").equals("1")) {
                                  IS_PRESENT.add(isPresentObj.optString("date"));
                              }
                          }
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
              // The return value is unused, because results travel through the shared fields.
              return null;
          }
          protected void onPostExecute(String file_url) {
              super.onPostExecute(file_url);

              if (dDialog != null && dDialog.isShowing()) {
                  dDialog.dismiss();
              }
              try {
                  if (json != null) {
                      // These checks search the whole reply text for the messages, not one field
                      // of it.
                      if (json.toString().contains("Unauthorized Access")) {
                          // Session expired, show Login screen
                          Intent k = new Intent(getApplicationContext(), LoginActivity.class);
                          startActivity(k);
                          finish();
                      } else if (json.toString().contains("Sorry No Data Found")) {
                          Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                      } else {
                          // The handler is created on the main thread, so the runnable posted by
                          // refreshCalendar also runs there.
                          handler = new Handler();
                          handler.post(calendarUpdater);
                      }
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
      }
}
