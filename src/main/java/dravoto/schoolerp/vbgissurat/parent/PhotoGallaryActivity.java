/*
 * Shows the school's photo gallery. One AsyncTask fetches the album list from the gallery service
 * and fills a Spinner. Each album chosen there starts a second AsyncTask, which fetches that
 * album's images and puts them in a GridView. The two tasks share state through fields: the album
 * lists feed the Spinner adapter, the static ALBUM_ID carries the chosen album from the selection
 * listener to the photo request, and the static photo lists hold the result that the grid adapter
 * reads. Both requests send the API key saved in MY_PREFS, and Back returns to a home screen
 * picked by the saved role id.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.HomeActivity;
import dravoto.schoolerp.vbgissurat.HomeActivityNonTeachingStaff;
import dravoto.schoolerp.vbgissurat.HomeTeacherActivity;
import dravoto.schoolerp.vbgissurat.LoginActivity;
import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.adapters.PhotoGallary_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoGallaryActivity extends AppCompatActivity {
    /**
     * Key of the status field in service replies; both tasks read the same key as a literal and
     * treat a value of 1 as success.
     */
    private static final String TAG_SUCCESS = "code";
    GridView gridViewPhoto;
    ImageView imgicon;
    /**
     * Name of the preferences file that holds the API key, under the api_key string resource, and
     * the role id, under roleid.
     */
    public static String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;
    String api_home_key;
    JSONparser jsonParser = new JSONparser();
    int prefMode = MODE_PRIVATE;
    int REQ_EXTERNAL = 4;
    /**
     * Message shown when the photo request gets no JSON back.
     */
    String INTERNET = "Check Internet Connection";
    ProgressBar progressBar1;
    /**
     * Role read from preferences in onCreate; it is 0 when never saved, and it selects the home
     * screen that Back opens.
     */
    int role_id;
    /**
     * These three lists are parallel: the same index refers to one photo. For each selected album
     * GetPhotos fills new lists and puts them here once they are complete.
     */
    public static ArrayList<String> Photo_ID = new ArrayList<>();
    public static ArrayList<String> Photo_URL = new ArrayList<>();
    public static ArrayList<String> Photothumb_URL = new ArrayList<>();

    // Spinner
    ArrayList<String> Photo_AlbumName = new ArrayList<>();
    /**
     * Parallel with Photo_AlbumName and Photo_AlbumCover, so index i of each describes the album
     * at spinner position i; the selection listener maps a position back to its id through this
     * list.
     */
    ArrayList<String> Photo_AlbumId = new ArrayList<>();
    ArrayList<String> Photo_AlbumCover = new ArrayList<>();
    PhotoGallary_Adapter fbadp;
    Spinner spinnerFbAlbums;
    /**
     * Id of the album last chosen in the Spinner; the selection listener writes it just before
     * starting GetPhotos, which sends it as the data_id parameter.
     */
    static String ALBUM_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photogallary);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Falls back to the literal "api_key" when no key is saved, so the album request is still
        // sent; an Unauthorized Access reply then sends the user to LoginActivity.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role_id = mySharedPreferences.getInt("roleid", 0);

        spinnerFbAlbums = (Spinner) findViewById(R.id.spinnerFbAlbums);
        gridViewPhoto = (GridView) findViewById(R.id.gridView1);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        imgicon = (ImageView) findViewById(R.id.imgicon);

        // Utilities.FILENAME is cleared before listAllFiles is run on <external
        // storage>/school_app/images/, so the list starts empty for this screen.
        Utilities.FILENAME.clear();
        Utilities.listAllFiles(new File(Environment.getExternalStorageDirectory() + "/school_app/images/"));

        imgicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Get Photo Gallary
        new GetGallaryAlbum().execute();

        // The grid stays hidden behind the progress bar until an album is selected; the selection
        // listener swaps their visibility.
        progressBar1.setVisibility(View.VISIBLE);
        gridViewPhoto.setVisibility(View.GONE);

    }

    //Check Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 4 matches REQ_EXTERNAL; any other code is passed to the superclass.
        switch (requestCode) {
            case 4:
                if (grantResults.length == 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Each saved role opens its own home screen: 4 opens HomeActivity, 3 HomeTeacherActivity,
        // 5 HomeActivityParent, 2 HomeActivityAdmin, and 6 or 7 HomeActivityNonTeachingStaff. Any
        // other value, including the default 0, matches no branch, so Back, and the back icon that
        // calls it, neither navigates nor finishes the activity.
        if (role_id == 4) {
            startActivity(new Intent(PhotoGallaryActivity.this, HomeActivity.class));
            finish();
        } else if (role_id == 3) {
            startActivity(new Intent(PhotoGallaryActivity.this, HomeTeacherActivity.class));
            finish();
        } else if (role_id == 5) {
            startActivity(new Intent(PhotoGallaryActivity.this, HomeActivityParent.class));
            finish();
        } else if (role_id == 2) {
            startActivity(new Intent(PhotoGallaryActivity.this, HomeActivityAdmin.class));
            finish();
        } else if (role_id == 6 || role_id == 7) {
            startActivity(new Intent(PhotoGallaryActivity.this, HomeActivityNonTeachingStaff.class));
            finish();
        }
    }

    /**
     * Opens the URL, decodes the response body into a Bitmap and returns it; an IOException is
     * printed and turned into null. It does network I/O on the calling thread, so Android requires
     * it to run off the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            java.net.URL url = new java.net.URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Caches the three child views of a spinner_layout row in the row's tag, so a recycled row
     * skips the findViewById lookups.
     */
    private class ViewHolder {
        private TextView mTextView;
        private TextView mTextViewCount;
        private ImageView mCheckedImage;
    }

    /**
     * Loads all albums in one request: the three album lists are cleared on the UI thread, filled
     * in the background, and handed to a Spinner adapter in onPostExecute.
     */
    class GetGallaryAlbum extends AsyncTask<String, String, String> {
        JSONObject json;
        JSONArray jArrayAlbum;
        ProgressDialog dDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Photo_AlbumId.clear();
            Photo_AlbumName.clear();
            Photo_AlbumCover.clear();
            dDialog = new ProgressDialog(PhotoGallaryActivity.this);
            dDialog.setMessage("Loading Gallary...");
            dDialog.setIndeterminate(true);
            // Not cancelable, so the user waits until the album request ends.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("offset", "9999"));
                json = jsonParser.makeHttpRequest("https://gallery-service.example/service/get_all_gallery_album", "POST", params);
                if (json != null) {
                    try {
                        int status = json.optInt("code");
                        // Only a code of 1 fills the lists. Any other code leaves them empty, and
                        // onPostExecute decides what to do from the raw reply text. A missing
                        // result array makes length() throw; the catch keeps whatever albums were
                        // already added.
                        if (status == 1) {
                            jArrayAlbum = json.optJSONArray("result");
                            for (int i = 0; i < jArrayAlbum.length(); i++) {
                                JSONObject report = jArrayAlbum.optJSONObject(i);
                                Photo_AlbumId.add(report.optString("id"));
                                Photo_AlbumName.add(report.optString("album_name"));
                                Photo_AlbumCover.add(report.optString("cover_image"));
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
            if (json != null) {
                // The reply is checked as raw text. Unauthorized Access anywhere in it sends the
                // user to LoginActivity and closes this screen, and Sorry No Data Found only shows
                // a toast. Anything else builds the Spinner, even when the album lists are empty.
                if (json.toString().contains("Unauthorized Access")) {
                    Context context = getApplicationContext();
                    Intent i = new Intent(context, LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Subclass of the adapters-package SpinnerAlbumAdapter: the collapsed view
                    // comes from getCustomView below, while drop-down rows keep the parent's
                    // rendering.
                    dravoto.schoolerp.vbgissurat.adapters.SpinnerAlbumAdapter adptAlb = new dravoto.schoolerp.vbgissurat.adapters.SpinnerAlbumAdapter(PhotoGallaryActivity.this, R.layout.spinner_layout, Photo_AlbumName, Photo_AlbumCover) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            return super.getDropDownView(position, convertView, parent);
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return getCustomView(position, convertView, parent, false);
                        }

                        public View getCustomView(int position, View convertView, ViewGroup parent, boolean isCoverSimple) {
                            ViewHolder holder = null;
                            // A null convertView means a fresh row, so it is inflated and a
                            // ViewHolder is stored in its tag; otherwise the holder is taken back
                            // from the tag.
                            if (convertView == null) {
                                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                convertView = inflater.inflate(R.layout.spinner_layout, null);
                                holder = new ViewHolder();
                                holder.mTextView = (TextView) convertView.findViewById(R.id.spinnerTextView);
                                holder.mTextViewCount = (TextView) convertView.findViewById(R.id.txtCount);
                                holder.mCheckedImage = (ImageView) convertView.findViewById(R.id.spinnerImages);
                                convertView.setTag(holder);
                            } else {
                                holder = (ViewHolder) convertView.getTag();
                            }
                            holder.mTextView.setText(Photo_AlbumName.get(position));
                            holder.mTextView.setTextSize(17);
                            holder.mTextView.setTextColor(Color.WHITE);
                            // The collapsed Spinner shows only the album name, in white 17sp text;
                            // the cover image and the count view are hidden.
                            holder.mCheckedImage.setVisibility(View.GONE);
                            holder.mTextViewCount.setVisibility(View.GONE);
                            return convertView;
                        }
                    };
                    spinnerFbAlbums.setAdapter(adptAlb);

                    spinnerFbAlbums.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Runs for each selection, including the one the Spinner reports once
                            // its adapter is set, so the first album's photos load without a tap.
                            // The position indexes Photo_AlbumId because the adapter was built
                            // over the parallel name list.
                            ALBUM_ID = Photo_AlbumId.get(position);

                            progressBar1.setVisibility(View.GONE);
                            gridViewPhoto.setVisibility(View.VISIBLE);

                            new GetPhotos().execute();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            } else {
                // A null reply is shown as a network problem; the Spinner then gets no adapter and
                // no photos load.
                Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads the photos of album ALBUM_ID into the grid.
     */
    class GetPhotos extends AsyncTask<String, String, String> {
        JSONObject json;
        JSONArray jArrayAlbum;
        ProgressDialog dDialog;
        /**
         * Results collect in these task-local lists and are published to the static fields only in
         * onPostExecute. The grid adapter therefore never sees a half-filled list, and the
         * previous album's photos are replaced, not appended to.
         */
        ArrayList<String> ids = new ArrayList<>(), urls = new ArrayList<>(), thumbs = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(PhotoGallaryActivity.this);
            dDialog.setMessage("Loading...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // Read on the background thread after the selection listener has set it.
                params.add(new BasicNameValuePair("data_id", ALBUM_ID));
                json = jsonParser.makeHttpRequest("https://gallery-service.example/service/get_gallery_album_image", "POST", params);
                if (json != null) {
                    try {
                        int status = json.optInt("code");
                        // Only a code of 1 adds photos; any other code, or a parse exception,
                        // leaves the lists empty or partly filled.
                        if (status == 1) {
                            jArrayAlbum = json.optJSONArray("result");
                            for (int i = 0; i < jArrayAlbum.length(); i++) {
                                JSONObject report = jArrayAlbum.optJSONObject(i);
                                ids.add(report.optString("id"));
                                urls.add(report.optString("image_url"));
                                thumbs.add(report.optString("thumb_url"));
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
            // Also runs after a null reply or a failed parse; with empty lists the grid is
            // cleared. The adapter gets the thumbnail and full-size URLs as two lists whose
            // indexes match.
            Photo_ID = ids;
            Photo_URL = urls;
            Photothumb_URL = thumbs;
            fbadp = new PhotoGallary_Adapter(PhotoGallaryActivity.this, Photothumb_URL, Photo_URL);
            gridViewPhoto.setAdapter(fbadp);
            dDialog.dismiss();
        }
    }

    /**
     * Shows a short toast on this activity; callers on a background thread must post it through
     * runOnUiThread, as GetPhotos does.
     */
    private void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

}
