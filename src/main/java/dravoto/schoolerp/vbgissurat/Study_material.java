/*
 * Shows the study materials fetched from the server in a list and, on request, downloads a
 * material to external storage and then opens it. GetMaterial posts the stored API key and fills
 * six parallel lists from the response's "result" array, one entry per material at the same index
 * in each list, then binds the list adapter. The static filedownload routes by the URL's entry in
 * `check`: with no entry it starts DownloadFileFromURL, which saves the file under
 * school_app/material and records the URL as done; with a true entry it opens a PDF viewer or an
 * image dialog. Static fields (mContext, pDialog, l_material, Rootpath) carry state from the
 * activity into these static paths, so onCreate and GetMaterial's onPreExecute must run before any
 * download.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.adapters.studymaterial_customAdapter;
import dravoto.schoolerp.vbgissurat.backend.API;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.view.ZoomImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Study_material extends AppCompatActivity implements
        View.OnClickListener{

    public static String MY_PREFS = "MY_PREFS";
    String api_home_key;
    static ListView l_material;
    ImageView back, img_download;
    static studymaterial_customAdapter adapter_study;
    /**
     * Starts as HomeActivity's cached array; GetMaterial overwrites both this field and the cache
     * with the fresh response.
     */
    JSONArray jasonarr = HomeActivity.jArray_material;
    /**
     * Index i of material_list, date and filepath matches index i of desc, chap_name and
     * submmitedby, because one loop pass adds to all six. The static lists let the static download
     * task rebuild the adapter.
     */
    static ArrayList<String> material_list = new ArrayList<String>();
    static ArrayList<String> date = new ArrayList<String>();
    static ArrayList<String> filepath = new ArrayList<String>();
    ArrayList<String> desc = new ArrayList<String>();
    ArrayList<String> chap_name = new ArrayList<String>();
    ArrayList<String> submmitedby = new ArrayList<String>();

    // Progress Dialog
    static ProgressDialog pDialog, pDialog_1;
    /**
     * Set in onCreate so static code without an instance can start activities, show dialogs and
     * cast back to Activity.
     */
    static Context mContext;
    private static String URL;

    /**
     * External storage root; every downloaded file sits at Rootpath + "/school_app/material/" +
     * file name.
     */
    static String Rootpath;
    static String localPath;

    /**
     * Holds true for a URL once its file has been downloaded or found on disk. A missing key
     * triggers a download. The map is static, so it lasts only as long as the process.
     */
    public static HashMap<String, Boolean> check = new HashMap<String, Boolean>();

    Context cnt = this;

    private SharedPreferences mySharedPreferences;
    int prefMode = MODE_PRIVATE;

    public static boolean filecheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and hides the window's content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.study_material);

        mContext = Study_material.this;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Falls back to the literal "api_key" when no key has been stored.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");

        l_material = (ListView) findViewById(R.id.listView_studymaterial);

        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);

        // Its onPreExecute creates the static pDialog that DownloadFileFromURL later reuses.
        new GetMaterial().execute();

        l_material.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onLongListItemClick(view, position, id);
                // Returning false leaves the event unconsumed, so the context menu registered in
                // GetMaterial.onPostExecute can still open.
                return false;
            }

            private void onLongListItemClick(View v, int pos, long id) {
                // pos indexes desc, chap_name and submmitedby. These lists stay aligned with the
                // adapter's lists, so the details belong to the row that was long-pressed.
                showhintdialog(Study_material.this, "Material Detail", "Detail\t:\t" + desc.get(pos) + "\n\n" +
                        "Chapter\t:\t" + chap_name.get(pos) + "\n\n" +
                        "Submmited by\t:\t" + submmitedby.get(pos), false);
            }
        });
        Rootpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();

        // Creates the school_app folder here because the download task's single-level mkdir of
        // school_app/material needs this parent to exist already.
        File output = new File(Environment.getExternalStorageDirectory().getAbsolutePath () + "/school_app");
        if (!output.exists()) {
            output.mkdir();
        }

    }

    /**
     * Shows a non-cancelable alert whose only way to close is its OK button.
     */
    public void showhintdialog(Context context, String title, String message,
                               Boolean ButtonColor) {

        final AlertDialog alertDialog_finish = new AlertDialog.Builder(context).create();

        alertDialog_finish.setTitle(title);

        alertDialog_finish.setMessage(message);

        alertDialog_finish.setCancelable(false);

        alertDialog_finish.setButton2("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog_finish.cancel();
            }
        });
        alertDialog_finish.show();
    }

    /**
     * For "…/docs/unit1.pdf", name_url is "unit1" and extension is ".pdf", so the path is
     * Rootpath/school_app/material/unit1.pdf. DownloadFileFromURL derives the same path, so both
     * refer to one file.
     */
    public static void filedownload(final String url_1) {

        if (check.containsKey(url_1)) {

            if (check.get(url_1)) {
                // The match is a substring match: ".pdf" anywhere in the URL, not only at the end,
                // selects the PDF viewer.
                if (url_1.contains(".pdf")) {
                    Intent pdf = new Intent(mContext, PDFViewerActivity.class);

                    String name_url = url_1.substring(url_1.lastIndexOf('/') + 1, url_1.lastIndexOf('.'));
                    String extension = url_1.substring(url_1.lastIndexOf("."));

                    File dest = new File(Rootpath + "/school_app/material/" + name_url + extension);
                    localPath = dest.getAbsolutePath();

                    pdf.putExtra("filename", localPath);
                    pdf.putExtra("activity", "Study_material");
                    mContext.startActivity(pdf);

                } else {
                    // Dialog sizing. On a 1080×1920 portrait display the dialog is 1070 wide by
                    // (int)(1920/1.5)=1280 high. On a 1920×1080 landscape display it is 1910 by
                    // (int)(1920/2.1)=914.
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    int dialogWindowWidth = display.getWidth() - 10;
                    int dialogWindowHeight = 0;

                    if (width > height)
                        dialogWindowHeight = (int) (display.getWidth() / 2.1);
                    else
                        dialogWindowHeight = (int) (display.getHeight() / 1.5);

                    Dialog builder = new Dialog(mContext);
                    builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    builder.setContentView(R.layout.dialog_photo_view);
                    builder.show();

                    Window window = builder.getWindow();
                    window.setLayout(dialogWindowWidth, dialogWindowHeight);

                    // Glide loads the image from url_1 itself, not from the downloaded local copy.
                    if (url_1.contains("jpeg") || url_1.contains("png") || url_1.contains("jpg") || url_1.contains("gif")) {
                        ZoomImageView image = (ZoomImageView) builder.findViewById(R.id.imgView);
                        image.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(Uri.parse(url_1)).placeholder(R.drawable.load).into(image);
                    }
                }
            }
        } else
            new DownloadFileFromURL().execute(url_1);
    }

    @Override
    public void onBackPressed() {
        // Back starts HomeActivity afresh and finishes this screen rather than popping the back
        // stack.
        Intent home = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
        }
    }

    class GetMaterial extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Study_material.this);
            pDialog.setMessage("Loading Materials...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

            // Clears every list before refilling; the static lists would otherwise keep entries
            // from an earlier run and show duplicates.
            desc.clear();
            filepath.clear();
            date.clear();
            chap_name.clear();
            submmitedby.clear();
            material_list.clear();
        }

        /**
         * Loading all materials from the server, then reading them from the JSON array
         */
        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // If the request or the "result" lookup fails, the exception is caught below and
                // the lists stay empty, giving an empty list.
                jasonarr = HomeActivity.jArray_material = new JSONparser().makeHttpRequest(API.urL_studymaterial, "POST", params).optJSONArray("result");
                for (int i = 0; i < jasonarr.length(); i++) {

                    JSONObject obj = jasonarr.optJSONObject(i);

                    // optString yields "" for a missing key, so each object still adds one entry
                    // to every list and the indexes stay aligned.
                    desc.add(obj.optString("description"));
                    filepath.add(obj.optString("file"));
                    date.add(obj.optString("submit_date"));
                    chap_name.add(obj.optString("chapter_name"));
                    submmitedby.add(obj.optString("submitted_by"));
                    material_list.add(obj.optString("subject_name"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all materials
            pDialog.dismiss();
            // The adapter receives the subject, date and file lists; the other three are read only
            // by the long-press dialog.
            adapter_study = new studymaterial_customAdapter(Study_material.this, material_list, date, filepath);
            l_material.setAdapter(adapter_study);
            registerForContextMenu(l_material);
        }
    }

    /**
     * Background Async Task to download file
     */
    static class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the static pDialog created by GetMaterial, switching it to a 0–100 horizontal
            // bar for the download.
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File output = null;
            try {
                URL url = new URL(f_url[0]);
                // Same name/extension split as filedownload, so the saved file lands where the
                // viewer will look for it.
                String name_url = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].lastIndexOf('.'));
                String extension = f_url[0].substring(f_url[0].lastIndexOf("."));

                String Folder = Rootpath + "/school_app/material/";
                File dir = new File(Folder);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                output = new File(Rootpath + "/school_app/material/" + name_url + extension);

                // When the file already exists, nothing is fetched; the URL is still marked done
                // below.
                if (!output.exists()) {
                    output.createNewFile();

                    long startTime = System.currentTimeMillis();

                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100%
                    // progress bar
                    int lenghtOfFile = connection.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    OutputStream out = new FileOutputStream(output);

                    byte data[] = new byte[1024];

                    long total = 0;

                    // Progress is the percentage of bytes read. With a content length of 200000
                    // and 50000 bytes read so far, it publishes "25".
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));


                        // writing data to file
                        out.write(data, 0, count);
                    }

                    // flushing output
                    out.flush();

                    // closing streams
                    out.close();
                    input.close();
                }
                // Recording true makes the next filedownload call for this URL open the file
                // instead of downloading it.
                filecheck = true;
                check.put(f_url[0], filecheck);
            } catch (Exception e) {
                // On any failure the partial file is deleted and `check` stays unchanged, so a
                // later tap retries the download.
                if (output != null) output.delete();
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting percentage in progress dialog
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
            // Rebuilds the adapter from the same static lists once the download ends.
            adapter_study = new studymaterial_customAdapter((Activity) mContext, material_list, date, filepath);
            l_material.setAdapter(adapter_study);

        }
    }

}
