/*
 * Robolectric tests that drive the circular screens as a student or an admin, using AppTestBase
 * helpers (login, tile, tapRow, next, start) and the in-process school server held in server. Each
 * test logs in and opens the circulars tile. It then checks the list, the files written under
 * external storage, the activities started, and the filter round trip through
 * CircularFilterActivity's result intent. The @Before step empties CircularMessageActivity.check,
 * a static that outlives a single test, so every test starts with it empty. EventsTest also reuses
 * choose.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import dravoto.schoolerp.vbgissurat.parent.CircularImageViewActivity;
import schoolserver.SchoolServer;

public class CircularTest extends AppTestBase {

    @Before
    public void grantStorage() {
        // The screen reads and opens downloaded files from external storage, so the read
        // permission is granted before any test taps a row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // check is static, so without this call whatever an earlier test left in it would carry
        // into this one.
        CircularMessageActivity.check.clear();
    }

    /** Picks a spinner entry as the app's listener receives it. */
    static void choose(Spinner spinner, int position) {
        // Calling the listener directly runs the app's handler at once, even when the spinner
        // already shows that position. The view argument is null, so the handler must not use it.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** Waits for Glide's load of the file into the view; it completes only when the file is found. */
    static void assertShowsImage(ImageView view) throws InterruptedException {
        // DrawableImageViewTarget.getRequest reads the request Glide already attached to the view,
        // so this waits on the load the activity started rather than starting a new one.
        Request load = new DrawableImageViewTarget(view).getRequest();
        // The loop makes at most 100 rounds of 50 ms, about 5 seconds. Glide decodes on its own
        // threads, so real sleeps are needed between main-looper idles.
        for (int i = 0; i < 100 && load.isRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // isComplete is false if the load failed or was still running when the loop gave up.
        assertTrue(load.isComplete());
    }

    @Test
    public void studentDownloadsAndOpensCirculars() throws Exception {
        Activity circulars = tile(login("student", "student123"), 2);
        assertEquals(View.GONE, circulars.findViewById(R.id.tv_filter).getVisibility());
        ListView list = circulars.findViewById(R.id.listView_circularmessage);
        assertEquals(2, list.getCount());
        assertEquals("School reopens on Monday after the break.",
                text(list.getAdapter().getView(0, null, list), R.id.textView_material));

        // The first tap only downloads: no activity starts yet. The second tap on the same row
        // opens the viewer with the saved path.
        tapRow(list, 0);
        File pdf = new File(Environment.getExternalStorageDirectory(), "school_app/circular/circular1.pdf");
        // A length above 100 bytes shows real content was written, not just an empty file.
        assertTrue(pdf.length() > 100);
        assertEquals(null, shadowOf(circulars).getNextStartedActivity());
        tapRow(list, 0);
        Intent viewer = shadowOf(circulars).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), viewer.getStringExtra("filename"));
        // the viewer shows the document's two pages (300 x 100 and 200 x 300 points) screen-wide
        PDFViewerActivity reader = (PDFViewerActivity) start(viewer);
        ListView pages = reader.findViewById(R.id.pdfPages);
        assertEquals(2, pages.getAdapter().getCount());
        int width = reader.getResources().getDisplayMetrics().widthPixels;
        // Integer math scales each page to the screen width. With width 320, the 300 x 100 page is
        // 320*100/300 = 106 and the 200 x 300 page is 480. The viewer must round down the same
        // way.
        int[] heights = {width * 100 / 300, width * 300 / 200};
        for (int i = 0; i < 2; i++) {
            Bitmap page = ((BitmapDrawable) ((ImageView) pages.getAdapter().getView(i, null, pages)).getDrawable()).getBitmap();
            assertEquals(width, page.getWidth());
            assertEquals(heights[i], page.getHeight());
            // The centre pixel is checked to be white, the colour of a rendered page.
            assertEquals(Color.WHITE, page.getPixel(width / 2, heights[i] / 2));
        }
        // Back from the reader is expected to start CircularMessageActivity explicitly, not just
        // finish.
        reader.onBackPressed();
        assertEquals(CircularMessageActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        // Row 1 follows the same pattern for an image: the first tap downloads it, the second
        // opens CircularImageViewActivity.
        tapRow(list, 1);
        tapRow(list, 1);
        CircularImageViewActivity image = (CircularImageViewActivity) next(circulars);
        assertShowsImage(image.findViewById(R.id.fullscreenimageView1));
    }

    @Test
    public void failedDownloadIsNotKeptAsDownloaded() throws Exception {
        // The first circular is pointed at a file name the test expects the download to fail for.
        server.table("circulars").get(0).put("file", server.url() + SchoolServer.FILES + "circular1_v2.pdf");
        Activity circulars = tile(login("student", "student123"), 2);
        ListView list = circulars.findViewById(R.id.listView_circularmessage);
        tapRow(list, 0);
        // A failed download must leave no file behind. Otherwise the second tap would treat it as
        // downloaded and open it.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/circular/circular1_v2.pdf").exists());
        tapRow(list, 0);
        assertNull(shadowOf(circulars).getNextStartedActivity());
    }

    @Test
    public void adminFiltersByClassAndRole() {
        Activity circulars = tile(login("admin", "admin123"), 1);
        ListView list = circulars.findViewById(R.id.listView_circularmessage);
        assertEquals(4, list.getCount());
        // the row view of the circular without a file, reused for one with a file, shows its icon
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.imageView2_download).getVisibility());
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView2_download).getVisibility());

        circulars.findViewById(R.id.tv_filter).performClick();
        // The request intent is peeked before next() consumes it, because receiveResult later
        // needs that same intent.
        Intent asked = shadowOf(circulars).peekNextStartedActivityForResult().intent;
        CircularFilterActivity filter = (CircularFilterActivity) next(circulars);
        choose(filter.findViewById(R.id.spinner1), 1);   // 1st
        choose(filter.findViewById(R.id.spinner3), 1);   // A
        ((CheckBox) filter.findViewById(R.id.chParent)).setChecked(true);
        filter.findViewById(R.id.btn_get_list).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // Position 1 in the standard spinner gives standard_id "1", and checking Parent gives
        // role_id "5".
        assertEquals("1", result.getStringExtra("standard_id"));
        assertEquals("5", result.getStringExtra("role_id"));

        // Delivers the filter's result as onActivityResult would. waitForTasks then lets the
        // filtered reload finish.
        shadowOf(circulars).receiveResult(asked, Activity.RESULT_OK, result);
        waitForTasks();
        // 1st A, parents: the school-wide notice and the class 1st A meeting
        assertEquals(2, list.getCount());
        assertEquals("Parents meeting for class 1st A on Saturday.",
                text(list.getAdapter().getView(1, null, list), R.id.textView_material));
    }

    @Test
    public void filterWithoutMediumsListsForEveryMedium() {
        // With the mediums table empty, the filter has no medium to offer.
        server.table("mediums").clear();
        CircularFilterActivity.i_mid = null;   // as in a new process: no medium chosen yet
        Activity circulars = tile(login("admin", "admin123"), 1);
        circulars.findViewById(R.id.tv_filter).performClick();
        Intent asked = shadowOf(circulars).peekNextStartedActivityForResult().intent;
        CircularFilterActivity filter = (CircularFilterActivity) next(circulars);
        ((CheckBox) filter.findViewById(R.id.chParent)).setChecked(true);
        filter.findViewById(R.id.btn_get_list).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // With no medium chosen, medium_id is sent empty, and the list then holds the 3 circulars
        // of every medium.
        assertEquals("", result.getStringExtra("medium_id"));
        shadowOf(circulars).receiveResult(asked, Activity.RESULT_OK, result);
        waitForTasks();
        assertEquals(3, ((ListView) circulars.findViewById(R.id.listView_circularmessage)).getCount());
    }
}
