/*
 * Shows the photos of one gallery album in a grid. The album id comes from the "album_id" intent
 * extra and the API key from shared preferences. onCreate starts GetPhotos, which posts both
 * values and collects each image's full and thumbnail URL into task-local lists. When the task
 * finishes, those lists become the static Photo_URL and Photothumb_URL, and the grid gets an
 * adapter built from them.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import dravoto.schoolerp.vbgissurat.adapters.PhotoGallaryAdapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoAlbumActivity extends ABaseActivity {
	GridView gridViewPhoto;
	JSONparser jsonParser = new JSONparser();
	/**
	 * Public and static, so these lists outlive the activity and are shared by every instance.
	 * Each load fills new lists and puts them here once they are complete. Index i in both lists
	 * refers to the same photo.
	 */
	public static ArrayList<String> Photo_URL = new ArrayList<String>();
	public static ArrayList<String> Photothumb_URL = new ArrayList<String>();
	private static final String TAG_SUCCESS = "code";
	int role_id;
	private SharedPreferences mySharedPreferences;
	public static String MY_PREFS = "MY_PREFS";
	String api_home_key, data_id;
	int prefMode = Activity.MODE_PRIVATE;
	String INTERNET = "Check Internet Connection";
	ProgressDialog dDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView txtTitale = (TextView) findViewById(R.id.toolbar_title);

		setSupportActionBar(toolbar);
		txtTitale.setText("Photo Album");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
		api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
		role_id = mySharedPreferences.getInt("roleid", 0);
		// Sent to the server as data_id. It is null when the intent carries no "album_id" extra.
		data_id = getIntent().getStringExtra("album_id");
		gridViewPhoto = (GridView) findViewById(R.id.gridView1);

		new GetPhotos().execute();


	}

	@Override
	protected void onDestroy() {
		// A load still running must not leave its dialog on the closed screen
		dDialog.dismiss();
		super.onDestroy();
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	class GetPhotos extends
			AsyncTask<String, String, String> {
		JSONObject json;
		JSONArray jArrayAlbum;
		/**
		 * Fields of the task instance, so each GetPhotos starts with empty lists. Both are
		 * appended in the same loop iteration, which keeps their indexes aligned.
		 */
		ArrayList<String> photos = new ArrayList<String>(), thumbs = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(PhotoAlbumActivity.this);
			dDialog.setMessage("Loading...");
			dDialog.setIndeterminate(true);
			dDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key",
						api_home_key));
				params.add(new BasicNameValuePair("data_id", data_id));
				json = jsonParser.makeHttpRequest(
						"https://school.example/service/get_gallery_album_image",
						"POST", params);
				// A null response shows the connection toast, but onPostExecute still runs and
				// builds the grid from the empty lists.
				if (json != null) {

					try {
						// A code other than 1 skips the loop silently, and the grid is then built
						// from empty lists without any message.
						if (json.optInt(TAG_SUCCESS) == 1) {
							jArrayAlbum = json.optJSONArray("result");

							for (int i = 0; i < jArrayAlbum.length(); i++) {
								JSONObject jsonObjnotes = jArrayAlbum
										.optJSONObject(i);
								photos.add(jsonObjnotes.optString("image_url"));
								thumbs.add(jsonObjnotes.optString("thumb_url"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(INTERNET);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// The dialog is closed before the lists are published and the adapter is attached.
			dDialog.dismiss();
			Photo_URL = photos;
			Photothumb_URL = thumbs;
			// The adapter receives thumbnails first and full-size URLs second, each at the same
			// index for the same photo.
			PhotoGallaryAdapter adapter = new PhotoGallaryAdapter(
					PhotoAlbumActivity.this, Photothumb_URL, Photo_URL);
			gridViewPhoto.setAdapter(adapter);
		}

	}

}
