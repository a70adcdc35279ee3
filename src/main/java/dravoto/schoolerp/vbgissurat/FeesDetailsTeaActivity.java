/*
 * Shows one student's fee status as a paid list or an unpaid list, switched by two buttons that
 * swap the ListView's adapter. Where the data comes from depends on the role id stored in shared
 * preferences. Roles 2 and 3 take lists already held in static fields of the previous screen. Any
 * other role starts GETfeeSTATUSstu, which posts to the fee-status service, fills the seven lists
 * and then shows the paid list. The back press returns to a screen chosen by role.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.adapters.Fees_paiddetails_Adapter;
import dravoto.schoolerp.vbgissurat.adapters.Fees_unpaiddetails_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.AdminBeforefeesActivity;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeesDetailsTeaActivity extends AppCompatActivity implements View.OnClickListener {
    public static String MY_PREFS = "MY_PREFS";
    ImageView back;
    TextView dFeeName;
    Button dPaid, dUnpaid;
    JSONparser jsonParser = new JSONparser();
    ProgressDialog pDialog;
    /**
     * Key of the status field in the response; a value of 1 means the result array can be parsed.
     */
    private String TAG_SUCCESS = "code";
    private SharedPreferences mySharedPreferences;
    int prefMode = MODE_PRIVATE;
    String api_home_key;
    /**
     * The four Paid_ lists share indices, one row per payment. UnPaid_fee_Title, UnPaid_Amount and
     * total_amount share indices, one row per unpaid term.
     */
    ArrayList<String> Paid_fee_Title = new ArrayList<>();
    ArrayList<String> Paid_Amount = new ArrayList<>();
    ArrayList<String> Paid_Date = new ArrayList<>();
    ArrayList<String> Paid_payment_by = new ArrayList<>();
    ArrayList<String> UnPaid_fee_Title = new ArrayList<>();
    ArrayList<String> UnPaid_Amount = new ArrayList<>();
    ArrayList<String> total_amount = new ArrayList<>();
    ListView  lstView_PaidUnPaid;
    Fees_paiddetails_Adapter FD_Adapter;
    Fees_unpaiddetails_Adapter FD_unpaid_Adapter;
    int role_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_details_tea);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // If no key was stored, the literal "api_key" is sent.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // The role defaults to 0 when absent, which leads to the network fetch below.
        role_id = mySharedPreferences.getInt("roleid", 0);


        // Views must be bound first, because onPostExecute and onClick both set adapters on
        // lstView_PaidUnPaid.
        initState();

        if(role_id==2) {

            // These assign references rather than copies, so this screen reads the same list
            // objects as AdminBeforefeesActivity's static fields.
            Paid_fee_Title = AdminBeforefeesActivity.total_amount;
            Paid_Amount = AdminBeforefeesActivity.Paid_Amount;
            // No date or payer data comes from the admin screen, so these lists start empty.
            Paid_Date = new ArrayList<>();
            Paid_payment_by = new ArrayList<>();
            UnPaid_fee_Title = AdminBeforefeesActivity.total_amount;
            UnPaid_Amount = AdminBeforefeesActivity.UnPaid_Amount;
            total_amount = new ArrayList<>();
        } else  if (role_id==3){

            // All seven lists come from FeesTeaBeforeActivity's static fields by reference.
            Paid_fee_Title = FeesTeaBeforeActivity.Paid_fee_Title;
            Paid_Amount = FeesTeaBeforeActivity.Paid_Amount;
            Paid_Date = FeesTeaBeforeActivity.Paid_Date;
            Paid_payment_by = FeesTeaBeforeActivity.Paid_payment_by;
            UnPaid_fee_Title = FeesTeaBeforeActivity.UnPaid_fee_Title;
            UnPaid_Amount = FeesTeaBeforeActivity.UnPaid_Amount;
            total_amount = FeesTeaBeforeActivity.total_amount;

        } else {

            // Nothing is shown until the task finishes, and only if parsing produced paid rows.
            new GETfeeSTATUSstu().execute();
        }
    }

    /**
     * Registers this activity as the click listener for the back image and both toggle buttons,
     * which onClick then tells apart by view id.
     */
    public void initState() {
        dFeeName = findViewById(R.id.dFeeName);
        dPaid = findViewById(R.id.dPaid);
        dUnpaid = findViewById(R.id.dUnpaid);
        back = findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);
        dPaid.setOnClickListener(this);
        dUnpaid.setOnClickListener(this);
        lstView_PaidUnPaid = findViewById(R.id.lstView_PaidUnPaid);
    }

    @Override
    public void onBackPressed() {
        // Each known role opens its own screen and finishes this one. For any other role,
        // including 0, the press does nothing.
        if (role_id == 4) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        } else if (role_id == 5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        } else if (role_id == 2) {
            Intent intent = new Intent(getApplicationContext(),AdminBeforefeesActivity.class);
            intent.putExtra("feesstatus", "feecollection");
            startActivity(intent);
            finish();
        } else if (role_id == 3) {
            startActivity(new Intent(getApplicationContext(), FeesTeaBeforeActivity.class));
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dPaid:
                dFeeName.setText("Paid");
                // The chosen button turns green and the other goes back to the default background,
                // which marks the visible list.
                dPaid.setBackground(getResources().getDrawable(R.drawable.customgreen));
                dUnpaid.setBackground(getResources().getDrawable(R.drawable.custombtn));
                // A new adapter is built on each tap from whatever the lists hold at that moment.
                FD_Adapter = new Fees_paiddetails_Adapter(FeesDetailsTeaActivity.this, Paid_fee_Title, Paid_Amount,Paid_Date,Paid_payment_by);
                lstView_PaidUnPaid.setAdapter(FD_Adapter);
                break;
            case R.id.dUnpaid:
                dFeeName.setText("UnPaid");
                dUnpaid.setBackground(getResources().getDrawable(R.drawable.customgreen));
                dPaid.setBackground(getResources().getDrawable(R.drawable.custombtn));

                // The unpaid adapter takes titles, totals and unpaid amounts in that order.
                FD_unpaid_Adapter = new Fees_unpaiddetails_Adapter(FeesDetailsTeaActivity.this, UnPaid_fee_Title, total_amount, UnPaid_Amount);
                lstView_PaidUnPaid.setAdapter(FD_unpaid_Adapter);
                break;
            case R.id.imageView1_back:
                onBackPressed();
                break;
        }
    }


    class GETfeeSTATUSstu extends AsyncTask {
        /**
         * Kept as a field so onPostExecute can inspect the raw response. It stays null if the
         * request throws before assignment.
         */
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FeesDetailsTeaActivity.this);
            pDialog.setMessage("Loading Fee Status...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // The lists are cleared before refilling, so running the task again does not duplicate
            // rows.
            Paid_fee_Title.clear();
            Paid_Amount.clear();
            Paid_Date.clear();
            Paid_payment_by.clear();

            UnPaid_fee_Title.clear();
            UnPaid_Amount.clear();
            total_amount.clear();
            UnPaid_Amount.clear();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Because the task uses the raw type, the framework calls this Object[] overload. It
            // passes an empty array on to the typed String overload below, whose return value is
            // ignored.
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("api_key", api_home_key));

                // For role 5, the child id held in HomeActivityParent is also sent as data_id.
                if (role_id == 5) {
                    param.add(new BasicNameValuePair("data_id", HomeActivityParent.CHILD_SELECT_ID));
                }

                json = jsonParser.makeHttpRequest("https://school.example/service/fee_status",
                        "POST", param);

                try {

                    // Checking for SUCCESS TAG
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        JSONArray result = json.optJSONArray("result");
                        Log.e("FPU", "" + result);
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jTermObj = result.optJSONObject(i);
                            // The check runs on the whole serialized object, so "unpaid" appearing
                            // anywhere, as a key or as a value, adds a row. Example:
                            // {"term":"T1","total":"5000","unpaid":"2000"} adds T1, 2000 and 5000
                            // to the three unpaid lists.
                            if (jTermObj.toString().contains("unpaid")) {

                                UnPaid_fee_Title.add(jTermObj.optString("term"));
                                UnPaid_Amount.add(jTermObj.optString("unpaid"));
                                total_amount.add(jTermObj.optString("total"));

                            }

                            // Example: a term T1 with two entries in "payment" adds T1 twice to
                            // Paid_fee_Title, each time with that entry's amount, date and payer.
                            // getString throws when one of these keys is missing, which ends
                            // parsing with whatever rows were added so far.
                            if (jTermObj.toString().contains("payment")) {
                                JSONArray feespaid = jTermObj.optJSONArray("payment");
                                for (int j = 0; j < feespaid.length(); j++) {

                                    Paid_fee_Title.add(jTermObj.optString("term"));
                                    JSONObject jPaymentObj = feespaid.optJSONObject(j);
                                    Paid_Amount.add(jPaymentObj.getString("receive_amount"));
                                    Paid_Date.add(jPaymentObj.getString("date"));
                                    Paid_payment_by.add(jPaymentObj.getString("payment_by"));

                                }
                            }
                            else
                            {
                                // A term without payments keeps its row, with nothing paid, so
                                // the four paid lists stay index-aligned.
                                Paid_fee_Title.add(jTermObj.optString("term"));
                                Paid_Amount.add("");
                                Paid_Date.add("");
                                Paid_payment_by.add("");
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

        @Override
        protected void onPostExecute(Object o) {
            // The dialog is dismissed before any branch, so it closes even when the response is
            // null or unusable.
            pDialog.dismiss();

            // A null response, from a failed request, leaves the screen blank with no message.
            if (json != null) {
                // The response text is matched as a whole. An unauthorized reply sends the user to
                // login and closes this screen.
                if (this.json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (this.json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // The paid list is shown by default only when at least one paid row was parsed
                    // (a term without payments gives an empty one). The unpaid list appears only
                    // after a tap.
                    if (Paid_Amount.size() > 0) {
                        FD_Adapter = new Fees_paiddetails_Adapter(FeesDetailsTeaActivity.this, Paid_fee_Title, Paid_Amount,Paid_Date,Paid_payment_by);
                        lstView_PaidUnPaid.setAdapter(FD_Adapter);
                    }

                }

            }

        }
    }

}
