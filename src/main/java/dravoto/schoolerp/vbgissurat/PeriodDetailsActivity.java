/*
 * Shows the period detail entries recorded for one date, and lets users with role_id 3 add, edit
 * and delete them, optionally with a photo attached. GetPeriodDetails posts the date (and, for
 * role 3, the filter ids held in PeriodDetailsFilterActivity's static fields), fills eight
 * parallel lists and hands them to set_perioddeatils_adapter, which binds the list and opens a
 * detail dialog for a tapped row. The tapped index is kept in selectedPosition, and the edit form,
 * delete, and update all read the row through it. Submitting the form runs UploadImage first when
 * a new local file was picked, then AddPeriodDetails or UpdatePeriodDetails, and each write that
 * returns code 1 reloads the list. The date in SubmitDateSend, the progress dialog in dDialog, the
 * open dialog in alertDialog and the NeworEdit mode are shared fields that these steps read and
 * overwrite in turn.
 */
package dravoto.schoolerp.vbgissurat;

import android.Manifest;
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

import dravoto.schoolerp.vbgissurat.Utils.FontManager;
import dravoto.schoolerp.vbgissurat.adapters.PeriodDetails_Adapter;
import dravoto.schoolerp.vbgissurat.backend.AndroidMultiPartEntity;
import dravoto.schoolerp.vbgissurat.backend.JSONparser;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;
import dravoto.schoolerp.vbgissurat.view.ZoomImageView;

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

public class PeriodDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A single parser is shared by all the background tasks, and each task calls it only from
     * doInBackground.
     */
    JSONparser jsonParser = new JSONparser();
    /**
     * Name of the private preferences file that onCreate reads the API key and role id from.
     */
    public static String MY_PREFS = "MY_PREFS";
    int prefMode = Context.MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    /**
     * Sent as the api_key parameter with every request; when the preference is missing it holds
     * the literal text "api_key".
     */
    String api_home_key;
    Typeface iconFont;
    ImageView back;
    /**
     * Icon text view in the header; tapping it opens the date picker in browse mode, which reloads
     * the list for the chosen date.
     */
    TextView datepicker;
    ImageView addperioddetails;
    /**
     * Recreated on each DialogSetupAgain call; the OK handler reads the picked date back through
     * this field.
     */
    private DatePickerDialog dDatePickerDialogAgain;
    private SimpleDateFormat dateFormatter2;
    /**
     * A yyyy-MM-dd date that has three uses: it is the filter for GetPeriodDetails, the starting
     * value of the form's date, and the date sent by add and update. Submitting the form
     * overwrites it with the form's date, so the reload that follows a successful save shows that
     * date.
     */
    String SubmitDateSend;
    /**
     * Index of the last tapped row into all the parallel lists. The edit form, DeletePeriodDetails
     * and UpdatePeriodDetails all use it, and only an item click changes it.
     */
    int selectedPosition;
    /**
     * Holds whichever dialog is open at the moment, either the detail view or the add/edit form;
     * UploadImage, AddPeriodDetails and UpdatePeriodDetails dismiss it through this field.
     */
    AlertDialog alertDialog;
    private static final String TAG_SUCCESS = "code";
    /**
     * Progress dialog reference that is reassigned by each task's onPreExecute and by the form's
     * submit, and dismissed by the task that finishes.
     */
    ProgressDialog dDialog;
    PeriodDetails_Adapter perioddetailsAdapter;
    ListView lstvwGetperioddetails;
    /**
     * The lists from here to period_date run in parallel, so index i in each one describes the
     * same record. GetPeriodDetails.onPostExecute replaces them all at once with freshly filled
     * lists.
     */
    ArrayList<String> period_subject_name = new ArrayList<String>();
    ArrayList<String> period_no = new ArrayList<String>();
    ArrayList<String> data_id = new ArrayList<String>();
    ArrayList<String> period_description = new ArrayList<String>();
    ArrayList<String> period_image = new ArrayList<String>();
    ArrayList<String> optional_list = new ArrayList<String>();
    ArrayList<String> submitted_by = new ArrayList<String>();
    ArrayList<String> period_date = new ArrayList<String>();
    /**
     * Read from preferences with a default of 0. A value of 3 shows the add, edit and delete
     * controls and makes GetPeriodDetails send the filter ids.
     */
    int role_id;
    /**
     * Date text in the add/edit form; DialogSetupAgain(true) writes the picked date into it.
     */
    TextView iv_date;
    Spinner sp_subjects, sp_perioddetail;
    CheckBox cb_optional;
    /**
     * Either "1" or "0", taken from the checkbox at submit time.
     */
    String optional;
    ArrayAdapter<String> adapter;
    /**
     * Holds "Select Period" at index 0 followed by "1" to "10", so a spinner index equals its
     * period number; period_id keeps the chosen string.
     */
    ArrayList<String> period_id_list = new ArrayList<String>();
    String period_id;
    /**
     * subject_id_list and subject_name_list run in parallel, and index 0 is the "0"/"Select
     * Subject" placeholder that submit rejects.
     */
    ArrayList<String> subject_id_list = new ArrayList<String>();
    ArrayList<String> subject_name_list = new ArrayList<String>();
    String subject_id;
    /**
     * Shows the chosen file's name, or in edit mode the stored image path. Its length and content
     * decide at submit time whether an upload runs first.
     */
    TextView filepath;
    String in_description;
    /**
     * Image path sent as image_path. It is reset to "" each time the form opens, filled with the
     * row's stored path in edit mode, and replaced by the server's path after a successful upload.
     */
    public String upload_image_response;
    /**
     * True for add and false for edit. UploadImage and getsubjectList read the mode from here
     * because they take no parameter.
     */
    boolean NeworEdit;
    /**
     * Request code for the camera result; the gallery pick uses the literal request code 2.
     */
    protected static final int CAMERA_REQUEST = 1;
    /**
     * Request code for the permission dialog, which onRequestPermissionsResult matches on.
     */
    int REQUEST_TAKE_PHOTO = 101;
    Bitmap bitmap;
    /**
     * Absolute path of the camera's output file, or the gallery file's DATA column; UploadImage
     * reads the file found at this path.
     */
    String mCurrentPhotoPath = "";
    int ManualHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perioddetails);
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // The key name comes from a string resource, while the role id is read under the fixed key
        // "roleid".
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        role_id = mySharedPreferences.getInt("roleid", 0);
        back = (ImageView) findViewById(R.id.imageView1_back);
        datepicker = (TextView) findViewById(R.id.datepicker);
        addperioddetails = (ImageView) findViewById(R.id.addperioddetails);
        lstvwGetperioddetails = (ListView) findViewById(R.id.lstvwGetperioddetails);
        // The US locale keeps the digits ASCII, so the date sent to the server stays in yyyy-MM-dd
        // whatever the device language is.
        dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Today's date is the starting filter, so the first load shows today's entries.
        SubmitDateSend = dateFormatter2.format(newCalendar.getTime());
        FontManager.markAsIconContainer(datepicker, iconFont);
        datepicker.setText(R.string.calender);

        // Header column widths are fixed once here, before the list is filled.
        dynamicWidth();

        // Only role 3 gets the add button and its click handler; for other roles the button is
        // hidden and has no listener.
        if (role_id == 3) {
            addperioddetails.setVisibility(View.VISIBLE);
            addperioddetails.setOnClickListener(this);
        } else {
            addperioddetails.setVisibility(View.GONE);
            addperioddetails.setOnClickListener(null);
        }

        // The first load runs in the background while the progress dialog is shown.
        new GetPeriodDetails().execute();

        back.setOnClickListener(this);
        datepicker.setOnClickListener(this);
    }

    /**
     * Builds a new adapter over the current list objects. Because GetPeriodDetails swaps in new
     * lists rather than clearing the old ones, the adapter has to be rebuilt after each load.
     */
    public void set_perioddeatils_adapter() {
        perioddetailsAdapter = new PeriodDetails_Adapter(PeriodDetailsActivity.this, period_no, period_subject_name, period_description, period_image, submitted_by, period_date);
        lstvwGetperioddetails.setAdapter(perioddetailsAdapter);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Landscape uses half the width, and portrait uses the height divided by 2.5; for example,
        // 1080x2400 portrait gives 2400/2.5 = 960.
        if (width > height) {
            ManualHeight = width / 2;
        } else {
            ManualHeight = (int) (height / 2.5);
        }

        lstvwGetperioddetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so that the edit and delete buttons, which run later, still refer to this
                // row.
                selectedPosition = position;
                AlertDialog.Builder alert_period_details = new AlertDialog.Builder(PeriodDetailsActivity.this, R.style.CustomDialog);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogViewedit = inflater.inflate(R.layout.dialog_photo, null);
                alert_period_details.setView(dialogViewedit);

                alertDialog = alert_period_details.create();

                TextView txtperiodno = (TextView) dialogViewedit.findViewById(R.id.txtperiodno);
                TextView txtIssuedtae = (TextView) dialogViewedit.findViewById(R.id.txtIssuedtae);
                TextView txtSubby = (TextView) dialogViewedit.findViewById(R.id.txtSubby);
                TextView txtDescription = (TextView) dialogViewedit.findViewById(R.id.txtDescription);
                TextView txtSubjectName = (TextView) dialogViewedit.findViewById(R.id.txtSubjectName);
                TextView txtImage = (TextView) dialogViewedit.findViewById(R.id.txtImage);
                LinearLayout ll1 = (LinearLayout) dialogViewedit.findViewById(R.id.ll1);
                LinearLayout ll0 = (LinearLayout) dialogViewedit.findViewById(R.id.ll0);
                LinearLayout ll2 = (LinearLayout) dialogViewedit.findViewById(R.id.ll2);
                LinearLayout ll6 = (LinearLayout) dialogViewedit.findViewById(R.id.ll6);
                LinearLayout ll7 = (LinearLayout) dialogViewedit.findViewById(R.id.ll7);
                Button btn_edit = (Button) dialogViewedit.findViewById(R.id.btn_edit);
                Button btn_delete = (Button) dialogViewedit.findViewById(R.id.btn_delete);

                // Edit and delete are made visible only for role 3; other roles keep the
                // visibility the layout gives them.
                if (role_id == 3) {
                    btn_edit.setVisibility(View.VISIBLE);
                    btn_delete.setVisibility(View.VISIBLE);
                }

                // The layout has several sections, and only ll0 is switched on for this detail
                // view.
                ll6.setVisibility(View.GONE);
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                ll0.setVisibility(View.VISIBLE);

                // Every field comes from the same index in the parallel lists, so all the lists
                // must have at least position + 1 entries.
                txtperiodno.setText(period_no.get(selectedPosition));
                txtSubjectName.setText(period_subject_name.get(selectedPosition));
                txtIssuedtae.setText(period_date.get(selectedPosition));
                txtSubby.setText(submitted_by.get(selectedPosition));
                txtDescription.setText(period_description.get(selectedPosition));
                alertDialog.show();


                //Delete button click
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail dialog closes before the confirmation opens, so only one
                        // dialog is on screen at a time.
                        alertDialog.dismiss();
                        AlertDialog.Builder alert_delete_homework = new AlertDialog.Builder(PeriodDetailsActivity.this, R.style.CustomDialog);
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogViewaccept = inflater.inflate(R.layout.custom_dialog_response, null);
                        alert_delete_homework.setView(dialogViewaccept);
                        TextView txtTitleName = (TextView) dialogViewaccept.findViewById(R.id.textviewTitle);
                        Button btn_accept = (Button) dialogViewaccept.findViewById(R.id.buttonAccept);
                        Button btn_decline = (Button) dialogViewaccept.findViewById(R.id.buttonDecline);
                        final AlertDialog deleteAlertDialog = alert_delete_homework.create();

                        btn_accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAlertDialog.dismiss();
                                // The delete is sent only after the user confirms; declining just
                                // closes the confirmation dialog.
                                new DeletePeriodDetails().execute();
                            }
                        });

                        btn_decline.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAlertDialog.dismiss();
                            }
                        });

                        deleteAlertDialog.show();

                    }
                });


                //Edit button click
                btn_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Opens the form in edit mode, which prefills it from the row at
                        // selectedPosition.
                        addPeriodDetailsDialog(false);
                    }
                });


                // An image string longer than 4 characters counts as an attachment; for a shorter
                // one, such as "", ll7 keeps the layout's visibility and the link gets no
                // listener.
                if (period_image.get(selectedPosition).length() > 4) {
                    ll7.setVisibility(View.VISIBLE);
                    txtImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            Dialog dialog;

                            Display display = getWindowManager().getDefaultDisplay();
                            int screenWidth = display.getWidth();
                            int screenHeight = display.getHeight();

                            int DialogHeight;

                            // Landscape uses width/2.1 and portrait uses height/1.1; for example,
                            // 1080x2400 portrait gives a 1070 by 2181 window.
                            if (screenWidth > screenHeight) {
                                DialogHeight = (int) (screenWidth / 2.1);
                            } else {
                                DialogHeight = (int) (screenHeight / 1.1);
                            }

                            dialog = new Dialog(PeriodDetailsActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_photo_view);

                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setLayout(screenWidth - 10, DialogHeight);

                            // The view is picked by a substring of the path: jpeg, png or jpg load
                            // into the zoomable view, and gif loads into a plain ImageView. Any
                            // other path leaves both views in the state the layout gives them.
                            if (period_image.get(selectedPosition).contains("jpeg") || period_image.get(selectedPosition).contains("png") || period_image.get(selectedPosition).contains("jpg")) {
                                ZoomImageView imgview = (ZoomImageView) dialog.findViewById(R.id.imgView);
                                imgview.setVisibility(View.VISIBLE);
                                Glide.with(getApplicationContext()).load(Uri.parse(period_image.get(selectedPosition))).placeholder(R.drawable.load).into(imgview);
                            } else if (period_image.get(selectedPosition).contains("gif")) {
                                ImageView imgView2 = (ImageView) dialog.findViewById(R.id.imgViewgif);
                                imgView2.setVisibility(View.VISIBLE);
                                Glide.with(getApplicationContext()).load(Uri.parse(period_image.get(selectedPosition))).placeholder(R.drawable.load).into(imgView2);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the widths of the header columns: 25dp for the serial number, 125dp for the title, and
     * half of what is left for each of description and start date. For example, at density 3 on a
     * 1080px screen that is 75px, 375px, and (1080 - 450) / 2 = 315px each.
     */
    public void dynamicWidth() {
        TextView srno, title, description, startdate;
        srno = (TextView) findViewById(R.id.txtSrNo);
        title = (TextView) findViewById(R.id.txttitle);
        description = (TextView) findViewById(R.id.txtDescription);
        startdate = (TextView) findViewById(R.id.txtstartdate);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int s1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        int s2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams startdateandend = new LinearLayout.LayoutParams(s1, ViewGroup.LayoutParams.WRAP_CONTENT);
        srno.setLayoutParams(startdateandend);

        startdateandend = new LinearLayout.LayoutParams(s2, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(startdateandend);

        // The same LayoutParams object is set on both views, so they get identical widths.
        startdateandend = new LinearLayout.LayoutParams((width - (s1 + s2)) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        description.setLayoutParams(startdateandend);
        startdate.setLayoutParams(startdateandend);
    }

    /**
     * Opens a date picker that starts on today. OK builds a zero-padded yyyy-MM-dd string into
     * SubmitDateSend, then writes it into the form when the parameter is true or reloads the list
     * when it is false. The parameter shadows the field of the same name, so the NeworEdit field
     * is not read here.
     */
    public void DialogSetupAgain(final boolean NeworEdit) throws ParseException {
        final Calendar cStart = Calendar.getInstance();
        int mYear = cStart.get(Calendar.YEAR);
        int mMonth = cStart.get(Calendar.MONTH);
        int mDay = cStart.get(Calendar.DAY_OF_MONTH);
        try {
            dDatePickerDialogAgain = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, mYear, mMonth, mDay);
            dDatePickerDialogAgain.setCancelable(true);
            dDatePickerDialogAgain.setCanceledOnTouchOutside(true);
            dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int mYear = dDatePickerDialogAgain.getDatePicker().getYear();
                    int mMonth = dDatePickerDialogAgain.getDatePicker().getMonth();
                    int mDay = dDatePickerDialogAgain.getDatePicker().getDayOfMonth();
                    // DatePicker months count from 0, so 1 is added; for example, index 2 becomes
                    // month 3.
                    mMonth = mMonth + 1;

                    String mFinalDay = "";
                    String mFinalMonth = "";
                    // Values under 10 get a leading zero, so day 7 becomes "07" and month 3
                    // becomes "03", which keeps the fixed-width format.
                    mFinalDay = mDay > 9 ? "" + mDay : "0" + mDay;
                    mFinalMonth = mMonth > 9 ? "" + mMonth : "0" + mMonth;
                    SubmitDateSend = mYear + "-" + mFinalMonth + "-" + mFinalDay;
                    dDatePickerDialogAgain.dismiss();
                    if (NeworEdit) {
                        // True is passed only from the form's date icon, and at that point iv_date
                        // holds the form's date view.
                        iv_date.setText(SubmitDateSend);
                    } else {
                        new GetPeriodDetails().execute();
                    }
                }
            });
            dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dDatePickerDialogAgain.dismiss();
                }
            });
            dDatePickerDialogAgain.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Roles 3, 4 and 5 each open a different home screen; for any other role the intent stays
        // null.
        Intent intent = null;
        if (role_id == 3) {
            intent = new Intent(getApplicationContext(), HomeTeacherActivity.class);
        } else if (role_id == 4) {
            intent = new Intent(getApplicationContext(), HomeActivity.class);
        } else if (role_id == 5) {
            intent = new Intent(getApplicationContext(), HomeActivityParent.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the activity's clicks by view id: back, add, and the header date picker.
        if (v.getId() == R.id.imageView1_back) {
            onBackPressed();
        } else if (v.getId() == R.id.addperioddetails) {
            addPeriodDetailsDialog(true);
        } else if (v.getId() == R.id.datepicker) {
            try {
                DialogSetupAgain(false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the add/edit form. Subjects load in the background and the periods come from a fixed
     * list. In edit mode (false) the fields are prefilled from the row at selectedPosition. The
     * submit handler checks the input, stores it in fields, and starts the upload or save task.
     */
    public void addPeriodDetailsDialog(final boolean NeworEdit) {
        // Cleared first so that a new form never sends a previous form's image path.
        upload_image_response = "";
        AlertDialog.Builder alert_add_period_details = new AlertDialog.Builder(PeriodDetailsActivity.this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_addperioddetail, null);
        alert_add_period_details.setView(dialogView);

        alertDialog = alert_add_period_details.create();

        TextView txtHeading = (TextView) dialogView.findViewById(R.id.textView1);
        final EditText et_description = (EditText) dialogView.findViewById(R.id.et_description);
        ImageView clickdate = (ImageView) dialogView.findViewById(R.id.clickdate);
        iv_date = (TextView) dialogView.findViewById(R.id.iv_date);
        TextView addimage = (TextView) dialogView.findViewById(R.id.addimage);
        sp_subjects = (Spinner) dialogView.findViewById(R.id.sp_subjects);
        sp_perioddetail = (Spinner) dialogView.findViewById(R.id.sp_perioddetail);
        filepath = (TextView) dialogView.findViewById(R.id.filepath);
        cb_optional = (CheckBox) dialogView.findViewById(R.id.cb_optional);
        Button btn_add_period_detail = (Button) dialogView.findViewById(R.id.btn_add_period_detail);

        iv_date.setText(SubmitDateSend);

        // Subjects arrive asynchronously; getsubjectList sets up the subject spinner and, in edit
        // mode, selects the row's subject once the list has loaded.
        new getsubjectList().execute();

        // Rebuilt on each open so the placeholder stays at index 0 and the periods at indexes 1 to
        // 10.
        period_id_list.clear();
        period_id_list.add("Select Period");
        period_id_list.add("1");
        period_id_list.add("2");
        period_id_list.add("3");
        period_id_list.add("4");
        period_id_list.add("5");
        period_id_list.add("6");
        period_id_list.add("7");
        period_id_list.add("8");
        period_id_list.add("9");
        period_id_list.add("10");

        adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, period_id_list);
        adapter.setDropDownViewResource(R.layout.custom_spinner);
        sp_perioddetail.setAdapter(adapter);

        // Stored for UploadImage and getsubjectList, which run after this method has returned.
        this.NeworEdit = NeworEdit;

        if (!NeworEdit) {
            txtHeading.setText("Update Period Details");
            btn_add_period_detail.setText("Update Period Details");
            // The stored period number is used directly as the spinner index, so "3" selects index
            // 3, which is "3"; this works only for a numeric value from 0 to 10.
            sp_perioddetail.setSelection(Integer.parseInt(period_no.get(selectedPosition)));
            upload_image_response = period_image.get(selectedPosition);
            iv_date.setText(period_date.get(selectedPosition));
            et_description.setText(period_description.get(selectedPosition));
            filepath.setText(period_image.get(selectedPosition));
            // An optional value of "1" checks the box, and any other value leaves it unchecked.
            cb_optional.setChecked(optional_list.get(selectedPosition).equals("1") ? true : false);
        }


        sp_perioddetail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 stores "Select Period" here, but submit blocks that choice before
                // anything is sent.
                period_id = period_id_list.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        btn_add_period_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: description, date, period, subject, and the first
                // failure shows its toast and stops. matches("") is true only for an empty string,
                // and for these ArrayAdapters the selected item id equals the position, so 0 means
                // the placeholder.
                if ((et_description.getText().toString()).matches("")) {
                    Toast.makeText(getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT).show();
                } else if ((iv_date.getText().toString()).matches("")) {
                    Toast.makeText(getApplicationContext(), "Select Date", Toast.LENGTH_SHORT).show();
                } else if (sp_perioddetail.getSelectedItemId() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select period", Toast.LENGTH_SHORT).show();
                } else if (sp_subjects.getSelectedItemId() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select subject", Toast.LENGTH_SHORT).show();
                } else {
                    dDialog = new ProgressDialog(PeriodDetailsActivity.this);
                    if (!NeworEdit) {
                        dDialog.setMessage("Update Period Detail...");
                    } else {
                        dDialog.setMessage("Add Period Detail...");
                    }
                    dDialog.setIndeterminate(true);
                    dDialog.show();

                    // The form's values are copied into fields because the background tasks read
                    // them from there.
                    optional = cb_optional.isChecked() ? "1" : "0";
                    in_description = et_description.getText().toString();
                    // Overwrites the shared date, so a list reload after a successful save uses
                    // the form's date.
                    SubmitDateSend = iv_date.getText().toString();

                    // A name longer than 5 characters (after trimming) that does not contain the
                    // server's host counts as a new local file, so it is uploaded first and
                    // UploadImage then starts the save. In edit mode a stored server path contains
                    // the host and is sent as it is; an empty name sends upload_image_response
                    // unchanged.
                    if (filepath.getText().toString().trim().length() > 5 && !filepath.getText().toString().contains("portal.example")) {
                        new UploadImage().execute();         // upload image on server then update and insert
                    } else {
                        if (!NeworEdit) {
                            new UpdatePeriodDetails().execute();
                        } else {
                            new AddPeriodDetails().execute();
                        }
                    }
                }
            }
        });


        clickdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DialogSetupAgain(true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Offers two choices: index 0 takes a photo and index 1 picks from the gallery with request
     * code 2. Below Android M the permission check is skipped; from M onward showCamera checks the
     * permissions first.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.lbl_take_photo), getResources().getString(R.string.lbl_choose_from_gallery)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.lbl_add_image));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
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
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result attaches a file; a cancelled gallery pick changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                // The shown name is the text after the last "/", so ".../JPEG_x_123.jpg" becomes
                // "JPEG_x_123.jpg".
                String filename = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf("/") + 1);
                filepath.setText(filename);

                try {
                    // A failure to decode the bitmap is caught, and the file name stays set.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mCurrentPhotoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                // The gallery result is turned into a filesystem path through the DATA column,
                // because UploadImage sends the file found at mCurrentPhotoPath.
                Uri selectedImageUri = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                cursor.moveToFirst();
                mCurrentPhotoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                // A provider may give no filesystem path; then no photo is attached.
                if (mCurrentPhotoPath == null) mCurrentPhotoPath = "";
                cursor.close();
                // For an empty path, lastIndexOf returns -1, so the substring starts at 0 and the
                // shown name is "".
                String filename = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf("/") + 1);
                filepath.setText(filename);
            }
        } else if (requestCode == CAMERA_REQUEST) {
            // The camera was cancelled: its empty file is not sent.
            mCurrentPhotoPath = "";
            filepath.setText("");
        }
    }

    /**
     * All three permissions are asked for together, and onRequestPermissionsResult continues the
     * flow.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_TAKE_PHOTO);

    }

    //Check if the device's camera is available
    private boolean checkCameraHardware(Context context) throws IOException {
        // Starts the capture only when the device reports a camera, picking the URI style by SDK
        // level; the return value says whether a camera was found.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dispatchTakePictureIntent(); // before marshmallow
            } else {
                dispatchTakePictureNIntent();   // marshmallow and later
            }

            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    public void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();
            if (photoFile != null) {
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
            }
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Like dispatchTakePictureIntent, but if the output file cannot be created the IOException is
     * swallowed and the camera is not started.
     */
    private void dispatchTakePictureNIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File...

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile));
                } else {
                    takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Goes on to the camera only when camera, write and read storage are all granted; otherwise it
     * asks, and onRequestPermissionsResult resumes the flow.
     */
    public void showCamera() throws IOException {
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            checkCameraHardware(getApplicationContext());
        } else {
            requestCameraPermission();
        }
    } // method to launch camera


    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile puts a unique number between this prefix and ".jpg", so two captures in
        // the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app's own external pictures folder holds the capture.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */);

        // Remember the path of the captured photo
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Received permission result for camera permission.
            // Check that the camera permission has been granted
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                try {
                    checkCameraHardware(getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Uploads the file at mCurrentPhotoPath as the multipart part "media". On a JSON reply with
     * code 1 it stores the first image_path and then runs the add or update that NeworEdit
     * selects.
     */
    class UploadImage extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(JSONparser.serverUrl("https://portal.example/service/upload_image_perioddetail_app"));

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // Progress values are published, but onProgressUpdate does nothing with
                        // them.
                        publishProgress((int) ((num / (float) 0) * 100));
                    }
                });
                File sourceFile = new File(mCurrentPhotoPath);
                entity.addPart("media", new FileBody(sourceFile));
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 status returns the body; any other status returns plain text, which
                // fails JSON parsing in onPostExecute.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (ClientProtocolException e) {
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
                JSONObject jobj = new JSONObject(result);
                int code = jobj.getInt(TAG_SUCCESS);
                // Code 1 means the file is stored, and the first entry of image_path becomes the
                // path that the save sends.
                if (code == 1) {
                    JSONArray imagepath = jobj.optJSONArray("image_path");
                    upload_image_response = imagepath.get(0).toString();
                    if (!NeworEdit) {
                        new UpdatePeriodDetails().execute();
                    } else {
                        new AddPeriodDetails().execute();
                    }
                } else {
                    // Any other code closes both the progress dialog and the form, and nothing is
                    // saved.
                    dDialog.dismiss();
                    alertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An I/O error or a non-200 reply: the form stays open with its input.
                dDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Sorry Image is not uploaded!", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing an open progress dialog here keeps it from outliving its activity window.
        if (dDialog != null && dDialog.isShowing())
            dDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Sends the api key and the data_id of the row at selectedPosition; code 1 reloads the list.
     */
    class DeletePeriodDetails extends AsyncTask<String, String, String> {
        JSONObject json;
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(PeriodDetailsActivity.this);
            dDialog.setMessage("Delete Period Detail...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                nameValuePairs.add(new BasicNameValuePair("data_id", data_id.get(selectedPosition)));

                json = jsonParser.makeHttpRequest("https://portal.example/service/update_period_detail",
                        "POST", nameValuePairs);
                // optInt returns 0 when "code" is missing or not a number, so such a reply takes
                // the code 0 branch.
                code = json.optInt("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            // When the request threw, json is null and only the progress dialog is closed.
            if (json != null) {
                // Any reply containing "Unauthorized Access" goes to LoginActivity and ends this
                // activity.
                if (json.toString().contains("Unauthorized Access")) {
                    final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (code == 1) {
                        new GetPeriodDetails().execute();
                    } else if (code == 0) {
                        Toast.makeText(getApplicationContext(), "Sorry Period detail is already exist!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * Sends the row's data_id, the form values stored in fields, and the filter ids from
     * PeriodDetailsFilterActivity. The progress dialog was already shown at submit, so
     * onPreExecute adds none.
     */
    class UpdatePeriodDetails extends AsyncTask<String, String, String> {
        JSONObject json;
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                nameValuePairs.add(new BasicNameValuePair("data_id", data_id.get(selectedPosition)));
                nameValuePairs.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                nameValuePairs.add(new BasicNameValuePair("semester_id", PeriodDetailsFilterActivity.i_sem));
                nameValuePairs.add(new BasicNameValuePair("division_id", PeriodDetailsFilterActivity.i_div));
                nameValuePairs.add(new BasicNameValuePair("period_id", period_id));
                nameValuePairs.add(new BasicNameValuePair("medium_id", PeriodDetailsFilterActivity.i_mid));
                nameValuePairs.add(new BasicNameValuePair("subject_id", subject_id));
                nameValuePairs.add(new BasicNameValuePair("optional", optional));
                nameValuePairs.add(new BasicNameValuePair("description", in_description));
                // image_path is always sent here, even when it is empty.
                nameValuePairs.add(new BasicNameValuePair("image_path", upload_image_response));
                nameValuePairs.add(new BasicNameValuePair("date", SubmitDateSend));
                json = jsonParser.makeHttpRequest("https://portal.example/service/update_period_detail",
                        "POST", nameValuePairs);
                code = json.optInt("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The progress dialog and the form close whatever the outcome; only code 1 reloads.
            dDialog.dismiss();
            alertDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (code == 1) {
                        new GetPeriodDetails().execute();
                    } else if (code == 0) {
                        Toast.makeText(getApplicationContext(), "Sorry Period detail is already exist!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * Inserts a new entry with the form values and filter ids; no data_id is sent.
     */
    class AddPeriodDetails extends AsyncTask<String, String, String> {
        JSONObject json;
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                nameValuePairs.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                nameValuePairs.add(new BasicNameValuePair("semester_id", PeriodDetailsFilterActivity.i_sem));
                nameValuePairs.add(new BasicNameValuePair("division_id", PeriodDetailsFilterActivity.i_div));
                nameValuePairs.add(new BasicNameValuePair("period_id", period_id));
                nameValuePairs.add(new BasicNameValuePair("medium_id", PeriodDetailsFilterActivity.i_mid));
                nameValuePairs.add(new BasicNameValuePair("subject_id", subject_id));
                nameValuePairs.add(new BasicNameValuePair("optional", optional));
                nameValuePairs.add(new BasicNameValuePair("description", in_description));
                // image_path is added only when an upload or an existing path supplied one.
                if (!upload_image_response.isEmpty()) {
                    nameValuePairs.add(new BasicNameValuePair("image_path", upload_image_response));
                }
                nameValuePairs.add(new BasicNameValuePair("date", SubmitDateSend));
                json = jsonParser.makeHttpRequest("https://portal.example/service/insert_period_detail_app",
                        "POST", nameValuePairs);
                code = json.optInt("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            alertDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (code == 1) {
                        new GetPeriodDetails().execute();
                    } else if (code == 0) {
                        Toast.makeText(getApplicationContext(), "Sorry Period detail is already exist!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * Loads the subjects for the current filter into the form's spinner. The placeholder stays at
     * index 0 and the results follow in server order, so spinner index i maps to subject_id_list
     * index i.
     */
    class getsubjectList extends AsyncTask<String, String, String> {
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(PeriodDetailsActivity.this);
            dDialog.setMessage("Loading Subject...");
            dDialog.setIndeterminate(true);
            dDialog.show();

            // Both lists are cleared and seeded on the main thread before the background request
            // appends to them.
            subject_id_list.clear();
            subject_name_list.clear();
            subject_id_list.add("0");
            subject_name_list.add("Select Subject");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                nameValuePairs.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                nameValuePairs.add(new BasicNameValuePair("medium_id", PeriodDetailsFilterActivity.i_mid));
                nameValuePairs.add(new BasicNameValuePair("semester_id", PeriodDetailsFilterActivity.i_sem));
                nameValuePairs.add(new BasicNameValuePair("division_id", PeriodDetailsFilterActivity.i_div));
                json = jsonParser.makeHttpRequest("https://portal.example/service/get_all_subject",
                        "POST", nameValuePairs);
                try {
                    int code = json.optInt("code");
                    // Any code other than 1 leaves only the placeholder entry.
                    if (code == 1) {
                        JSONArray array = json.optJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject JObj = array.optJSONObject(i);
                            subject_id_list.add(JObj.optString("id"));
                            subject_name_list.add(JObj.optString("subject_name"));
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
            dDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, subject_name_list);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);
                    sp_subjects.setAdapter(adapter);
                    // In edit mode, each subject name that contains the row's subject name is
                    // selected in turn, so when several match, the last one in list order stays
                    // selected.
                    if (!NeworEdit) {
                        for (int i = 0; i < subject_name_list.size(); i++) {
                            if (subject_name_list.get(i).contains(period_subject_name.get(selectedPosition))) {
                                sp_subjects.setSelection(i);
                            }
                        }
                    }
                    // The listener is set after the adapter and the selection, and it maps the
                    // chosen index to subject_id; index 0 gives "0".
                    sp_subjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            subject_id = subject_id_list.get(i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            }
        }
    }


    /**
     * Loads the entries for SubmitDateSend into new lists, swaps them into the activity's fields
     * in onPostExecute, and rebuilds the adapter.
     */
    class GetPeriodDetails extends AsyncTask<String, String, String> {
        // Each load fills its own lists; the shown adapter and a load still running keep theirs
        // until onPostExecute puts these in place.
        ArrayList<String> ids = new ArrayList<String>(), periods = new ArrayList<String>(),
                subjects = new ArrayList<String>(), descriptions = new ArrayList<String>(),
                images = new ArrayList<String>(), optionals = new ArrayList<String>(),
                submitters = new ArrayList<String>(), dates = new ArrayList<String>();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(PeriodDetailsActivity.this);
            dDialog.setMessage("Loading Period Details...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                // Only role 3 sends the filter ids; other roles send just the key, the date and
                // the offset.
                if (role_id == 3) {
                    nameValuePairs.add(new BasicNameValuePair("medium_id", PeriodDetailsFilterActivity.i_mid));
                    nameValuePairs.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                    nameValuePairs.add(new BasicNameValuePair("division_id", PeriodDetailsFilterActivity.i_div));
                    nameValuePairs.add(new BasicNameValuePair("semester_id", PeriodDetailsFilterActivity.i_sem));
                    nameValuePairs.add(new BasicNameValuePair("subject_id", PeriodDetailsFilterActivity.i_sub));
                }
                nameValuePairs.add(new BasicNameValuePair("date", SubmitDateSend));
                nameValuePairs.add(new BasicNameValuePair("offset", "9999999"));
                json = jsonParser.makeHttpRequest("https://portal.example/service/get_all_period_detail",
                        "POST", nameValuePairs);
                try {
                    int code = json.optInt("code");
                    // Any code other than 1, or a failed request, leaves the new lists empty.
                    if (code == 1) {
                        JSONArray array = json.optJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject JObj = array.optJSONObject(i);
                            ids.add(JObj.optString("id"));
                            periods.add(JObj.optString("time_table_detail_id"));
                            subjects.add(JObj.optString("subject_name"));
                            descriptions.add(JObj.optString("description"));
                            images.add(JObj.optString("image"));
                            optionals.add(JObj.optString("optional"));
                            submitters.add(JObj.optString("submitted_by"));
                            dates.add(JObj.optString("date"));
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
            dDialog.dismiss();
            // The swap happens before json is checked, so a failed load replaces the shown rows
            // with empty lists.
            data_id = ids;
            period_no = periods;
            period_subject_name = subjects;
            period_description = descriptions;
            period_image = images;
            optional_list = optionals;
            submitted_by = submitters;
            period_date = dates;
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The "Sorry No Data Found" reply shows a toast, and the adapter is still
                    // rebuilt over the empty lists.
                    if (json.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                    }
                    set_perioddeatils_adapter();
                }
            } else {
                // With no reply at all, the list is rebuilt empty and no message is shown.
                set_perioddeatils_adapter();
            }
        }
    }
}
