/*
 * Builds the home screen for non-teaching staff: a nine-tile grid, a navigation drawer and a
 * notification icon, each opening another screen. onCreate reads the stored API key and starts the
 * menunotify task, checks whether a newer app version is recorded, and wires the drawer through
 * navBarSet. The task posts the key to the server, collects the returned menu ids into menuid, and
 * in onPostExecute turns them into per-tile values in alertmenuList before it builds the grid
 * adapter. Both the grid and the drawer route clicks to the same intent* methods, and most of
 * those finish this activity after launching their target. Logout clears the stored key and role
 * before returning to the login screen.
 */
package dravoto.schoolerp.vbgissurat;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import dravoto.schoolerp.vbgissurat.Utils.Const;
import dravoto.schoolerp.vbgissurat.Utils.FontManager;
import dravoto.schoolerp.vbgissurat.adapters.CustomadapterHome;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.FoodmenuActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityNonTeachingStaff extends ABaseActivity {
    public static String MY_PREFS = "MY_PREFS";
    /**
     * String resource ids in the same order as prgmNameList, so index 4 is the food tile in both
     * arrays; several of the same ids are set as drawer icon text in navBarSet.
     */
    public static int[] prgmImages = {R.string.bus, R.string.puzzle, R.string.calender, R.string.picture, R.string.food, R.string.industry, R.string.idcard, R.string.about,
            R.string.signout};
    /**
     * Menu id per grid position, parallel to prgmNameList; 0 marks a tile with no id, so a server
     * menu_id of 16 lands on position 2 (Calender) and one of 10 lands on position 5 (Leave).
     */
    public static int[] alertmenu = {0, 14, 16, 11, 12, 10, 0, 0, 0};
    public static String[] prgmNameList = {"Tracking", "Circular Message", "Calender", "Gallery", "Food Menu", "Leave", "Profile", "About", "Logout"};
    /**
     * Static, so it is shared by every instance; onCreate and onPreExecute clear it, and
     * onPostExecute refills it with exactly alertmenu.length entries.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList<>(alertmenu.length);
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "code";
    CustomadapterHome adapter;
    Toolbar toolbar;
    ImageView im_back;
    Typeface iconFont;
    GridView gv;
    Context context;
    String role;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    ProgressDialog pDialog;
    /**
     * Menu ids returned by the server, filled on the background thread and read in onPostExecute
     * after the task finishes.
     */
    public ArrayList<Integer> menuid = new ArrayList<Integer>();
    JSONparser jsonParser = new JSONparser();
    JSONObject json;
    private SharedPreferences mySharedPreferences;
    int prefMode = Context.MODE_PRIVATE;
    String api_home_key;
    /**
     * Static, so the two-second exit window carries across instances of this screen.
     */
    static boolean doubleBackToExitPressedOnce = false;
    /**
     * Must match the case 4 label in onRequestPermissionsResult for the result to be routed there.
     */
    int REQ_EXTERNAL = 4;

    @Override
    public void onBackPressed() {

        // A second BACK within the window closes the screen; the first press only arms the flag
        // and shows the hint.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Resets the flag after 2000 ms, so two presses 2.5 seconds apart both only show the
        // toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4 (REQ_EXTERNAL) is handled here; it does not open the circular
        // screen, so the user has to tap that entry again after granting.
        switch (requestCode) {
            case 4:
                if (grantResults.length == 2) {
                    int status = grantResults[0];
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestexternalPermission() {
        // Asks for write and read storage together, so a full result holds two entries, which is
        // why the handler checks for a length of 2.
        ActivityCompat.requestPermissions(HomeActivityNonTeachingStaff.this, new String[]{Manifest.permission
                .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_EXTERNAL);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_nontechnicalstaff);
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Reads the key that menunotify sends to the server; it has to be loaded before the task
        // starts on the next lines.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // Cleared here as well as in onPreExecute because the static list keeps entries from an
        // earlier instance.
        alertmenuList.clear();
        // Runs on a background thread; gv is assigned on the next line, before onPostExecute,
        // which runs on the UI thread later and needs gv to attach the adapter.
        new menunotify().execute();
        gv = findViewById(R.id.gridview);
        checkupdatedapp();
        navBarSet();
        //============Notification Icon Menu=======

        ImageView iv = findViewById(R.id.iv_notification);
        iv.setVisibility(View.VISIBLE);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivityNonTeachingStaff.this, NotificationListActivity.class);
                startActivity(i);
            }
        });
    }

    public void navBarSet() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Home");
        // Posted so it runs after toggle.syncState below, which sets the toolbar navigation icon;
        // running later lets this custom icon replace the toggle's.
        toolbar.post(new Runnable() {
            @Override
            public void run() {

                Drawable d = ResourcesCompat.getDrawable(getResources(),
                        R.mipmap.navigation_icon, null);
                toolbar.setNavigationIcon(d);
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Has to come before getSupportActionBar, which would otherwise have no action bar to
        // return.
        setSupportActionBar(toolbar);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // A null tint list shows drawer item icons in their own colors instead of a shared tint.
        navigationView.setItemIconTintList(null);


        CircleImageView iv_profilepic = findViewById(R.id.profile_pic);
        TextView tv_nv_username = findViewById(R.id.nv_username_staff);
        TextView tv_nv_logout = findViewById(R.id.nv_logout_staff);

        TextView tv_appversion = findViewById(R.id.app_version);
        // Shows the version saved under "currentappversion", falling back to the literal shown
        // when nothing is stored.
        tv_appversion.setText("App Version : " + mySharedPreferences.getString("currentappversion", "1.2.5"));




        TextView tv_nv_circularmessage = findViewById(R.id.nv_circularmessage_staff_icon);
        TextView tv_nv_calendar = findViewById(R.id.nv_calendar_staff_icon);
        TextView tv_nv_gallery = findViewById(R.id.nv_gallery_staff_icon);
        TextView tv_nv_foodmenu = findViewById(R.id.nv_foodmenu_staff_icon);
        TextView tv_nv_leavereport = findViewById(R.id.nv_leavereport_staff_icon);
        TextView tv_nv_profile = findViewById(R.id.nv_profile_staff_icon);
        TextView tv_nv_about = findViewById(R.id.nv_about_staff_icon);


        // Each drawer icon view gets the icon font first so that the string set after it is drawn
        // as a glyph.
        FontManager.markAsIconContainer(tv_nv_circularmessage, iconFont);
        tv_nv_circularmessage.setText(R.string.puzzle);

        FontManager.markAsIconContainer(tv_nv_calendar, iconFont);
        tv_nv_calendar.setText(R.string.calender);

        FontManager.markAsIconContainer(tv_nv_gallery, iconFont);
        tv_nv_gallery.setText(R.string.picture);

        FontManager.markAsIconContainer(tv_nv_foodmenu, iconFont);
        tv_nv_foodmenu.setText(R.string.food);

        FontManager.markAsIconContainer(tv_nv_leavereport, iconFont);
        tv_nv_leavereport.setText(R.string.leave);

        FontManager.markAsIconContainer(tv_nv_profile, iconFont);
        tv_nv_profile.setText(R.string.idcard);

        FontManager.markAsIconContainer(tv_nv_about, iconFont);
        tv_nv_about.setText(R.string.about);


        //========Relative Layout initiate=======

        RelativeLayout rl_nv_circularmessage = findViewById(R.id.nv_circularmessage_staff);
        RelativeLayout rl_nv_calendar = findViewById(R.id.nv_calendar_staff);
        RelativeLayout rl_nv_gallery = findViewById(R.id.nv_gallery_staff);
        RelativeLayout rl_nv_foodmenu = findViewById(R.id.nv_foodmenu_staff);
        RelativeLayout rl_nv_leavereport = findViewById(R.id.nv_leavereport_staff);
        RelativeLayout rl_nv_profile = findViewById(R.id.nv_profile_staff);
        RelativeLayout rl_nv_about = findViewById(R.id.nv_about_staff);


        tv_nv_username.setText(mySharedPreferences.getString("username", "Demo School"));
        // Loads the stored profile picture location; when the load fails, error() shows the
        // launcher icon instead.
        Glide.with(this).load(mySharedPreferences.getString(Const.PREF_USERPROFILEPIC, Const.PREF_USERPROFILEPIC))
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(iv_profilepic);


        tv_nv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentlogout();

            }
        });


        rl_nv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentprofile();
            }
        });

        rl_nv_foodmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentfood();
            }
        });


        rl_nv_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentcalendar();
            }
        });


        rl_nv_circularmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentcircularmessage();
            }
        });


        rl_nv_leavereport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentleave();
            }
        });


        rl_nv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentgallery();
            }
        });

        rl_nv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentabout();
            }
        });
    }

    /**
     * Uses commit rather than apply, so the cleared key and role are written before the login
     * screen starts and this one finishes.
     */
    public void intentlogout() {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putString(getString(R.string.api_key), "");
        edit.putInt("roleid", 0);
        edit.commit();
        Intent itnt = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(itnt);
        finish();
    }


    /**
     * Position 0 of the grid only shows this message and opens no screen.
     */
    public void intenttracking() {
        Toast.makeText(getApplicationContext(), "This Feature Not Activated for you!!", Toast.LENGTH_SHORT).show();
    }

    public void intentcircularmessage() {
        // Before Android M there are no runtime permissions, so the screen opens straight away.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            Intent intent = new Intent(getApplicationContext(), CircularMessageActivity.class);
            startActivity(intent);
            finish();

        } else {

            // Only READ_EXTERNAL_STORAGE is checked, but requestexternalPermission asks for both
            // storage permissions.
            int status1 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (status1 != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();
            } else {

                Intent intent = new Intent(getApplicationContext(), CircularMessageActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Like the other intent* methods, finish removes this home screen from the back stack after
     * the target starts.
     */
    public void intentcalendar() {
        Intent intent = new Intent(getApplicationContext(), SchoolCalenderActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentgallery() {
        Intent intent = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentfood() {
        Intent intent = new Intent(getApplicationContext(), FoodmenuActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentleave() {
        Intent intent = new Intent(getApplicationContext(), LeaveReportActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentprofile() {
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentabout() {
        Intent intent = new Intent(getApplicationContext(), AboutusActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume taps on the toolbar navigation button to open or close
        // the drawer.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Compares the installed versionCode with the "appversion" value stored in preferences and
     * shows the update dialog only when the installed one is lower; with 0 or nothing stored,
     * nothing is checked.
     */
    public void checkupdatedapp() {


        int latestappversion = mySharedPreferences.getInt("appversion", 0);

        if (latestappversion <= 0) {

        } else {

            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = null;
            try {

                info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                // For example, a stored appversion of 12 and an installed versionCode of 10 shows
                // the dialog, while an installed 12 or higher does not.
                if (info.versionCode < latestappversion) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivityNonTeachingStaff.this, R.style.CustomDialog);
                    // Get the layout inflater
                    LayoutInflater inflater = getLayoutInflater();
                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout
                    final View dialogView = inflater.inflate(R.layout.dialog_updateapp, null);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();

                    // Shown before the views inside it are looked up and given listeners; they
                    // come from dialogView, which is already inflated at this point.
                    alertDialog.show();

                    TextView tv_rate = dialogView.findViewById(R.id.rate);
                    TextView tv_later = dialogView.findViewById(R.id.later);
                    TextView tv_update = dialogView.findViewById(R.id.update);


                    tv_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });

                    // The rate button runs the same store launch as update.
                    tv_rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });

                    // Later only closes the dialog; it is offered again the next time onCreate
                    // runs.
                    tv_later.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Tries the Play Store app through the market scheme and, if no activity handles it, opens the
     * store web page; any other failure shows the error_rate message.
     */
    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

        } catch (Exception ex) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Raw AsyncTask: onPreExecute blocks the UI with a dialog that cannot be cancelled, the work
     * fetches menu ids, and onPostExecute always builds the grid, whatever the server answered.
     */
    class menunotify extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HomeActivityNonTeachingStaff.this);
            pDialog.setMessage("Check new notification...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Both lists are cleared so that ids from an earlier run are not counted twice.
            menuid.clear();
            alertmenuList.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // new String[0] matches the String... overload as the more specific method, so
                // this delegates to it and ignores its return value.
                doInBackground(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected String doInBackground(String... args) throws IOException {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            // Sends only the stored API key; the response's "code" decides the branch, and a null
            // result means no usable response.
            JSONObject json = jsonParser.makeHttpRequest(
                    "https://school-erp.example/service/is_user_logedin", "POST", params);
            try {

                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    // With code 1, each "menu_id" in "result" is collected; a missing "result" key
                    // leaves menuid empty, and every tile then gets 0.
                    if (success == 1) {
                        if (json.has("result")) {
                            JSONArray alerts = json.optJSONArray("result");
                            for (int i = 0; i < alerts.length(); i++) {
                                JSONObject jsonObject = alerts.optJSONObject(i);
                                int menu_id = jsonObject.getInt("menu_id");
                                menuid.add(menu_id);
                            }
                            Log.e("menuid", "" + menuid);
                        }
                        return json.getString(TAG_MESSAGE);
                    } else if (success == 0) {

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return json.getString(TAG_MESSAGE);
                    }

                } else {
                    // With no response, the dialog is dismissed here and the toast is posted to
                    // the UI thread; onPostExecute dismisses the dialog again.
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivityNonTeachingStaff.this, "Network Problem", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Codes other than 0 or 1 fall through to null; the return value is not used by
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            pDialog.dismiss();

            // Starts with one 0 per tile, nine in all, so that remove(z) and add(z, …) below keep
            // the list at that size.
            for (int i = 0; i < alertmenu.length; i++) {
                alertmenuList.add(0);
            }
            // Each server id is matched against every slot of alertmenu: for ids [14, 10],
            // positions 1 and 5 hold 14 and 10 and the rest stay 0. Ids with no match are ignored,
            // a repeated id rewrites the same value, and an id of 0 rewrites the zero slots
            // unchanged.
            for (int j = 0; j < menuid.size(); j++) {
                int cmid = menuid.get(j);
                for (int z = 0; z < alertmenu.length; z++) {
                    if (cmid == alertmenu[z]) {
                        alertmenuList.remove(z);
                        alertmenuList.add(z, cmid);
                    }
                }
            }
            // Passes the names, icon resource ids and per-tile values, all indexed by grid
            // position.
            adapter = new CustomadapterHome(HomeActivityNonTeachingStaff.this, prgmNameList, prgmImages, alertmenuList);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions follow prgmNameList order, so reordering that array also needs
                    // this switch and alertmenu to change with it.
                    switch (position) {

                        case 0:
                            intenttracking();
                            break;
                        case 1:
                            intentcircularmessage();
                            break;
                        case 2:
                            intentcalendar();
                            break;
                        case 3:
                            intentgallery();
                            break;
                        case 4:
                            intentfood();
                            break;
                        case 5:
                            intentleave();
                            break;
                        case 6:
                            intentprofile();
                            break;
                        case 7:
                            intentabout();
                            break;
                        case 8:
                            intentlogout();
                            break;
                    }
                }
            });

            super.onPostExecute(o);
        }
    }

}
