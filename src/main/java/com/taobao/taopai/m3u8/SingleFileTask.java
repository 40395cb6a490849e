/*
 * One file download carried out by the Android DownloadManager through DownloadManagerHelper.
 * start sets RUNNING, enqueues the task and runs a poller on the main looper. The poller reads the
 * percentage every 100 ms and reports it to the listener as a 0 to 1 fraction, stopping once
 * finished or 300 seconds after construction. onFinished, called by the helper's completion
 * receiver, judges success only by whether the file exists in the download directory. It then
 * reports 1.0, followed by onDownloaded or onError.
 */
package com.taobao.taopai.m3u8;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class SingleFileTask extends DownloadTask {

    public String url;
    public String fileName;
    private Handler handler;
    private long downloadId;
    private long startTime;
    private boolean finished;
    private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            if (downloadId <= 0) {
                return;
            }
            int progress = DownloadManagerHelper.getInstance().getProgress(downloadId);

            if (null != listener) {
                listener.onDownloadProgress(progress / 100.0f);
            }
            if (finished) {
                return;
            }
            long elapsedMs = (System.currentTimeMillis() - startTime);
            // The limit counts from construction, not from start, so a task started long after
            // creation polls for less time.
            if (elapsedMs < 300 * 1000) {
                handler.postDelayed(this, 100);
            }
        }
    };

    public SingleFileTask(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
        handler = new Handler(Looper.getMainLooper());
        startTime = System.currentTimeMillis();
    }

    public void setDownloadId(long id) {
        this.downloadId = id;
    }

    @Override
    public void start() {
        String mss="task start:"+url+" name:"+fileName;
        if (listener != null) {
            listener.onDownloadProgress(0);
        }
        setState(STATE_RUNNING);
        downloadId = DownloadManagerHelper.getInstance().enqueue(this);
        progressPoller.run();
    }

    @Override
    public File getLocalFile() {
        // Same place enqueue targets: fileName, which may include a subfolder, under the
        // video_download directory.
        return new File(DownloadManagerHelper.getInstance().getDownloadDir(), fileName);
    }

    public SingleFileTask withListener(ConvertCallback listener) {
        this.listener = listener;

        return this;
    }

    public void onFinished() {
        finished = true;
        String msg="task finishd name:"+fileName;
        File localFile = new File(DownloadManagerHelper.getInstance().getDownloadDir(), fileName);
        setState(localFile.exists() ? STATE_SUCC : STATE_FAIL);
        if (null != listener) {
            // This passes 1.0, on the same 0 to 1 scale as the poller.
            listener.onDownloadProgress(1.0f);
            if (getState() == STATE_SUCC) {
                listener.onDownloaded(localFile.getAbsolutePath());
            } else {
                listener.onError(1, "download fail");
            }
        }
    }
}
