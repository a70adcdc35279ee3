/*
 * Shows the notification messages stored for the signed-in user as a list and opens the full text
 * of a tapped row in a dialog. onCreate reads the API key, role and user id from shared
 * preferences, sizes the header columns, then starts GetNotification. That task posts the key and
 * user id, fills the parallel description and date lists off the UI thread, and on completion
 * binds them to the list view. Back navigation uses the stored role to choose which home screen to
 * open.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import dravoto.schoolerp.vbgissurat.Utils.Utils;
import dravoto.schoolerp.vbgissurat.adapters.NotificationListAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListActivity extends ABaseActivity {
	ProgressDialog pDialog;
	JSONparser jsonParser = new JSONparser();
	public static String MY_PREFS = "MY_PREFS";
	int prefMode = Activity.MODE_PRIVATE;
	JSONArray jasonarr;
	private static final String TAG_SUCCESS = "code";
	String api_home_key;
	ListView listView;
	NotificationListAdapter notificationlistAdapter;
	/**
	 * Parallel lists: index i of description and date belongs to the same notification.
	 * GetNotification fills both in one loop, so they stay the same length.
	 */
	ArrayList<String> notification_description = new ArrayList<String>();
	ArrayList<String> notification_date = new ArrayList<String>();
	ArrayList<Integer> notification_status = new ArrayList<Integer>();
	private SharedPreferences mySharedPreferences;
	int role;
	String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notification_list);

		this.setupStausBarAndTItle();

		Toolbar toolbar = findViewById(R.id.toolbar);

		this.setupToolBar(toolbar, true,"Notification",(TextView)findViewById(R.id.toolbar_title));

		// Falls back to the literal "api_key", to 0 for the role and "" for the user id when
		// nothing is stored. Role 0 matches no branch in onBackPressed.
		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
		role = mySharedPreferences.getInt("roleid", 0);
		user_id = mySharedPreferences.getString("userid", "");

		// Size the header columns to the screen width
		dynamicWidth();

		listView = (ListView) findViewById(R.id.listView_notification);

		new GetNotification().execute();
	}

	public void dynamicWidth()
	{
		// Header cells for the serial number, description and date columns, which sit above the
		// list.
		TextView txtSrNo = (TextView) this.findViewById(R.id.txtSrNo);
		TextView txtDescription = (TextView) this.findViewById(R.id.txtDescription);
		TextView txtStartDate = (TextView) this.findViewById(R.id.txtstartdate);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// 25 dp converted to pixels. For example, at density 2.625 this gives 65.625, which is
		// truncated to 65 px.
		float px= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
				.getDisplayMetrics());
		int dpp = (int) px;
		txtSrNo.setLayoutParams(new LinearLayout.LayoutParams(dpp,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The two text columns split what is left after twice the serial width. At a screen width
		// of 1080 with dpp 65, each gets (1080 - 130) / 2 = 475 px. One params object is shared by
		// both views, so they always get equal widths.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((width-dpp*2)/2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtDescription.setLayoutParams(parms);
		txtStartDate.setLayoutParams(parms);
	}

	@Override
	public void onBackPressed() {
		// Each known role opens its home screen and finishes this activity, so back does not
		// return here. super.onBackPressed is never called, so for any other role the back press
		// does nothing.
		if (role == 2) {
			Intent i = new Intent(getApplicationContext(),
					HomeActivityAdmin.class);
			startActivity(i);
			finish();
		} else {
			if (role == 3) {
				Intent i = new Intent(getApplicationContext(),
						HomeTeacherActivity.class);
				startActivity(i);
				finish();
			} else {

				if (role == 5) {
					Intent i = new Intent(getApplicationContext(),
							HomeActivityParent.class);
					startActivity(i);
					finish();
				} else {
					if (role == 4) {
						Intent i = new Intent(getApplicationContext(), HomeActivity.class);
						startActivity(i);
						finish();
					} else if (role == 6 || role == 7) {
						Intent i = new Intent(getApplicationContext(),
								HomeActivityNonTeachingStaff.class);
						startActivity(i);
						finish();
					}
				}
			}
		}
	}

	/**
	 * Raw AsyncTask: onPreExecute and onPostExecute run on the UI thread and doInBackground runs
	 * on a worker thread. Results pass between them through the outer lists and the json field.
	 */
	class GetNotification extends AsyncTask {
		JSONObject json;

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(NotificationListActivity.this);
			pDialog.setMessage("Loading Data...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
			// Clears earlier results so that a second run does not append duplicates.
			notification_description.clear();
			notification_date.clear();

		}

		@Override
		protected Object doInBackground(Object... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("api_key", api_home_key));
			params.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
			json = jsonParser.makeHttpRequest("https://school.example/service/get_all_message_list", "POST", params);

			try {
				if (json != null) {
					// Rows are read only when "code" is 1. Any other code leaves the lists empty,
					// and onPostExecute reacts only to the raw response text.
					if (json.optInt(TAG_SUCCESS) == 1) {
						jasonarr = json.optJSONArray("result");

						for (int i = 0; i < jasonarr.length(); i++) {

							JSONObject jsonobj = jasonarr.optJSONObject(i);
							notification_description.add(jsonobj.optString("message"));

							// The raw "time" value is reformatted to a date without the time part
							// before it is stored.
							notification_date.add(Utils.parseDateToddMMyyyywithoutTime(jsonobj.optString("time")));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Object o) {
			pDialog.dismiss();
			// If the request returned nothing, the dialog is closed and no list, message or
			// redirect follows.
			if (json != null) {
				// Checks the whole serialized response for the server's message text rather than a
				// field. An unauthorized reply sends the user to the login screen and closes this
				// one.
				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(i);
					finish();
				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					// The adapter receives the same list objects, so it shows the rows collected
					// in doInBackground.
					notificationlistAdapter = new NotificationListAdapter(
							NotificationListActivity.this, notification_description,notification_date);
					listView.setAdapter(notificationlistAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(NotificationListActivity.this, R.style.CustomDialog);
							// Reuses the update-app dialog layout. Its rate and later buttons are
							// hidden and the update button is relabelled as a plain Ok button that
							// closes the dialog.
							final View mView =  getLayoutInflater().inflate(R.layout.dialog_updateapp, null);
							mBuilder.setView(mView);
							final AlertDialog dialog = mBuilder.create();
							dialog.show();

							TextView tvRate = mView.findViewById(R.id.rate);
							TextView tvLater = mView.findViewById(R.id.later);
							TextView tvUpdate = mView.findViewById(R.id.update);
							TextView tvTitle = mView.findViewById(R.id.textView1);
							TextView tvDescription = mView.findViewById(R.id.tv_description);

							tvTitle.setText("Notification");
							// position indexes the same description list that the adapter shows,
							// so the full text of the tapped row appears.
							tvDescription.setText(notification_description.get(position));

							tvRate.setVisibility(View.GONE);
							tvLater.setVisibility(View.GONE);

							tvUpdate.setText("Ok");

							tvUpdate.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});

				}
			}
		}
	}
}
