package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex;

import android.view.View;

import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnControlListener;

/**
 * The video player view of the media viewer: loads a video with its first-frame picture, plays it,
 * and shows or hides its controller.
 */
public interface IXVideoPlayer {
    View getView();

    void loadVideo(String previewImagePath, String videoPath);

    boolean isPlaying();

    void stopPlayback();

    /** The video's file on the device, or null when the video is only at a remote address. */
    String getVideoLocalPath();

    void setOnControlListener(OnControlListener listener);

    void setVideoClickListener(View.OnClickListener listener);

    void setVideoLongClickListener(View.OnLongClickListener listener);

    boolean isShowingMediaController();

    void showMediaController();

    void hideMediaController();
}
