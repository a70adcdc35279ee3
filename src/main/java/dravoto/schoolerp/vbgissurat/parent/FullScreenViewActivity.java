/*
 * Reads the intent extras and passes a list of image paths to FullScreenImageAdapter on the pager,
 * then moves to the start position. When no "imageList" extra is given, a one-item list holding
 * the saved file's absolute path is used instead.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.adapters.FullScreenImageAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen image pager. It shows either the "imageList" URLs starting at "position", or the
 * one saved gallery file named by "name" under school_app/images.
 */
public class FullScreenViewActivity extends AppCompatActivity {

    ViewPager viewPager;
    FullScreenImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        viewPager = (ViewPager) findViewById(R.id.pager);

        Intent intent = getIntent();
        ArrayList<String> imageList = intent.getStringArrayListExtra("imageList");
        int position = intent.getIntExtra("position", 0);
        // Without a list, the start position is forced to 0, because the fallback list has a
        // single item.
        if (imageList == null) {
            imageList = new ArrayList<String>();
            imageList.add(new File(Environment.getExternalStorageDirectory() + "/school_app/images/"
                    + intent.getStringExtra("name")).getAbsolutePath());
            position = 0;
        }
        adapter = new FullScreenImageAdapter(this, imageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }
}
