/*
 * Shows the school's name, address, photos and description, all loaded from the server, and sends
 * the user back to a home screen chosen by their stored role. onCreate reads the role id, binds
 * the views and starts getData. getData posts to the school-detail service on a worker thread and,
 * when the response code is 1, stores the texts and two image URLs in activity fields.
 * onPostExecute then fills the text views, builds the image pager with its dot indicator and
 * renders the description in the WebView.
 */
package dravoto.schoolerp.vbgissurat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import dravoto.schoolerp.vbgissurat.adapters.ViewpagerimgesliderAdapater;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AboutusActivity extends AppCompatActivity {

    /**
     * Read from preferences under "roleid", defaulting to 0; in onBackPressed a 0 falls through to
     * the splash-screen branch.
     */
    int role_id;
    private SharedPreferences mySharedPreferences;
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = Context.MODE_PRIVATE;
    ImageView imageView1;
    JSONparser jsonParser = new JSONparser();
    ProgressDialog pDialog;
    ViewPager imageslider;
    LinearLayout pager_indicator;
    private ViewpagerimgesliderAdapater mAdapter;
    /**
     * Filled on the worker thread in doInBackground and handed to the pager adapter in
     * onPostExecute; onPreExecute clears it first so that a second run does not add the image URLs
     * again.
     */
    List<String> arrayList = new ArrayList<>();

    TextView school_title, school_address;
    WebView school_description;
    String schooltitle,address,description;

    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";

    /**
     * Holds one indicator per adapter page, built in setUiPageView; onPageSelected indexes dots by
     * page position, so its length must match the adapter count.
     */
    int dotsCount;
    private ImageView[] dots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        role_id = mySharedPreferences.getInt("roleid", 0);

        school_title = (TextView) findViewById(R.id.school_title);
        school_address = (TextView) findViewById(R.id.school_address);
        imageslider = (ViewPager) findViewById(R.id.img);
        school_description = (WebView) findViewById(R.id.school_description);

        pager_indicator = (LinearLayout) findViewById(R.id.count);
        imageView1 = (ImageView) findViewById(R.id.imageView1);

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        new getData().execute();
    }

    /**
     * A raw AsyncTask: execute() reaches the Object overload of doInBackground, which hands off to
     * the String overload.
     */
    class getData extends AsyncTask {
        boolean failure = false;
        JSONObject json;
        int role_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            arrayList.clear();
            pDialog = new ProgressDialog(AboutusActivity.this);
            pDialog.setMessage("Loading ...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("", ""));

                json = jsonParser.makeHttpRequest("https://school.example/service/get_school_detail", "POST", params);
                if (json != null) {
                    // Only a code of 1 fills the fields. A non-null response with any other code
                    // still reaches onPostExecute with null texts and an empty list, so the slider
                    // is skipped.
                    if (json.optInt("code") == 1) {
                        schooltitle = json.optString("school_name");
                        address = json.optString("address");
                        description = json.optString("description");

                        // optString returns an empty string for a missing key, so a successful
                        // response always adds exactly two entries, giving a two-page slider with
                        // two dots.
                        arrayList.add(json.optString("image1"));
                        arrayList.add(json.optString("image2"));

                    }
                }
            } catch (Exception e) {
                // Any exception is only printed; if it came before the request returned, json
                // stays null and onPostExecute leaves the views untouched.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the dialog is dismissed and the views are updated here
            // rather than in doInBackground.
            pDialog.dismiss();
            if (json != null) {
                school_title.setText(schooltitle);

                if (arrayList.size() > 0) {
                    mAdapter = new ViewpagerimgesliderAdapater(getApplicationContext(), arrayList);
                    imageslider.setAdapter(mAdapter);
                    imageslider.setCurrentItem(0);
                    // Must follow setAdapter, because setUiPageView sizes the dots from
                    // mAdapter.getCount().
                    setUiPageView();
                    imageslider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Resets every dot, then highlights the current one; on moving to page
                            // 1 of 2, dots[0] shows nonselect and dots[1] shows select.
                            for (int i = 0; i < dotsCount; i++) {
                                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselect));
                            }
                            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.select));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }
                school_address.setText(address);

                // A plain WebViewClient keeps page loads inside this view instead of passing them
                // to another app.
                school_description.setWebViewClient(new WebViewClient());
                school_description.setWebChromeClient(new WebChromeClient());
                school_description.setVerticalScrollBarEnabled(false);
                school_description.setHorizontalScrollBarEnabled(false);
                school_description.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                school_description.getSettings().setJavaScriptEnabled(true);
                school_description.getSettings().setDefaultFontSize(18);
                // The description string is treated as HTML markup, with the charset given inside
                // the MIME type.
                school_description.loadData(description, "text/html ; charset=UTF-8", null);

            }
        }

        // Raw AsyncTask entry point; delegates to the typed overload
        @Override
        protected Object doInBackground(Object... args) {
            // Its result is discarded; the useful data is left in the activity fields and in json.
            doInBackground(new String[0]);
            return null;
        }
    }

    /**
     * Adds one ImageView per adapter page to pager_indicator and marks the first as selected. It
     * is called only after the list has been checked to be non-empty, which guarantees that
     * dots[0] exists.
     */
    private void setUiPageView() {
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(AboutusActivity.this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselect));

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins are in pixels: 4 on the left and right, none above or below.
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.select));
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes this screen; a home screen for the role is then started
        // explicitly.
        super.onBackPressed();
        Intent intent;
        // Role 2 opens the admin home, 3 the teacher home, 4 HomeActivity, 5 the parent home, and
        // 6 or 7 the non-teaching staff home; any other value, including the default 0, opens
        // SplashScreen2.
        if (role_id == 2)
            intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);
        else if (role_id == 3)
            intent = new Intent(getApplicationContext(), HomeTeacherActivity.class);
        else if (role_id == 4)
            intent = new Intent(getApplicationContext(), HomeActivity.class);
        else if (role_id == 5)
            intent = new Intent(getApplicationContext(), HomeActivityParent.class);
        else if (role_id == 6 || role_id == 7)
            intent = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
        else
            intent = new Intent(getApplicationContext(), SplashScreen2.class);
        startActivity(intent);
        finish();
    }
}
