/*
 * Shows the total collected fee for an admin user. The role stored at login picks the data source,
 * initState binds the views and writes the first entry of that list as the total, and back returns
 * to the admin home.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.R;

import java.util.ArrayList;

public class FeesDetailsReportActivity extends AppCompatActivity implements View.OnClickListener {

    public static String MY_PREFS = "MY_PREFS";
    int prefMode = Context.MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;

    String api_home_key;
    int role_id;
    /**
     * Points at AdminBeforefeesActivity.Paid_Amount itself, so it shows whatever that screen last
     * stored; it is assigned only when role_id is 2.
     */
    ArrayList<String> Paid_Amont;
    TextView dFeeName,tv_totalpaid;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_details_report);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role_id = mySharedPreferences.getInt("roleid", 0);

        if (role_id == 2)
            Paid_Amont=  AdminBeforefeesActivity.Paid_Amount;
        initState();
    }
    public void initState(){
        dFeeName=findViewById(R.id.dFeeName);
        tv_totalpaid=findViewById(R.id.tv_totalpaid);

        back=findViewById(R.id.imageView1_back);
        back.setOnClickListener(FeesDetailsReportActivity.this);

        // Only index 0 is read; for example, a list ["1500"] shows "Total of collection Fee :
        // 1500".
        tv_totalpaid.setText("Total of collection Fee : "+ Paid_Amont.get(0));
    }

    @Override
    public void onBackPressed() {
       // Only role 2 leaves this screen, by starting HomeActivityAdmin and finishing; for other
       // roles back does nothing because super is not called.
       if (role_id == 2)
           {
                Intent intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);
                startActivity(intent);
                finish();
           }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView1_back:
                onBackPressed();
                break;
        }
    }
}
