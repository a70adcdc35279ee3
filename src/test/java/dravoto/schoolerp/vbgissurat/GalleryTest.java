/*
 * Exercises the gallery screens end to end against the server: album grids opened from home tiles,
 * the full-screen pager and video player, the push-opened gallery that downloads or streams items,
 * and admin album creation. The private helpers tap a screen the way it wires its listeners, wait
 * for background tasks and then return the next started screen. Three tests hold background work
 * back with the latch from slowNetwork, so that a rotation, a second album choice or a redraw
 * happens while a load is still running. They then release the latch and check that only the
 * latest request's result shows.
 */
package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import dravoto.schoolerp.vbgissurat.parent.FullScreenViewActivity;
import dravoto.schoolerp.vbgissurat.parent.PhotoGallaryActivity;
import dravoto.schoolerp.vbgissurat.parent.Utilities;
import dravoto.schoolerp.vbgissurat.parent.VideoPlayerActivity;
import dravoto.schoolerp.vbgissurat.view.ZoomImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GalleryTest extends AppTestBase {

    /** The album names a GalleryAlbumActivity grid shows. */
    private List<String> albums(Activity gallery) {
        // Each cell is built fresh from the adapter with no recycled view, so the names are what
        // the adapter binds for that position, whatever is currently on screen.
        GridView grid = gallery.findViewById(R.id.gridView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.alubumtext)).getText().toString());
        }
        return names;
    }

    private Activity tapItem(Activity screen, int gridId, int position) {
        GridView grid = screen.findViewById(gridId);
        // performItemClick fires the grid's item listener. Waiting for tasks before next() lets
        // any load started by the click finish, so the screen it starts can be found.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        waitForTasks();
        return next(screen);
    }

    /** Taps a cell whose own view carries the click listener (the photo grids). */
    private Activity tapCell(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridView1);
        // The click is sent to the cell view itself rather than through the grid's item listener,
        // because on these grids the listener sits on the cell.
        grid.getAdapter().getView(position, null, grid).performClick();
        waitForTasks();
        return next(screen);
    }

    /** Student home, Gallery tile, first album (Annual Day: two images and a video). */
    private Activity annualDayAlbum() {
        Activity gallery = tapItem(login("student", "student123"), R.id.gridview, 5);
        // Two hops, both through tapItem, so the album list has loaded before its first cell is
        // tapped.
        return tapItem(gallery, R.id.gridView1, 0);
    }

    @Test
    public void albumsShowAndOpenTheirPhotos() {
        Activity gallery = tapItem(login("student", "student123"), R.id.gridview, 5);
        assertEquals(GalleryAlbumActivity.class, gallery.getClass());
        // The third album belongs to one class, so it appears only for users in that class.
        assertEquals(List.of("Annual Day", "Sports Day", "1st A Picnic"), albums(gallery));

        Activity photos = tapItem(gallery, R.id.gridView1, 1);
        // Position 1 is Sports Day: its id reaches the photo screen as the album_id extra, and the
        // album holds two photos.
        assertEquals("2", photos.getIntent().getStringExtra("album_id"));
        assertEquals(2, ((GridView) photos.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void parentSeesTheAlbumsOfTheChosenChild() {
        Activity home = login("parent", "parent123");
        Spinner children = home.findViewById(R.id.Spin_Child_Check);
        children.setSelection(1);
        // Changing the child makes the home reload for that child; waiting lets that finish before
        // the Gallery tile (position 4 on the parent home) is tapped.
        waitForTasks();
        // Kabir is in 2nd standard: the 1st A album is not his.
        assertEquals(List.of("Annual Day", "Sports Day"), albums(tapItem(home, R.id.gridview, 4)));
    }

    @Test
    public void tappingAPhotoPagesThroughTheAlbumFullScreen() {
        Activity photos = annualDayAlbum();
        assertEquals(3, ((GridView) photos.findViewById(R.id.gridView1)).getAdapter().getCount());
        Activity full = tapCell(photos, 1);
        assertEquals(FullScreenViewActivity.class, full.getClass());
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager holds all three items of the album but starts on the tapped one (index 1), not
        // on the first.
        assertEquals(1, pager.getCurrentItem());
        // The first page the pager has laid out uses the zooming image view for its picture.
        assertTrue(pager.getChildAt(0).findViewById(R.id.imgDisplay) instanceof ZoomImageView);
    }

    @Test
    public void tappingAVideoPlaysIt() {
        // Position 2 of Annual Day is the video.
        Activity player = tapCell(annualDayAlbum(), 2);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        assertTrue(Utilities.VIDEOPATH.endsWith("/annual_dance.mp4"));
        VideoView video = player.findViewById(R.id.videoView);
        // The player reads the static Utilities.VIDEOPATH, so the path stored there and the
        // VideoView's URI have to agree.
        assertEquals(Utilities.VIDEOPATH, shadowOf(video).getVideoURIString());
    }

    /** The network is slow: the app's next background loads wait until the returned latch opens. */
    private static CountDownLatch slowNetwork() {
        // The task blocks on the latch. AsyncTask.execute runs tasks one at a time on a serial
        // executor, so any task queued after this one cannot start until the latch opens.
        CountDownLatch slow = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and ends the task normally, so the queue behind
                    // it is not left blocked.
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        return slow;
    }

    @Test
    public void albumTurnedWhileLoadingShowsItsPhotosOnce() {
        Activity gallery = tapItem(login("student", "student123"), R.id.gridview, 5);
        GridView grid = gallery.findViewById(R.id.gridView1);
        // Clicks Sports Day without waiting, so the photo screen's start intent is queued but that
        // screen has not been built yet.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The latch is set before the photo screen is built, so its load is queued behind the
        // blocking task.
        CountDownLatch slow = slowNetwork();
        ActivityController<PhotoAlbumActivity> photos =
                Robolectric.buildActivity(PhotoAlbumActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        // The latest dialog at this point is the loading dialog of the first instance.
        Dialog loading = ShadowDialog.getLatestDialog();
        photos.recreate(); // the screen turns while its load still runs
        // Once the first instance is gone, its loading dialog must be closed.
        assertFalse(loading.isShowing());
        slow.countDown();
        waitForTasks();
        // After the release, the new instance shows Sports Day's two photos exactly once, not the
        // same pair twice from both instances' loads.
        assertEquals(2, ((GridView) photos.get().findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void aPhotoCellReusedFromAVideoShowsNoPlayMark() {
        GridView grid = annualDayAlbum().findViewById(R.id.gridView1);
        View cell = grid.getAdapter().getView(2, null, grid);
        // A cell built for position 2, the video, shows the play mark.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.Videothumb2).getVisibility());
        // The same view is passed back as convertView for position 0, an image, so rebinding it
        // must hide the mark again.
        grid.getAdapter().getView(0, cell, grid);
        assertEquals(View.GONE, cell.findViewById(R.id.Videothumb2).getVisibility());
    }

    /** A push with menu 11 arrives; tapping the notification opens the gallery it names. */
    private Activity galleryByPush() {
        login("student", "student123");
        // Logging in first sets up the session. The push names menu 11; tap turns the notification
        // into its intent, and start launches it.
        Activity gallery = start(PhotoGallaryActivity.class, tap(push("11", "New photos of Annual Day.", null)));
        assertEquals(PhotoGallaryActivity.class, gallery.getClass());
        return gallery;
    }

    @Test
    public void pushGalleryDownloadsAPhotoThenOpensIt() {
        // Downloads write to external storage, so both storage permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity gallery = galleryByPush();
        Spinner albums = gallery.findViewById(R.id.spinnerFbAlbums);
        // The album spinner holds three entries; choosing index 1 loads a two-photo album.
        assertEquals(3, albums.getCount());
        albums.setSelection(1);
        waitForTasks();
        assertEquals(2, ((GridView) gallery.findViewById(R.id.gridView1)).getAdapter().getCount());

        // The first tap on a photo not yet on the device starts no screen and only downloads the
        // file into school_app/images. The second tap finds the file and opens it full screen,
        // with a pager of just that one image.
        assertNull(tapCell(gallery, 0));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "school_app/images/sports1.jpg").length() > 0);
        Activity full = tapCell(gallery, 0);
        assertEquals("sports1.jpg", full.getIntent().getStringExtra("name"));
        assertEquals(1, ((ViewPager) full.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void albumChosenWhileAnotherLoadsShowsOnlyItsPhotos() {
        Activity gallery = galleryByPush();
        Spinner albums = gallery.findViewById(R.id.spinnerFbAlbums);
        // The latch is set before the first choice, so the load for index 1 stays blocked while
        // index 2 is chosen.
        CountDownLatch slow = slowNetwork(); // another album is chosen while the first still loads
        albums.setSelection(1);
        // Idling the main looper runs the spinner's selection callback for each choice before the
        // next one is made.
        shadowOf(Looper.getMainLooper()).idle();
        albums.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        slow.countDown();
        waitForTasks();
        GridView grid = gallery.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // The static Photo_URL list has to start with the later album's picture, so the blocked
        // first load neither overwrote nor added to it.
        assertTrue(PhotoGallaryActivity.Photo_URL.get(0).endsWith("/picnic1.jpg"));
    }

    @Test
    public void aPhotoRedrawnDuringItsDownloadIsSavedUnderItsOwnName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = galleryByPush().findViewById(R.id.gridView1);
        // The click's download is held by the latch while row 1 is rebound.
        CountDownLatch slow = slowNetwork();
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid); // a scroll redraws another row while the download runs
        slow.countDown();
        waitForTasks();
        // The file is saved under row 0's name (annual1.jpg), and nothing is written under the
        // name of the row redrawn meanwhile (annual2.png).
        assertTrue(new File(Environment.getExternalStorageDirectory(), "school_app/images/annual1.jpg").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/images/annual2.png").exists());
    }

    @Test
    public void droppedDownloadsKeepNoPartOfTheFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity gallery = galleryByPush();
        // With dropTransfers set, the server cuts each transfer short.
        server.dropTransfers = true;
        // A photo: the next tap downloads it again instead of opening the broken part.
        assertNull(tapCell(gallery, 0));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/images/annual1.jpg").exists());
        // No partial file was kept, so the second tap downloads again and still opens nothing.
        assertNull(tapCell(gallery, 0));
        // A video: the progress dialog closes.
        GridView grid = gallery.findViewById(R.id.gridView1);
        grid.getAdapter().getView(2, null, grid).performClick();
        // The video tap shows a choice dialog; its download row starts the transfer and shows a
        // progress dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.lldownloadvideo).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 100 times at 50 ms (about five seconds), idling the main looper each time so
        // the failure handler posted from the download thread can close the dialog.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/images/annual_dance.mp4").exists());
    }

    @Test
    public void pushGalleryStreamsAVideo() {
        Activity gallery = galleryByPush();
        GridView grid = gallery.findViewById(R.id.gridView1);
        grid.getAdapter().getView(2, null, grid).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The live-stream row starts the player without downloading, so VIDEOPATH points at the
        // server's URL.
        choice.findViewById(R.id.lllivestream).performClick();
        Activity player = next(gallery);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        assertTrue(Utilities.VIDEOPATH.startsWith(server.url()) && Utilities.VIDEOPATH.endsWith("/annual_dance.mp4"));
    }

    /** Admin picks a cover from the device's images and names the album. */
    private CreateAlbumActivity createAlbum(String name) {
        // Tile 8 on the admin home opens the album creation screen.
        CreateAlbumActivity create = (CreateAlbumActivity) tile(login("admin", "admin123"), 8);
        create.findViewById(R.id.addimage).performClick();
        // The addimage click starts a picker. The test answers it with a content URI whose stream
        // is an 8x8 PNG registered with the shadow resolver, so the app decodes real image bytes.
        Intent chooser = shadowOf(create).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(create.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        ((EditText) create.findViewById(R.id.edalbumname)).setText(name);
        create.findViewById(R.id.btncreatealbum).performClick();
        waitForTasks();
        return create;
    }

    @Test
    public void createdAlbumShowsInTheAlbumList() throws Exception {
        createAlbum("Science Fair");
        // The app shows the server's reply as it came.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Album Created Successfully"));
        JSONObject album = server.table("albums").get(3);
        assertEquals("Science Fair", album.getString("album_name"));
        // Its cover is the picked image, sent as a JPEG and served back.
        byte[] jpeg = new URL(album.getString("cover_image")).openStream().readAllBytes();
        // Packs the first two bytes little-endian: 0xFF then 0xD8 give 0xFF | 0xD8 << 8 = 0xd8ff,
        // the JPEG start marker. PNG bytes (0x89, 0x50) would fail, so the cover was re-encoded.
        assertEquals(0xd8ff, (jpeg[0] & 0xff) | (jpeg[1] & 0xff) << 8);
        Activity gallery = start(GalleryAlbumActivity.class);
        // Started with no extras, the album list shows the new album after the three seeds.
        assertEquals(List.of("Annual Day", "Sports Day", "1st A Picnic", "Science Fair"), albums(gallery));
    }

    @Test
    public void albumWithoutNameIsNotSent() {
        createAlbum("");
        // A cover is still picked and create is still clicked, yet the table keeps only its three
        // seed rows.
        assertEquals(3, server.table("albums").size());
    }

    @Test
    public void albumWithoutCoverIsNotSent() {
        // No cover is picked here; only the name is filled in.
        CreateAlbumActivity create = (CreateAlbumActivity) tile(login("admin", "admin123"), 8);
        ((EditText) create.findViewById(R.id.edalbumname)).setText("Science Fair");
        create.findViewById(R.id.btncreatealbum).performClick();
        waitForTasks();
        Dialog uploading = ShadowDialog.getLatestDialog();
        // Either no upload dialog appeared or it is already closed; both cases pass.
        assertTrue(uploading == null || !uploading.isShowing());
        assertEquals(3, server.table("albums").size());
    }
}
