/*
 * Shows photo albums in a grid and opens one when it is tapped. onCreate reads the API key and
 * role id from the MY_PREFS preferences, then starts GetGallaryAlbum. That task posts to the album
 * service on a background thread and fills three parallel lists of album ids, names and cover
 * images. When it finishes, the grid is bound to the names and covers, and a tap looks up the id
 * at the same position to open PhotoAlbumActivity. Back navigation sends the user to a home screen
 * chosen by role id.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import dravoto.schoolerp.vbgissurat.adapters.AlbumAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryAlbumActivity extends ABaseActivity {

	JSONparser jsonParser = new JSONparser();

	private SharedPreferences mySharedPreferences;

	int prefMode = MODE_PRIVATE;

	String api_home_key;

	private static final String TAG_SUCCESS = "code";

	public static String MY_PREFS = "MY_PREFS";

	/**
	 * These three lists stay in step by index: entry i of each describes the same album, which is
	 * what lets a grid position be turned back into an album id.
	 */
	ArrayList<String> Photo_AlbumName = new ArrayList<String>();
	ArrayList<String> Photo_AlbumId = new ArrayList<String>();
	ArrayList<String> Photo_AlbumCover = new ArrayList<String>();

	AlbumAdapter fbadp;

	GridView gridViewPhoto;

	int role_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView toolbartitle = (TextView) findViewById(R.id.toolbar_title);

		setSupportActionBar(toolbar);
		toolbartitle.setText("Gallery Album");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		// Falls back to the literal "api_key" if nothing is stored under the resource-named entry,
		// and the request still goes out with that value.
		api_home_key = mySharedPreferences.getString(
				getString(R.string.api_key), "api_key");

		// Defaults to 0 when absent; it decides whether a child id is sent and where back
		// navigation leads.
		role_id = mySharedPreferences.getInt("roleid", 0);

		gridViewPhoto = (GridView) findViewById(R.id.gridView1);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		new GetGallaryAlbum().execute();

		// The task runs asynchronously, so these visibility changes apply before it finishes;
		// onPostExecute reverses them.
		progressBar1.setVisibility(View.VISIBLE);
		gridViewPhoto.setVisibility(View.GONE);
	}

	class GetGallaryAlbum extends AsyncTask<String, String, String> {

		JSONObject json;

		JSONArray jArrayAlbum;

		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Emptied before each load so that a rerun does not append duplicates to the
			// index-aligned lists.
			Photo_AlbumId.clear();
			Photo_AlbumName.clear();
			Photo_AlbumCover.clear();

			dDialog = new ProgressDialog(GalleryAlbumActivity.this);
			dDialog.setMessage("Loading Gallary...");
			dDialog.setIndeterminate(true);
			dDialog.setCancelable(false);
			dDialog.show();

		}

		@Override
		protected String doInBackground(String... args) {

			try {

				List<NameValuePair> urlParams = new ArrayList<NameValuePair>();

				urlParams.add(new BasicNameValuePair("api_key", api_home_key));

				// Only role 5 sends child_id, taken from the static selection held by
				// HomeActivityParent.
				if (role_id == 5) {
					urlParams.add(new BasicNameValuePair("child_id",
							HomeActivityParent.CHILD_SELECT_ID));
				}
				urlParams.add(new BasicNameValuePair("offset", "9999"));

				json = jsonParser
						.makeHttpRequest("https://erp.school.example/service/get_all_gallery_album",
								"POST", urlParams);

				if (json != null) {

					try {
						// Albums are parsed only when the code field is 1. optInt yields 0 for a
						// missing or non-numeric code, so such replies leave the lists empty. A
						// missing result array makes length() throw, and the catch just below
						// handles it.
						if (json.optInt(TAG_SUCCESS) == 1) {

							jArrayAlbum = json.optJSONArray("result");

							for (int i = 0; i < jArrayAlbum.length(); i++) {

								JSONObject jObj = jArrayAlbum
										.optJSONObject(i);

								Photo_AlbumId
										.add(jObj.optString("id"));

								Photo_AlbumName
										.add(jObj.optString("album_name"));

								Photo_AlbumCover.add(jObj
										.optString("cover_image"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			dDialog.dismiss();
			progressBar1.setVisibility(View.GONE);
			gridViewPhoto.setVisibility(View.VISIBLE);

			// The reply is classified by searching its text. An unauthorised marker sends the user
			// to LoginActivity and closes this screen, a no-data marker only shows a toast, and
			// anything else binds the grid even when the lists are empty.
			if (json != null) {
				if (json.toString().contains("Unauthorized Access")) {

					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
					finish();
				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					fbadp = new AlbumAdapter(GalleryAlbumActivity.this,
							Photo_AlbumName, Photo_AlbumCover);
					gridViewPhoto.setAdapter(fbadp);

					gridViewPhoto
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View v, int position, long id) {

									// Position indexes Photo_AlbumId because the adapter was built
									// from the name and cover lists in the same order.
									String AlbumID = Photo_AlbumId.get(position);

									startActivity(new Intent(
											getApplicationContext(),
											PhotoAlbumActivity.class).putExtra(
											"album_id", AlbumID));
								}
							});
				}
			} else {
				Toast.makeText(getApplicationContext(), "Network Problem",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	ProgressBar progressBar1;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// After going back, control falls through to default and then reaches the superclass call.
		case android.R.id.home:
			onBackPressed();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// Each listed role opens its own home screen and closes this one. Any other value,
		// including the default 0, leaves the screen open because super is not called.
		if (role_id == 4) {

			startActivity(new Intent(GalleryAlbumActivity.this,
					HomeActivity.class));
			finish();

		} else if (role_id == 3) {

			startActivity(new Intent(GalleryAlbumActivity.this,
					HomeTeacherActivity.class));
			finish();

		} else if (role_id == 5) {

			startActivity(new Intent(GalleryAlbumActivity.this,
					HomeActivityParent.class));
			finish();

		} else if (role_id == 2) {

			startActivity(new Intent(GalleryAlbumActivity.this,
					HomeActivityAdmin.class));
			finish();

		} else if (role_id == 6 || role_id == 7) {

			startActivity(new Intent(GalleryAlbumActivity.this,
					HomeActivityNonTeachingStaff.class));
			finish();
		}
	}
}
