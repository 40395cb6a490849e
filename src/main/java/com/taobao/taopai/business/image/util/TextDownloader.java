/*
 * Gets a text resource by URL through the shared downloader and hands the decoded string to a
 * listener on the main thread. If the downloader's cache file for the URL already exists, that
 * file is read on a background serial executor. Otherwise the downloader fetches it and the
 * downloaded file is read in its finish callback. Success and failure are both posted through a
 * main-looper handler, so listener code can touch the UI.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.download.DownloadListener;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.download.Options;

import java.io.File;
import java.nio.charset.Charset;

public class TextDownloader {
    public Context mContext;
    private Downloader mDownloader;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread the read
     * or download finished on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public TextDownloader(Context context) {
        mContext = context;
        mDownloader = Pissarro.getDownloader();
    }
    public void download(final String url, final Charset charset, final TextDownloadListener listener) {
        Options opt = new Options(url, mContext);
        final File cacheFile = mDownloader.getCacheFile(opt);
        if (cacheFile.exists()) {
            // The serial executor runs cached reads one after another, off the calling thread.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String s = FileUtils.readFile(cacheFile, charset);
                    successRunOnMain(url, s, listener);
                }
            });
        } else {
            mDownloader.download(opt, new DownloadListener() {
                @Override
                public void onDownloadFinish(String url, String filePath) {
                    // Reads the file at the path the downloader reports, on whatever thread
                    // delivers this callback.
                    File cacheFile = new File(filePath);
                    String s = FileUtils.readFile(cacheFile, charset);
                    successRunOnMain(url, s, listener);
                }

                @Override
                public void onDownloadError(String url, String msg) {
                    failRunOnMain(msg, listener);
                }
            });
        }
    }

    /**
     * The value passed as filePath is the text read from the file, not a path, so listeners get
     * the content in that argument.
     */
    private void successRunOnMain(final String url, final String filePath,
        final TextDownloadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(url, filePath);
            }
        });
    }

    private void failRunOnMain(final String errMsg, final TextDownloadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(errMsg);
            }
        });
    }

    public interface TextDownloadListener {
        void onFinish(String url,String filePath);

        void onFail(String errMsg);
    }
}
