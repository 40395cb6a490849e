/*
 * Fetches the bytes behind a url with the anetwork HttpNetwork client and hands them to a
 * Downloader.Callback. When onMainThread is true, the callback is posted to the main thread
 * through uiHandler; otherwise it runs on the thread that produced the result. Results come by two
 * paths. onFinished reports failure when the finish event is missing or its HTTP code is not 200.
 * onInputStreamGet reads the body on AsyncTask's pool and reports either the bytes or the
 * exception text. downloadOnMainThread is download with onMainThread true, and loadBytes reads a
 * path synchronously instead.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;

import android.text.TextUtils;

import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.NetworkEvent;

import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.Downloader;
import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResourceDownloader extends Downloader {
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void download(final String url, final boolean onMainThread,
                          final Downloader.Callback callback) {
        // An empty or null url fails at once on the caller's thread before any request is made,
        // even when onMainThread is true.
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("download url is empty!");
            return;
        }
        anetwork.channel.http.HttpNetwork httpClient = new anetwork.channel.http.HttpNetwork(AppContext2.getContext());
        anetwork.channel.entity.RequestImpl requestConfig = new anetwork.channel.entity.RequestImpl(url);

        httpClient.asyncSend(requestConfig, null, null, new NetworkCallback() {
            @Override
            public void onFinished(NetworkEvent.FinishEvent response, Object context) {
                // When response is null, a generic message is reported instead of the event's description.
                final String desc = response != null ? response.getDesc() : "download failed";
                // Only failures are reported here. A finish event with HTTP 200 produces no
                // callback, because the bytes are delivered from onInputStreamGet.
                if (response == null || response.getHttpCode() != HttpURLConnection.HTTP_OK) {
                    if (onMainThread) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(desc);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onFailure(desc);
                        }
                    }
                }
            }

            @Override
            public void onInputStreamGet(final ParcelableInputStream stream, Object context) {
                // read the body on a pool thread; results go to the main thread when onMainThread is set
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        ByteArrayOutputStream byteArrayOutputStream = null;
                        try {
                            int count = -1;
                            // The reported length only sets the output buffer's starting capacity.
                            // The buffer still grows if more bytes arrive than were announced.
                            int length = stream.length();
                            byteArrayOutputStream = new ByteArrayOutputStream(length);

                            // Each read takes at most 2048 bytes until read returns -1. For
                            // example, a 5000-byte body read in full chunks arrives as 2048, 2048
                            // and 904 bytes.
                            byte[] buffer = new byte[2048];
                            while ((count = stream.read(buffer)) != -1) {
                                byteArrayOutputStream.write(buffer, 0, count);
                            }
                            byteArrayOutputStream.flush();
                            // The array is taken into a final local so the posted Runnable can
                            // capture it after this worker has moved on.
                            final byte[] bytes = byteArrayOutputStream.toByteArray();
                            if (onMainThread) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(bytes);
                                        }
                                    }

                                });
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(bytes);
                                }
                            }
                        } catch (final Exception e) {
                            if (onMainThread) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onFailure(e.toString());
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    callback.onFailure(e.toString());
                                }
                            }
                        } finally {
                            // Both streams are closed whatever the outcome. Close errors are
                            // swallowed so they cannot replace the result already reported.
                            try {
                                stream.close();
                            } catch (Exception closeError) {
                            }
                            if (byteArrayOutputStream != null) {
                                try {
                                    byteArrayOutputStream.close();
                                } catch (IOException ioe) {

                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void downloadOnMainThread(String url, Downloader.Callback callback) {
        download(url, true, callback);
    }

    @Override
    public byte[] loadBytes(String path) {
        // Runs synchronously on the caller's thread and returns the bytes directly, with no
        // callback or thread switch.
        InputStream inputStream = ZipAppUtils.getInputStreamByUrl(path);
        return AssetLoader.readBytes(inputStream);
    }
}
