/*
 * Collects eight profile fields from the form and posts them, together with the stored API key,
 * through the update task. The background step stores the parsed reply in the activity's json
 * field, and onPostExecute routes from that field rather than from a task result. So a request
 * that yields no reply only closes the dialog and leaves the form as it was.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends the edited profile fields, then returns to ProfileActivity, or to LoginActivity when
 * access is refused; any other refusal shows the server's message and keeps the form open.
 */
public class Updateprofile extends AppCompatActivity implements
		View.OnClickListener {
	private static final String Update_URL = "https://school.example/service/update_profile";
	private static final String TAG_SUCCESS = "code";
	private static final String TAG_MESSAGE = "message";
	EditText fname, mname, lname, dob, gender, address, contact, email;
	ImageView img_back;
	ProgressDialog pDialog;
	JSONparser jsonParser = new JSONparser();
	JSONObject json;
	public static String MY_PREFS = "MY_PREFS";
	private String errorMsg;
	String resp;
	ImageButton upadte;
	String api_home_key;
	private SharedPreferences mySharedPreferences;
	int prefMode = Activity.MODE_PRIVATE;
	TextView error;
	int code;

	/**
	 * Starts ProfileActivity fresh and finishes this screen, which discards any unsent edits.
	 */
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(),
				ProfileActivity.class));
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateprofile);
		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		// Falls back to the literal "api_key" when no key is stored, so the request still carries
		// that field.
		api_home_key = mySharedPreferences.getString(
				getString(R.string.api_key), "api_key");
		fname = (EditText) findViewById(R.id.editText1);
		mname = (EditText) findViewById(R.id.editText2);
		lname = (EditText) findViewById(R.id.editText3);
		dob = (EditText) findViewById(R.id.editText4);
		gender = (EditText) findViewById(R.id.editText5);
		contact = (EditText) findViewById(R.id.editText6);
		address = (EditText) findViewById(R.id.editText7);
		email = (EditText) findViewById(R.id.editText8);
		img_back = (ImageView) findViewById(R.id.imageView1);
		upadte = (ImageButton) findViewById(R.id.imgbtn_update);
		error = (TextView) findViewById(R.id.login_error);
		upadte.setOnClickListener(this);
		img_back.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_update:
			new update().execute();
			break;
		case R.id.imageView1:
			onBackPressed();
			break;
		}
	}

	/**
	 * Runs one profile update: the dialog on the UI thread, the request in the background, and
	 * navigation afterwards.
	 */
	class update extends AsyncTask {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(Updateprofile.this);
			pDialog.setMessage("Updating profile...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			// new String[0] resolves to the String... overload, the more specific match. Its
			// returned message is dropped here, so null is passed on to onPostExecute.
			doInBackground(new String[0]);
			return null;
		}

		protected String doInBackground(String... args) {

			Log.e("login url", "https://school.example/service/update_profile"
					+ "login url");
			// Values are sent exactly as typed, with no trimming or checks. An empty field goes
			// out as an empty string.
			String namef = fname.getText().toString();
			String namem = mname.getText().toString();
			String namel = lname.getText().toString();
			String dobi = dob.getText().toString();
			String genderr = gender.getText().toString();
			String contactl = contact.getText().toString();
			String addressl = address.getText().toString();
			String emailf = email.getText().toString();

			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("first_name", namef));
				params.add(new BasicNameValuePair("middle_name", namem));
				params.add(new BasicNameValuePair("last_name", namel));
				params.add(new BasicNameValuePair("dob", dobi));
				params.add(new BasicNameValuePair("gender", genderr));
				params.add(new BasicNameValuePair("contact1", contactl));
				params.add(new BasicNameValuePair("address", addressl));
				params.add(new BasicNameValuePair("email", emailf));
				Log.d("request!", "starting");
				json = jsonParser.makeHttpRequest(
						"https://school.example/service/update_profile", "POST",
						params);

				// checking log for json response
				Log.d("Login attempt", json.toString());

				// success tag for json
				int success = json.optInt(TAG_SUCCESS);
				// Both branches return the "message" value. getString throws when that value is
				// missing; the catch logs it and null is returned. json still holds the reply
				// either way, so onPostExecute still acts on it.
				if (success == 1) {

					Log.d("Update Successful!", json.toString());

					return json.getString("message");

				} else {
					Log.d("Login Failure!", json.getString("message"));
					return json.getString("message");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		protected void onPostExecute() {
			onPostExecute(null);
		}

		protected void onPostExecute(Object object) {
			pDialog.dismiss();

			// With no reply there is no navigation and no message. The dialog is already closed
			// and the form keeps its input.
			if (json != null) {
				// An unauthorized response leads to LoginActivity, any other failure shows the
				// server's message, and success leads back to ProfileActivity.
				if (json.toString().contains("Unauthorized Access")) {

					Intent i1 = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i1);
					Updateprofile.this.finish();

				} else if (json.optInt(TAG_SUCCESS) != 1) {
					Toast.makeText(getApplicationContext(), json.optString(TAG_MESSAGE),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							ProfileActivity.class);
					startActivity(intent);
					Updateprofile.this.finish();
				}

			}

		}
	}
}
