/*
 * Parent home screen that loads the parent's children and the menu items the server marks, then
 * fills a grid of 13 feature tiles and a navigation drawer that both call the same navigation
 * methods. onCreate reads the API key from shared preferences and starts GetChild. When GetChild
 * finishes, it chooses a child or shows a picker, then starts menunotify. The progress dialog that
 * GetChild opens stays up until menunotify is done. The chosen child id is kept in the static
 * CHILD_SELECT_ID, and several navigation methods need it to be non-empty before they open a
 * screen.
 */
package dravoto.schoolerp.vbgissurat.parent;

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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import dravoto.schoolerp.vbgissurat.AttendanceStudentActivity;
import dravoto.schoolerp.vbgissurat.CircularMessageActivity;
import dravoto.schoolerp.vbgissurat.ComplainStuActivity;
import dravoto.schoolerp.vbgissurat.ExamScheduleActivity;
import dravoto.schoolerp.vbgissurat.GalleryAlbumActivity;
import dravoto.schoolerp.vbgissurat.LeaveReportActivity;
import dravoto.schoolerp.vbgissurat.LoginActivity;
import dravoto.schoolerp.vbgissurat.NotificationListActivity;
import dravoto.schoolerp.vbgissurat.ProfileActivity;
import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.SchoolCalenderActivity;
import dravoto.schoolerp.vbgissurat.SyllabusActivity2;
import dravoto.schoolerp.vbgissurat.Utils.Const;
import dravoto.schoolerp.vbgissurat.Utils.FontManager;
import dravoto.schoolerp.vbgissurat.adapters.CustomadapterHome;
import dravoto.schoolerp.vbgissurat.adapters.Spin_SubLes_Adapter;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityParent extends ABaseActivity {
    /**
     * Id of the child the screens work on. It is set in GetChild.onPostExecute or by the spinner
     * listener, and read by the guarded navigation methods. It is static, so its value stays the
     * same across instances of this activity.
     */
    public static String CHILD_SELECT_ID;
    public static String MY_PREFS = "MY_PREFS";
    /**
     * doubleBackToExitPressedOnce is true only during the 2000 ms window after a first back press.
     * It is static, so the flag is shared rather than kept per instance.
     */
    public static boolean ParentProfile, doubleBackToExitPressedOnce;
    public static JSONArray jArray;
    public static String image;
    /**
     * prgmImages, prgmNameList and alertmenu are parallel arrays of 13 entries. Index i of each
     * describes grid tile i, and the grid click switch uses the same index order. Keep all three
     * aligned when a tile is added or moved.
     */
    public static int[] prgmImages = {R.string.finger, R.string.bus, R.string.puzzle, R.string.calender, R.string.picture, R.string.examination, R.string.food, R.string.book, R.string.envalope, R.string.industry, R.string.idcard, R.string.about, R.string.signout};
    public static String[] prgmNameList = {"Attendance", "Tracking", "Circular Message", "Calender", "Gallery", "Exam Schedule", "Food Menu", "Syllabus", "Suggestion", "Leave Report", "Profile", "About", "Logout"};
    /**
     * Server menu id for each tile. A tile whose id the server returns gets that id in
     * alertmenuList, and the other tiles get 0.
     */
    public static int[] alertmenu = {6, 0, 14, 16, 11, 7, 12, 30, 8, 10, 0, 0, 0};
    /**
     * Per-tile alert values passed to CustomadapterHome. menunotify clears the list and then
     * refills it to exactly alertmenu.length entries.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList<Integer>(alertmenu.length);
    JSONparser jsonParser = new JSONparser();
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * CHILD_name and CHILD_id are filled together in the same order, so spinner position p names
     * CHILD_name.get(p) and selects CHILD_id.get(p).
     */
    static ArrayList<String> CHILD_name = new ArrayList<>();
    static ArrayList<String> CHILD_id = new ArrayList<>();
    ProgressDialog dDialog;
    Spinner Spin_Child_Check;
    int prefMode = Context.MODE_PRIVATE;
    ActionBarDrawerToggle toggle;
    public ArrayList<Integer> menuid = new ArrayList<>();
    Toolbar toolbar;
    ImageView im_back;
    String api_home_key;
    CustomadapterHome adapter;
    GridView gv;
    String Condition = "Select Your Children";
    /**
     * Request code for the storage permission request. onRequestPermissionsResult matches it as
     * case 4.
     */
    int REQ_EXTERNAL = 4;
    private SharedPreferences mySharedPreferences;
    DrawerLayout drawer;
    Typeface iconFont;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_parents);
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        // The preferences must be loaded before checkupdatedapp and navBarSet run, because both
        // read from them.
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // If no key is stored, the literal "api_key" is used, and it is sent to the server as is.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        mySharedPreferences.getInt("roleid", 0);
        // The grid must be found here because menunotify.onPostExecute later sets its adapter and
        // click listener.
        gv = (GridView) findViewById(R.id.gridview);
        checkupdatedapp();
        // Children load asynchronously. The results arrive on the UI thread only after onCreate
        // returns, so the drawer and toolbar set up below are already in place by then.
        new GetChild().execute();
        checkupdatedapp();
        navBarSet();
        ImageView iv_notification = (ImageView)findViewById(R.id.iv_notification);
        iv_notification.setVisibility(View.VISIBLE);
        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivityParent.this,NotificationListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets up the toolbar, the drawer toggle and the drawer's header and items. Each drawer row
     * closes the drawer first and then calls the matching navigation method, the same ones the
     * grid uses.
     */
    public void navBarSet() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Home");
        // The custom icon is posted so it is applied after this method finishes. That includes
        // setSupportActionBar and toggle.syncState, which set the toolbar's navigation icon
        // themselves.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable dr = ResourcesCompat.getDrawable(getResources(), R.mipmap.navigation_icon, null);
                toolbar.setNavigationIcon(dr);
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_parents);
        toggle = new ActionBarDrawerToggle(HomeActivityParent.this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        setSupportActionBar(toolbar);
        toggle.syncState();
        // The home-as-up arrow stays off, so the toolbar's navigation button is driven by the
        // drawer toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // A null tint list makes the drawer show its item icons in their own colors instead of
        // tinting them.
        navigationView.setItemIconTintList(null);

        CircleImageView imageview =  findViewById(R.id.profile_pic);
        TextView userName = (TextView) findViewById(R.id.nv_username_parents);
        TextView logout = (TextView) findViewById(R.id.nv_logout_parents);
        TextView tv_app_version = (TextView) findViewById(R.id.app_version);
        tv_app_version.setText("App Version : "+ mySharedPreferences.getString("currentappversion","1.2.5"));
        TextView profile = (TextView) findViewById(R.id.nv_profile_parents_icon);
        TextView exam = (TextView) findViewById(R.id.nv_exam_parents_icon);
        TextView syllabus = (TextView) findViewById(R.id.nv_syllabus_parents_icon);
        TextView attendence = (TextView) findViewById(R.id.nv_attendance_parents_icon);
        TextView suggestion = (TextView) findViewById(R.id.nv_suggestion_parents_icon);
        TextView foodmenu = (TextView) findViewById(R.id.nv_foodmenu_parents_icon);
        TextView circularmessage = (TextView) findViewById(R.id.nv_circularmessage_parents_icon);
        TextView leavereport = (TextView) findViewById(R.id.nv_leavereport_parents_icon);
        TextView calendar = (TextView) findViewById(R.id.nv_calendar_parents_icon);
        TextView gallery = (TextView) findViewById(R.id.nv_gallery_parents_icon);
        TextView about = (TextView) findViewById(R.id.nv_about_parents_icon);
        TextView bus = (TextView) findViewById(R.id.nv_tracking_student_icon);
        // Each label below is switched to the icon font, then given a string resource that this
        // font draws as a glyph.
        FontManager.markAsIconContainer(profile, iconFont);
        profile.setText(R.string.idcard);
        FontManager.markAsIconContainer(exam, iconFont);
        exam.setText(R.string.examination);
        FontManager.markAsIconContainer(syllabus, iconFont);
        syllabus.setText(R.string.book);
        FontManager.markAsIconContainer(attendence, iconFont);
        attendence.setText(R.string.finger);
        FontManager.markAsIconContainer(suggestion, iconFont);
        suggestion.setText(R.string.envalope);
        FontManager.markAsIconContainer(foodmenu, iconFont);
        foodmenu.setText(R.string.food);
        FontManager.markAsIconContainer(circularmessage, iconFont);
        circularmessage.setText(R.string.puzzle);
        FontManager.markAsIconContainer(leavereport, iconFont);
        leavereport.setText(R.string.leave);
        FontManager.markAsIconContainer(calendar, iconFont);
        calendar.setText(R.string.calender);
        FontManager.markAsIconContainer(gallery, iconFont);
        gallery.setText(R.string.picture);
        FontManager.markAsIconContainer(about, iconFont);
        about.setText(R.string.about);
        FontManager.markAsIconContainer(bus, iconFont);
        bus.setText(R.string.bus);
        RelativeLayout layoutprofile = (RelativeLayout) findViewById(R.id.nv_profile_parents);
        RelativeLayout layoutexam = (RelativeLayout) findViewById(R.id.nv_exam_parents);
        RelativeLayout layoutsyllabus = (RelativeLayout) findViewById(R.id.nv_syllabus_parents);
        RelativeLayout layouattendence = (RelativeLayout) findViewById(R.id.nv_attendance_parents);
        RelativeLayout layoutsuggestion = (RelativeLayout) findViewById(R.id.nv_suggestion_parents);
        RelativeLayout layoutfoodmenu = (RelativeLayout) findViewById(R.id.nv_foodmenu_parents);
        RelativeLayout layoutcircularmessage = (RelativeLayout) findViewById(R.id.nv_circularmessage_parents);
        RelativeLayout layoutleavereport = (RelativeLayout) findViewById(R.id.nv_leavereport_parents);
        RelativeLayout layoutcalendar = (RelativeLayout) findViewById(R.id.nv_calendar_parents);
        RelativeLayout layoutgallery = (RelativeLayout) findViewById(R.id.nv_gallery_parents);
        RelativeLayout layoutabout = (RelativeLayout) findViewById(R.id.nv_about_parents);
        RelativeLayout layouttracking = (RelativeLayout) findViewById(R.id.nv_tracking_student);
        userName.setText(mySharedPreferences.getString("username", "SCHOOL"));
        // The profile picture URL comes from preferences. If that key is missing, the key string
        // itself is passed to Glide. If the load fails, the launcher icon is shown instead.
        Glide.with(this)
                .load(mySharedPreferences.getString(Const.PREF_USERPROFILEPIC, Const.PREF_USERPROFILEPIC))
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(imageview);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentlogout();
            }
        });
        layoutprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentprofile();
            }
        });
        layoutexam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentexam();
            }
        });
        layoutsyllabus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentsyllabus();
            }
        });
        layouattendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentattendance();
            }
        });
        layoutsuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentsuggestion();
            }
        });
        layoutfoodmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentfoodmenu();
            }
        });
        layoutcircularmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentcircular();
            }
        });
        layoutleavereport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentleave();
            }
        });
        layoutcalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentcalendar();
            }
        });
        layoutgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentgallery();
            }
        });
        layoutabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentabout();
            }
        });
        layouttracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intenttracking();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the toolbar's home button, opening or closing the drawer. Other
        // items fall through to the default handling.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a selected child. From Android M on it also needs read-storage permission at run time.
     * If permission is missing, the method requests read and write storage and does not navigate,
     * so the user has to tap again once access is granted.
     */
    public void intentsyllabus() {
        // matches("") is true only for an empty string, which is the value GetChild sets when no
        // child is available.
        if (CHILD_SELECT_ID.matches("")) {
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        } else {
            // Below API 23, permissions are granted at install, so no run-time check is needed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startActivity(new Intent(getApplicationContext(), SyllabusActivity2.class));
                // finish removes the home screen from the back stack once the target screen has
                // started.
                finish();
            } else {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestexternalPermission();
                } else {
                    startActivity(new Intent(getApplicationContext(), SyllabusActivity2.class));
                    finish();
                }
            }
        }

    }

    /**
     * Works like intentsyllabus: it needs a child and, on M and later, read-storage permission,
     * then opens the circular message screen.
     */
    public void intentcircular() {
        if (CHILD_SELECT_ID.matches("")) {
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
                finish();
            } else {

                if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestexternalPermission();
                } else {
                    startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
                    finish();
                }
            }

        }
    }

    /**
     * Exam schedule, attendance and food menu need only a selected child, with no permission
     * check.
     */
    public void intentexam() {
        if (CHILD_SELECT_ID.matches("")) {
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getApplicationContext(), ExamScheduleActivity.class));
            finish();
        }
    }

    public void intentattendance() {
        if (CHILD_SELECT_ID.matches("")) {
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getApplicationContext(), AttendanceStudentActivity.class));
            finish();
        }
    }

    /**
     * Suggestion, leave report, calendar, gallery, about and profile open without any check on the
     * selected child.
     */
    public void intentsuggestion() {
        startActivity(new Intent(getApplicationContext(), ComplainStuActivity.class));
        finish();
    }

    public void intentfoodmenu() {
        if (CHILD_SELECT_ID.matches("")) {
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getApplicationContext(), FoodmenuActivity.class));
            finish();
        }
    }

    public void intentleave() {
        startActivity(new Intent(getApplicationContext(), LeaveReportActivity.class));
        finish();
    }

    public void intentcalendar() {
        startActivity(new Intent(getApplicationContext(), SchoolCalenderActivity.class));
        finish();
    }


    public void intentgallery() {
        startActivity(new Intent(getApplicationContext(), GalleryAlbumActivity.class));
        finish();
    }

    public void intentabout() {
        startActivity(new Intent(getApplicationContext(), AboutusActivity.class));
        finish();
    }

    public void intentprofile() {
        startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        finish();
    }

    /**
     * Logout empties the stored API key and resets roleid to 0 before showing the login screen.
     * commit writes these values synchronously, so they are saved before the login activity
     * starts.
     */
    public void intentlogout() {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(getString(R.string.api_key), "");
        editor.putInt("roleid", 0);
        editor.commit();
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * Tracking has no target screen. Both the grid tile and the drawer row show this notice only.
     */
    public void intenttracking() {
        Toast.makeText(getApplicationContext(), "This Feature Not Activated!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares the version code saved under "appversion" with the installed versionCode. For
     * example, a stored 12 against an installed 10 shows the update dialog, while 0 (nothing
     * stored) skips the check. Both "rate" and "update" open the store page, and "later" only
     * closes the dialog.
     */
    public void checkupdatedapp() {
        int serverversion = mySharedPreferences.getInt("appversion", 0);
        if (0 < serverversion) {
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo pInfo = null;
            try {
                // Asks for this app's own package, which is always installed, so the
                // NameNotFoundException catch only satisfies the checked exception.
                pInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
                int currentVersionNumber = pInfo.versionCode;
                if (currentVersionNumber < serverversion) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivityParent.this, R.style.CustomDialog);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_updateapp, null);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    TextView rate = (TextView) dialogView.findViewById(R.id.rate);
                    TextView later = (TextView) dialogView.findViewById(R.id.later);
                    final TextView update = (TextView) dialogView.findViewById(R.id.update);
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });
                    rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });
                    later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Tries the market: URI first. If no app can handle it, ActivityNotFoundException is thrown
     * and the Play Store web page is opened instead. Any other failure shows R.string.error_rate.
     */
    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // A second back press inside the window closes the screen. Otherwise the first press sets
        // the flag and shows a hint.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // After 2000 ms the flag is reset, so a later press starts a new two-step exit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 4 is REQ_EXTERNAL. The result is read here, but no navigation follows from it, so
            // the user must tap the tile again.
            case 4:
                if (grantResults.length == 2) {
                    int readResult = grantResults[0];
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    private void requestexternalPermission() {

        // Both storage permissions are requested under REQ_EXTERNAL, and the callback arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                },
                REQ_EXTERNAL);

    }

    /**
     * Only binds the spinner view. It must run before setup_spinner_child or any visibility
     * change, which is why GetChild.onPostExecute calls it first.
     */
    public void spinnerCHILDsetup() {
        Spin_Child_Check = (Spinner) findViewById(R.id.Spin_Child_Check);
    }

    /**
     * Shows CHILD_name in the spinner. A non-zero Const.selectCHILD restores the previous choice.
     * The listener copies the matching CHILD_id into CHILD_SELECT_ID and stores the position for
     * the next time the screen is built. A Spinner also reports its initial selection through this
     * listener, which is how CHILD_SELECT_ID gets set when there are several children.
     */
    public void setup_spinner_child() {
        Spin_SubLes_Adapter Spin_Child_Adapter = new Spin_SubLes_Adapter(HomeActivityParent.this, CHILD_name);
        Spin_Child_Check.setAdapter(Spin_Child_Adapter);

        if (Const.selectCHILD != 0) {
            Spin_Child_Check.setSelection(Const.selectCHILD);
        }

        Spin_Child_Check.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CHILD_SELECT_ID = CHILD_id.get(position);
                Const.selectCHILD = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }

        });
    }

    /**
     * Fetches the parent's children and fills CHILD_name and CHILD_id. It then decides whether to
     * show the spinner or select the only child directly, and chains menunotify.
     */
    class GetChild extends AsyncTask<String, String, String> {
        JSONObject childNamejson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The static lists are cleared before each fetch so a repeated run does not add the
            // same children twice.
            CHILD_name.clear();
            CHILD_id.clear();
            dDialog = new ProgressDialog(HomeActivityParent.this);
            dDialog.setMessage("Checking Children...");
            dDialog.setIndeterminate(true);
            // Not cancelable, so the grid cannot be used while the lists load. The dialog is
            // dismissed in menunotify.onPostExecute, so it covers both requests.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));

                // A POST with the API key. The reply's "code" equals 1 on success, and "result"
                // holds objects with "child_id" and "name".
                childNamejson = jsonParser.makeHttpRequest("https://school-erp.example/service/get_my_all_child", "POST", params);
                try {
                    // optInt returns 0 when "code" is missing, so such replies add no children.
                    // The outer catch covers a null reply.
                    if (childNamejson.optInt(TAG_SUCCESS) == 1) {
                        JSONArray children = childNamejson.optJSONArray("result"); // JSON Array
                        String id[] = new String[children.length()];
                        String name[] = new String[children.length()];
                        for (int j = 0; j < children.length(); j++) {
                            JSONObject child = children.optJSONObject(j);
                            id[j] = child.optString("child_id");
                            name[j] = child.optString("name");
                            CHILD_name.add(name[j]);
                            CHILD_id.add(id[j]);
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

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            spinnerCHILDsetup();
            // With no child (none found, or no reply) the selection is empty, so the screens
            // guarded by CHILD_SELECT_ID ask for a child instead of opening.
            if (childNamejson != null && childNamejson.toString().contains("No Data Found")) {
                Spin_Child_Check.setVisibility(View.GONE);
                CHILD_SELECT_ID = CHILD_id.isEmpty() ? "" : CHILD_id.get(0);
            } else {
                int childcount = CHILD_name.size();
                // For example, 3 children show the spinner and let it choose. With 1 child the
                // spinner is hidden and that child is selected. With 0 children the selection is
                // empty.
                if (childcount > 1) {
                    Spin_Child_Check.setVisibility(View.VISIBLE);
                    setup_spinner_child();
                } else {
                    Spin_Child_Check.setVisibility(View.GONE);
                    CHILD_SELECT_ID = CHILD_id.isEmpty() ? "" : CHILD_id.get(0);
                }
            }

            // Starts the menu request only after the child state is set, so the grid appears with
            // the child selection already decided.
            new menunotify().execute();
        }
    }
    /**
     * Checks the session with the API key, collects the menu ids the server flags and loads the
     * subject list into jArray. It then builds the grid adapter and maps tile positions to the
     * navigation methods.
     */
    class menunotify extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both lists are cleared so a rerun rebuilds the alert values from scratch.
            menuid.clear();
            alertmenuList.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            try {
                // new String[0] selects the String... overload, which is more specific than
                // Object[]. This wrapper only catches its IOException.
                doInBackground(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected String doInBackground(String... args) throws IOException {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            // creating connection to net side
            JSONObject json = jsonParser.makeHttpRequest("https://school-erp.example/service/is_user_logedin", "POST", params);
            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    // A code of 1 means the session is valid, and 0 sends the user to the login
                    // screen and closes this one. Any other code falls through and returns null.
                    if (success == 1) {
                        if (json.has("result")) {
                            JSONArray jsonArray = json.optJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // getInt throws if "menu_id" is missing. The outer catch then
                                // stops the loop, keeping the ids read so far.
                                int menu_id = jsonObject.getInt("menu_id");
                                menuid.add(menu_id);
                            }
                        }
                        // the subjects SyllabusActivity lists
                        jArray = jsonParser.makeHttpRequest("https://erp-server.example/service/get_all_subject", "POST", params).optJSONArray("result");
                        // The message is returned, but onPostExecute does not read it.
                        return json.getString(TAG_MESSAGE);
                    } else if (success == 0) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return json.getString(TAG_MESSAGE);
                    }
                } else {
                    // toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivityParent.this, "Network Problem", Toast.LENGTH_SHORT).show();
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
            dDialog.dismiss();
            // Fills one 0 per tile so that the index replacement below always has a slot for each
            // of the 13 tiles.
            for (int i = 0; i < alertmenu.length; i++)
                alertmenuList.add(0);
            // start with 0 for every menu item, then put in the menu ids the server flagged
            for (int i = 0; i < menuid.size(); i++) {
                int menuid1 = menuid.get(i);
                for (int j = 0; j < alertmenu.length; j++) {
                    // For example, a flagged menu id 14 matches alertmenu[2], so tile 2 ("Circular
                    // Message") gets 14. An id of 0 would match tiles 1, 10, 11 and 12, but it
                    // only writes 0 over 0.
                    if (menuid1 == alertmenu[j]) {
                        alertmenuList.remove(j);//remove index j from arrayList
                        alertmenuList.add(j, menuid1);//add menu id menuid1 in the arraylist on index j
                        //and this method replace the element
                    }
                }
            }
            // The adapter gets names, icon strings and alert values at the same indexes, so tile i
            // shows entry i of each.
            adapter = new CustomadapterHome(HomeActivityParent.this, prgmNameList, prgmImages, alertmenuList);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each position follows the order of prgmNameList. For example, position 7 is
                    // "Syllabus" and calls intentsyllabus.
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
                            intentgallery();
                            break;
                        case 5:
                            intentexam();
                            break;
                        case 6:
                            intentfoodmenu();
                            break;
                        case 7:
                            intentsyllabus();
                            break;
                        case 8:
                            intentsuggestion();
                            break;
                        case 9:
                            intentleave();
                            break;
                        case 10:
                            intentprofile();
                            break;
                        case 11:
                            intentabout();
                            break;
                        case 12:
                            intentlogout();
                            break;
                    }
                }
            });
            // The grid and its click handling are set up only here, so they appear after both
            // requests have finished.
            super.onPostExecute(o);
        }
    }
}
