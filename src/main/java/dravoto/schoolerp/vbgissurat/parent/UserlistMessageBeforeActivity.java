/*
 * Drives an admin screen for sending a message to parents, students or teachers, filtered by
 * medium, standard, semester and division. onCreate starts a chain of background loads. GetMEDIUM
 * fills the medium spinner, and selecting a medium runs GetSTANDARD, which then runs GetSEMESTER,
 * which then runs GetDIVISION, each filling its own spinner from the server. The list button turns
 * the checked roles and the selected filter ids into a request (GetUserList), then opens a dialog
 * where a recipient and message text are chosen and SendMessage posts them. The tasks share the
 * json and pDialog fields and hand results to the UI through the parallel name and id lists.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.LoginActivity;
import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.adapters.Spin_Sem_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_div_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_std_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.teacherattend_sub_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserlistMessageBeforeActivity extends AppCompatActivity implements View.OnClickListener
{

    ImageView back;
    private SharedPreferences mySharedPreferences;
    /**
     * Each spinner shows a name list whose index lines up with a matching id list; index 0 is a
     * placeholder whose id is "0".
     */
    Spinner spinner_std,spinner_sem,spinner_div;
    teacherattend_std_Adapter adapter1;
    Spin_Sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;

    teacherattend_sub_Adapter adapter4;
    Button list;
    JSONparser jsonParser=new JSONparser();
    private static String URL;
    /**
     * Stnd_array holds display names and idstd_array the ids at the same positions, so position i
     * in the spinner maps to idstd_array.get(i); the semester, division, user and medium pairs
     * follow the same rule.
     */
    ArrayList<String>Stnd_array=new ArrayList<String>();
    ArrayList<String>idstd_array=new ArrayList<String>();
    ArrayList<String>Sem_array=new ArrayList<String>();
    ArrayList<String>idsem_array=new ArrayList<String>();
    ArrayList<String>Div_array=new ArrayList<String>();
    ArrayList<String>iddiv_array=new ArrayList<String>();

    /**
     * USER_LIST_ARY always starts with "All User" and idUSER_LIST_ARY with "0" after GetUserList
     * resets them, so choosing the first entry sends user id "0".
     */
    ArrayList<String>USER_LIST_ARY=new ArrayList<String>();
    ArrayList<String>idUSER_LIST_ARY=new ArrayList<String>();
    static JSONArray jArray;
    JSONArray jArray_div;
    JSONArray jArray_mid;
    JSONArray jArray_sem;
    JSONArray jArray_std;
    CheckBox chParent,chStudent,chTeacher;
    String api_home_key;
    Spin_Sem_Adapter dadpMedium;
    Spinner spinnerMedium;
    ArrayList<String>Medium_Id=new ArrayList<>();
    ArrayList<String>Medium_Name=new ArrayList<>();
    LinearLayout Show_in_ADMIN;
    /**
     * One progress dialog field is shared by all tasks; each task that shows a dialog replaces it,
     * and the last one to finish dismisses whatever instance is current.
     */
    ProgressDialog pDialog;
    String s_std,s_sem,s_div;
    /**
     * Medium name defaults to "1" until the medium spinner reports a selection.
     */
    String s_mid="1";

    /**
     * Selected filter ids as strings; "0" means the placeholder is selected, and onClick rewrites
     * "0" to an empty string before the user list request.
     */
    static String i_std,i_sem,i_div,i_sub;
    static String i_mid;
    /**
     * MESSAGE and USER_ID are set by the send dialog and read by SendMessage on its worker thread.
     */
    public static String MESSAGE;
    public static String USER_ID;
    boolean keyDel = false;
    //hashlist of user type
    ArrayList<String>Role_Id=new ArrayList<String>();

    /**
     * Response key whose value 1 marks a successful list response; optInt gives 0 when the key is
     * missing, so that case counts as failure.
     */
    private static final String TAG_SUCCESS = "code";

    public static HashMap<String, String> image = new HashMap<String, String>();
    /**
     * Preference file holding the api key and the "roleid" value; it is opened with MODE_PRIVATE.
     */
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = MODE_PRIVATE;

    /**
     * Snapshot of the filter ids taken when the list button is pressed; SendMessage reads these
     * instead of the live i_ fields.
     */
    public static String D_STD, D_SEM, D_DIV, D_STU, D_MID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message_before);
        spinner_std= (Spinner) findViewById(R.id.spinner1);
        spinner_sem= (Spinner) findViewById(R.id.spinner2);
        spinner_div= (Spinner) findViewById(R.id.spinner3);
        chStudent= (CheckBox) findViewById(R.id.chStudent);
        chTeacher= (CheckBox) findViewById(R.id.chTeacher);
        chParent= (CheckBox) findViewById(R.id.chParent);
        list= (Button) findViewById(R.id.Student_list);
        list.setOnClickListener(this);
        back= (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);
        // The api key falls back to the literal "api_key" when no value is stored under the
        // R.string.api_key key.
        mySharedPreferences = getSharedPreferences(
                MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(
                getString(R.string.api_key), "api_key");

        // The role defaults to 0 when "roleid" is absent; role 2 switches the screen to pickup
        // mode.
        role_id = mySharedPreferences.getInt("roleid", 0);

        // In pickup mode the title changes, the teacher recipient box is hidden so only parents
        // and students can be chosen, and SendMessage later posts to the pickup endpoint.
        if(role_id==2)
        {
            ((TextView) findViewById(R.id.txtTitle)).setText("Pick Notification");
            chTeacher.setVisibility(View.GONE);
        }
        Show_in_ADMIN=(LinearLayout)findViewById(R.id.Show_in_ADMIN);
        spinnerMedium=(Spinner)findViewById(R.id.spinnerMedium);

        Show_in_ADMIN.setVisibility(View.VISIBLE);
        // Starts the loading chain: medium, then standard, semester and division run one after
        // another through each task's onPostExecute.
        new GetMEDIUM().execute();


        // Android reports an initial selection once the adapter is set, so setting the medium
        // adapter triggers this listener and starts GetSTANDARD without a user tap.
        spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the position to read the parallel id and name lists; a first medium with id
                // "7" gives i_mid "7".
                i_mid =Medium_Id.get(i);
                s_mid=Medium_Name.get(i);
                new GetSTANDARD().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen standard name and id; the id is what onClick sends to the
                // server.
                s_std=Stnd_array.get(i);
                i_std =idstd_array.get(i);
                // The subject URL is set only when neither the standard nor the division id is the
                // "0" placeholder.
                if(!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0)))
                {
                    URL = "https://erp.school.example/service/get_all_subject";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });


        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the semester choice; placeholder position 0 leaves i_sem as "0".
                s_sem=Sem_array.get(i);
                i_sem =idsem_array.get(i);
                if(!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0)))
                {
                    URL = "https://erp.school.example/service/get_all_subject";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });


        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the division choice; its id also feeds the std/div check in the standard
                // and semester listeners.
                s_div=Div_array.get(i);
                i_div =iddiv_array.get(i);
                if(!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0)))
                {
                    URL = "https://erp.school.example/service/get_all_subject";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });


    }

    @Override
    public void onBackPressed()
    {
        // Back always goes to the admin home screen, and finish removes this screen so it is not
        // returned to.
        startActivity(new Intent(getApplicationContext(),HomeActivityAdmin.class));
        finish();
    }


    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch (id)
        {

            case R.id.Student_list:

                // Needs at least one role box checked; otherwise only a toast is shown and no
                // request is made.
                if (chParent.isChecked() || chStudent.isChecked() || chTeacher.isChecked())
                {

                    // Cleared first so repeated presses do not pile up duplicate role ids.
                    Role_Id.clear();

                    // Role ids are added in parent, student, teacher order, so checking parent and
                    // teacher gives the list [5, 3].
                    if(chParent.isChecked())
                    {
                        Role_Id.add("5");
                    }
                    if(chStudent.isChecked())
                    {
                        Role_Id.add("4");
                    }
                    if(chTeacher.isChecked())
                    {
                        Role_Id.add("3");
                    }

                    // i_mid is still null if the medium spinner never reported a selection; both
                    // null and "0" become an empty string.
                    if(i_mid == null || i_mid.equals("0"))
                    {
                        i_mid = "";
                    }
                    // Placeholder ids of "0" are sent as empty strings; for example standard "0"
                    // with division "12" sends standard_id "" and division_id "12".
                    if(i_std.equals("0"))
                    {
                        i_std = "";
                    }

                    if(i_sem.equals("0"))
                    {
                        i_sem = "";
                    }
                    if(i_div.equals("0"))
                    {
                        i_div = "";
                    }
                    // Copies the normalized ids so the send step uses exactly the filters that
                    // produced the user list.
                    D_STD =i_std;
                    D_DIV=i_div;
                    D_MID=i_mid;
                    D_SEM=i_sem;
                    D_STU=i_sub;


                    // The dialog opens only after this request finishes, from
                    // GetUserList.onPostExecute.
                    new GetUserList().execute();

                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Select Role id !!", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.imageView1_back:
                onBackPressed();
                break;

        }
    }


    JSONObject json;
    /**
     * Role read from preferences in onCreate; value 2 picks the pickup title and the pickup send
     * endpoint.
     */
    int role_id;

    /**
     * Builds the recipient and message dialog from the user lists that GetUserList has just
     * filled.
     */
    public void OpenDialog()
    {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CustomDialog);
            View view = getLayoutInflater().inflate(R.layout.dialog_sendmessage, null);
            builder.setView(view);
            // The dialog is not cancelable by touch outside; the key listener below still lets
            // Back close it.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            EditText description = (EditText) view.findViewById(R.id.edtMeaages);
            Spinner spinnerUser= (Spinner) view.findViewById(R.id.spinnerUser);
            // A new adapter is built on each opening so the spinner shows the latest contents of
            // USER_LIST_ARY.
            adapter4=new teacherattend_sub_Adapter(this,USER_LIST_ARY);
            spinnerUser.setAdapter(adapter4);


            spinnerUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position maps to the parallel id list; position 0 is the "All User" entry
                    // with id "0".
                    USER_ID = idUSER_LIST_ARY.get(i);
                    System.out.println("Select User = " + USER_ID);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            Button frd = (Button) view.findViewById(R.id.button1);
            frd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty message only shows a toast and leaves the dialog open.
                    if (description.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Message", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog closes before sending; the message text and selected user are
                        // kept in the static fields that SendMessage reads.
                        alertDialog.dismiss();
                        MESSAGE=description.getText().toString();
                        System.out.println("2 No. Type - " + USER_ID);
                        System.out.println("3 No. Descrip - " + MESSAGE);

                        new SendMessage().execute();
                    }
                }
            });
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    // Back closes the dialog; the listener returns true for every key, so each key
                    // event reaching the dialog counts as handled.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        alertDialog.dismiss();
                    }
                    return true;
                }
            });

    }


    // AsyncTask for get user list from server
    class GetUserList  extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the user lists so each request starts again from the single "All User" entry.
            USER_LIST_ARY.clear();
            idUSER_LIST_ARY.clear();
            USER_LIST_ARY.add("All User");
            idUSER_LIST_ARY.add(String.valueOf(0));
            pDialog = new ProgressDialog(UserlistMessageBeforeActivity.this);
            pDialog.setMessage("Loading Users...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * The raw AsyncTask type makes this Object-varargs method the one the framework runs; it
         * forwards to the String-varargs overload with an empty array and returns null.
         */
        @Override
        protected Object doInBackground(Object... objects) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("medium_id", i_mid));
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                // The role ids go as one text value in list form, for example "[5, 4]" when parent
                // and student are checked.
                params.add(new BasicNameValuePair("role_id", Role_Id.toString()));

                // getting JSON Object
                json = jsonParser.makeHttpRequest(
                        "https://erp.school.example/service/get_all_user_list",
                        "POST", params);

                try {
                    // Only code 1 adds users; any other code, a missing result array or any
                    // exception leaves the lists with just "All User".
                    if ((json.optInt(TAG_SUCCESS)) == 1) {
                        jArray = json.optJSONArray("result");

                        String[] user_id = new String[jArray.length()];
                        String[] user_name = new String[jArray.length()];

                        for (int n = 0; n < jArray.length(); n++) {
                            JSONObject object = jArray.optJSONObject(n);
                            user_id[n] = object.optString("id");
                            // Each id is added next to its name so the two lists keep the same
                            // positions.
                            idUSER_LIST_ARY.add(user_id[n]);
                            user_name[n] = object.optString("name");
                            USER_LIST_ARY.add(user_name[n]);

                        }
                    }
                    }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }catch(Exception nn)
            {
                nn.printStackTrace();
            }
            return null;

        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            // The dialog opens whether or not any users were found; with none, only "All User" can
            // be picked.
            OpenDialog();
        }
    }

    // async task for send message to server
    class SendMessage  extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(UserlistMessageBeforeActivity.this);
            pDialog.setMessage("Sending Message...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

         @Override
         protected Object doInBackground(Object... objects) {
             doInBackground(new String[0]);
             return null;
         }

         protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            // Reads the D_ snapshot, not the live i_ fields, so later spinner changes do not alter
            // what is sent.
            params.add(new BasicNameValuePair("medium_id", D_MID));
            params.add(new BasicNameValuePair("standard_id",D_STD ));
            params.add(new BasicNameValuePair("semester_id", D_SEM));
            params.add(new BasicNameValuePair("division_id", D_DIV));
            params.add(new BasicNameValuePair("role_id", Role_Id.toString()));
            params.add(new BasicNameValuePair("user_id", USER_ID));
            params.add(new BasicNameValuePair("description", MESSAGE));
                // Pickup mode (role 2) posts to the pickup endpoint; every other role posts to the
                // admin message endpoint.
                if(role_id==2)
                {
                    json = jsonParser.makeHttpRequest(
                            "https://erp.school.example/service/send_pickup_admin_message",
                            "POST", params);
                }
                else{
                    json = jsonParser.makeHttpRequest(
                            "https://erp.school.example/service/send_my_admin_message",
                            "POST", params);
                }
            if (json != null) {
                try {
                    json.optInt("code");
                } catch (Exception e) {
                    Log.e("in catcnh", "in catch");
                    e.printStackTrace();
                }
            } else {
                // Toasts must be shown on the UI thread, and doInBackground runs on a worker
                // thread, so the toast is posted through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Check internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            if (json != null) {
                // The reply is matched by searching its whole JSON text; an unauthorized reply
                // sends the user to login and closes this screen.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(
                            getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Message Send Successfully")) {
                    Toast.makeText(getApplicationContext(),"Successfully send", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    // Spinner Add
    public void settingSpinner() {

        Stnd_array.add("Select Standard");
        idstd_array.add(String.valueOf(0));
        adapter1=new teacherattend_std_Adapter(this,Stnd_array);
        spinner_std.setAdapter(adapter1);

        Sem_array.add("Select Semester");
        idsem_array.add(String.valueOf(0));
        adapter2=new Spin_Sem_Adapter(this,Sem_array);
        spinner_sem.setAdapter(adapter2);

        Div_array.add("Select Division");
        iddiv_array.add(String.valueOf(0));
        adapter3=new teacherattend_div_Adapter(this,Div_array);
        spinner_div.setAdapter(adapter3);

    }

    // Loading spinner Semester data
    class GetSEMESTER  extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the lists and puts back the "Select Semester" placeholder with id "0" at
            // index 0.
            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            idsem_array.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object... params) {
        doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(
                    "https://erp.school.example/service/get_all_semester",
                    "POST", params);
            try {
                if (json != null) {
                    // Semesters are added after the placeholder only when the code is 1; a null
                    // response adds nothing.
                    if ((json.optInt(TAG_SUCCESS)) == 1) {
                        Log.e("in try", "in try");
                        jArray_sem = json.optJSONArray("result");
                        String[] id = new String[jArray_sem.length()];
                        String[] title =   new String[jArray_sem.length()];

                        for (int n = 0; n < jArray_sem.length(); n++) {
                            JSONObject object = jArray_sem.optJSONObject(n);
                            id[n] = object.optString("id");
                            title[n] = object.optString("semester");

                            Sem_array.add(title[n]);
                            idsem_array.add(id[n]);
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("in catcnh", "in catch");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }
        @Override
        protected void onPostExecute(Object o) {
            URL = "https://erp.school.example/service/get_all_division";
            adapter2=new Spin_Sem_Adapter(UserlistMessageBeforeActivity.this,Sem_array);
            spinner_sem.setAdapter(adapter2);
            // Chains straight on to loading divisions once the semester spinner is bound.
            new GetDIVISION().execute();

        }
    }


    // Loading spinner  Division data
    class GetDIVISION  extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same reset pattern: the lists are cleared and restarted with the "Select Division"
            // placeholder and id "0".
            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object... params) {
           doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            Log.d("request@@@@", "starting");
            json = jsonParser.makeHttpRequest(
                    "https://erp.school.example/service/get_all_division",
                    "POST", params);
            Log.e("json", json + "json");
            try {
                if (json != null) {
                    if ((json.optInt(TAG_SUCCESS)) == 1) {
                        Log.e("in try", "in try");
                        jArray_div = json.optJSONArray("result");

                        String[] id = new String[jArray_div.length()];
                        String[] title =   new String[jArray_div.length()];

                        for (int n = 0; n < jArray_div.length(); n++) {
                            JSONObject object = jArray_div.optJSONObject(n);
                            id[n] = object.optString("id");
                            title[n] = object.optString("division");
                            Div_array.add(title[n]);
                            iddiv_array.add(id[n]);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("in catcnh", "in catch");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }
        @Override
        protected void onPostExecute(Object o) {
            // GetSEMESTER shows no dialog, so the dialog dismissed here is the one GetSTANDARD
            // opened.
            pDialog.dismiss();
            if (json != null) {
                // Unauthorized replies go to login; a no-data reply shows a toast and leaves the
                // previous division adapter in place; any other reply binds the new list.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(
                            getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    adapter3 = new teacherattend_div_Adapter(
                            UserlistMessageBeforeActivity.this, Div_array);
                    spinner_div.setAdapter(adapter3);
                }
            }
        }
    }

    // Spinnerfill Standard
    class GetSTANDARD  extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The lists are cleared before the placeholder is added, which replaces the entries
            // settingSpinner added.
            Stnd_array.clear();
            idstd_array.clear();
            pDialog = new ProgressDialog(UserlistMessageBeforeActivity.this);
            pDialog.setMessage("Loading Details...");
            pDialog.setIndeterminate(false);
            // Unlike the other loading dialogs, this one can be cancelled with Back.
            pDialog.setCancelable(true);
            pDialog.show();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object... params) {

            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(
                    "https://erp.school.example/service/get_all_standard",
                    "POST", params);
            try {
                if (json != null) {
                    // Standards are appended after the placeholder only when the code is 1.
                    if ((json.optInt(TAG_SUCCESS)) == 1) {
                        jArray_std = json.optJSONArray("result");

                        String[] id = new String[jArray_std.length()];
                        String[] title =   new String[jArray_std.length()];

                        for (int n = 0; n < jArray_std.length(); n++) {
                            JSONObject object = jArray_std.optJSONObject(n);
                            id[n] = object.optString("id");
                            title[n] = object.optString("standard");
                            Stnd_array.add(title[n]);
                            idstd_array.add(id[n]);
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("in catcnh", "in catch");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }
        @Override
        protected void onPostExecute(Object o) {

            URL = "https://erp.school.example/service/get_all_semester";
            adapter1=new teacherattend_std_Adapter(UserlistMessageBeforeActivity.this,Stnd_array);
            spinner_std.setAdapter(adapter1);
            // Starts the semester load only after the standard spinner has its new adapter.
            new GetSEMESTER().execute();
        }
    }

    // spinner fill MEDIUM
    class GetMEDIUM extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // URL is set here because doInBackground posts to whatever URL holds when it runs.
            URL = "https://erp.school.example/service/get_all_medium";
            Medium_Name.clear();
            Medium_Id.clear();

            pDialog = new ProgressDialog(UserlistMessageBeforeActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            doInBackground(new String[0]);
           return null;
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(URL, "POST", params);
            try {
                if (json != null) {
                    // Medium entries have no placeholder, so position 0 is the first real medium
                    // and is selected by default.
                    if ((json.optInt(TAG_SUCCESS)) == 1) {
                        Log.e("in try", "in try");
                        jArray_mid= json.optJSONArray("result");
                        Log.e("jArray_mid-->", jArray_mid.toString()+"jArray");
                        Log.e("jArray", jArray_mid.toString()+"jArray");
                        String[] id = new String[jArray_mid.length()];
                        String[] title =   new String[jArray_mid.length()];

                        for (int n = 0; n < jArray_mid.length(); n++) {
                            JSONObject object = jArray_mid.optJSONObject(n);
                            id[n] = object.optString("id");
                            title[n] = object.optString("medium");
                            Medium_Name.add(title[n]);
                            Medium_Id.add(id[n]);
                            Log.e("id-->", id[n] + "DDD");
                            Log.e("medium-->", title[n] + "DDD");
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("in catcnh", "in catch");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }
        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            // URL moves on to the standard endpoint once the medium list is bound.
            URL = "https://erp.school.example/service/get_all_standard";
            dadpMedium=new Spin_Sem_Adapter(UserlistMessageBeforeActivity.this,Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);
            // Placeholders are added after the medium adapter is set; the selection callback that
            // starts GetSTANDARD arrives later and clears these lists again.
            settingSpinner();

        }
    }

}
