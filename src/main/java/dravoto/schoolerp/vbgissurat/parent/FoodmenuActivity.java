/*
 * Loads a food menu from the server and shows it as an expandable list grouped by foodtime.
 * onCreate reads the api key and role from MY_PREFS and starts GETFoodMenu. Its background step
 * posts the key and fills the foodtime list and the two maps keyed by foodtime. onPostExecute then
 * sends the user to login, shows a no-data toast, or hands the lists to Foodmenu_customAdapter.
 * Back navigation picks a home screen from the stored role.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.HomeActivity;
import dravoto.schoolerp.vbgissurat.HomeActivityNonTeachingStaff;
import dravoto.schoolerp.vbgissurat.LoginActivity;
import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.adapters.Foodmenu_customAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoodmenuActivity extends AppCompatActivity {

    public static String MY_PREFS = "MY_PREFS";
    int prefMode = Context.MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;

    JSONparser jsonParser = new JSONparser();
    /**
     * Response field whose value 1 marks success; optInt gives 0 when the field is absent.
     */
    private static final String TAG_SUCCESS = "code";
    int role_id;
    String api_home_key;
    ImageView imgicon;

    /**
     * foodtime holds the group order; foodname and foodcal are rebound to a new list for each
     * group during parsing.
     */
    public ArrayList<String> foodtime = new ArrayList<String>();
    public ArrayList<String> foodname = new ArrayList<String>();
    public ArrayList<String> foodcal = new ArrayList<String>();
    /**
     * Each map takes a foodtime string to its dish names or calorie strings, in the order of that
     * group's menu array.
     */
    public HashMap<String, List<String>> food_menu = new HashMap<String, List<String>>();
    public HashMap<String, List<String>> food_cal = new HashMap<String, List<String>>();

    JSONArray jArrayFoodmenu = null,jArray_subfoodmenu=null;

    ProgressDialog pDialog;

    ExpandableListView fdlv;
    Foodmenu_customAdapter adapter_foodmenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodmenu);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role_id = mySharedPreferences.getInt("roleid", 0);

        fdlv = (ExpandableListView) findViewById(R.id.foodexpandableListView);

        imgicon = (ImageView) findViewById(R.id.imgicon);
        imgicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        new GETFoodMenu().execute();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity first; roles 5, 4, 6 and 7 then open their
        // home screen, and any other role just closes.
        if (role_id == 5) {
            Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(intent);
            finish();
        } else if (role_id == 4) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (role_id == 6 || role_id ==7)
        {
            Intent intent = new Intent(this, HomeActivityNonTeachingStaff.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Raw AsyncTask: the lists and maps are cleared on the UI thread in onPreExecute, filled on a
     * worker in doInBackground, and read back on the UI thread in onPostExecute, in that order.
     */
    class GETFoodMenu extends AsyncTask {
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FoodmenuActivity.this);
            pDialog.setMessage("Loading Food Menu...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            // Clearing before each load keeps a repeated execute from appending to the previous
            // result.
            foodtime.clear();
            foodname.clear();
            foodcal.clear();
            food_menu.clear();
            food_cal.clear();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw type's abstract method takes Object[], so it forwards to the String...
            // overload, which does the work and whose return value is ignored.
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            try {
                List params = new ArrayList();
                params.add(new BasicNameValuePair("api_key", api_home_key));

                // Only the api key is sent; the parsed reply is kept in json for onPostExecute.
                json = jsonParser.makeHttpRequest("https://school.example/service/today_foodmenu", "POST", params);

                try {
                    // A null reply makes this call throw and the catch below log it, leaving every
                    // list empty; any code other than 1 also skips parsing.
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jArrayFoodmenu=json.optJSONArray("result");
                        for (int i = 0; i<jArrayFoodmenu.length();i++)
                        {
                            JSONObject jObjRes = jArrayFoodmenu.optJSONObject(i);
                            // Entries without foodtime are skipped; an entry with foodtime but no
                            // menu is added to foodtime without any map entries.
                            if (jObjRes.has("foodtime"))
                            {
                                foodtime.add(jObjRes.optString("foodtime"));
                                if (jObjRes.has("menu"))
                                {
                                    jArray_subfoodmenu=jObjRes.optJSONArray("menu");
                                    // A new list per group is required, since reusing one list
                                    // would make every map key share the same dishes.
                                    foodname=new ArrayList<>();
                                    foodcal=new ArrayList<>();
                                    for (int j = 0;j<jArray_subfoodmenu.length();j++)
                                    {
                                        JSONObject jObj=jArray_subfoodmenu.optJSONObject(j);
                                        foodname.add(jObj.optString("foodname"));
                                        foodcal.add(jObj.optString("cal"));
                                    }
                                    // Example:
                                    // {"foodtime":"Lunch","menu":[{"foodname":"Rice","cal":"200"}]}
                                    // gives food_menu {Lunch=[Rice]} and food_cal {Lunch=[200]}; a
                                    // repeated foodtime replaces the earlier map values while the
                                    // foodtime list keeps both.
                                    food_menu.put(jObjRes.optString("foodtime"),foodname);
                                    food_cal.put(jObjRes.optString("foodtime"),foodcal);
                                }
                            }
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
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            // A null reply only dismisses the dialog; the checks search the whole response text,
            // so the phrases match wherever they appear in it.
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    // Any reply containing "Unauthorized Access" sends the user to LoginActivity
                    // and closes this screen.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter receives the same list and map objects that the background step
                    // filled.
                    adapter_foodmenu = new Foodmenu_customAdapter(FoodmenuActivity.this, foodtime, food_menu, food_cal);
                    fdlv.setAdapter(adapter_foodmenu);
                }
            }
        }
    }
}
