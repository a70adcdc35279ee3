/*
 * Shows a notification text and, when dismissed, returns the user to the home screen for the role
 * stored in MY_PREFS. The text comes from the "message" extra of the launching intent, so that
 * intent must carry extras.
 */
package dravoto.schoolerp.vbgissurat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

public class NotificationActivity extends AppCompatActivity {
    EditText message;
    Button cancle;
    public static String MY_PREFS = "MY_PREFS";
    int role_id,prefMode = MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    String app_api_key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        message = (EditText) findViewById(R.id.edtMeaages);
        message.setText(getIntent().getExtras().getString("message"));
        cancle = (Button) findViewById(R.id.button1);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        app_api_key = mySharedPreferences.getString(getString(R.string.api_key), "");
        // The default 0 applies when no role is stored, which leads to the MainActivity branch
        // below.
        role_id = mySharedPreferences.getInt("roleid", 0);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Roles 2 to 5 open their home screens directly. Any other role, including 6, 7
                // and an unset role, goes through MainActivity, which checks the session again
                // before routing.
                if (role_id == 2) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);
                    startActivity(intent);
                    finish();

                } else if(role_id == 3) {
                    Intent intent = new Intent(getApplicationContext(), HomeTeacherActivity.class);
                    startActivity(intent);
                    finish();

                }else if(role_id == 4) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();

                }else if (role_id == 5) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
