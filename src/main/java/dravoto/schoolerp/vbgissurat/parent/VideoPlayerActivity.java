/*
 * In onCreate, the custom controller is anchored to the video view, the path from
 * Utilities.VIDEOPATH is parsed as a URI, and playback starts at once without waiting for user
 * input.
 */
package dravoto.schoolerp.vbgissurat.parent;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import dravoto.schoolerp.vbgissurat.R;
import dravoto.schoolerp.vbgissurat.adapters.MyMediaController;

/**
 * Plays Utilities.VIDEOPATH (a streamed URL or a saved file) with controls that stay shown.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    VideoView videoView;
    MyMediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.videoView);
        mediaController = new MyMediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // VIDEOPATH must be set before this activity starts; a path without a scheme would not
        // parse into a playable URI.
        videoView.setVideoURI(Uri.parse(Utilities.VIDEOPATH));
        videoView.requestFocus();
        videoView.start();
    }
}
