/*
 * Shows a grid of gallery images and videos from a list of URLs. A tap either opens a file already
 * saved under school_app/images or fetches it. getView works out each row's media type from the
 * URL's extension, loads a preview with Glide and attaches a click handler that chooses between
 * opening, downloading and streaming. Images download through DownloadimageTask with a spinner
 * inside the row. Videos download on a plain thread through showProgress and then downloadFile, in
 * that order, because downloadFile writes to the dialog, bar and text that showProgress creates.
 * Every saved-or-not check consults Utilities.FILENAME, which is cleared and refilled with
 * Utilities.listAllFiles after each finished download.
 */
package dravoto.schoolerp.vbgissurat.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.parent.FullScreenViewActivity;
import dravoto.schoolerp.vbgissurat.parent.PhotoGallaryActivity;
import dravoto.schoolerp.vbgissurat.parent.Utilities;
import dravoto.schoolerp.vbgissurat.parent.VideoPlayerActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PhotoGallary_Adapter extends BaseAdapter {

    private Activity dactivity;
    private ArrayList<String> dImageUrl;
    private ArrayList<String> oImageUrl;
    View vi;
    static int dNumber;

    private static LayoutInflater inflater = null;
    String select;

    /**
     * getCount and getView index dImageUrlList, but the click handler indexes
     * PhotoGallaryActivity.Photo_URL at the same position, so both lists must stay aligned.
     */
    public PhotoGallary_Adapter(Activity a, ArrayList<String> dImageUrlList,
                               ArrayList<String> oImageUrlList) {
        dactivity = a;
        this.dImageUrl = dImageUrlList;
        this.oImageUrl = oImageUrlList;
        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSparseBooleanArray = new SparseBooleanArray(dImageUrl.size());
    }

    @Override
    public int getCount() {
        return dImageUrl.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the URL stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        vi = convertView;
        // Each call inflates a new row and ignores convertView, so a row never carries over
        // another row's hidden icon or video badge.
        vi = inflater.inflate(R.layout.grid_gallary, null);
        final ImageView galleryimage = vi.findViewById(R.id.galleryimageView1);
        // dwnicon is a shared field, so after this line it points at the most recently built row's
        // icon; the click handler looks the icon up again from the tapped view.
        dwnicon= vi.findViewById(R.id.dwnicon);

        String jsonUrl = dImageUrl.get(position);
        // The file name is the text after the last slash, e.g. "media/gallery/photo.jpg" gives
        // "photo.jpg"; with no slash, lastIndexOf returns -1 and the whole string is kept.
        String n = jsonUrl.substring(jsonUrl.lastIndexOf("/") + 1);

        // The extension checks use contains on the whole URL and cover only all-lowercase and
        // all-uppercase forms, so ".Jpg" matches neither branch.
        if (dImageUrl.get(position).contains(".jpg") || dImageUrl.get(position).contains(".png") ||
                dImageUrl.get(position).contains(".jpeg") || dImageUrl.get(position).contains(".JPG")
                || dImageUrl.get(position).contains(".PNG") || dImageUrl.get(position).contains(".JPEG")) {
            name = n;
        } else if (dImageUrl.get(position).contains(".mp4")) {
            name = n;
        }
        // A name already in Utilities.FILENAME means the file is saved, so the download icon is
        // hidden.
        if (Utilities.FILENAME.contains(name)) {
            dwnicon.setVisibility(View.INVISIBLE);
        }

        if (dImageUrl.get(position).contains(".jpg") || dImageUrl.get(position).contains(".png") || dImageUrl.get(position).contains(".jpeg")
                || dImageUrl.get(position).contains(".JPG") || dImageUrl.get(position).contains(".PNG") || dImageUrl.get(position).contains(".JPEG")) {
            Glide.with(dactivity).load(dImageUrl.get(position)).centerCrop().placeholder(R.drawable.load).into(galleryimage);
        } else if (dImageUrl.get(position).contains(".mp4")) {
            // Video rows show the Videothumb2 overlay and get a half-size thumbnail request and a
            // broken-image fallback, which image rows do not.
            ImageView Videothumb2 = vi.findViewById(R.id.Videothumb2);
            Videothumb2.setVisibility(View.VISIBLE);
            Glide.with(dactivity).load(dImageUrl.get(position)).centerCrop().thumbnail(0.5f).placeholder(R.drawable.load).error(R.drawable.ic_broken_image_black_48dp).into(galleryimage);
        }
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The name is worked out again here because name is a shared field that later
                // getView calls overwrite.
                String jsonUrl = dImageUrl.get(position);
                String n = jsonUrl.substring(jsonUrl.lastIndexOf("/") + 1);
                if (PhotoGallaryActivity.Photo_URL.get(position).contains(".jpg") || PhotoGallaryActivity.Photo_URL.get(position).contains(".png")
                        || PhotoGallaryActivity.Photo_URL.get(position).contains(".jpeg") || PhotoGallaryActivity.Photo_URL.get(position).contains(".JPG")
                        || PhotoGallaryActivity.Photo_URL.get(position).contains(".PNG") || PhotoGallaryActivity.Photo_URL.get(position).contains(".JPEG")) {

                    name = n;
                    // A saved image opens in FullScreenViewActivity, which receives only the file
                    // name in the "name" extra.
                    if (Utilities.FILENAME.contains(name)) {
                        Intent in = new Intent(dactivity, FullScreenViewActivity.class);
                        in.putExtra("name", name);
                        dactivity.startActivity(in);

                    } else {
                        // The icon and bar are looked up on the tapped view v, so the spinner
                        // appears in the row that was tapped; temppb keeps that bar so
                        // onPostExecute can hide it.
                        dwnicon = v.findViewById(R.id.dwnicon);
                        dwnicon.setVisibility(View.INVISIBLE);
                        temppb = v.findViewById(R.id.dwnprogressBar);
                        temppb.setVisibility(View.VISIBLE);

                        // Below API level M, storage permissions are granted at install, so the
                        // download starts without a runtime check.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            new DownloadimageTask().execute(position);
                        } else {
                            if (ActivityCompat.checkSelfPermission(dactivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // When read permission is missing, this tap only asks for
                                // permissions and starts no download.
                                requestexternalPermission();
                            } else {
                                new DownloadimageTask().execute(position);
                            }
                        }
                    }
                } else if (PhotoGallaryActivity.Photo_URL.get(position).contains(".mp4") || PhotoGallaryActivity.Photo_URL.get(position).contains(".MP4")) {
                    name = n;
                    // mkdirs also creates school_app if it is missing, which downloadFile relies
                    // on because it creates only the last folder.
                    File imageDir = new File(Environment.getExternalStorageDirectory(), "school_app/images");
                    if (!imageDir.exists()) {
                        imageDir.mkdirs();
                    }
                    if (Utilities.FILENAME.contains(name)) {
                        File f = new File(Environment.getExternalStorageDirectory(), "school_app/images/" + name);
                        Uri uri = Uri.fromFile(f);
                        Utilities.VIDEOPATH = uri.toString();
                        Intent intent = new Intent(dactivity, VideoPlayerActivity.class);
                        dactivity.startActivity(intent);
                    } else {
                        // An unsaved video offers two choices in a dialog: download it, or stream
                        // it from its URL.
                        final Dialog dialog = new Dialog(dactivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_download_video);

                        LinearLayout lldownloadvideo = dialog.findViewById(R.id.lldownloadvideo);
                        LinearLayout lllivestream = dialog.findViewById(R.id.lllivestream);
                        dialog.show();

                        lldownloadvideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    // url is the shared field that downloadFile reads, so it has
                                    // to be set before the thread starts.
                                    url = new URL(PhotoGallaryActivity.Photo_URL.get(position));
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                // showProgress must run before the thread starts, since
                                // downloadFile updates the dialog, temppb and cur_val that it
                                // creates.
                                showProgress();
                                // Android throws NetworkOnMainThreadException for network reads on
                                // the main thread, so the download runs on its own thread.
                                Thread background = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            downloadFile(n);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // A broken download must not stay as if it were saved
                                            new File(Environment.getExternalStorageDirectory(), "school_app/images/" + n).delete();
                                            // Dialogs may only be touched from the UI thread, so
                                            // the dismiss is posted there.
                                            dactivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    PhotoGallary_Adapter.this.dialog.dismiss(); // the progress dialog, not the choice
                                                }
                                            });
                                        }
                                    }
                                });
                                background.start(); // START THE THREAD

                            }
                        });

                        lllivestream.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Streaming saves nothing: the remote URL itself goes into
                                // Utilities.VIDEOPATH.
                                String videoURL = PhotoGallaryActivity.Photo_URL.get(position);
                                Utilities.VIDEOPATH = videoURL;
                                Intent intent = new Intent(dactivity, VideoPlayerActivity.class);
                                dactivity.startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
        return vi;
    }

    /**
     * dwnicon and temppb are shared by all rows and by both download paths; each holds whichever
     * view was assigned to it last.
     */
    public ImageView dwnicon;
    public ProgressBar temppb;
    /**
     * This request code goes with the permission request, and the result arrives in the activity's
     * onRequestPermissionsResult.
     */
    int REQ_EXTERNAL = 4;

    private void requestexternalPermission() {
        // Write and read storage permissions are requested together, although only read is checked
        // before this call.
        ActivityCompat.requestPermissions(dactivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_EXTERNAL);
    }

    SparseBooleanArray mSparseBooleanArray;
    String name;

    /**
     * url and ucon are shared by DownloadimageTask and downloadFile, so two downloads running at
     * once overwrite each other's values.
     */
    URL url;
    URLConnection ucon;

    /**
     * Saves a tapped image into school_app/images. params[0] is the grid position into Photo_URL,
     * and the file is written under the file name of that row's URL.
     */
    public class DownloadimageTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Integer... params) {
            int pos = params[0];
            // The file name follows the same last-slash rule as getView and is taken from
            // dImageUrl, while the bytes come from Photo_URL at the same position.
            String name = dImageUrl.get(pos).substring(dImageUrl.get(pos).lastIndexOf("/") + 1);
            try {
                // mkdir creates a single level, so school_app is made before school_app/images.
                File fileDir = new File(Environment.getExternalStorageDirectory() + "/school_app/");
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                File fileDir1 = new File(Environment.getExternalStorageDirectory() + "/school_app/images/");
                if (!fileDir1.exists()) {
                    fileDir1.mkdir();
                }
                url = new URL(PhotoGallaryActivity.Photo_URL.get(pos));
                ucon = url.openConnection();
                // Both timeouts are 3000 ms; a stalled connect or read throws and lands in a
                // catch.
                ucon.setReadTimeout(3000);
                ucon.setConnectTimeout(3000);

                InputStream is = ucon.getInputStream();
                BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                FileOutputStream outStream;
                outStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/school_app/images/" + name);
                byte[] buffer = new byte[1024];
                try {
                    int len1;
                    // The loop copies 1024-byte chunks until read returns -1 at the end of the
                    // stream.
                    while ((len1 = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len1);

                    }
                    outStream.flush();
                    outStream.close();
                    inStream.close();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A broken download must not stay as if it were saved
                    outStream.close();
                    new File(fileDir1, name).delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Success and failure both return null, so onPostExecute runs the same way either way.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the UI thread and hides whichever bar temppb holds now, which is the
            // tapped row's bar unless another tap or showProgress has replaced it.
            temppb.setVisibility(View.INVISIBLE);
            // FILENAME is cleared and refilled from the images folder, then the grid is redrawn so
            // saved rows lose their download icon.
            Utilities.FILENAME.clear();
            // aVoid is always null, so this line always logs "null".
            Log.e("result image download", "" + aVoid);
            Utilities.listAllFiles(new File(Environment.getExternalStorageDirectory() + "/school_app/images/"));
            notifyDataSetChanged();
        }
    }

    /**
     * Runs on the background thread. It saves url into school_app/images under the given name,
     * using the dialog, temppb and cur_val that showProgress set up.
     */
    public void downloadFile(String name) throws IOException {
        // Only the images folder is made here; school_app must already exist, which the video
        // click handler's mkdirs ensures.
        File fileDir2 = new File(Environment.getExternalStorageDirectory() + "/school_app/images/");
        if (!fileDir2.exists()) {
            fileDir2.mkdir();
        }
        ucon = url.openConnection();
        ucon.setReadTimeout(3000);
        ucon.setConnectTimeout(3000);

        InputStream is = ucon.getInputStream();
        BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
        FileOutputStream outStream;
        outStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/school_app/images/" + name);
        // getContentLength returns -1 when the server sends no length, and that value feeds setMax
        // and the percentage as it is.
        final int totalSize = ucon.getContentLength();

        dactivity.runOnUiThread(new Runnable() {
            public void run() {
                // The max is set through runOnUiThread because the bar belongs to the UI thread.
                temppb.setMax(totalSize);
            }
        });

        byte[] buffer = new byte[1024];
        int len1;
        // downloadedSize is a field that the posted runnables read, and a runnable may run after
        // more chunks have arrived, so the shown value can be ahead of the chunk that posted it.
        downloadedSize = 0;
        while ((len1 = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len1);
            downloadedSize += len1;

            dactivity.runOnUiThread(new Runnable() {
                public void run() {
                    // update the progressbar //
                    temppb.setProgress(downloadedSize);
                    // For example, 524288 of 1048576 bytes gives per 50.0 and the text "Downloaded
                    // 512 KB / 1024 KB (50%)".
                    float per = ((float) downloadedSize / totalSize) * 100;
                    cur_val.setText("Downloaded " + downloadedSize / 1024 + " KB / " + totalSize / 1024 + " KB (" + (int) per + "%)");
                }
            });
        }
        outStream.flush();
        outStream.close();
        inStream.close();

        // After the streams close, the UI thread dismisses the progress dialog and refills
        // FILENAME so the video counts as saved; the grid is not redrawn here.
        dactivity.runOnUiThread(new Runnable() {
            public void run() {
                dialog.dismiss();
                Utilities.FILENAME.clear();
                Utilities.listAllFiles(new File(Environment.getExternalStorageDirectory() + "/school_app/images/"));
            }
        });
    }

    int downloadedSize = 0;
    TextView cur_val;
    Dialog dialog;

    /**
     * Builds the download dialog and points the dialog, cur_val and temppb fields at its views,
     * replacing any row bar that temppb held before.
     */
    void showProgress() {
        dialog = new Dialog(dactivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myprogressdialog);
        dialog.setTitle("Download Progress");
        TextView txt = dialog.findViewById(R.id.tv1);
        txt.setText("Downloading file from Server... ");
        cur_val = dialog.findViewById(R.id.cur_pg_tv);
        cur_val.setText("Starting download...");
        dialog.show();
        temppb = dialog.findViewById(R.id.progress_bar);
        temppb.setProgress(0);
        temppb.setProgressDrawable(dactivity.getResources().getDrawable(R.drawable.green_progress));
    }

}
