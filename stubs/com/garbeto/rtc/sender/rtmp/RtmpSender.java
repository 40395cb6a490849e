// Stand-in for the garbeto push SDK's RTMP sender (com.garbeto.rtc.sender.rtmp.RtmpSender). Plain (no
// RTMP engine): connect() reports connecting and then that publishing failed; nothing is sent.
package com.garbeto.rtc.sender.rtmp;

public class RtmpSender {
    public interface OnSenderListener {
        void onConnecting();

        void onConnected();

        void onDisConnected();

        void onPublishFail();

        void onNetGood();

        void onNetBad();
    }

    private final String mUrl;
    private OnSenderListener mListener;

    public RtmpSender(String url) {
        mUrl = url;
    }

    public void setSenderListener(OnSenderListener listener) {
        mListener = listener;
    }

    public void connect() {
        if (mListener != null) {
            mListener.onConnecting();
            mListener.onPublishFail();
        }
    }

    public void start() {
    }

    public void stop() {
    }

    public void setVideoParams(int width, int height) {
    }

    public void setAudioParams(int frequency, int sampleSize, boolean isStereo) {
    }

    public void onData(byte[] data, int type) {
    }
}
