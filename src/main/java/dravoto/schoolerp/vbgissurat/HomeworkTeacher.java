/*
 * Shows the homework already set for one subject, filters it by date, opens one entry's details
 * and image, and adds new homework with an optional photo. onCreate runs initContent,
 * findViewsById and setDateTimeField in turn, and they build the list over rows borrowed from
 * HomeWorkTeaActivity. Choosing a date or All Date sets DateSend and runs GetSingleHomework, which
 * posts to the server, swaps in fresh parallel lists and rebuilds the adapter. The add form
 * collects a topic, a description, a submit date from DialogSetupAgain and an optional photo from
 * selectImage and onActivityResult. Its send button runs UploadImage and then
 * SubmitSingleHomework, or SubmitSingleHomework alone, and a successful submit reloads the list.
 * The steps share state through fields such as mCurrentPhotoPath, upload_image_response, dDialog
 * and the form's views.
 */
package dravoto.schoolerp.vbgissurat;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.adapters.HomeWork_Adapter;
import dravoto.schoolerp.vbgissurat.backend.AndroidMultiPartEntity;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.view.ZoomImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back image and the three top buttons, and onClick
 * branches on the view id.
 */
public class HomeworkTeacher extends AppCompatActivity implements View.OnClickListener {

    /**
     * One parser instance serves both the list load and the homework submit.
     */
    JSONparser jsonParser = new JSONparser();
    /**
     * DateSend is the list filter in yyyy-MM-dd form, emptied by the All Date button.
     * SubmitDateSend, TopicName and DescriptionText are copied from the add form on the UI thread
     * just before SubmitSingleHomework starts, so its background thread reads plain strings rather
     * than views.
     */
    String SubmitDateSend, DateSend, api_home_key, DescriptionText, TopicName;
    ImageView back;
    HomeWork_Adapter dHomeAdp;
    ListView lstvwGetHomeWork;
    int ManualHeight;
    AlertDialog alertDialog;
    Spinner spinner_homesub;
    /**
     * Shared progress dialog: a list load and a send each put a new one here, and the task that
     * finishes dismisses whichever one the field then holds.
     */
    ProgressDialog dDialog;
    /**
     * The add-homework form; a new one is created on each click of the add button.
     */
    Dialog dialogHOME;
    /**
     * Both belong to the add form and stay null until that form has been opened once;
     * onActivityResult and DialogSetupAgain write into them.
     */
    TextView setselecteddate, filepath;
    /**
     * These seven lists are parallel by index; getAllArrays points them at HomeWorkTeaActivity's
     * lists before any adapter is built.
     */
    ArrayList<String> HOME_SUBJECT_name = new ArrayList<>();
    ArrayList<String> HOME_SUBJECT_title = new ArrayList<>();
    ArrayList<String> HOME_SUBJECT_description = new ArrayList<>(), homework_image = new ArrayList<>(), HOME_SUBJECT_issue_date = new ArrayList<>(),
            HOME_SUBJECT_submit_date = new ArrayList<>(), HOME_SUBJECT_submitted_by = new ArrayList<>();
    /**
     * Name of the preferences file holding the stored API key.
     */
    public static String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;
    EditText topicname, description;
    //Add photo
    protected static final int CAMERA_REQUEST = 1;
    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult; the
     * gallery pick uses the literal 2 instead.
     */
    int REQUEST_TAKE_PHOTO = 101;
    /**
     * Absolute path of the photo to upload. The send button treats a length of 5 or less,
     * including the empty string, as no photo.
     */
    String mCurrentPhotoPath = "";

    TextView txtSubname;
    int subject_ID;
    /**
     * Private mode, so only this app reads the preferences file.
     */
    int prefMode = Context.MODE_PRIVATE;
    /**
     * Every server reply carries "code", where 1 means success.
     */
    private static final String TAG_SUCCESS = "code", TAG_MESSAGE = "message";
    /**
     * dateFormatter2 is built in findViewsById and used for the submit picker's minimum date and
     * for the today check after a load.
     */
    private SimpleDateFormat dateFormatter, dateFormatter2;
    /**
     * The first picker filters the list and cannot go past today; the second picks a submit date
     * and cannot go before today.
     */
    private DatePickerDialog dDatePickerDialog, dDatePickerDialogAgain;
    Button dateSelect, btnallDate, addhomework;
    String formatDay;
    /**
     * Server path of the uploaded image, sent as image_path; it stays empty when no photo is
     * attached.
     */
    public String upload_image_response = "";
    /**
     * Decoded from the chosen image in onActivityResult; the upload itself sends the file at
     * mCurrentPhotoPath, not this bitmap.
     */
    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_stu);
        // initContent needs the layout set above. setDateTimeField must follow findViewsById,
        // because it writes to dateSelect and its try block would quietly swallow the failure if
        // the button were not yet found.
        initContent();
        findViewsById();
        setDateTimeField();
    }

    /**
     * Finds the date and add buttons, shows the subject name and routes their clicks to onClick.
     */
    private void findViewsById() {
        // Built here, so it exists before DialogSetupAgain or GetSingleHomework.onPostExecute can
        // use it.
        dateFormatter2=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateSelect = (Button) findViewById(R.id.btnDate);
        btnallDate = (Button) findViewById(R.id.btnallDate);
        addhomework = (Button) findViewById(R.id.addhomework);
        txtSubname = (TextView) findViewById(R.id.txtSubname);
        txtSubname.setVisibility(View.VISIBLE);
        // The subject name comes from a static field of HomeWorkTeaActivity that that screen set
        // before opening this one.
        txtSubname.setText(HomeWorkTeaActivity.Subject_Name);

        addhomework.setOnClickListener(this);
        dateSelect.setOnClickListener(this);
        btnallDate.setOnClickListener(this);
    }

    /**
     * Prepares, but does not show, the filter picker; btnDate's click shows it.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        try {
            // This label is also the text onClick compares against to skip a reload when All Date
            // is already in force.
            dateSelect.setText("All Date");
            // No date-set listener is passed; the OK button set below reads the picker directly,
            // so the date is taken only when OK is pressed.
            dDatePickerDialog = new DatePickerDialog(HomeworkTeacher.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, mYear, mMonth, mDay);
            // Future days are disabled, since the list shows homework already given.
            dDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);

            dDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    int year = dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months count from 0, so 1 is added to get the calendar month.
                    int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int day = dDatePickerDialog.getDatePicker().getDayOfMonth();

                    String dayy, months;
                    // Pads to two digits so the string is yyyy-MM-dd; for example day 7 and month
                    // 3 give "07" and "03".
                    if (day > 9) {
                        dayy = "" + day;
                    } else {
                        dayy = "0" + day;
                    }

                    if (month > 9) {
                        months = "" + month;
                    } else {
                        months = "0" + month;
                    }
                    // Once the button shows a date, the All Date button no longer matches its
                    // label and will reload.
                    dateSelect.setText(year + "-" + months + "-" + dayy);
                    DateSend = year + "-" + months + "-" + dayy;
                    // Each confirmed date starts a new load that replaces the shown rows.
                    new GetSingleHomework().execute();
                }
            });
            dDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Cancel only logs, so DateSend and the shown rows stay as they were.
                    Log.d("Picker", "Cancel!");

                }
            });


        } catch (Exception e) {
        }
    }

    /**
     * Reads the API key, sizes the header columns and binds the list to the borrowed rows.
     */
    public void initContent() {

        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // If no key is stored, the literal "api_key" is sent, and the server's reply decides what
        // follows.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");

        back = (ImageView) findViewById(R.id.imageView1_back);
        back.setOnClickListener(this);

        spinner_homesub = (Spinner) findViewById(R.id.spinner1);
        lstvwGetHomeWork = (ListView) findViewById(R.id.lstvwGetLession);


        // getAllArrays must run before Set_homework_adapter, which binds the adapter to whatever
        // lists the fields hold at that moment.
        dynamicWidth();
        getAllArrays();
        Set_homework_adapter();
        // The subject is fixed by HomeWorkTeaActivity, so the spinner is hidden here.
        spinner_homesub.setVisibility(View.GONE);
    }

    /**
     * Only the references are taken; the lists themselves are not copied.
     */
    public void getAllArrays() {

        // These assignments share the list objects held as statics by HomeWorkTeaActivity rather
        // than copying them, until GetSingleHomework replaces them with fresh lists.
        HOME_SUBJECT_name = HomeWorkTeaActivity.HOME_SUBJECT_name;
        HOME_SUBJECT_title = HomeWorkTeaActivity.HOME_SUBJECT_title;
        HOME_SUBJECT_description = HomeWorkTeaActivity.HOME_SUBJECT_description;
        homework_image = HomeWorkTeaActivity.homework_image;
        HOME_SUBJECT_issue_date = HomeWorkTeaActivity.HOME_SUBJECT_issue_date;
        HOME_SUBJECT_submit_date = HomeWorkTeaActivity.HOME_SUBJECT_submit_date;
        HOME_SUBJECT_submitted_by = HomeWorkTeaActivity.HOME_SUBJECT_submitted_by;
    }

    /**
     * Binds a new adapter over the current lists and attaches the detail popup; GetSingleHomework
     * calls it again after each load.
     */
    public void Set_homework_adapter() {


        // The adapter gets only names, titles and descriptions; the click handler reads the other
        // four lists at the same position, so all seven must have equal length.
        dHomeAdp = new HomeWork_Adapter(HomeworkTeacher.this, HOME_SUBJECT_name, HOME_SUBJECT_title, HOME_SUBJECT_description);

        lstvwGetHomeWork.setAdapter(dHomeAdp);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // For example, a 1080 by 1920 portrait screen gives 1920 / 3 = 640.
        if (width > height) {
            ManualHeight = width / 2;

        } else {
            ManualHeight = height / 3;
        }

        // The handler reads the list fields at click time, so after a reload it sees the new
        // lists, which the rebuilt adapter also shows.
        lstvwGetHomeWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HomeworkTeacher.this, R.style.CustomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_photo, null);
                dialogBuilder.setView(dialogView);

                alertDialog = dialogBuilder.create();
                TextView title = (TextView) dialogView.findViewById(R.id.txtTitle);
                TextView submitDate = (TextView) dialogView.findViewById(R.id.txtSubDate);
                TextView issueDate = (TextView) dialogView.findViewById(R.id.txtIssuedtae);
                TextView submittedBy = (TextView) dialogView.findViewById(R.id.txtSubby);
                TextView homework = (TextView) dialogView.findViewById(R.id.txtDescription);
                TextView subject = (TextView) dialogView.findViewById(R.id.txtSubjectName);
                TextView image = (TextView) dialogView.findViewById(R.id.txtImage);
                LinearLayout ll7=(LinearLayout)dialogView.findViewById(R.id.ll7);
                LinearLayout ll6=(LinearLayout)dialogView.findViewById(R.id.ll6);
                // Section ll6 of the detail layout is hidden here.
                ll6.setVisibility(View.GONE);
                subject.setText(HOME_SUBJECT_name.get(position));
                title.setText(HOME_SUBJECT_title.get(position));
                submitDate.setText(HOME_SUBJECT_submit_date.get(position));
                issueDate.setText(HOME_SUBJECT_issue_date.get(position));
                submittedBy.setText(HOME_SUBJECT_submitted_by.get(position));
                homework.setText(HOME_SUBJECT_description.get(position));

                // The dialog is shown before the image check; the image row ll7 is made visible
                // only afterward, when there is a value.
                alertDialog.show();

                // Only image values longer than 3 characters show the image row; optString gives
                // "" for a missing image, which keeps the row hidden.
                if(homework_image.get(position).length()>3){
                    ll7.setVisibility(View.VISIBLE);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The detail dialog closes before the image viewer opens, so only one
                            // is on screen.
                            alertDialog.dismiss();
                            Display display1 = getWindowManager().getDefaultDisplay();
                            int width = display1.getWidth();
                            int height = display1.getHeight();

                            int ManualHeight1;
                            // For example, 1920 wide landscape gives 1920 / 2.1 = 914, and 1920
                            // tall portrait gives 1920 / 1.1 = 1745.
                            if (width > height) {
                                ManualHeight1 = (int) (width / 2.1);
                            } else {
                                ManualHeight1 = (int) (height / 1.1);
                            }

                            final Dialog dialog = new Dialog(HomeworkTeacher.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_photo_view);
                            dialog.show();
                            // The window size is set after show(), 10 pixels narrower than the
                            // screen.
                            dialog.getWindow().setLayout(width-10, ManualHeight1);


                            // The view is chosen by a substring of the image URL: jpeg, png and
                            // jpg go to the zoomable view, gif goes to a plain ImageView, and any
                            // other value leaves both hidden in an empty dialog.
                            if (homework_image.get(position).contains("jpeg") ||
                                    homework_image.get(position).contains("png") || homework_image.get(position).contains("jpg")) {
                                ZoomImageView imgView = (ZoomImageView) dialog.findViewById(R.id.imgView);
                                imgView.setVisibility(View.VISIBLE);
                                // Glide is given the application context and loads the image with
                                // a loading placeholder.
                                Glide.with(getApplicationContext())
                                        .load(Uri.parse(homework_image.get(position))).placeholder(R.drawable.load)
                                        .into(imgView);
                            }
                            else if(homework_image.get(position).contains("gif")){
                                ImageView img2 = (ImageView) dialog.findViewById(R.id.imgViewgif);
                                img2.setVisibility(View.VISIBLE);
                                Glide.with(getApplicationContext())
                                        .load(Uri.parse(homework_image.get(position))).placeholder(R.drawable.load)
                                        .into(img2);
                            }
                        }
                    });
                }

            }

        });


    }

    /**
     * Sets the widths of the four list header columns from the screen width.
     */
    public void dynamicWidth() {

        TextView srno, chpname, topic, date;

        srno = (TextView) findViewById(R.id.txtSrNo);
        chpname = (TextView) findViewById(R.id.txtChpName);
        topic = (TextView) findViewById(R.id.txtTopic);
        date = (TextView) findViewById(R.id.txtDate);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();



        // Converts 25 and 125 dp into pixels for this screen's density.
        int Dimention25 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        int Dimention125 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());


        srno.setLayoutParams(new LinearLayout.LayoutParams(Dimention25, LinearLayout.LayoutParams.WRAP_CONTENT));
        chpname.setLayoutParams(new LinearLayout.LayoutParams(Dimention125, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The two fixed columns are taken off the width and the rest is split evenly; at 1080
        // pixels and density 3, 75 + 375 = 450 leaves 630, so each column gets 315.
        int subtotal = width - (Dimention25 + Dimention125);

        int RemWidth = subtotal / 2;
        topic.setLayoutParams(new LinearLayout.LayoutParams(RemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        date.setLayoutParams(new LinearLayout.LayoutParams(RemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Builds and shows the submit-date picker on each call, starting at today with earlier days
     * disabled.
     */
    public void DialogSetupAgain() throws ParseException {

        Calendar newCalendar = Calendar.getInstance();
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        try {
            dDatePickerDialogAgain = new DatePickerDialog(HomeworkTeacher.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null,
                    mYear, mMonth, mDay);
            dDatePickerDialogAgain.setCancelable(true);
            dDatePickerDialogAgain.setCanceledOnTouchOutside(true);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Formatting today as yyyy-MM-dd and parsing it back gives the start of today in
                // the default time zone, so today itself stays selectable while yesterday does
                // not.
                long MinD = dateFormat.parse(dateFormatter2.format(newCalendar.getTime())).getTime();
                dDatePickerDialogAgain.getDatePicker().setMinDate(MinD);

            dDatePickerDialogAgain.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Log.d("Picker", "Correct behavior!");
                    int year = dDatePickerDialogAgain.getDatePicker().getYear();
                    int month = dDatePickerDialogAgain.getDatePicker().getMonth() + 1;
                    int day = dDatePickerDialogAgain.getDatePicker().getDayOfMonth();
                    String dayy, months;
                    if (day > 9) {
                        dayy = "" + day;
                    } else {
                        dayy = "0" + day;
                    }

                    if (month > 9) {
                        months = "" + month;
                    } else {
                        months = "0" + month;
                    }
                    // The same zero padding as the filter picker gives yyyy-MM-dd; the send
                    // handler later reads it back from the label into SubmitDateSend.
                    SubmitDateSend = year + "-" + months + "-" + dayy;
                    // This picker opens only from the add form's calendar icon, so setselecteddate
                    // already points at that form's label.
                    setselecteddate.setText(SubmitDateSend);

                }
            });
            dDatePickerDialogAgain.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Log.d("Picker", "Cancel!");
                    dDatePickerDialogAgain.dismiss();
                }
            });
            // A fresh picker is shown on each call, so it opens at today again rather than at the
            // last choice.
            dDatePickerDialogAgain.show();

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        Intent nextact = new Intent(getApplicationContext(), HomeWorkTeaActivity.class);
        startActivity(nextact);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id covers the back image, the date button, the All Date button and the
        // add button.
        if (v.getId() == R.id.imageView1_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btnDate) {
            dDatePickerDialog.show();
        } else if (v.getId() == R.id.btnallDate) {
            // DateSend is emptied before the check, so it is empty even when no reload follows; an
            // empty date parameter is then sent with the unfiltered load.
            DateSend = "";
            // The button label tells whether All Date is already in force, which avoids a needless
            // reload.
            if (dateSelect.getText().toString().equals("All Date")) {
                Toast.makeText(getApplicationContext(), "Already setted", Toast.LENGTH_SHORT).show();
            } else {
                dateSelect.setText("All Date");
                new GetSingleHomework().execute();
            }
        } else if (v.getId() == R.id.addhomework) {
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            int ManualHeight;
            // For example, 1920 tall portrait gives a form 1920 / 1.5 = 1280 pixels high.
            if (width > height) {
                ManualHeight = (int) (width / 2.1);

            } else {
                ManualHeight = (int) (height / 1.5);
            }
            // a new form starts without the photo of one that was closed unsent
            mCurrentPhotoPath = "";
            upload_image_response = "";
            // Each click builds a new form; the field keeps only the latest, which the task
            // callbacks dismiss.
            dialogHOME = new Dialog(HomeworkTeacher.this);
            dialogHOME.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogHOME.setContentView(R.layout.dialog_addhomework);
            dialogHOME.setCancelable(true);
            dialogHOME.show();
            dialogHOME.getWindow().setLayout(width - 20, ManualHeight);
            // Dimming is cleared, so the list stays fully visible behind the form.
            dialogHOME.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // These are kept in fields, so onActivityResult, DialogSetupAgain and
            // UploadImage.onPostExecute work on the current form's views.
            topicname = (EditText) dialogHOME.findViewById(R.id.editText1);
            description = (EditText) dialogHOME.findViewById(R.id.editText4);
            ImageView setselectdate = (ImageView) dialogHOME.findViewById(R.id.imageView1);
            ImageView addimage = (ImageView) dialogHOME.findViewById(R.id.addimage);
            filepath=(TextView)dialogHOME.findViewById(R.id.filepath);
            setselecteddate = (TextView) dialogHOME.findViewById(R.id.textView5);
            Button btnsend = (Button) dialogHOME.findViewById(R.id.button1);
            btnsend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks run in order: topic, then description, then date; matches("") is true
                    // only for an empty string, so spaces alone pass.
                    if (topicname.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Topic Name", Toast.LENGTH_SHORT).show();
                    } else if (description.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT).show();
                    } else if (setselecteddate.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Select Date", Toast.LENGTH_SHORT).show();
                    } else {

                        // This progress dialog is dismissed by SubmitSingleHomework.onPostExecute,
                        // or by the failure branches of UploadImage.onPostExecute.
                        dDialog = new ProgressDialog(HomeworkTeacher.this);
                        dDialog.setMessage("Submit Homework...");
                        dDialog.setIndeterminate(true);
                        dDialog.show();
                         // With a photo path, the upload runs first and its onPostExecute reads
                         // the form and starts the submit; otherwise the submit starts here.
                         if (mCurrentPhotoPath.length()>5) {
                            new UploadImage().execute();
                        } else {
                             // The form is read on the UI thread, because the background task must
                             // not touch views.
                             TopicName = topicname.getText().toString();
                             DescriptionText = description.getText().toString();
                             SubmitDateSend = setselecteddate.getText().toString();
                             new SubmitSingleHomework().execute();
                        }
                    }
                }
            });

            addimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers camera or gallery; the result comes back through onActivityResult and
                    // sets mCurrentPhotoPath.
                    selectImage();

                }
            });

            setselectdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each tap of the calendar icon opens a new submit-date picker.
                        DialogSetupAgain();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Item 0 takes a photo and item 1 picks one from the gallery; the order of the items array
     * fixes those indices.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.lbl_take_photo), getResources().getString(R.string.lbl_choose_from_gallery)};

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.lbl_add_image));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {

                    // Below Android M there are no runtime permissions, so the camera is checked
                    // directly; from M on, showCamera asks for them first.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            checkCameraHardware(getApplicationContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            showCamera();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (item == 1) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 matches the gallery branch in onActivityResult.
                    startActivityForResult(pickPhoto, 2);
                }
            }
        });
        builder.show();
    }

    /**
     * Only RESULT_OK results are handled, apart from a cancelled camera, which clears the path.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent returnedimage) {
        super.onActivityResult(requestcode, resultcode, returnedimage);
        if (resultcode == Activity.RESULT_OK) {
            if (requestcode == CAMERA_REQUEST) {
                // Only the file name after the last slash is shown; for example
                // ".../Pictures/JPEG_x_123.jpg" shows "JPEG_x_123.jpg".
                String filepath1=mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf('/')+1);
                filepath.setText(filepath1);
                try {
                    // mCurrentPhotoPath was set by createImageFile before the camera started, so
                    // it already names the file the camera wrote.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mCurrentPhotoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestcode == 2) {
                // The gallery returns a content Uri, which has to be resolved to a file path,
                // since the upload reads a File.
                Uri imageUri = returnedimage.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String imagePath;
                // The DATA column holds the image's filesystem path; the first row of the query is
                // read.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);

                // A provider may give no filesystem path; then no photo is attached.
                mCurrentPhotoPath = imagePath != null ? imagePath : "";

                // The cursor is closed once the path has been read.
                cursor.close();
                String filepath1=mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf('/')+1);
                filepath.setText(filepath1);

            }
        } else if (requestcode == CAMERA_REQUEST) {
            // The camera was cancelled: its empty file is not sent.
            mCurrentPhotoPath = "";
            filepath.setText("");
        }
    }


    /**
     * All three permissions are requested together; the answer arrives in
     * onRequestPermissionsResult under REQUEST_TAKE_PHOTO.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(HomeworkTeacher.this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_TAKE_PHOTO);
    }

    /**
     * Returns true and starts a capture when the device reports a camera, and returns false
     * without doing anything otherwise; the callers here do not read the result.
     */
    private boolean checkCameraHardware(Context context) throws IOException {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dispatchTakePictureIntent();
            } else {
                dispatchTakePictureNIntent();
            }
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Pre-M capture, which hands the camera a file Uri for the new temp file.
     */
    public void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only if some app can handle the capture intent; otherwise nothing happens and no
        // result arrives.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            // createImageFile also sets mCurrentPhotoPath, before the camera runs; a cancelled
            // capture is cleared in onActivityResult.
            photoFile = createImageFile();
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
            }
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Capture for M and later; if the temp file cannot be created, the exception is dropped and no
     * camera starts.
     */
    private void dispatchTakePictureNIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Above M, file Uris cannot be shared with other apps, so a FileProvider content
                // Uri is used; its authority, package name plus ".provider", must match the
                // provider declared in the manifest.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                // Started only once a file exists, so the camera always has somewhere to write.
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }

        }
    }

    /**
     * Starts the camera only when all three permissions are held; if any is missing, all three are
     * requested and the camera starts from onRequestPermissionsResult.
     */
    public void showCamera() throws IOException {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            checkCameraHardware(getApplicationContext());
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder; createTempFile adds random
     * characters after the prefix, so names do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        // This side effect is how the capture path reaches onActivityResult and UploadImage.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Three results are expected for the three permissions asked; only the first, the
            // camera, is checked before the capture starts.
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    checkCameraHardware(getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Encodes a bitmap as JPEG at quality 100 and then as Base64; the DEFAULT flag breaks the text
     * into lines.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();

        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Loads the homework list for the subject, standard, division and semester that
     * HomeWorkTeaActivity holds in statics, filtered by DateSend.
     */
    class GetSingleHomework extends AsyncTask<String, String, String> {
        // The seven lists are parallel: index i in each list describes the same homework row.
        // Each load fills its own together in doInBackground, so a partial refill would misalign
        // the detail popup; the shown adapter and a load still running keep theirs until
        // onPostExecute puts these in place.
        ArrayList<String> names = new ArrayList<String>(), titles = new ArrayList<String>(),
                submittedBy = new ArrayList<String>(), descriptions = new ArrayList<String>(),
                images = new ArrayList<String>(), issueDates = new ArrayList<String>(),
                submitDates = new ArrayList<String>();
        /**
         * The reply is kept in a field, so onPostExecute can check it on the UI thread.
         */
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new progress dialog goes into the shared field; onPostExecute dismisses it.
            dDialog = new ProgressDialog(HomeworkTeacher.this);
            dDialog.setMessage("Loading Homework...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("subject_id", HomeWorkTeaActivity.i_sub));
                params.add(new BasicNameValuePair("standard_id", HomeWorkTeaActivity.i_std));
                params.add(new BasicNameValuePair("division", HomeWorkTeaActivity.i_div));
                params.add(new BasicNameValuePair("semester_id", HomeWorkTeaActivity.i_sem));
                // The date is yyyy-MM-dd from the filter picker, or empty after All Date.
                params.add(new BasicNameValuePair("date", DateSend));
                json = jsonParser.makeHttpRequest("https://portal.example/service/get_all_homework", "POST", params);

                int success = 0;
                try {
                    if (json != null) {

                        // optInt gives 0 when "code" is missing, so such a reply adds no rows.
                        success = json.optInt(TAG_SUCCESS);
                        if (success == 1) {
                            JSONArray results = json.optJSONArray("result");
                            // Any exception while reading rows is caught and logged below; the
                            // lists keep the rows added before it.
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject obj = results.optJSONObject(i);
                                // optString gives "" for a missing key, so each row adds exactly
                                // one entry to every list and their indices stay aligned.
                                descriptions.add(obj.optString("description"));
                                issueDates.add(obj.optString("issue_date"));
                                names.add(obj.optString("subject_name"));
                                submitDates.add(obj.optString("submit_date"));
                                submittedBy.add(obj.optString("submitted_by"));
                                titles.add(obj.optString("title"));
                                images.add(obj.optString("image"));

                            }


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // The rows travel through the task's own fields, so no result value is needed.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The progress dialog is dismissed first, whatever the reply was.
            dDialog.dismiss();
            // The fresh lists replace the old ones even after a failed load, so the list empties
            // rather than showing stale rows.
            HOME_SUBJECT_name = names;
            HOME_SUBJECT_title = titles;
            HOME_SUBJECT_submitted_by = submittedBy;
            HOME_SUBJECT_description = descriptions;
            homework_image = images;
            HOME_SUBJECT_issue_date = issueDates;
            HOME_SUBJECT_submit_date = submitDates;
            // When the request returned nothing, the fresh, empty lists are shown.
            if (json != null) {
                // The reply is checked by a substring of its whole JSON text; an unauthorized
                // reply sends the user to login and closes this screen.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent nextact = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(nextact);
                    finish();
                } else {

                    if (json.toString().contains("Sorry No Data Found")) {
                        Calendar newCalendar = Calendar.getInstance();
                        String CurrentDate = dateFormatter2.format(newCalendar.getTime());

                        Log.e("Current-" + CurrentDate, "Select-" + DateSend);
                        // The message depends on whether the chosen date is today; after All Date,
                        // DateSend is empty, so the "That day" text shows.
                        if (CurrentDate.equals(DateSend)) {

                            Toast.makeText(getApplicationContext(), "Today is not Given Homework", Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(getApplicationContext(), "That day is not Given Homework", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // The adapter is rebuilt over the fresh list objects, and the item click
                    // listener is registered again.
                    Set_homework_adapter();
                }
            } else {
                // A null reply still rebuilds the adapter, over the empty lists.
                Set_homework_adapter();
            }

        }
    }

    /**
     * Posts a new homework entry built from the fields copied out of the add form, plus
     * upload_image_response.
     */
    class SubmitSingleHomework extends AsyncTask<String, String, String> {
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("standard_id", HomeWorkTeaActivity.i_std));
                params.add(new BasicNameValuePair("semester_id", HomeWorkTeaActivity.i_sem));
                // The division goes under "division_id" here, while the list load sends it as
                // "division".
                params.add(new BasicNameValuePair("division_id", HomeWorkTeaActivity.i_div));
                params.add(new BasicNameValuePair("subject_id", HomeWorkTeaActivity.i_sub));
                params.add(new BasicNameValuePair("title", TopicName));
                params.add(new BasicNameValuePair("description", DescriptionText));
                params.add(new BasicNameValuePair("submit_date", SubmitDateSend));
                // Empty when no photo was attached; otherwise the path the upload reply returned.
                params.add(new BasicNameValuePair("image_path", upload_image_response));
                json = jsonParser.makeHttpRequest("https://portal.example/service/insert_homework_app", "POST", params);

                int success = 0;
                try {
                    if (json != null) {
                        // The code is only logged here; onPostExecute decides what to do from the
                        // reply's text.
                        success = json.optInt(TAG_SUCCESS);
                        if (success == 1) {
                            System.out.println("Adding Successfully Homework");

                        } else {
                            System.out.println("Something may be wrong !!");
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
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Dismisses the progress dialog shown by the send button.
            dDialog.dismiss();
            // A null reply leaves the form open with its input and shows no message.
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    dialogHOME.dismiss();
                    Intent nextact = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(nextact);
                    finish();
                } else {
                    // Only this exact, case-sensitive phrase closes the form; any other reply
                    // leaves it open with no message.
                    if (json.toString().contains("homework Added Successfully")) {
                        dialogHOME.dismiss();
                        Toast.makeText(getApplicationContext(), "Homework Added...", Toast.LENGTH_SHORT).show();
                        // the next homework starts without this one's photo
                        mCurrentPhotoPath = "";
                        upload_image_response = "";
                        // The reload keeps the current DateSend filter.
                        new GetSingleHomework().execute();
                    }


                }
            }

        }
    }

    /**
     * Uploads the photo at mCurrentPhotoPath as a multipart POST, then starts SubmitSingleHomework
     * with the path the server returns.
     */
    class UploadImage extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on the background thread, and the response text becomes onPostExecute's
            // argument.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";
            HttpClient httpclient = new DefaultHttpClient();
            // The upload address goes through JSONparser.serverUrl before it is used.
            HttpPost httppost = new HttpPost(JSONparser.serverUrl("https://portal.example/service/upload_image_app"));

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / 0.0F) * 100));
                            }
                        });

                // The file is attached as part "media"; the server's reply names where it was
                // stored.
                File sourceFile = new File(mCurrentPhotoPath);
                // Adding file data to http body
                entity.addPart("media", new FileBody(sourceFile));
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                // Only a 200 response has its body read; any other status becomes a plain error
                // string, which is not JSON and so fails in onPostExecute.
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                     responseString = EntityUtils.toString(r_entity);
                } else {
                     responseString = "Error occurred! Http Status Code: "+ statusCode;
                }

            } catch (ClientProtocolException e) {
                 // An exception's text is returned as the result, which also fails the JSON parse
                 // and takes the failure branch.
                 responseString = e.toString();
            } catch (IOException e) {
                 responseString = e.toString();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("final", "Response from server: " + result);
            super.onPostExecute(result);
            try {
                // Parsing the reply or reading "code" throws on a non-JSON reply, which leads to
                // the catch below.
                JSONObject JO = new JSONObject(result);
                if(JO.getInt("code")==1) {
                    // The first entry of the image_path array is the stored path that
                    // SubmitSingleHomework sends.
                    upload_image_response = JO.optJSONArray("image_path").get(0).toString();
                    // The form is read now, after the upload, so edits made during the upload are
                    // included.
                    TopicName = topicname.getText().toString();
                    DescriptionText = description.getText().toString();
                    SubmitDateSend = setselecteddate.getText().toString();
                    // The progress dialog stays up; SubmitSingleHomework.onPostExecute dismisses
                    // it.
                    new SubmitSingleHomework().execute();
                }else{
                    // A code other than 1 closes both the progress dialog and the form, with no
                    // message shown.
                    dDialog.dismiss();
                    dialogHOME.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An I/O error or a non-200 reply: the add form stays open with its input.
                dDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Image Upload Failed...", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Left empty, so the values the listener publishes are not shown.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }


}
