// Stand-in for the ad SDK's IntroVideoActivity.
package com.weldano.tad.sdk;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

public class IntroVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) { finish(); }
        });
        video.setVideoURI(getIntent().getData());
        video.start();
    }
}
