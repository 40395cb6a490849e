package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener;

/**
 * Told when the user starts or pauses the video.
 */
public interface OnControlListener {
    void start();

    void pause();
}
