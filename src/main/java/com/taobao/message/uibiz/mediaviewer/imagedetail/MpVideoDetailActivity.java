package com.taobao.message.uibiz.mediaviewer.imagedetail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.taobao.message.uibiz.mediaviewer.view.videoplayer.XVideoPlayerView;

/**
 * Plays one chat video full screen: its first-frame picture (EXTRA_VIDEO_PREVIEW_IMAGE) with a play
 * button, then the video at EXTRA_VIDEO_URL; a tap while it plays shows the pause control. The
 * video stops when the page closes.
 */
public class MpVideoDetailActivity extends Activity {
    private XVideoPlayerView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        player = new XVideoPlayerView(this);
        player.setBackgroundColor(Color.BLACK);
        setContentView(player);
        player.loadVideo(getIntent().getStringExtra("EXTRA_VIDEO_PREVIEW_IMAGE"),
                getIntent().getStringExtra("EXTRA_VIDEO_URL"));
        player.setVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.showMediaController();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        player.stopPlayback();
        super.onDestroy();
    }
}
