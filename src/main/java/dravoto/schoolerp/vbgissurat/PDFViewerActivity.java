/*
 * Shows the PDF file named by the "filename" extra as a vertical list of page images, which the
 * platform PdfRenderer draws as each row is shown. onCreate sets the window flags and the action
 * bar, then showPages opens one renderer. The list adapter and renderPage share that renderer
 * until onDestroy closes it. Back, from the key or the up arrow, opens the screen named by the
 * "activity" extra and finishes this one.
 */
package dravoto.schoolerp.vbgissurat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

public class PDFViewerActivity extends AppCompatActivity {
    /**
     * Path of the PDF, taken from the "filename" extra once in onCreate.
     */
    String filepath;
    /**
     * Stays open for the whole life of the activity; it is null when opening failed, which is why
     * onDestroy checks it.
     */
    PdfRenderer renderer;
    private static final String TAG = "MuPDFActivity";

    /**
     * The power key is consumed here and a close-system-dialogs broadcast is sent in its place;
     * every other key goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if(event.getKeyCode() == KeyEvent.KEYCODE_POWER)
        {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the flag to prevent screen capture
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Show over the lock screen, wake the screen and keep it on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pdf_viewer);
        // Keep the system bars visible.
        View decorView = findViewById(android.R.id.content);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setTitle("PDF Viewer");
        // The up arrow reaches onBackPressed through onOptionsItemSelected below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Intent intent=getIntent();
        filepath=intent.getStringExtra("filename");
        // Must come after setContentView, because showPages looks up the list view in the layout.
        showPages();
    }

    /**
     * Lists the pages of filepath; each page is rendered as wide as the screen when its row is
     * shown.
     */
    private void showPages() {
        try {
            // The renderer takes ownership of the file descriptor and closes it when the renderer
            // itself is closed.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(filepath),
                    ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            Toast.makeText(this, "Unable to open the file", Toast.LENGTH_SHORT).show();
            // On failure no adapter is set, so the list stays empty and renderer stays null.
            return;
        }
        ListView pages = (ListView) findViewById(R.id.pdfPages);
        pages.setAdapter(new BaseAdapter() {
            public int getCount() {
                // One list row per page of the document.
                return renderer.getPageCount();
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, but each bind renders its page again; no bitmap is
                // cached between binds.
                ImageView image = convertView == null ? new ImageView(PDFViewerActivity.this) : (ImageView) convertView;
                image.setAdjustViewBounds(true);
                image.setImageBitmap(renderPage(position));
                return image;
            }
        });
    }

    /**
     * A PdfRenderer allows only one open page at a time, so the page is closed before the bitmap
     * is returned. The height keeps the page's aspect ratio at screen width: a 595 by 842 page on
     * a 1080 pixel wide screen gives 1080 * 842 / 595 = 1528 pixels after integer division.
     */
    private Bitmap renderPage(int index) {
        PdfRenderer.Page page = renderer.openPage(index);
        int width = getResources().getDisplayMetrics().widthPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
                Bitmap.Config.ARGB_8888);
        // Pages are drawn on a transparent bitmap; paper is white.
        bitmap.eraseColor(Color.WHITE);
        // With a null clip and a null transform, the whole page is scaled to fill the bitmap.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The back target comes from the "activity" extra. "Study_material" and "SyllabusActivity2"
     * reopen those screens, and any other value opens CircularMessageActivity; in every case this
     * screen then finishes.
     */
    @Override
    public void onBackPressed() {
        String activity = getIntent().getStringExtra("activity");
        if (activity.equals("Study_material")){
            startActivity(new Intent(this, Study_material.class));
            finish();
        } else if (activity.equals("SyllabusActivity2")) {
            startActivity(new Intent(this, SyllabusActivity2.class));
            finish();
        } else {
            startActivity(new Intent(this, CircularMessageActivity.class));
            finish();
        }
    }
}
