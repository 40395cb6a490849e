/*
 * Stacks a VideoView, a first-frame picture, a play button and a pause button in one FrameLayout
 * and switches their visibility as the video is loaded, played, paused, completed or stopped.
 * loadVideo only records the path and shows the picture. The path reaches the VideoView on the
 * first play after a load or stop, and the prepared flag tracks that. Play and pause are reported
 * to the OnControlListener after the views change, and tap and long-press listeners go straight to
 * the VideoView.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.IXVideoPlayer;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnControlListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

/**
 * The viewer's video page (the layout's swipe_video), played by Android's VideoView: the first-frame
 * picture and a play button until it plays; while it plays a tap may show the controller (a pause
 * button); at the end or after a pause the play button is back.
 */
public class XVideoPlayerView extends FrameLayout implements IXVideoPlayer {
    /**
     * Added first, so it is drawn beneath the other children; its height wraps the video and it is
     * centred vertically.
     */
    private final VideoView videoView;
    /**
     * Fills the whole frame over the video, so play must hide it before the video can be seen;
     * only stopPlayback shows it again.
     */
    private final TUrlImageView preview;
    private final ImageView playButton;
    private final ImageView pauseButton;
    private String videoPath;
    /**
     * True once videoPath has been handed to the VideoView. Pause and completion keep it, so a
     * later play calls start on the same source instead of setting the path again; only
     * stopPlayback clears it.
     */
    private boolean prepared;
    private OnControlListener controlListener;

    public XVideoPlayerView(Context context) {
        this(context, null);
    }

    public XVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        preview = new TUrlImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        pauseButton = new ImageView(context);
        pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        pauseButton.setVisibility(GONE);
        // Starts hidden; this button is the whole controller that showMediaController,
        // hideMediaController and isShowingMediaController work on.
        addView(pauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        // At the end the pause button goes and the play button returns, but the picture stays
        // hidden and prepared stays true.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseButton.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void loadVideo(String previewImagePath, String videoPath) {
        // Stops any current video first, which also clears prepared, so the new path is set on the
        // next play.
        stopPlayback();
        this.videoPath = videoPath;
        preview.setImageUrl(previewImagePath);
    }

    private void play() {
        // With no path loaded, a tap on play does nothing and the listener is not told.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (!prepared) {
            videoView.setVideoPath(videoPath);
            prepared = true;
        }
        preview.setVisibility(GONE);
        playButton.setVisibility(GONE);
        videoView.start();
        if (controlListener != null) {
            controlListener.start();
        }
    }

    private void pause() {
        // Leaves prepared set, so the next play resumes the same source through start.
        videoView.pause();
        pauseButton.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        if (controlListener != null) {
            controlListener.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void stopPlayback() {
        videoView.stopPlayback();
        prepared = false;
        preview.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
    }

    @Override
    public String getVideoLocalPath() {
        // A remote address makes a File that is not an existing regular file, so only a path to a
        // file on the device comes back; a missing or empty path gives null too.
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).isFile()) {
            return videoPath;
        }
        return null;
    }

    @Override
    public void setOnControlListener(OnControlListener listener) {
        controlListener = listener;
    }

    @Override
    public void setVideoClickListener(OnClickListener listener) {
        videoView.setOnClickListener(listener);
    }

    @Override
    public void setVideoLongClickListener(OnLongClickListener listener) {
        videoView.setOnLongClickListener(listener);
    }

    @Override
    public boolean isShowingMediaController() {
        return pauseButton.getVisibility() == VISIBLE;
    }

    @Override
    public void showMediaController() {
        // Shows the pause button whatever the play state, and nothing here hides it again on its
        // own.
        pauseButton.setVisibility(VISIBLE);
    }

    @Override
    public void hideMediaController() {
        pauseButton.setVisibility(GONE);
    }
}
