/*
 * Shows one stored image in a zoomable view, blocks screen capture of the window, and returns to
 * the previous screen when the back icon is tapped.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.view.ZoomImageView;

import java.io.File;

/**
 * Full-screen zoomable view of an image already saved on external storage: under
 * school_app/syllabus when SyllabusActivity2 opened it (the "activity" extra), else under
 * school_app/circular. The file name comes in the "name" extra.
 */
public class CircularImageViewActivity extends AppCompatActivity {

    ZoomImageView fullscreenimageView1;
    ImageView imgicon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and the recent-apps
        // thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_fullscreen_imageview);
        fullscreenimageView1=(ZoomImageView)findViewById(R.id.fullscreenimageView1);
        Intent intent=getIntent();
        String file_name=intent.getStringExtra("name");
        // Comparing against the literal handles a missing "activity" extra, which selects the
        // circular folder; for example, name "a.jpg" sent from SyllabusActivity2 resolves to
        // school_app/syllabus/a.jpg under external storage.
        String folder = "SyllabusActivity2".equals(intent.getStringExtra("activity")) ? "/school_app/syllabus/" : "/school_app/circular/";
        File f = new File(Environment.getExternalStorageDirectory() + folder + file_name);
        // Glide decodes the file off the main thread and shows R.drawable.load until the image is
        // ready.
        Glide.with(this).load(f).placeholder(R.drawable.load).into(fullscreenimageView1);

        imgicon = (ImageView) findViewById(R.id.imgicon);
        imgicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon behaves exactly like the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
