/*
 * Entry screen with three buttons: login, about us and admission inquiry. Each button opens its
 * screen and finishes this one.
 */
package dravoto.schoolerp.vbgissurat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen2 extends AppCompatActivity implements View.OnClickListener{

	Button btnaboutus;
	Button btninq;
	Button login;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen2);

		btnaboutus=(Button) findViewById(R.id.btnaboutus);
		btninq=(Button) findViewById(R.id.btninq);
		login=(Button) findViewById(R.id.btnLogin);
		
		btnaboutus.setOnClickListener(this);
		btninq.setOnClickListener(this);
		login.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every branch calls finish, so pressing back from the opened screen does not return here.
		int id = v.getId();
		if (id == R.id.btnLogin) {
			Intent in1=new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(in1);
			finish();
		} else if (id == R.id.btnaboutus) {
			Intent in=new Intent(getApplicationContext(),AboutusActivity.class);
			startActivity(in);
			finish();
		} else if (id == R.id.btninq) {
			Intent in2=new Intent(getApplicationContext(),AdmissionInqActivity.class);
			startActivity(in2);
			finish();
		}

	}
}
