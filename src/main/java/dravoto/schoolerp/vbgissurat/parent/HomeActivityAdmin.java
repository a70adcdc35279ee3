/*
 * Home screen for an admin user: it builds an icon grid and a navigation drawer that both open the
 * same set of feature screens, and it checks whether a newer app build should be installed.
 * onCreate reads the stored API key, starts the menunotify task, runs the update check and wires
 * the drawer. menunotify posts the key to the server, collects the menu ids that have new
 * notifications into menuid, and in onPostExecute turns them into one badge value per tile in
 * alertmenuList before it installs the grid adapter and click handler. Most navigation methods
 * finish this activity after starting the next screen; logout also overwrites the stored
 * credentials first.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import dravoto.schoolerp.vbgissurat.ABaseActivity;
import dravoto.schoolerp.vbgissurat.AboutusActivity;
import dravoto.schoolerp.vbgissurat.CircularMessageActivity;
import dravoto.schoolerp.vbgissurat.ComplainStuActivity;
import dravoto.schoolerp.vbgissurat.CreateAlbumActivity;
import dravoto.schoolerp.vbgissurat.GalleryAlbumActivity;
import dravoto.schoolerp.vbgissurat.LoginActivity;
import dravoto.schoolerp.vbgissurat.NotificationListActivity;
import dravoto.schoolerp.vbgissurat.ProfileActivity;
import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.Utils.Const;
import dravoto.schoolerp.vbgissurat.Utils.FontManager;
import dravoto.schoolerp.vbgissurat.adapters.CustomadapterHome;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityAdmin extends ABaseActivity {


    public static JSONArray jArray;
    public static String MY_PREFS = "MY_PREFS";
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    GridView gv;
    DrawerLayout drawer;
    Typeface iconFont;
    String api_home_key;
    ProgressDialog pDialog;
    Toolbar toolbar;

    ActionBarDrawerToggle toggle;
    private SharedPreferences mySharedPreferences;
    /**
     * Set by the first back press and reset by a delayed runnable, so only a second press within
     * the window closes the screen.
     */
    public boolean doubleBackToExitPressedOnce = false;
    /**
     * Menu ids the server reported as having new notifications; filled on the worker thread and
     * read in onPostExecute.
     */
    public ArrayList<Integer> menuid = new ArrayList<Integer>();
    JSONparser jsonParser = new JSONparser();
    int prefMode = Context.MODE_PRIVATE;
    /**
     * Reference value per tile, one for each of the 11 entries in prgmNameList; onPostExecute
     * compares server menu ids against these by position.
     */
    public static int[] alertmenu = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Badge value per grid tile, passed to the adapter. It is static, so it outlives this activity
     * instance and has to be cleared before each refill.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList<Integer>(alertmenu.length);


    /**
     * Icon-font glyph strings, one per tile, in the same order as prgmNameList. Indexes 2 and 3
     * both use the money glyph, 7 and 8 the picture glyph.
     */
    public static int[] prgmImages = {R.string.idcard, R.string.puzzle, R.string.money, R.string.money,
            R.string.envalope, R.string.comment, R.string.comment_o, R.string.picture, R.string.picture, R.string.about, R.string.signout};
    /**
     * The order here fixes the grid positions handled in onItemClick (0 is Profile, 10 is Logout).
     * Reordering the entries means changing that switch as well.
     */
    public static String[] prgmNameList = {"Profile", "Circular Message", "Fee Collection",
            "Fees", "Suggestion", "Message", "Pickup Notification", "Photo Gallery", "Create Album", "About", "Logout"};


    // press back twice to exit
    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms sets the flag and a press at 1500 ms finishes; a press at 2500
        // ms only shows the toast again, because the flag was reset at 2000 ms.
        if (doubleBackToExitPressedOnce) {
            finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is bound to the main thread's looper, so the reset runs on the UI thread
            // and needs no synchronisation with onBackPressed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_admin);
        // Icon-font typeface used by FontManager.markAsIconContainer so that the glyph strings
        // render as icons in the drawer.
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);

        // If no key is stored, the literal placeholder string is sent to the server instead, and
        // the login check below decides what happens.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");

        // Looked up before the task starts, since onPostExecute sets the adapter and click
        // listener on this grid.
        gv = (GridView) findViewById(R.id.gridview);

        // get all admin notification
        new menunotify().execute();
        // check for an app update
        checkupdatedapp();
        //navigation item code
        navBarSet();


        //Notification code....
        ImageView notification_icon = (ImageView) findViewById(R.id.iv_notification);
        // Hidden by default in the shared layout; made visible here so the admin can open the
        // notification list.
        notification_icon.setVisibility(View.VISIBLE);
        notification_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivityAdmin.this, NotificationListActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Sets up the toolbar, the drawer toggle and the drawer header, then gives each drawer row an
     * icon glyph and a click handler that closes the drawer and calls the matching intent method.
     */
    public void navBarSet() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText("Home");
        // Posted so it runs after onCreate returns, i.e. after setSupportActionBar and
        // toggle.syncState below, so this custom icon is the one left on the toolbar.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.mipmap.navigation_icon, null);
                toolbar.setNavigationIcon(icon);
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_admin);

        // The toggle also listens to the drawer so that its indicator follows the open and closed
        // state; onOptionsItemSelected hands it the home button.
        toggle = new ActionBarDrawerToggle(this, drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Set the drawer toggle as the DrawerListener
        drawer.addDrawerListener(toggle);

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // setting toolbar
        setSupportActionBar(toolbar);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // A null tint list stops NavigationView from recolouring item icons, so they keep their
        // own colours.
        navigationView.setItemIconTintList(null);
        CircleImageView profilepic = (CircleImageView) findViewById(
                R.id.profile_pic);

        TextView txt_nv_username = (TextView) findViewById(
                R.id.nv_username_admin);
        TextView txt_nv_logout = (TextView) findViewById(
                R.id.nv_logout_admin);

        TextView txt_app_version = (TextView) findViewById(
                R.id.app_version);

        // Shows the version string saved in preferences, not one read from the package.
        txt_app_version.setText("App Version : " + mySharedPreferences.getString("currentappversion", "1.2.5"));

        //navigation menu icon and text
        TextView tv_nv_profile = (TextView) findViewById(R.id.nv_profile_icon);
        TextView tv_nv_feecollection = (TextView) findViewById(R.id.nv_feecollection_icon);
        TextView tv_nv_fees = (TextView) findViewById(R.id.nv_fees_icon);
        TextView tv_nv_circularmessage = (TextView) findViewById(R.id.nv_circularmessage_admin_icon);
        TextView tv_nv_suggestion = (TextView) findViewById(R.id.nv_suggestion_icon);
        TextView tv_nv_message = (TextView) findViewById(R.id.nv_message_icon);
        TextView tv_nv_pickup = (TextView) findViewById(R.id.nv_pickup_icon);
        TextView tv_nv_photogallery = (TextView) findViewById(R.id.nv_photogallery_icon);
        TextView tv_nv_about = (TextView) findViewById(R.id.nv_about_admin_icon);


        // Each drawer row reuses the glyph of the matching grid tile; fee collection and fees
        // share one glyph, as they do in prgmImages.
        FontManager.markAsIconContainer(tv_nv_profile, iconFont);
        tv_nv_profile.setText(R.string.idcard);

        FontManager.markAsIconContainer(tv_nv_feecollection, iconFont);
        tv_nv_feecollection.setText(R.string.money);

        FontManager.markAsIconContainer(tv_nv_fees, iconFont);
        tv_nv_fees.setText(R.string.money);

        FontManager.markAsIconContainer(tv_nv_circularmessage, iconFont);
        tv_nv_circularmessage.setText(R.string.puzzle);

        FontManager.markAsIconContainer(tv_nv_suggestion, iconFont);
        tv_nv_suggestion.setText(R.string.envalope);

        FontManager.markAsIconContainer(tv_nv_message, iconFont);
        tv_nv_message.setText(R.string.comment);

        FontManager.markAsIconContainer(tv_nv_pickup, iconFont);
        tv_nv_pickup.setText(R.string.comment_o);

        FontManager.markAsIconContainer(tv_nv_photogallery, iconFont);
        tv_nv_photogallery.setText(R.string.picture);

        FontManager.markAsIconContainer(tv_nv_about, iconFont);
        tv_nv_about.setText(R.string.about);


        RelativeLayout nv_profile = (RelativeLayout) findViewById(R.id.nv_profile);

        RelativeLayout nv_feecollection = (RelativeLayout) findViewById(R.id.nv_feecollection);

        RelativeLayout nv_fees = (RelativeLayout) findViewById(R.id.nv_fees);

        RelativeLayout nv_circularmessage = (RelativeLayout) findViewById(R.id.nv_circularmessage_admin);

        RelativeLayout nv_suggestion = (RelativeLayout) findViewById(R.id.nv_suggestion);

        RelativeLayout nv_message = (RelativeLayout) findViewById(R.id.nv_message);

        RelativeLayout nv_pickup = (RelativeLayout) findViewById(R.id.nv_pickup);

        RelativeLayout nv_photogallery = (RelativeLayout) findViewById(R.id.nv_photogallery);

        RelativeLayout nv_about = (RelativeLayout) findViewById(R.id.nv_about_admin);


        // The header shows the saved user name, or "School" if none is saved; the Glide call below
        // loads the saved profile picture URL and falls back to the launcher icon if loading
        // fails.
        txt_nv_username.setText(mySharedPreferences.getString("username", "School"));
//set profile image using glide
        Glide.with(HomeActivityAdmin.this)
                .load(mySharedPreferences.getString(Const.PREF_USERPROFILEPIC, Const.PREF_USERPROFILEPIC))
                .error(R.mipmap.ic_launcher)
                .centerCrop().into(profilepic);

        // Each drawer handler closes the drawer before navigating, so the drawer is not left open
        // behind the next screen.
        txt_nv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentlogout();
            }
        });

        nv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentprofile();
            }
        });
        nv_feecollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentfeescollection();
            }
        });
        nv_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentfees();
            }
        });
        nv_circularmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentcircularmessage();
            }
        });
        nv_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentsuggestion();
            }
        });
        nv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentmessage();
            }
        });
        nv_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentpickupnotification();
            }
        });
        nv_photogallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentphotogallery();
            }
        });
        nv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentabout();
            }
        });
    }


    /**
     * Overwrites the stored API key and resets roleid to 0, then opens the login screen and closes
     * home, so the next start will not reuse the old session key.
     */
    public void intentlogout() {

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(getString(R.string.api_key), "");
        editor.putInt("roleid", 0);
        // commit writes synchronously, so the new values are already saved when LoginActivity
        // starts and reads them.
        editor.commit();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(i);
        finish();

    }

    /**
     * Each intent method finishes home after startActivity, so back from the next screen does not
     * land here unless that screen opens home again.
     */
    public void intentprofile() {
        startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        finish();
    }

    /**
     * Fee collection and fee report open the same activity; the "feesstatus" extra tells it which
     * mode to run in.
     */
    public void intentfeescollection() {
        Intent i=  new Intent(HomeActivityAdmin.this, AdminBeforefeesActivity.class);
        i.putExtra("feesstatus","feecollection");
        startActivity(i);
        finish();
    }

    public void intentfees() {
        Intent i=  new Intent(HomeActivityAdmin.this, AdminBeforefeesActivity.class);
        i.putExtra("feesstatus","feereport");
        startActivity(i);
        finish();
    }

    public void intentcircularmessage() {
        // Runtime permissions only exist from API 23 (M); on older devices the install-time grant
        // is enough, so the screen opens directly.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
            finish();
        } else if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the read permission, nothing is opened here; the user taps again once the
            // permission has been granted.
            requestexternalPermission();
        } else {
            startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
            finish();
        }
    }

    public void intentsuggestion() {
        startActivity(new Intent(HomeActivityAdmin.this, ComplainStuActivity.class));
        finish();
    }

    public void intentmessage() {
        startActivity(new Intent(HomeActivityAdmin.this, UserlistMessageBeforeActivity.class));
        finish();
    }

    public void intentpickupnotification() {
        startActivity(new Intent(HomeActivityAdmin.this, UserlistMessageBeforeActivity.class));
        finish();
    }

    public void intentphotogallery() {
        startActivity(new Intent(getApplicationContext(), GalleryAlbumActivity.class));
        finish();
    }


    public void intentcreatealbum() {
        startActivity(new Intent(getApplicationContext(), CreateAlbumActivity.class));
        finish();
    }

    public void intentabout() {
        startActivity(new Intent(getApplicationContext(), AboutusActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home or navigation button and opens or closes the drawer; any
        // other item goes to the base class.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares the installed versionCode with the version number saved in preferences under
     * "appversion" and shows the update dialog when the installed build is older.
     */
    public void checkupdatedapp() {
        final int appversion =
                mySharedPreferences.getInt("appversion", 0);
        // 0 is the default when nothing is saved, so the check is skipped until a positive version
        // number has been stored.
        if (appversion > 0) {
            PackageManager packageManager = getApplicationContext().getPackageManager();

            try {
                PackageInfo pInfo = null;
                pInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);

                // Example: saved 12 and installed 10 shows the dialog; saved 10 and installed 10
                // does not.
                if (pInfo.versionCode < appversion) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivityAdmin.this, R.style.CustomDialog);

                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_updateapp, null);
                    builder.setView(dialogView);

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    TextView mRate = (TextView) dialogView.findViewById(R.id.rate);
                    TextView moreLater = (TextView) dialogView.findViewById(R.id.later);


                    TextView update = (TextView) dialogView.findViewById(R.id.update);
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the update and rate buttons clear the keep-screen-on flag, open
                            // the store page and close the dialog.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });


                    mRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });
                    // "Later" only closes the dialog; nothing is saved, so the dialog appears
                    // again the next time onCreate runs.
                    moreLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    //-----------------GoTo store for Update---------------
    private void updateApp() {
        try {
            // The market scheme only resolves when a store app is installed; otherwise
            // startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // Falls back to the web listing for the same package name, which a browser can open.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            // Any other failure to start the store only shows a toast, so the update tap cannot
            // crash the screen.
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }

    // storage permission request

    int REQ_EXTERNAL = 4;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for REQ_EXTERNAL are handled here and not passed on; any other request code goes
        // to the base class.
        if (requestCode == REQ_EXTERNAL) {
            if (grantResults.length == 2) {
                int read_external = grantResults[0];

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Asks for both write and read storage in one request, so the callback receives two results in
     * the same order.
     */
    private void requestexternalPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        }, REQ_EXTERNAL);
    }

    /**
     * Runs the login and notification check off the main thread: onPreExecute shows a blocking
     * progress dialog and resets the lists, the worker fills menuid, and onPostExecute builds the
     * badges and the grid.
     */
    class menunotify extends AsyncTask {
        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot use the screen until onPostExecute dismisses the
            // dialog.
            pDialog = new ProgressDialog(HomeActivityAdmin.this);
            pDialog.setMessage("Check new notification...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

            // alertmenuList is static and menuid belongs to the activity; clearing both stops
            // results from an earlier run from being appended again.
            menuid.clear();
            alertmenuList.clear();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                // new String[0] is a String[], so Java picks the more specific String... overload
                // below rather than calling this method again; its return value is discarded and
                // onPostExecute receives null.
                doInBackground(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Posts the API key and reads the reply: code 1 fills menuid from "result", code 0 sends
         * the user to login, and a null reply shows a network toast.
         */
        protected String doInBackground(String... strings) throws IOException {

            // Check for success tag
            int success;
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // api key of the logged-in user
            params.add(new BasicNameValuePair(
                    "api_key", api_home_key));

            // check whether the user is still logged in and get the menus with new notifications
            JSONObject json = jsonParser.makeHttpRequest("https://school.example/service/is_user_logedin", "POST",
                    params);

            try {
                // Checking Json Response is empty or not
                if (json != null) {
                    // optInt returns 0 when "code" is missing or not a number, so such a reply
                    // takes the logged-out branch.
                    success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        if (json.has("result")) {
                            JSONArray resultArray = json.optJSONArray("result");
                            // Each element must carry an int "menu_id"; getInt throws if one does
                            // not, the catch below ends the loop, and menuid keeps only the ids
                            // read before that element.
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject explrObject = resultArray.optJSONObject(i);
                                menuid.add(explrObject.getInt("menu_id"));

                            }
                        }
                        // The message is returned only to this method's caller, which discards it.
                        return json.getString(TAG_MESSAGE);
                    } else if (success == 0) {
                        // Code 0 means the key is no longer accepted: the login screen is started
                        // and home is closed, and onPostExecute still runs afterwards.
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                        finish();

                        return json.getString(TAG_MESSAGE);

                    }
                } else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // doInBackground runs on a worker thread, so the toast is posted to
                            // the UI thread.
                            Toast.makeText(HomeActivityAdmin.this, "Network Problem", Toast.LENGTH_SHORT).show();
                        }
                    });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on exceptions, on a null reply and on codes other than 0 and 1.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread after every completed run, including failed
            // ones, so the dialog is always dismissed here.
            pDialog.dismiss();


            // Starts with one 0 per tile, 11 in total, so alertmenuList lines up index by index
            // with prgmNameList and prgmImages.
            for (int i = 0; i < alertmenu.length; i++) {
                alertmenuList.add(0);
            }

            // For each reported menu id, every position j whose alertmenu value equals that id
            // gets the id as its badge value; positions with no match keep 0.
            for (int i = 0; i < menuid.size(); i++) {
                int ritem = menuid.get(i);
                for (int j = 0; j < alertmenu.length; j++) {
                    int jitem = alertmenu[j];
                    if (ritem == jitem) {
                        // Removing and re-inserting at the same index replaces the value in place,
                        // so the list stays at 11 entries.
                        alertmenuList.remove(j);
                        alertmenuList.add(j, ritem);
                    }
                }
            }

            // The adapter and click handler are installed only here, so the grid stays empty until
            // the request ends; after a failure menuid is empty and every tile gets a badge value
            // of 0.
            gv.setAdapter(new CustomadapterHome(HomeActivityAdmin.this,
                    prgmNameList, prgmImages, alertmenuList));

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent,
                                        View v, int position, long id) {
                    // Positions follow prgmNameList; each case calls the same method as the
                    // matching drawer row, with Create Album reachable only from the grid.
                    switch (position) {
                        case 0:
                            intentprofile();
                            break;
                        case 1:
                            intentcircularmessage();
                            break;
                        case 2:
                            intentfeescollection();
                            break;
                        case 3:
                            intentfees();
                            break;
                        case 4:
                            intentsuggestion();
                            break;
                        case 5:
                            intentmessage();
                            break;
                        case 6:
                            intentpickupnotification();
                            break;
                        case 7:
                            intentphotogallery();
                            break;
                        case 8:
                            intentcreatealbum();
                            break;
                        case 9:
                            intentabout();
                            break;
                        case 10:
                            intentlogout();
                            break;
                    }
                }
            });
        }


    }

}
