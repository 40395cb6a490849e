package com.taobao.tao.flexbox.layoutmanager.adapter.api;

/**
 * The layout engine's resource channel: fetches a url's bytes, or reads a packaged file.
 */
public abstract class Downloader {

    public interface Callback {
        void onSuccess(byte[] data);

        void onFailure(String message);
    }

    /** Fetches url; callback hears on the main thread when onMainThread is set. */
    public abstract void download(String url, boolean onMainThread, Callback callback);

    public abstract void downloadOnMainThread(String url, Callback callback);

    /** The bytes of the packaged file at path, or null when there is none. */
    public abstract byte[] loadBytes(String path);
}
