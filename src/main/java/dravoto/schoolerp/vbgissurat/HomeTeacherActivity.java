/*
 * Shows the teacher's home screen: a grid of fifteen tiles, a side drawer of shortcuts, a
 * notification icon and an update prompt. onCreate reads the stored api key, then starts
 * menunotify. That task checks the session and collects the menu ids the server reports. It then
 * builds the grid and wires each tile position to one of the intent methods, which the drawer
 * items also call. Most intent methods start one activity and finish this one. The attendance tile
 * instead chains GetClassTeacher, GetCheckDayAttTaketnOrNot and, when no report exists for today,
 * Getstudentlist. These tasks share the class ids in instance fields and the student details in
 * the static parallel lists before opening Teacher_Attendencesheet.
 */
package dravoto.schoolerp.vbgissurat;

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
import android.view.Gravity;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import dravoto.schoolerp.vbgissurat.Utils.Const;
import dravoto.schoolerp.vbgissurat.Utils.FontManager;
import dravoto.schoolerp.vbgissurat.adapters.CustomadapterHome;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that holds the teacher home grid, the navigation drawer and the background tasks that
 * feed them; every task here runs its network calls in doInBackground and touches views only in
 * onPreExecute or onPostExecute.
 */
public class HomeTeacherActivity extends AppCompatActivity {

    /**
     * Division, semester and standard arrays are filled by menunotify from the "result" field of
     * three follow-up requests. jArray is filled by Getstudentlist. All are static, so they keep
     * their last value beyond this activity instance.
     */
    static JSONArray JArray_div;
    static JSONArray JArray_sem;
    static JSONArray jArray;

    static JSONArray jArray_std;
    /**
     * Set by GetClassTeacher when the server returns code 1, then sent as request parameters by
     * the two later attendance tasks and passed as extras to Teacher_Attendencesheet.
     */
    String medium_id, standard_id, division_id;
    /**
     * Only Getstudentlist writes this field; GetCheckDayAttTaketnOrNot declares its own json
     * field, which hides this one inside that task.
     */
    JSONObject json;
    /**
     * Name of the private preferences file that holds the api key, role id, user name, profile
     * picture and version values read in this class.
     */
    public static  String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;
    int prefMode = Context.MODE_PRIVATE;
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "code";
    /**
     * The index of each entry is its grid position. prgmImages, alertmenu and the switch in
     * menunotify.onPostExecute all use the same index, so all four must stay aligned when a tile
     * is added, removed or moved; each array currently has fifteen entries.
     */
    public static String[] prgmNameList = {"Attendance","Tracking", "Circular Message", "Calender", "Period Details", "Gallery",
            "Exam Schedule", "Library", "Time Table", "Syllabus", "Leave Report","Profile", "Homework", "About", "Logout"};
    /**
     * String resource ids whose text is drawn with the icon font as tile glyphs; the drawer sets
     * the same ids on its own icons.
     */
    public static int[] prgmImages = {R.string.finger,R.string.bus, R.string.puzzle, R.string.calender, R.string.perioddetail,
            R.string.picture, R.string.examination, R.string.library, R.string.table, R.string.book,
            R.string.leave,R.string.idcard, R.string.comment_o, R.string.about, R.string.signout};
    /**
     * For each grid position, the menu id that a server alert must carry to mark that tile.
     * Positions holding 0 keep 0 whatever the server sends, because a match there writes 0 back.
     */
    public static int[] alertmenu = {5,0, 14,16, 0, 11, 7, 15, 2, 30, 10,0, 0, 0, 0}
            ;

    /**
     * Rebuilt on each menunotify run to exactly one value per tile. The constructor argument only
     * sets the starting capacity, so the list begins empty.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList(alertmenu.length);

    GridView gv;
    Toolbar toolbar;
    Typeface iconFont;
    ProgressDialog pDialog;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    String api_home_key;
    /**
     * Menu ids taken from the "result" array of the session check, in server order; duplicates are
     * kept.
     */
    public ArrayList<Integer> menuid = new ArrayList<>();
    JSONparser jsonParser = new JSONparser();
    /**
     * These five lists are parallel: index i in each one describes the same student. Both
     * attendance tasks clear all five before filling them, so their sizes stay equal.
     */
    static ArrayList<String> NAME_ARY = new ArrayList<String>();
    static ArrayList<String> ID_ARY = new ArrayList<String>();
    static ArrayList<String> roll_no = new ArrayList<String>();
    static ArrayList<String> IMG_ARY = new ArrayList<String>();
    static ArrayList<String> IS_PRESENT = new ArrayList<String>();


    /**
     * Starts empty and is later set through optString, which never yields null. The
     * contains("null") checks in the later tasks therefore always have a string to test.
     */
    String semester_id="";

    /**
     * Order matters. The preferences and api_home_key must be set before menunotify starts,
     * because its background request reads the key. gv is assigned after execute, but
     * onPostExecute runs on the main thread only after onCreate returns, so the grid exists by
     * then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_teacher);

        //define sharedpreferece
        mySharedPreferences = getSharedPreferences(MY_PREFS,
                prefMode);


        //get api_key from login
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");

        // Runs the session and alert check. The grid gets its adapter and click listener only when
        // this task finishes, so tiles do nothing until then.
        new menunotify().execute();

        gv = (GridView) findViewById(R.id.gridview);

        // get icon font
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");

        //define custom notification icon from toolbar
        ImageView imgnotify = (ImageView) findViewById(R.id.iv_notification);
        imgnotify.setVisibility(View.VISIBLE);

        //define click event for notification
        imgnotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(HomeTeacherActivity.this, NotificationListActivity.class);
                startActivity(i);
            }
        });

        //set custom side menu menubar
        navBarSet();

        //start checking application updated or not
        checkupdatedapp();
    }

    /**
     * Sets up the toolbar, the drawer toggle and the drawer header. It then gives every drawer row
     * an icon glyph and a click listener that closes the drawer before calling the matching intent
     * method.
     */
    public void navBarSet() {

        //initialize toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //intialize toolbar title
        TextView toolTitle = (TextView) findViewById(R.id.toolbar_title);
        toolTitle.setText("Home");

        // The posted runnable runs after this method, including toggle.syncState, has returned.
        // The custom navigation icon therefore replaces the indicator the toggle installs rather
        // than being overwritten by it.
        toolbar.post(new Runnable()
                     {
                         @Override
                         public void run() {

                             Drawable drawablenav = ResourcesCompat.getDrawable(getResources(), R.mipmap.navigation_icon, null);

                             toolbar.setNavigationIcon(drawablenav);
                         }
                     }
        );

        //initialize drawerlayout
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        //toggle button for side nav-bar
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        //add nav drawerlistener
        drawer.addDrawerListener(toggle);

        //initialize navigation view
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        //set toolbar into support actionbar
        setSupportActionBar(toolbar);

        //toogle button status
        toggle.syncState();
        //disable default nav-action icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //color icon to show default color
        navigationView.setItemIconTintList(null);


        //initialize nav-header items
        CircleImageView imgprofilePic = (CircleImageView) findViewById(R.id.profile_pic);
        TextView tvUserName = (TextView) findViewById(R.id.nv_username);
        TextView tvlogout = (TextView) findViewById(R.id.nv_logout);
        TextView tvAppversion = (TextView) findViewById(R.id.app_version);
        // Shows the version text stored under "currentappversion", or the literal fallback when
        // that key was never written.
        tvAppversion.setText("App Version : " + mySharedPreferences.getString("currentappversion","1.2.5"));


        //nav-bar-menu items
        TextView tvprofile_icon = (TextView) findViewById(R.id.nv_profile_icon);
        TextView tvattendance_icon = (TextView) findViewById(R.id.nv_attendance_icon);
        TextView tvexam_icon = (TextView) findViewById(R.id.nv_exam_icon);
        TextView tvcalendar_icon = (TextView) findViewById(R.id.nv_calendar_icon);
        TextView tvtimetable_icon = (TextView) findViewById(R.id.nv_timetable_icon);
        TextView tvsyllabus_icon = (TextView) findViewById(R.id.nv_syllabus_icon);
        TextView tvcircular_icon = (TextView) findViewById(R.id.nv_circularmessage_icon);
        TextView tvleavereport_icon = (TextView) findViewById(R.id.nv_leavereport_icon);
        TextView tvperioddetails_icon = (TextView) findViewById(R.id.nv_perioddetails_icon);
        TextView tvlibrary_icon = (TextView) findViewById(R.id.nv_library_icon);
        TextView tvgallery_icon = (TextView) findViewById(R.id.nv_gallery_icon);
        TextView tvtracking = (TextView) findViewById(R.id.nv_tracking_student_icon);
        TextView tvabout_icon = (TextView) findViewById(R.id.nv_about_icon);

        //initialize layout items
        RelativeLayout nvprofile = (RelativeLayout) findViewById(R.id.nv_profile);
        RelativeLayout nvattendance = (RelativeLayout) findViewById(R.id.nv_attendance);
        RelativeLayout nvexam = (RelativeLayout) findViewById(R.id.nv_exam);
        RelativeLayout nvcalendar = (RelativeLayout) findViewById(R.id.nv_calendar);
        RelativeLayout nvtimetable = (RelativeLayout) findViewById(R.id.nv_timetable);
        RelativeLayout nvsyllabus = (RelativeLayout) findViewById(R.id.nv_syllabus);
        RelativeLayout nvcircular = (RelativeLayout) findViewById(R.id.nv_circularmessage);
        RelativeLayout nvleavereport = (RelativeLayout) findViewById(R.id.nv_leavereport);
        RelativeLayout nvperioddetails = (RelativeLayout) findViewById(R.id.nv_perioddetails);
        RelativeLayout nvlibrary = (RelativeLayout) findViewById(R.id.nv_library);
        RelativeLayout nvgallery = (RelativeLayout) findViewById(R.id.nv_gallery);
        RelativeLayout nvabout = (RelativeLayout) findViewById(R.id.nv_about);
        RelativeLayout nvtracking = (RelativeLayout) findViewById(R.id.nv_tracking_student);

        //set fontawsome icons into items
        FontManager.markAsIconContainer(tvprofile_icon, iconFont);
        // Each drawer icon uses the same glyph resource as its grid tile, for example
        // R.string.idcard for Profile on both.
        tvprofile_icon.setText(R.string.idcard);


        //set fontawsome icons into attendance
        FontManager.markAsIconContainer(tvattendance_icon, iconFont);
        tvattendance_icon.setText(R.string.finger);


        //set fontawsome icons into exam_icon
        FontManager.markAsIconContainer(tvexam_icon, iconFont);
        tvexam_icon.setText(R.string.examination);


        //set fontawsome icons into calendar_icon
        FontManager.markAsIconContainer(tvcalendar_icon, iconFont);
        tvcalendar_icon.setText(R.string.calender);


        //set fontawsome icons into timetable_icon
        FontManager.markAsIconContainer(tvtimetable_icon, iconFont);
        tvtimetable_icon.setText(R.string.table);

        //set fontawsome icons into syllabus_icon
        FontManager.markAsIconContainer(tvsyllabus_icon, iconFont);
        tvsyllabus_icon.setText(R.string.book);

        //set fontawsome icons into circular_icon
        FontManager.markAsIconContainer(tvcircular_icon, iconFont);
        tvcircular_icon.setText(R.string.puzzle);

        //set fontawsome icons into leavereport_icon
        FontManager.markAsIconContainer(tvleavereport_icon, iconFont);
        tvleavereport_icon.setText(R.string.leave);

        //set fontawsome icons into perioddetails
        FontManager.markAsIconContainer(tvperioddetails_icon, iconFont);
        tvperioddetails_icon.setText(R.string.perioddetail);

        //set fontawsome icons into library
        FontManager.markAsIconContainer(tvlibrary_icon, iconFont);
        tvlibrary_icon.setText(R.string.library);

        //set fontawsome icons into gallery
        FontManager.markAsIconContainer(tvgallery_icon, iconFont);
        tvgallery_icon.setText(R.string.picture);

        //set fontawsome icons into about
        FontManager.markAsIconContainer(tvabout_icon, iconFont);
        tvabout_icon.setText(R.string.about);

        //set fontawsome icons into tracking
        FontManager.markAsIconContainer(tvtracking, iconFont);
        tvtracking.setText(R.string.bus);

        tvUserName.setText(mySharedPreferences.getString("username", "SCHOOL"));

        // The stored profile picture value is loaded, cropped to the circle view and replaced by
        // the launcher icon on any load error. When the preference is missing, the key name itself
        // is passed as the value to load.
        Glide.with(HomeTeacherActivity.this)
                .load(mySharedPreferences.getString(Const.PREF_USERPROFILEPIC, Const.PREF_USERPROFILEPIC))
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(imgprofilePic);

        // Click events on items
        tvlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentlogout();

            }
        });

        nvprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentprofile();

            }
        });

        nvattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentattendance();

            }
        });

        nvexam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentexam();

            }
        });

        nvtracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.closeDrawer(Gravity.START);
                intenttracking();

            }
        });
        nvcalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentcalendar();

            }
        });

        nvtimetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intenttimetable();

            }
        });

        nvsyllabus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentsyllabus();

            }
        });

        nvcircular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentcircular();

            }
        });

        nvleavereport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentleave();

            }
        });

        nvperioddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentperioddetails();

            }
        });
        nvlibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentlibrary();

            }
        });
        nvgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentgallery();

            }
        });
        nvabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentabout();
            }
        });
    }

    //go to Activity
    public void intenttracking() {
        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Clears the stored api key and sets roleid to 0. commit writes them synchronously, so the
     * values are on disk before LoginActivity starts.
     */
    public void intentlogout() {
        SharedPreferences.Editor mUser = mySharedPreferences.edit();
        mUser.putString(getString(R.string.api_key), "");
        mUser.putInt("roleid",0);
        mUser.commit();

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();

    }

    public void intentprofile() {
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Does not navigate directly. It starts the three-step attendance chain that decides whether
     * Teacher_Attendencesheet opens with today's saved report or with a fresh student list.
     */
    public void intentattendance() {
        new GetClassTeacher().execute();

    }

    public void intentexam() {
        Intent intent = new Intent(getApplicationContext(), ExamScheduleActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentcalendar() {
        Intent intent = new Intent(getApplicationContext(), SchoolCalenderActivity.class);
        startActivity(intent);
        finish();
    }

    public void intenttimetable() {
        Intent intent = new Intent(getApplicationContext(), TimeTable.class);
        startActivity(intent);
        finish();
    }

    /**
     * Below API 23 there are no runtime permissions, so the activity opens at once. From API 23
     * on, it opens only when read access to external storage is already granted; otherwise this
     * call only asks for the permission and stays on this screen.
     */
    public void intentsyllabus() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent(getApplicationContext(), SyllabusActivity2.class);
            startActivity(intent);
            finish();
        } else if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestexternalPermission();
        } else {
            Intent intent = new Intent(getApplicationContext(), SyllabusActivity2.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Uses the same three-way permission branch as intentsyllabus, but opens
     * CircularMessageActivity.
     */
    public void intentcircular() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent(getApplicationContext(), CircularMessageActivity.class);
            startActivity(intent);
            finish();
        } else if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestexternalPermission();
        } else {
            Intent intent = new Intent(getApplicationContext(), CircularMessageActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void intentleave() {
        Intent intent = new Intent(getApplicationContext(), LeaveReportActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentperioddetails() {
        Intent intent = new Intent(getApplicationContext(), PeriodDetailsFilterActivity.class);
        startActivity(intent);
        finish();

    }

    public void intentlibrary() {
        Intent intent = new Intent(getApplicationContext(), LibraryActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentgallery() {
        Intent intent = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
        startActivity(intent);
        finish();

    }

    public void intenthomework() {
        Intent intent = new Intent(getApplicationContext(), HomeWorkTeaActivity.class);
        startActivity(intent);
        finish();
    }

    public void intentabout() {

        Intent intent = new Intent(getApplicationContext(), AboutusActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Lets the drawer toggle consume the navigation-button click to open or close the drawer. Any
     * other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares the stored "appversion" int with the installed versionCode. A stored 0, which is
     * also the default when the key is absent, skips the check. Example: stored 12 and installed
     * 10 gives 10 < 12, so the dialog appears; stored 10 and installed 10 shows nothing.
     */
    public void checkupdatedapp() {

        final int CURRENT_VERSION = mySharedPreferences.getInt("appversion",0);

        if (CURRENT_VERSION > 0)
        {

            PackageManager packagemanager = getApplicationContext().getPackageManager();

            //getting application package name, as defined in manifest
            String packageName = getApplicationContext().getPackageName();

            //Retrieving package info
            PackageInfo packageInfo = null;
            try {
                // getPackageInfo on this app's own package name is the only call here that
                // declares NameNotFoundException; if it throws, no dialog is shown.
                packageInfo = packagemanager.getPackageInfo(packageName, 0);

                if (packageInfo.versionCode < CURRENT_VERSION)
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(HomeTeacherActivity.this,R.style.CustomDialog);
                    final View dialogView = getLayoutInflater().inflate(R.layout.dialog_updateapp, null);
                    builder.setView(dialogView);
                    // The dialog is created and shown before the listeners are attached. The
                    // buttons are found in the inflated view, so the listeners are in place before
                    // the user can tap them.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    TextView btnUpdate = dialogView.findViewById(R.id.update);
                    TextView btnLater = dialogView.findViewById(R.id.later);
                    TextView btnRate = dialogView.findViewById(R.id.rate);
                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            updateApp();
                            alertDialog.dismiss();

                        }
                    });
                    // The rate button does exactly what the update button does: it opens the store
                    // listing for this package and closes the dialog.
                    btnRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            updateApp();
                            alertDialog.dismiss();

                        }
                    });
                    // Later only closes the dialog. Nothing is stored, so the prompt comes back
                    // the next time this activity is created while the versions still differ.
                    btnLater.setOnClickListener(new View.OnClickListener() {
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
     * First tries the market: scheme, which only a store app handles. If no activity accepts it,
     * ActivityNotFoundException leads to the web listing URL for the same package id. Any other
     * exception from the first attempt shows the error_rate toast instead.
     */
    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code shared by requestexternalPermission and onRequestPermissionsResult, so the
     * callback can recognize its own result.
     */
    int REQ_EXTERNAL = 4;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_EXTERNAL) {
            if (grantResults.length == 2) {
                int grantResult = grantResults[0];
            }
        } else {
            // Results for other request codes are passed to the superclass, so fragments and
            // library code still receive theirs.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestexternalPermission() {
        // Asks for both write and read storage access in one request, so the callback receives
        // both results under REQ_EXTERNAL.
        ActivityCompat.requestPermissions(HomeTeacherActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_EXTERNAL);
    }

    /**
     * Counts Back presses over the activity's lifetime and is never reset here. The first press
     * only shows the toast; the second and any later press finish the activity.
     */
    int backpress;

    @Override
    public void onBackPressed() {

        backpress = (backpress + 1);
        Toast.makeText(getApplicationContext(), " Press Back again to Exit ", Toast.LENGTH_SHORT).show();

        if (backpress > 1) {
            this.finish();
        }

    }

    /**
     * Raw AsyncTask that checks the session with the api key and gathers alert menu ids. On
     * success it also fetches the standard, semester and division lists. onPostExecute then turns
     * the ids into per-tile alert values and installs the grid adapter and click handling.
     */
    class menunotify extends AsyncTask {
        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is an activity field that Getstudentlist also assigns. Each task dismisses
            // the dialog it created, because the two tasks never run at the same time in the shown
            // flow.
            pDialog = new ProgressDialog(HomeTeacherActivity.this);
            pDialog.setMessage("Check new notification...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Both lists are cleared so a second run does not append to the previous ids and
            // tiles.
            menuid.clear();
            alertmenuList.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // The raw-typed override delegates to the typed overload so the work can declare
                // IOException. A failure there is only logged, and onPostExecute still builds the
                // grid from whatever menuid holds.
                doInBackground(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected String doInBackground(String... args) throws IOException {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            // The response code decides the path: 1 means the session is valid, 0 sends the user
            // to LoginActivity, and a null response only shows a toast. Any other code falls
            // through and returns null.
            JSONObject jsonLogin = jsonParser.makeHttpRequest("https://erp.example/service/is_user_logedin", "POST", params);

            try {

                if (jsonLogin != null) {
                    int success;
                    success = jsonLogin.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        if (jsonLogin.has("result")) {
                            // If "result" is not an array, alerts is null and the loop throws. The
                            // catch below then skips the three list requests, so the static arrays
                            // keep their earlier values.
                            JSONArray alerts = jsonLogin.optJSONArray("result");
                            for (int i = 0; i < alerts.length(); i++) {
                                JSONObject row = alerts.optJSONObject(i);
                                // getInt throws when a row lacks "menu_id". That ends the loop and
                                // skips the remaining requests through the same catch.
                                menuid.add(row.getInt("menu_id"));
                            }
                        }
                        // The same params list, holding only the api key, is reused for all three
                        // requests. Each chained optJSONArray throws if its request returns null,
                        // which also lands in the catch.
                        jArray_std = jsonParser.makeHttpRequest("https://erp.example/service/get_all_standard", "POST", params).optJSONArray("result");
                        JArray_sem = jsonParser.makeHttpRequest("https://erp.example/service/get_all_semester", "POST", params).optJSONArray("result");
                        JArray_div = jsonParser.makeHttpRequest("https://erp.example/service/get_all_division", "POST", params).optJSONArray("result");
                        return jsonLogin.getString(TAG_MESSAGE);

                    } else if (success == 0) {
                        // A rejected session opens the login screen and finishes this activity
                        // straight from the background thread. onPostExecute still runs
                        // afterwards.
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                        finish();
                        return jsonLogin.getString(TAG_MESSAGE);
                    }
                } else {
                    // The toast is posted to the main thread because doInBackground runs on a
                    // worker thread without a Looper.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeTeacherActivity.this, "Network Problem", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds one alert value per tile: fifteen zeros first, then each server id is written
         * into every position whose alertmenu entry equals it. Example: menuid [14, 7] puts 14 at
         * position 2 (Circular Message) and 7 at position 6 (Exam Schedule), and leaves every
         * other position at 0. An id with no match changes nothing.
         */
        protected void onPostExecute(Object message) {
            pDialog.dismiss();
            for (int n = 0; n < alertmenu.length; n++) {
                alertmenuList.add(0);
            }
            for (int i = 0; i < menuid.size(); i++) {
                int menukey = menuid.get(i);
                for (int j = 0; j < alertmenu.length; j++) {
                    if (menukey == alertmenu[j]) {
                        // Removing and then inserting at the same index keeps the list at fifteen
                        // entries and replaces the value in place.
                        alertmenuList.remove(j);
                        alertmenuList.add(j, menukey);
                    }
                }
            }

            gv.setAdapter(new CustomadapterHome(HomeTeacherActivity.this, prgmNameList, prgmImages, alertmenuList));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position is the prgmNameList index of the tapped tile, so these cases must
                    // follow that array's order; position 12, Homework, has no drawer entry and is
                    // reachable only here.
                    switch (position) {
                        case 0:
                            intentattendance();
                            break;
                        case 1:
                            intenttracking();
                            break;
                        case 2:
                            intentcircular();
                            break;
                        case 3:
                            intentcalendar();
                            break;
                        case 4:
                            intentperioddetails();
                            break;
                        case 5:
                            intentgallery();
                            break;
                        case 6:
                            intentexam();
                            break;
                        case 7:
                            intentlibrary();
                            break;
                        case 8:
                            intenttimetable();
                            break;
                        case 9:
                            intentsyllabus();
                            break;
                        case 10:
                            intentleave();
                            break;
                        case 11:
                            intentprofile();
                            break;
                        case 12:
                            intenthomework();
                            break;
                        case 13:
                            intentabout();
                            break;
                        case 14:
                            intentlogout();
                            break;
                    }

                }
            });
        }

    }

    /**
     * Fetches the teacher's class assignment. On code 1 it stores the medium, standard, division
     * and semester ids in the activity fields. onPostExecute then starts
     * GetCheckDayAttTaketnOrNot, which reads those fields.
     */
    class GetClassTeacher extends AsyncTask<String, String, String> {
        JSONObject jsonclassteacher;
        int code;
        ProgressDialog dDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(HomeTeacherActivity.this);
            dDialog.setMessage("Loading data...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            jsonclassteacher = jsonParser.makeHttpRequest("https://erp.example/service/get_class_teacher","POST", params);
            try {
                if (jsonclassteacher != null) {
                    // getInt throws when the code key is missing or not numeric. The catch then
                    // leaves code and the id fields as they were.
                    code = jsonclassteacher.getInt(TAG_SUCCESS);
                    if (code == 1) {
                        medium_id = jsonclassteacher.optString("medium_id");
                        standard_id = jsonclassteacher.optString("standard_id");
                        division_id = jsonclassteacher.optString("division_id");
                        semester_id = jsonclassteacher.optString("semester_id");
                        // optString returns the text "null" for a JSON null, so a null semester
                        // becomes an empty string. Example: semester_id null gives "null", which
                        // is then replaced by "".
                        semester_id = semester_id.contains("null")?"":semester_id;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Runs on the main thread after doInBackground. A null response only dismisses the dialog,
         * so nothing else happens on a network failure.
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();

            if (jsonclassteacher != null) {
                // Searches the whole JSON text rather than one field, so the phrase anywhere in
                // the response sends the user to LoginActivity.
                if (jsonclassteacher.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (jsonclassteacher.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    try {
                        if (jsonclassteacher.getInt(TAG_SUCCESS) == 0) {

                            // Code 0 with this exact phrase in the response means the teacher has
                            // no class assignment, and a toast says so. Code 0 without the phrase
                            // shows nothing.
                            if (jsonclassteacher.toString().contains("Sorry No Data Found")) {
                                Toast.makeText(getApplicationContext(), "This functionality not for you...", Toast.LENGTH_SHORT).show();
                            }
                        } else if (jsonclassteacher.getInt(TAG_SUCCESS) == 1) {
                            // Started only after the ids are stored, because the next task sends
                            // medium_id, standard_id, division_id and semester_id as parameters.
                            new GetCheckDayAttTaketnOrNot().execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    /**
     * Asks for today's attendance report for the teacher's class. Code 1 fills the parallel
     * student lists from the saved report and opens Teacher_Attendencesheet directly. Code 0 hands
     * over to Getstudentlist.
     */
    class GetCheckDayAttTaketnOrNot extends AsyncTask<String, String, String> {
        /**
         * Shadows the activity's json field, so this task's response stays separate from the one
         * Getstudentlist writes.
         */
        JSONObject json;
        int code;
        ProgressDialog dDialog;
        SimpleDateFormat dateFormatter;
        String NewDate;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(HomeTeacherActivity.this);
            dDialog.setMessage("Checking Attandence...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();
            // The five parallel lists are cleared together so they keep equal sizes before this
            // task refills them.
            NAME_ARY.clear();

            IMG_ARY.clear();
            IS_PRESENT.clear();
            ID_ARY.clear();
            roll_no.clear();
            // The pattern gives a four-digit year, two-digit month and two-digit day joined by
            // hyphens. Locale.US keeps ASCII digits whatever the device language.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar newDate = Calendar.getInstance();
            NewDate = dateFormatter.format(newDate.getTime());
        }

        protected String doInBackground(String... args){
            try{
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key",api_home_key));
                params.add(new BasicNameValuePair("medium_id", medium_id));
                params.add(new BasicNameValuePair("standard_id", standard_id));
                // Guards again against the text "null" so the server receives an empty semester
                // instead.
                params.add(new BasicNameValuePair("semester_id", semester_id.contains("null")?"":semester_id));
                params.add(new BasicNameValuePair("division_id", division_id));
                params.add(new BasicNameValuePair("date",NewDate));
                params.add(new BasicNameValuePair("offset","9999"));
                json = jsonParser.makeHttpRequest("https://erp.example/service/get_day_student_attendance_report","POST", params);
                try{
                    // If the request returns null, optInt throws and the inner catch leaves code
                    // at its default 0. onPostExecute then does nothing, because it first checks
                    // that json is non-null.
                    code = json.optInt(TAG_SUCCESS);
                    if (code == 1) {
                        JSONArray jArray = json.optJSONArray("result");
                        // For each row, all five lists get one value in the same order, including
                        // the saved is_present value, which keeps index i aligned across them.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject c = jArray.optJSONObject(i);
                            String ID = c.optString("id");
                            String RollNo = c.optString("roll_no");
                            String name = c.optString("name");
                            String image = c.optString("user_image");
                            String is_present = c.optString("is_present");
                            ID_ARY.add(ID);
                            roll_no.add(RollNo);
                            NAME_ARY.add(name);
                            IMG_ARY.add(image);
                            IS_PRESENT.add(is_present);

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(String file_url){
            super.onPostExecute(file_url);
            dDialog.dismiss();
            if (json != null) {
                // As in GetClassTeacher, the phrase is searched in the whole response text before
                // the code is looked at.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Only code 0 leads to a fresh student list. Any other code opens the sheet
                    // with the lists filled above, or left empty if the result array was missing.
                    if (code==0) {
                        new Getstudentlist().execute();
                    } else {
                        // The ids go as extras while the student details stay in the static lists,
                        // so the sheet has both the class and its students.
                        Intent i = new Intent(getApplicationContext(), Teacher_Attendencesheet.class);
                        i.putExtra("medium_id",medium_id);
                        i.putExtra("standard_id",standard_id);
                        i.putExtra("division_id",division_id);
                        i.putExtra("semester_id",semester_id);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }
    }
    /**
     * Raw AsyncTask that loads every student in the class when no report exists for today. It
     * fills the static parallel lists with each student marked present, then always opens
     * Teacher_Attendencesheet.
     */
    class Getstudentlist extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(HomeTeacherActivity.this);
            pDialog.setMessage("Loading Student List...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            // The lists are cleared again because this task fills them from a different request
            // than the previous task.
            NAME_ARY.clear();

            IMG_ARY.clear();
            IS_PRESENT.clear();
            ID_ARY.clear();
            roll_no.clear();
            pDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] params) {

            try {
                List<NameValuePair> Data = new ArrayList<NameValuePair>();
                Data.add(new BasicNameValuePair("api_key", api_home_key));
                Data.add(new BasicNameValuePair("medium_id", medium_id));
                Data.add(new BasicNameValuePair("standard_id", standard_id));
                Data.add(new BasicNameValuePair("semester_id", semester_id.contains("null")?"":semester_id));
                Data.add(new BasicNameValuePair("division_id", division_id));
                Data.add(new BasicNameValuePair("offset", "9999"));
                // Writes the activity-level json field, not the one inside
                // GetCheckDayAttTaketnOrNot.
                json = jsonParser.makeHttpRequest("https://erp.example/service/get_all_student", "POST", Data);
                try {
                    // If json is null, optInt throws and the inner catch leaves the lists empty.
                    // The sheet still opens in onPostExecute.
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        // Stores the raw student array in the static jArray field, besides
                        // splitting it into the parallel lists.
                        jArray = json.optJSONArray("result");
                        for (int y = 0; y < jArray.length(); y++) {
                            JSONObject c = jArray.optJSONObject(y);
                            String stuid = c.optString("id");
                            String RollNo = c.optString("roll_no");
                            String name = c.optString("name");
                            String image = c.optString("user_image");
                            // Every student starts with is_present "1", so the sheet opens with
                            // the whole class at that value.
                            String is_present = "1";
                            ID_ARY.add(stuid);
                            IS_PRESENT.add(is_present);
                            roll_no.add(RollNo);
                            NAME_ARY.add(name);
                            IMG_ARY.add(image);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Nothing here checks the response, so the sheet opens even when the lists are empty
            // after a failed request.
            pDialog.dismiss();

            Intent intent = new Intent(getApplicationContext(), Teacher_Attendencesheet.class);
            intent.putExtra("medium_id",medium_id);
            intent.putExtra("standard_id",standard_id);
            intent.putExtra("division_id",division_id);
            intent.putExtra("semester_id",semester_id);
            startActivity(intent);
            finish();
        }
    }
}
