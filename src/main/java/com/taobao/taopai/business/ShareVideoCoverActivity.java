/*
 * Lets the user pick a video frame as cover: the retriever opens the video once in onCreate, each
 * bar move fetches a frame and keeps it in frame, and confirm writes whichever frame was fetched
 * last. The retriever lives as long as the page and is released in onDestroy.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The cover page: shows the frame of the video at "video_path_for_cover_select" at the time the
 * bar points to (ms), and on confirm saves that frame as a JPEG and returns its path as "coverPath".
 */
public class ShareVideoCoverActivity extends Activity {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private ImageView preview;
    private Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_activity_share_video_cover);
        preview = findViewById(R.id.taopai_video_cover_preview);
        SeekBar bar = findViewById(R.id.taopai_video_cover_seekbar);
        // A missing or unreadable path throws here; the page finishes without setting a result, so
        // the caller gets RESULT_CANCELED.
        try {
            retriever.setDataSource(getIntent().getStringExtra("video_path_for_cover_select"));
        } catch (RuntimeException e) {
            finish();
            return;
        }
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Duration is in milliseconds, e.g. "15300" gives a 0..15300 bar; with no duration the max
        // is 0 and only the first frame can be shown.
        bar.setMax(duration == null ? 0 : Integer.parseInt(duration));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showFrame(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.taopai_video_cover_confirm).setOnClickListener(v -> saveCover());
        showFrame(0);
    }

    private void showFrame(int timeMs) {
        // Milliseconds to microseconds, e.g. 2500 ms becomes 2500000; CLOSEST_SYNC picks the
        // nearest sync frame, so the frame shown can come from a nearby time, and it may be null.
        frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        preview.setImageBitmap(frame);
    }

    private void saveCover() {
        if (frame == null) {
            return;
        }
        File cover = new File(getCacheDir(), "video_cover_" + System.currentTimeMillis() + ".jpg");
        // A failed write returns without a result and the page stays open for another try.
        try (FileOutputStream out = new FileOutputStream(cover)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("coverPath", cover.getPath()));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
    }
}
