/*
 * Shows the student home screen: a grid of 18 feature tiles plus a navigation drawer, and nearly
 * every entry opens another screen and finishes this one. onCreate reads the stored api key,
 * starts the menunotify task, builds the drawer and checks whether a newer app version is recorded
 * in preferences. menunotify posts the key to a login-check service off the UI thread. On success
 * it collects the menu ids that have new notifications and loads a subject list into the static
 * jArray; on code 0 it logs out. Its onPostExecute turns those ids into per-tile badge values in
 * alertmenuList and only then installs the grid adapter and the click switch, so the grid stays
 * empty until the request finishes.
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
import androidx.appcompat.app.AppCompatActivity;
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

public class HomeActivity extends AppCompatActivity {
    static boolean StudentComplain;
    /**
     * Static, so the double-back state belongs to the class rather than to one HomeActivity
     * instance; onBackPressed sets it and a delayed runnable clears it.
     */
    static boolean doubleBackToExitPressedOnce = false;
    static JSONArray jArray_material;
    /**
     * Written on the background thread from the "result" array of the second request in
     * menunotify. It stays null until a run reaches the success branch, and a later run replaces
     * it.
     */
    public static JSONArray jArray;
    Typeface iconFont;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;
    GridView gv;
    CustomadapterHome adapter;
    Context context;
    /**
     * Response key holding the status number: 1 means logged in, 0 means the key is no longer
     * valid.
     */
    private static final String TAG_SUCCESS = "code";
    /**
     * Response key whose string doInBackground returns; onPostExecute does not read that return
     * value.
     */
    private static final String TAG_MESSAGE = "message";
    public static String MY_PREFS = "MY_PREFS";
    JSONObject json;
    ProgressDialog pDialog;
    private SharedPreferences mySharedPreferences;
    /**
     * Filled in onCreate before menunotify is executed, because doInBackground sends it as the
     * api_key parameter. When nothing is stored it falls back to the literal "api_key".
     */
    String api_home_key,role;
    /**
     * One parser instance is shared by both requests made in doInBackground.
     */
    JSONparser jsonParser = new JSONparser();

    /**
     * Private mode keeps MY_PREFS readable only by this app; it is used for every preference read
     * and write here.
     */
    int prefMode=Context.MODE_PRIVATE;
    /**
     * prgmImages, alertmenu and prgmNameList are parallel arrays of 18 entries. Index i of each
     * describes grid cell i, and the click switch in onPostExecute uses the same positions, so all
     * four must be reordered or extended together.
     */
    public static int[] prgmImages = {R.string.finger, R.string.bus, R.string.puzzle,
            R.string.calender, R.string.perioddetail,R.string.picture, R.string.examination, R.string.linechart,
            R.string.food, R.string.library, R.string.book, R.string.envalope,
            R.string.industry,R.string.idcard,R.string.table, R.string.comment_o, R.string.about,R.string.signout};
    /**
     * Each entry is the server menu id that lights up the tile at the same index. Example: a
     * returned menu_id of 14 matches index 2, so tile 2 (Circular Message) gets badge 14. A 0
     * entry means that tile never shows a badge, because a returned id of 0 only rewrites slots
     * that already hold 0.
     */
    public static int[] alertmenu = {6, 0,14, 16, 0,11,
            7,17,12, 15, 30, 8,
            10, 0, 0, 0,0, 0};


    public static String[] prgmNameList = {"Attendance", "Tracking", "Circular Message",
            "Calender","Period Details", "Gallery","Exam Schedule",
            "Result & Analysis",  "Food Menu", "Library","Syllabus",
            "Suggestion", "Leave", "Profile","Gate Pass","Practice Test","About", "Logout"};


    /**
     * Menu ids returned by the login check. Cleared in onPreExecute, filled in doInBackground and
     * read in onPostExecute, which the AsyncTask runs strictly in that order.
     */
    public ArrayList<Integer> menuid=new ArrayList<>();
    /**
     * Static and shared across instances, so it is cleared in onCreate and again before each
     * refresh. Otherwise a second run would append another 18 entries after the old ones.
     */
    public static ArrayList<Integer> alertmenuList=new ArrayList<>(alertmenu.length);

    /**
     * The first press only arms a 2000 ms window and shows a toast. A second press inside that
     * window finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {

            finish();
            return;

        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();


        // The Handler is created on the main thread, so the reset runs there. Example: presses at
        // 0 s and 1.5 s exit; presses at 0 s and 2.5 s show the toast again, because the flag was
        // cleared at 2 s.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for REQ_EXTERNAL are consumed here and never forwarded, and no screen is opened
        // after a grant. Other request codes go to the superclass.
        if (requestCode == REQ_EXTERNAL) {
            if (grantResults.length == 2) {
                int grantResult = grantResults[0];
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int REQ_EXTERNAL = 4;
    /**
     * Asks for write and read storage together, so a reply carries two grant results in this
     * order.
     */
    private void requestexternalPermission() {
        ActivityCompat.requestPermissions(HomeActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_EXTERNAL);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below and in navBarSet.
        setContentView(R.layout.home_student);

        // Loaded before navBarSet, which hands this typeface to every drawer icon view.
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        ImageView btnnotification= findViewById(R.id.iv_notification);
        btnnotification.setVisibility(View.VISIBLE);
        btnnotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i=new Intent(HomeActivity.this,NotificationListActivity.class);
                startActivity(i);
            }
        });



        // Opened before navBarSet and checkupdatedapp, which both read from it.
        mySharedPreferences= getSharedPreferences(MY_PREFS, prefMode);
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // The static list may still hold badges from an earlier instance; clearing it here keeps
        // the adapter from seeing stale entries.
        alertmenuList.clear();

        // gv is assigned a few lines later, but onPostExecute is posted to the main thread and
        // cannot run until onCreate returns, so gv is set by the time the adapter is attached.
        new menunotify().execute();

        StudentComplain = false;
        gv = (GridView) findViewById(R.id.gridview);

        //navigation bar setup
        navBarSet();

        // Runs after navBarSet so the update dialog, if any, appears over a fully built screen.
        checkupdatedapp();


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The toggle consumes the home-button tap and opens or closes the drawer. Any other item
        // falls through to the superclass.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the toolbar, the drawer toggle and the custom drawer rows. Each row gets a font icon
     * and a click listener that closes the drawer and then calls the matching intent method.
     */
    public void navBarSet() {
        TextView navTitle = findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navTitle.setText("Home");


        // Posted to the toolbar's queue, so it runs after this method, including toggle.syncState,
        // has finished. The mipmap icon therefore becomes the final navigation icon.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable icon = ResourcesCompat.getDrawable(getResources(),
                        R.mipmap.navigation_icon, null);
                toolbar.setNavigationIcon(icon);
            }
        });


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_student);
        // The two strings are accessibility descriptions for the open and closed states, not
        // visible labels.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        NavigationView navigationView= (NavigationView) findViewById(R.id.nav_view);

        // setSupportActionBar must come before syncState and getSupportActionBar, which otherwise
        // have no action bar to work with.
        setSupportActionBar(toolbar);
        toggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // A null tint list keeps the drawer menu icons in their own colours.
        navigationView.setItemIconTintList(null);



        CircleImageView profilePic = (CircleImageView) findViewById(R.id.profile_pic_student);
        TextView uname = (TextView) findViewById(R.id.nv_username_student);
        TextView nv_logout = (TextView) findViewById(R.id.nv_logout_student);

        TextView tv_app_version = findViewById(R.id.app_version);
        // Shows the stored "currentappversion" string, falling back to "1.2.5" when none has been
        // saved.
        tv_app_version.setText("App Version : "+mySharedPreferences.getString("currentappversion","1.2.5"));

        TextView nv_profile = (TextView) findViewById(R.id.nv_profile_icon);
        TextView nv_syllabus = (TextView) findViewById(R.id.nv_syllabus_student_icon);
        TextView nv_attendance = (TextView) findViewById(R.id.nv_attendance_student_icon);
        TextView nv_suggestion = (TextView) findViewById(R.id.nv_suggestion_student_icon);
        TextView nv_examination = (TextView) findViewById(R.id.nv_examination_icon);
        TextView nv_resultAnalysis = (TextView) findViewById(R.id.nv_result_analysis_iocn);
        TextView nv_foodMenu = (TextView) findViewById(R.id.nv_foodmenu_icon);
        TextView nv_circular_message = (TextView) findViewById(R.id.nv_circularmessage_student_icon);
        TextView nv_leave = (TextView) findViewById(R.id.nv_leave_student_icon);
        TextView nv_calender = (TextView) findViewById(R.id.nv_calendar_student_icon);
        TextView nv_period = (TextView) findViewById(R.id.nv_perioddetails_student_icon);
        TextView nv_library = (TextView) findViewById(R.id.nv_library_student_icon);
        TextView nv_gallery = (TextView) findViewById(R.id.nv_gallery_student_icon);
        TextView nv_gps = (TextView) findViewById(R.id.nv_tracking_student_icon);
        TextView nv_about = (TextView) findViewById(R.id.nv_about_student_icon);
        TextView nv_getpass = (TextView) findViewById(R.id.nv_gatepass_icon);

        // Each drawer icon view is switched to the icon font and then given a glyph string. The
        // glyphs match the grid tiles' prgmImages entries where both exist.
        FontManager.markAsIconContainer(nv_profile, iconFont);
        nv_profile.setText(R.string.idcard);
        FontManager.markAsIconContainer(nv_syllabus, iconFont);
        nv_syllabus.setText(R.string.book);
        FontManager.markAsIconContainer(nv_attendance, iconFont);
        nv_attendance.setText(R.string.finger);
        FontManager.markAsIconContainer(nv_suggestion, iconFont);
        nv_suggestion.setText(R.string.envalope);
        FontManager.markAsIconContainer(nv_examination, iconFont);
        nv_examination.setText(R.string.examination);
        FontManager.markAsIconContainer(nv_resultAnalysis, iconFont);
        nv_resultAnalysis.setText(R.string.linechart);
        FontManager.markAsIconContainer(nv_foodMenu, iconFont);
        nv_foodMenu.setText(R.string.food);
        FontManager.markAsIconContainer(nv_circular_message, iconFont);
        nv_circular_message.setText(R.string.puzzle);
        FontManager.markAsIconContainer(nv_leave, iconFont);
        nv_leave.setText(R.string.leave);
        FontManager.markAsIconContainer(nv_calender, iconFont);
        nv_calender.setText(R.string.calender);
        FontManager.markAsIconContainer(nv_period, iconFont);
        nv_period.setText(R.string.perioddetail);
        FontManager.markAsIconContainer(nv_library, iconFont);
        nv_library.setText(R.string.library);
        FontManager.markAsIconContainer(nv_gallery, iconFont);
        nv_gallery.setText(R.string.picture);
        FontManager.markAsIconContainer(nv_gps, iconFont);
        nv_gps.setText(R.string.bus);
        FontManager.markAsIconContainer(nv_about, iconFont);
        nv_about.setText(R.string.about);
        FontManager.markAsIconContainer(nv_getpass, iconFont);
        nv_getpass.setText(R.string.table);

        RelativeLayout nv_profile_layout = (RelativeLayout) findViewById(R.id.nv_profile);
        RelativeLayout nv_syllabus_layout = (RelativeLayout) findViewById(R.id.nv_syllabus_student);
        RelativeLayout nv_attendance_layout = (RelativeLayout) findViewById(R.id.nv_attendance_student);
        RelativeLayout nv_suggestion_layout = (RelativeLayout) findViewById(R.id.nv_suggestion_student);
        RelativeLayout nv_examination_layout = (RelativeLayout) findViewById(R.id.nv_examination);
        RelativeLayout nv_resultAnalysis_layout = (RelativeLayout) findViewById(R.id.nv_result_analysis);
        RelativeLayout nv_foodMenu_layout = (RelativeLayout) findViewById(R.id.nv_foodmenu);
        RelativeLayout nv_circular_message_layout = (RelativeLayout) findViewById(R.id.nv_circularmessage_student);
        RelativeLayout nv_leave_layout = (RelativeLayout) findViewById(R.id.nv_leave_student);
        RelativeLayout nv_calender_layout = (RelativeLayout) findViewById(R.id.nv_calendar_student);
        RelativeLayout nv_period_layout = (RelativeLayout) findViewById(R.id.nv_perioddetails_student);
        RelativeLayout nv_library_layout = (RelativeLayout) findViewById(R.id.nv_library_student);
        RelativeLayout nv_gallery_layout = (RelativeLayout) findViewById(R.id.nv_gallery_student);
        RelativeLayout nv_about_layout = (RelativeLayout) findViewById(R.id.nv_about_student);
        RelativeLayout nv_gps_layout = (RelativeLayout) findViewById(R.id.nv_tracking_student);
        RelativeLayout nv_getpass_layout = (RelativeLayout) findViewById(R.id.nv_gatepass);

        // Falls back to "VBGIS" when no username is stored.
        uname.setText(mySharedPreferences.getString("username","VBGIS"));



        // If the stored picture cannot be loaded, the launcher icon is shown, centre-cropped into
        // the circle.
        Glide.with(this).load(mySharedPreferences.getString(Const.PREF_USERPROFILEPIC, Const.PREF_USERPROFILEPIC)).error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(profilePic);

        // Every drawer listener closes the drawer before navigating, so the drawer is not left
        // open if the activity is shown again.
        nv_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentlogout();
            }
        });

        nv_profile_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentprofile();
            }
        });

        nv_syllabus_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);

                intentsyllabus();

            }
        });

        nv_attendance_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentattendance();
            }
        });

        nv_suggestion_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);
                intentsuggestion();
            }
        });

        nv_examination_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);
                intentexamination();
            }
        });

        nv_resultAnalysis_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);
                intentresult();
            }
        });

        nv_foodMenu_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);
                intentfoodmenu();
            }
        });

        nv_circular_message_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);
                intentcircular();
            }
        });

        nv_leave_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentleave();
            }
        });

        nv_calender_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentcalendar();
            }
        });

        nv_period_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);
                intentperioddet();
            }
        });

        nv_library_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentlibrary();
            }
        });

        nv_gallery_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentgallery();
            }
        });

        nv_about_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentabout();
            }
        });

        nv_gps_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);
                intenttracking();
            }
        });
        nv_getpass_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentgetpass();
            }
        });
    }

    /**
     * Empties the stored api key and resets roleid to 0. commit writes synchronously, so the
     * values are on disk before LoginActivity starts and reads them. menunotify also calls this
     * method from its background work when the server returns code 0.
     */
    public void intentlogout() {

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(getString(R.string.api_key), "");
        editor.putInt("roleid", 0);
        editor.commit();

        Intent ire = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(ire);
        finish();

    }

    /**
     * Like most navigation methods here, it finishes HomeActivity, so Back from the opened screen
     * does not return to it.
     */
    public void intentprofile() {
        Intent ire = new Intent(getApplicationContext(), ProfileActivity.class);
        startActivity(ire);
        finish();
    }

    /**
     * Reached only from grid tile 15; the drawer has no practice-test row.
     */
    public void intentpracticetest() {

        Log.e("practiceexam clicked", "practiceexam clicked");
        Intent ipe = new Intent(getApplicationContext(), practicetest.class);
        startActivity(ipe);
        finish();
    }

    public void intenttimetable() {

        Log.e("timetable clicked", "timetable clicked");
        Intent ipe = new Intent(getApplicationContext(), TimeTable.class);
        startActivity(ipe);
        finish();

    }


    /**
     * Below API 23, storage permission is granted at install time, so the screen opens directly.
     * From API 23 on, a missing read permission triggers the request and returns without opening
     * anything; the user has to tap again after granting.
     */
    public void intentsyllabus() {


        if(Build.VERSION.SDK_INT<23) {

            Intent ipe = new Intent(getApplicationContext(), SyllabusActivity2.class);
            startActivity(ipe);
            finish();

        }else {

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestexternalPermission();

            } else {

                Intent ipe = new Intent(getApplicationContext(), SyllabusActivity2.class);
                startActivity(ipe);
                finish();


            }


        }



    }

    public void intentstudymaterial() {
        Log.e("get  subject material", "get suject material");

        if(Build.VERSION.SDK_INT<23) {

            Intent ire = new Intent(getApplicationContext(), Study_material.class);
            startActivity(ire);
            finish();

        }else {

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestexternalPermission();

            } else {


                Intent ire = new Intent(getApplicationContext(), Study_material.class);
                startActivity(ire);
                finish();



            }
        }




    }

    public void intentattendance() {
        Log.e("get present day", "get present");
        Intent ire = new Intent(getApplicationContext(), AttendanceStudentActivity.class);
        startActivity(ire);
        finish();
    }

    public void intentlessonplan() {
        Log.e("GET LESSION PLAN", "ACTIVITY MONTH");
        Intent ire = new Intent(getApplicationContext(), GetAllLessonActivity.class);
        startActivity(ire);
        finish();
    }

    public void intentfees() {

        Intent ire = new Intent(getApplicationContext(), FeesDetailsTeaActivity.class);
        startActivity(ire);
        finish();

    }

    public void intenthomework() {

        if(Build.VERSION.SDK_INT<23) {

            Intent ire = new Intent(getApplicationContext(), HomeworkStuActivity.class);
            startActivity(ire);
            finish();

        }else {

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestexternalPermission();

            } else {


                Log.e("GET HomeWork DETAILS", "ACTIVITY HOMEWORK");
                Intent ire = new Intent(getApplicationContext(), HomeworkStuActivity.class);
                startActivity(ire);
                finish();

            }
        }


    }

    public void intentsuggestion() {
        Log.e("GET Complain DETAILS", "ACTIVITY COMPLAIN");
        Intent ire = new Intent(getApplicationContext(), ComplainStuActivity.class);
        startActivity(ire);
        finish();
    }

    public void intentexamination() {
        Log.e("GET EXam DETAILS", "ACTIVITY Examination");
        Intent ire = new Intent(getApplicationContext(), ExamScheduleActivity.class);
        startActivity(ire);
        finish();
    }

    public void intentresult() {

        Intent ire = new Intent(getApplicationContext(), ResultAnalysisActivity.class);
        startActivity(ire);
        finish();
    }

    public void intentfoodmenu() {
        Log.e("food menu", "ACTIVITY food menu");
        Intent ire = new Intent(getApplicationContext(), FoodmenuActivity.class);
        startActivity(ire);
        finish();
    }

    /**
     * Uses the same API-23 permission gate as intentsyllabus. Without read permission it only asks
     * and does not open the circular screen.
     */
    public void intentcircular() {
        if(Build.VERSION.SDK_INT<23) {

            Intent ire = new Intent(getApplicationContext(), CircularMessageActivity.class);
            startActivity(ire);
            finish();

        }else {

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestexternalPermission();

            } else {

                Intent ire = new Intent(getApplicationContext(), CircularMessageActivity.class);
                startActivity(ire);
                finish();

            }
        }
    }

    public void intentleave() {
        Intent ire = new Intent(getApplicationContext(), LeaveReportActivity.class);
        startActivity(ire);
        finish();

    }

    public void intentcalendar() {

        Intent ire = new Intent(getApplicationContext(), SchoolCalenderActivity.class);
        startActivity(ire);
        finish();
    }

    public void intentperioddet() {

        Intent ire = new Intent(getApplicationContext(), PeriodDetailsActivity.class);
        startActivity(ire);
        finish();
    }

    public void intentlibrary() {

        Intent ire = new Intent(getApplicationContext(), LibraryActivity.class);
        startActivity(ire);
        finish();
    }

    public void intentgallery() {

        Intent ire = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
        startActivity(ire);
        finish();

    }

    public void intentabout() {

        Intent ire = new Intent(getApplicationContext(), AboutusActivity.class);
        startActivity(ire);
        finish();

    }



    public void intenttracking() {
        Intent ire = new Intent(getApplicationContext(), MapActivity.class);
        startActivity(ire);
        finish();

    }
    /**
     * Unlike the other navigation methods, it does not call finish, so HomeActivity stays on the
     * back stack under the gate pass screen.
     */
    public void intentgetpass() {
        Intent ire = new Intent(getApplicationContext(), GatepassActivity.class);
        startActivity(ire);
    }

    /**
     * Compares the installed versionCode with the int stored under "appversion". A stored 0, which
     * is also the default, skips the check. Example: stored 12 and installed 10 shows the update
     * dialog; stored 10 and installed 10 shows nothing.
     */
    public void checkupdatedapp() {

        int appversion = mySharedPreferences.getInt("appversion",0);
        if(appversion>0)
        {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo appinfo = null;
            try {
                // Looks up this app's own package, so the NameNotFoundException catch below only
                // logs the stack trace.
                appinfo = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);

                if(appinfo.versionCode < appversion)
                {


                    AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this, R.style.CustomDialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.dialog_updateapp, null);
                    builder1.setView(view);
                    // The dialog is shown before its buttons are looked up, and the buttons come
                    // from the inflated view. It is shown on every onCreate while the app is
                    // outdated.
                    final AlertDialog alertDialog = builder1.create();
                    alertDialog.show();
                    TextView btnlater = view.findViewById(R.id.later);
                    TextView btnupdate = view.findViewById(R.id.update);
                    TextView btnrate = view.findViewById(R.id.rate);

                    btnupdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both update and rate clear the keep-screen-on flag and then call
                            // updateApp before dismissing.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });

                    btnrate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();

                        }
                    });

                    btnlater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Later only dismisses the dialog; nothing is stored, so the prompt
                            // returns on the next onCreate.
                            alertDialog.dismiss();
                        }
                    });


                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }

        }





    }

    // Starts an external activity to update app
    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName()))
            );
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }



    /**
     * Raw AsyncTask that runs the login and notification check. onPreExecute resets state and
     * shows the dialog, doInBackground makes the network calls, and onPostExecute builds the badge
     * list and the grid on the UI thread.
     */
    class menunotify extends AsyncTask {
        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot reach the still-empty grid before the check
            // finishes and onPostExecute dismisses the dialog.
            pDialog = new ProgressDialog(HomeActivity.this);
            pDialog.setMessage("Check new notification...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Both lists are cleared before the background work starts, so a rerun rebuilds the
            // badges from scratch instead of appending a second set of 18.
            menuid.clear();
            alertmenuList.clear();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                doInBackground(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the server message on code 1 or 0. It returns null on a null response, on any
         * other code, or when a JSONException or another exception is caught.
         */
        protected String doInBackground(String... args) throws IOException {

            // Check for success tag
            int success;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The same params list is reused for the subject request below, so both calls send
            // only the api key.
            params.add(new BasicNameValuePair("api_key", api_home_key));
            JSONObject json = jsonParser.makeHttpRequest("https://schoolapp.example/service/is_user_logedin",
                    "POST", params);

            try {

                if (json != null) {


                    // optInt yields 0 when the code key is missing, so a response without a code
                    // follows the logout branch.
                    success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {
                        // Without a "result" key, menuid stays empty and every tile ends up with
                        // badge 0.
                        if(json.has("result"))
                        {
                            JSONArray arr = json.optJSONArray("result");
                            for(int i=0;i<arr.length();i++)
                            {
                                JSONObject obj = arr.optJSONObject(i);
                                // getInt throws when an entry lacks menu_id. The catch below then
                                // stops the loop, keeps the ids already added, and skips the
                                // subject request.
                                menuid.add(obj.getInt("menu_id"));
                            }
                            Log.e("menuid", "" + menuid);
                        }
                        // the subjects SyllabusActivity lists
                        jArray = jsonParser.makeHttpRequest("https://erp-server.example/service/get_all_subject", "POST", params).optJSONArray("result");
                        return json.getString(TAG_MESSAGE);


                    } else if (success == 0) {


                        // Code 0 clears the stored key and moves to LoginActivity; onPostExecute
                        // still builds the grid on the finishing activity afterwards.
                        intentlogout();

                        return json.getString(TAG_MESSAGE);



                    }
                }
                else
                {


                    // Toast must be shown from the UI thread, so the network-problem message is
                    // posted there. onPostExecute still runs and builds a grid with no badges.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivity.this,"Network Problem",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Object o) {
            // Runs whether or not the request succeeded, so the grid always appears once the
            // dialog closes.
            pDialog.dismiss();
            // every menu item starts at 0; items with new notifications get their menu id

            for(int i=0;i<alertmenu.length;i++)
            {
                // Seeds one 0 per tile, giving a list the same length as alertmenu and the name
                // and image arrays.
                alertmenuList.add(0);

            }

            // For each returned id, every alertmenu slot with that value is overwritten. Example:
            // ids [6, 30] set slot 0 to 6 and slot 10 to 30, and the other 16 stay 0. An id
            // present in no slot changes nothing, and a repeated id rewrites the same slot with
            // the same value.
            for(int k=0;k<menuid.size();k++)
            {
                int menukey = menuid.get(k);


                for(int j=0;j<alertmenu.length;j++)
                {



                    if(menukey == alertmenu[j] )
                    {
                        // Remove then insert at j replaces slot j in place, keeping the list at 18
                        // entries.
                        alertmenuList.remove(j);
                        alertmenuList.add(j,menukey);
                    }
                }
            }

            // The adapter receives the three parallel lists: names for labels, icon glyph strings,
            // and badge values by tile index.
            adapter = new CustomadapterHome(HomeActivity.this, prgmNameList, prgmImages,alertmenuList);


            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions follow the order of prgmNameList. Moving a tile means moving its
                    // case here as well as its entries in the three arrays.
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
                            intentperioddet();
                            break;
                        case 5:
                            intentgallery();
                            break;
                        case 6:
                            intentexamination();
                            break;
                        case 7:
                            intentresult();
                            break;
                        case 8:
                            intentfoodmenu();
                            break;
                        case 9:
                            intentlibrary();
                            break;
                        case 10:
                            intentsyllabus();
                            break;
                        case 11:
                            intentsuggestion();
                            break;
                        case 12:
                           intentleave();
                            break;
                        case 13:
                            intentprofile();
                            break;
                        case 14:
                            // Gate pass is the only tile whose target leaves HomeActivity running.
                            intentgetpass();
                            break;
                        case 15:
                            intentpracticetest();
                            break;
                        case 16:
                            intentabout();
                            break;
                        case 17:
                            // The last tile logs out through the same path as the drawer's logout
                            // row.
                            intentlogout();
                            break;

                    }

                }
            });

            super.onPostExecute(o);
        }


    }

}
