/*
 * Turns each incoming Firebase data message into a notification that opens an app screen when
 * tapped, and keeps the current device token in shared preferences. onMessageReceived hands the
 * data map to parsing, which acts only when a "message" key exists, fetches the optional image on
 * the calling thread, then calls sendNotification. sendNotification reads the stored api key and
 * role to choose the screen the tap opens, wraps that intent in a PendingIntent, posts the
 * notification under a random id and briefly wakes the screen. onNewToken writes to the same
 * MY_PREFS file that sendNotification reads.
 */
package dravoto.schoolerp.vbgissurat.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dravoto.schoolerp.vbgissurat.AttendanceStudentActivity;
import dravoto.schoolerp.vbgissurat.CircularMessageActivity;
import dravoto.schoolerp.vbgissurat.ComplainStuActivity;
import dravoto.schoolerp.vbgissurat.Events;
import dravoto.schoolerp.vbgissurat.ExamScheduleActivity;
import dravoto.schoolerp.vbgissurat.FeesDetailsTeaActivity;
import dravoto.schoolerp.vbgissurat.GetAllLessonActivity;
import dravoto.schoolerp.vbgissurat.HomeActivity;
import dravoto.schoolerp.vbgissurat.HomeActivityNonTeachingStaff;
import dravoto.schoolerp.vbgissurat.HomeTeacherActivity;
import dravoto.schoolerp.vbgissurat.HomeworkStuActivity;
import dravoto.schoolerp.vbgissurat.LeaveReportActivity;
import dravoto.schoolerp.vbgissurat.LibraryActivity;
import dravoto.schoolerp.vbgissurat.MainActivity;
import dravoto.schoolerp.vbgissurat.NotificationActivity;
import dravoto.schoolerp.vbgissurat.PeriodDetailsActivity;
import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.ResultAnalysisActivity;
import dravoto.schoolerp.vbgissurat.SchoolCalenderActivity;
import dravoto.schoolerp.vbgissurat.SplashScreen2;
import dravoto.schoolerp.vbgissurat.Study_material;
import dravoto.schoolerp.vbgissurat.SyllabusActivity2;
import dravoto.schoolerp.vbgissurat.TimeTable;
import dravoto.schoolerp.vbgissurat.parent.FoodmenuActivity;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityAdmin;
import dravoto.schoolerp.vbgissurat.parent.HomeActivityParent;
import dravoto.schoolerp.vbgissurat.parent.PhotoGallaryActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Log tag for the payload and sender lines written in onMessageReceived and parsing.
     */
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Last fetched image, overwritten for every message that has a "message" key; null when the
     * fetch failed, which selects the text-only style.
     */
    Bitmap bitmap;
    int prefMode = Context.MODE_PRIVATE;
    private SharedPreferences mySharedPreferences;
    /**
     * Name of the preferences file that FoodmenuActivity and FeesDetailsReportActivity also open
     * to read the api key and role.
     */
    public static String MY_PREFS = "MY_PREFS";
    /**
     * Role read from "roleid"; 0 when none is stored, and 0 matches no role branch in
     * sendNotification.
     */
    int  role_id;
    String app_api_key;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        SharedPreferences.Editor pEdit = mySharedPreferences.edit();
        // The new token replaces any earlier one stored under the key named by R.string.FCM_TOKEN.
        pEdit.putString(getString(R.string.FCM_TOKEN), s);
        // commit writes synchronously, so the token is saved before this callback returns.
        pEdit.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only the data map drives the notification; the sender from getFrom is logged for tracing
        // only.
        Log.d(TAG, "remoteMessage: " + remoteMessage.getData().toString());
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        parsing(remoteMessage.getData());
    }

    private void parsing(Map<String, String> data)
    {
        // Wrapping the map lets optInt default a missing menu_id to 0 and parse a numeric string
        // such as "9" to 9, which matters because data message values arrive as strings.
        JSONObject jsonObject = new JSONObject(data);
        // A payload without "message" produces no notification at all.
        if (jsonObject.has("message"))
        {
            Log.d(TAG, "message: " + jsonObject.optString("message"));
            // The image download runs synchronously on this service's message thread before the
            // notification is built, and any failure yields null and a text-only notification.
            bitmap = getBitmapfromUrl(jsonObject.optString("image"));
            sendNotification(jsonObject.optString("message"), getString(R.string.app_name),jsonObject.optInt("menu_id"),bitmap);
        }
    }

    private void sendNotification(String messageBody, String title,int menu_id,Bitmap bitmap)
    {
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Re-read on every message, so a login or logout since the previous message decides the
        // target screen.
        app_api_key = mySharedPreferences.getString(getString(R.string.api_key), "");
        role_id = mySharedPreferences.getInt("roleid", 0);

        // Open the screen matching menu_id; without a stored api key start from the splash screen;
        // an unmatched menu_id with a role outside 2-7 starts the app from its launcher
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        if (!app_api_key.isEmpty()) {
            // Example: a menu_id that is "0" or absent opens NotificationActivity with the body in
            // the "message" extra, "9" opens HomeworkStuActivity, and 1 or 19 have no branch and
            // fall through to the role check.
            if (menu_id == 0)
                {
                    intent = new Intent(getApplicationContext(), NotificationActivity.class);
                    intent.putExtra("message",messageBody);
                }

            else if (menu_id == 2)
                intent = new Intent(getApplicationContext(), TimeTable.class);
            else if (menu_id == 3)
                intent = new Intent(getApplicationContext(), Events.class);
            else if (menu_id == 4)
                intent = new Intent(getApplicationContext(), GetAllLessonActivity.class);
            else if (menu_id == 5)
                intent = new Intent(getApplicationContext(), Study_material.class);
            else if (menu_id == 6)
                intent = new Intent(getApplicationContext(), AttendanceStudentActivity.class);
            else if (menu_id == 7)
                intent = new Intent(getApplicationContext(), ExamScheduleActivity.class);
            else if (menu_id == 8)
                intent = new Intent(getApplicationContext(), ComplainStuActivity.class);
            else if (menu_id == 9)
                intent = new Intent(getApplicationContext(), HomeworkStuActivity.class);
            else if (menu_id == 10)
                intent = new Intent(getApplicationContext(), LeaveReportActivity.class);
            else if (menu_id == 11)
                intent = new Intent(getApplicationContext(), PhotoGallaryActivity.class);
            else if (menu_id == 12)
                intent = new Intent(getApplicationContext(), FoodmenuActivity.class);
            else if (menu_id == 13)
                intent = new Intent(getApplicationContext(), FeesDetailsTeaActivity.class);
            else if (menu_id == 14)
                intent = new Intent(getApplicationContext(), CircularMessageActivity.class);
            else if (menu_id == 15)
                intent = new Intent(getApplicationContext(), LibraryActivity.class);
            else if (menu_id == 16)
                intent = new Intent(getApplicationContext(), SchoolCalenderActivity.class);
            else if (menu_id == 17)
                intent = new Intent(getApplicationContext(), ResultAnalysisActivity.class);
            else if (menu_id == 18)
                intent = new Intent(getApplicationContext(), PeriodDetailsActivity.class);
            else if (menu_id == 30)
                intent = new Intent(getApplicationContext(), SyllabusActivity2.class);
            else {
                // Role 5 lands on HomeActivityParent, roles 6 and 7 share
                // HomeActivityNonTeachingStaff, and role 0 (nothing stored) keeps the MainActivity
                // intent created above.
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
            }
        }
        else
            intent = new Intent(getApplicationContext(), SplashScreen2.class);
        // Needed because the activity is started from a service context that has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Ids run from 65 to 79, so up to 15 notifications can stand side by side, and a new
        // message that draws an id already shown replaces that notification.
        int notificationId = 65 + new Random().nextInt(15);
        // FLAG_ONE_SHOT lets the tap fire the intent only once. The notification id as request
        // code gives each standing notification its own intent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // System default notification sound, attached to every builder variant below.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;

        // Below Jelly Bean no expanded style is set; otherwise a fetched bitmap selects
        // BigPictureStyle, and without one BigTextStyle lets a long body expand.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if(bitmap == null)
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
            else
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        }else
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posted under notificationId; setAutoCancel removes it once tapped.
        notificationManager.notify(notificationId, notificationBuilder.build());
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, so the new notification
        // is visible.
        int levelAndFlags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        PowerManager.WakeLock wl = pm.newWakeLock(levelAndFlags, "TAG");
        // The timeout releases the lock after 6000 ms without an explicit release call.
        wl.acquire(6000);

    }

    /**
     * Downloads and decodes the image at imageUrl on the calling thread and returns null on any
     * exception, such as a malformed URL or a network error; decodeStream also returns null for
     * data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl)
    {
        try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                return bitmap;

            } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
