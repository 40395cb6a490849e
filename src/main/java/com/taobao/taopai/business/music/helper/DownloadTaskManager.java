/*
 * Downloads a URL into a new temp file inside a caller-given directory and reports progress,
 * success or failure to every task waiting on that URL. The map of pending tasks, keyed by URL and
 * guarded by its own monitor, is shared by addTask and the network callback. Only the first task
 * for a URL sends a request, and later tasks for the same URL join its list and are notified by
 * the same callback. The callback records the status and length, writes each received chunk, then
 * checks the result and clears the URL's entry.
 */
package com.taobao.taopai.business.music.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.NetworkCallBack.FinishListener;
import anetwork.channel.NetworkCallBack.ProgressListener;
import anetwork.channel.NetworkCallBack.ResponseCodeListener;
import anetwork.channel.NetworkEvent.FinishEvent;
import anetwork.channel.NetworkEvent.ProgressEvent;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.taopai.business.share.imgpicker.utils.FileUtils;
import com.taobao.taopai.logging.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("StaticFieldLeak")
public class DownloadTaskManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadTaskManager sDownloader;
    private Context mContext;

    private DownloadTaskManager(Context context) {
        // Only the application context is kept, so this process-wide singleton does not hold on to
        // an Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * The context is only used by the first call that builds the instance, and later calls return
     * that instance whatever context they pass.
     */
    static public DownloadTaskManager getInstance(Context context) {
        if (sDownloader == null) {
            synchronized (DownloadTaskManager.class) {
                if (sDownloader == null)
                    sDownloader = new DownloadTaskManager(context);
            }
        }
        return sDownloader;
    }

    /**
     * A non-empty list for a URL means a request for it is in flight. The entry is removed when
     * that request finishes or fails, so the next addTask for the URL starts a new request.
     */
    private final HashMap<String, List<DownloadTask>> mPendingTaskList = new HashMap<String, List<DownloadTask>>();


    public void addTask(DownloadTask downloadTask) {
        // A task without a url or output directory is only logged, so its listener never gets any
        // callback.
        if (downloadTask == null || TextUtils.isEmpty(downloadTask.url) ||
                TextUtils.isEmpty(downloadTask.outDir)) {
            Log.w("DownloadTaskManager", "[DownloadTaskManager addTask] skip add download task.");
            return;
        }

        synchronized (mPendingTaskList) {
            List<DownloadTask> pendingRequestList = mPendingTaskList.get(downloadTask.url);
            // Joining an in-flight download: the task shares its progress and result instead of
            // starting a second request.
            if (pendingRequestList != null && !pendingRequestList.isEmpty()) {
                // DownloadTask does not override equals, so this only skips adding the very same
                // instance twice.
                if (!pendingRequestList.contains(downloadTask)) {
                    pendingRequestList.add(downloadTask);
                }
                return;
            }
            // The entry is registered before the request is sent, while the lock is still held, so
            // a concurrent addTask for the same URL cannot start a duplicate request.
            List<DownloadTask> requestList = new ArrayList<DownloadTask>();
            requestList.add(downloadTask);
            mPendingTaskList.put(downloadTask.url, requestList);

            DegradableNetwork network = new DegradableNetwork(mContext);
            RequestImpl request = new RequestImpl(downloadTask.url);
            // The output directory, suffix and position come from the first task only, so tasks
            // that join later receive that task's file and pos.
            DownloadCallback callback = new DownloadCallback(mContext, downloadTask.url, downloadTask.outDir,downloadTask.type,downloadTask.pos);
            network.asyncSend(request, null, null, callback);
        }
    }

    /**
     * One instance per network request, taking the response code, data chunks and finish event in
     * turn, and fanning each result out to every task listed under mUrl.
     */
    private class DownloadCallback implements FinishListener, ResponseCodeListener, ProgressListener {

        private String mUrl;
        private File mFile;
        private File mOutFileDir;
        private long mContentLength;
        private long mBytesReceived;
        private int mPos;
        private int mRetCode;
        private OutputStream mBos;

        /**
         * fileName is used as the output directory and type as the temp-file suffix, where a null
         * suffix gives ".tmp". If directory or file creation throws, mFile stays null and
         * onFinished later reports failure.
         */
        public DownloadCallback(Context context, String url, String fileName, String type ,int pos) {
            this.mUrl = url;
            this.mPos = pos;
            try {
                this.mOutFileDir = new File(fileName);
                FileUtils.createOrExistsDir(this.mOutFileDir);
                this.mFile = File.createTempFile("taopai", type, this.mOutFileDir);
            } catch (IOException e) {
                Log.e("DownloadTaskManager", e.toString());
            }
            this.mBytesReceived = 0;
        }

        @Override
        public boolean onResponseCode(int code, Map<String, List<String>> headers, Object context) {
            Log.v("DownloadTaskManager", "[onResponseCode] code:" + code + " header" + headers);
            // The code and length are recorded here and checked only in onFinished, after all data
            // has arrived.
            mRetCode = code;
            mContentLength = parseContentLength(headers);
            return false;
        }

        @Override
        public void onDataReceived(ProgressEvent progressEvent, Object context) {
            // The file stream is opened lazily on the first chunk. If opening fails, later chunks
            // are still counted but not written.
            if (mBos == null && mFile != null) {
                try {
                    mBos = new FileOutputStream(mFile);
                } catch (FileNotFoundException e) {
                    Log.e("DownloadTaskManager", e.toString());
                }
            }
            if (progressEvent != null) {
                int dataSize = progressEvent.getSize();
                try {
                    if (mBos != null)
                        mBos.write(progressEvent.getBytedata(), 0, dataSize);
                } catch (IOException e) {
                    Log.e("DownloadTaskManager", e.toString());
                }
                // The byte count grows even when the write failed, so progress can reach 100 while
                // the file on disk is short.
                mBytesReceived += dataSize;
                if (mContentLength > 0) {
                    // The multiply is done in long before the divide, so small chunks still count.
                    // For example, 512 of 2048 bytes gives 100*512/2048 = 25.
                    int progress = (int) (100 * mBytesReceived / mContentLength);
                    // Progress is reported only when Content-Length was positive. Listeners are
                    // called while the lock is held, so a listener that calls addTask on this
                    // thread re-enters the same monitor.
                    synchronized (mPendingTaskList) {
                        List<DownloadTask> currentRequestList = mPendingTaskList.get(mUrl);
                        if (currentRequestList != null) {
                            for (DownloadTask request : currentRequestList) {
                                if (request.listener == null) {
                                    continue;
                                }
                                request.listener.onProgress(progress);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFinished(FinishEvent finishEvent, Object context) {
            // The stream is closed before the length check so that all written bytes are counted
            // by mFile.length().
            if (mBos != null) {
                try {
                    mBos.flush();
                    mBos.close();
                    mBos = null;
                } catch (IOException e) {
                    Log.e("DownloadTaskManager", "[onFinished] " + e.toString());
                }
            }

            // The checks run in this order: a missing file, then any status other than 200, then a
            // short body. The last two delete the temp file before failing.
            if (mFile == null || !mFile.exists()) {
                Log.e("DownloadTaskManager", "[onFinished] Error, Download file path " + mFile + " not exist.");
                dispatchDownLoadError();
                return;
            }
            if (mRetCode != HttpURLConnection.HTTP_OK) {
                Log.e("DownloadTaskManager", "[onFinished] Error, http respond code is not 200, retCode: "
                        + mRetCode + ", delete tmp file path:" + mFile.getAbsolutePath());
                mFile.delete();
                dispatchDownLoadError();
                return;
            }
            long fileLen = mFile.length();
            // Only a file shorter than Content-Length fails. An unknown length (0) skips this
            // check, and a longer file passes.
            if (mContentLength > 0 && mContentLength > fileLen) {

                Log.e("DownloadTaskManager", "[onFinished] Error, Download file length "
                        + fileLen + " does not equal content-length" + mContentLength);
                mFile.delete();
                dispatchDownLoadError();
                return;
            }


            // The entry is removed before listeners are called, so a task added from inside
            // onSuccess starts a fresh download.
            synchronized (mPendingTaskList) {
                List<DownloadTask> currentRequestList = mPendingTaskList.get(mUrl);
                mPendingTaskList.remove(mUrl);
                if (currentRequestList != null) {
                    for (DownloadTask request : currentRequestList) {
                        if (request.listener == null) {
                            continue;
                        }
                        request.listener.onSuccess(mUrl, this.mFile,mPos);
                    }
                }
            }
        }

        /**
         * The failure path likewise clears the URL's entry, then tells every waiting listener with
         * a non-null listener, passing the first task's pos.
         */
        private void dispatchDownLoadError() {
            synchronized (mPendingTaskList) {
                List<DownloadTask> currentRequestList = mPendingTaskList.get(mUrl);
                mPendingTaskList.remove(mUrl);
                if (currentRequestList != null) {
                    for (DownloadTask request : currentRequestList) {
                        if (request.listener == null) {
                            continue;
                        }
                        request.listener.onFailure(mUrl,mPos);
                    }
                }
            }
        }

        /**
         * Returns 0 when there are no headers, no Content-Length value, or a value that does not
         * parse as a long. For example, "1024" gives 1024 and "abc" gives 0.
         */
        private long parseContentLength(Map<String, List<String>> map) {
            if (map == null || map.isEmpty()) {
                return 0;
            }
            // Map.get matches the key exactly, so a header stored under another letter case is not
            // found and the length stays 0.
            List<String> ctSet = map.get("Content-Length");
            if (ctSet == null || ctSet.isEmpty()) {
                return 0;
            }

            String ctStr = ctSet.get(0);
            long len = 0;
            try {
                len = Long.parseLong(ctStr);
            } catch (NumberFormatException ignore) {
            }

            return len;
        }
    }


    /**
     * A request handed to addTask. Its fields are public and mutable, so they should be set before
     * the task is added.
     */
    public static class DownloadTask {
        public DownloadTask(String url, String fileDir, DownloadListener listener,String type,int pos) {
            this.url = url;
            this.outDir = fileDir;
            this.listener = listener;
            this.type=type;
            this.pos = pos;
        }

        public String url;
        public String outDir;
        public int pos;
        public String type;
        public DownloadListener listener;
    }

    /**
     * Callbacks arrive on whichever thread the network library delivers to, not necessarily the
     * main thread.
     */
    public interface DownloadListener {
        void onProgress(int progressInPercent);

        void onSuccess(String url, File outFile, int pos);

        void onFailure(String url, int pos);
    }
}
