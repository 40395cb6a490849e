/*
 * Wraps the Android system download service as a process-wide singleton. init binds the
 * application context and the service, then registers a receiver for download-complete broadcasts.
 * download enqueues a task's URL into the app's external video_download folder and keeps the task
 * under the returned id; the receiver later calls notifyFinish on that task and drops it.
 */
package com.taobao.taopai.m3u8;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class DownloadManager{

    private static final class Holder{
        /**
         * Holder is loaded on the first getInstance call, so class initialization creates the
         * singleton lazily and only once.
         */
        private static final DownloadManager Instance = new DownloadManager();
    }

    public static DownloadManager getInstance(){
        return Holder.Instance;
    }

    private DownloadManager(){}

    private boolean mInit = false;
    /**
     * Calls after the first are ignored. Until init runs, mContext and mDownloadManager are null,
     * so download, getRootFile and getDownloadPercent depend on it.
     */
    public void init(Context context){
        if (mInit){
            return;
        }
        mInit = true;
        // Using the application context ties the registered receiver to the process rather than to
        // the caller's component.
        mContext = context.getApplicationContext();
        mDownloadManager = (android.app.DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        registerListener();
    }

    private Context mContext;
    private android.app.DownloadManager mDownloadManager;
    private Map<Long, DownloadTask> mDownloadMaps = new HashMap<>();

    public Context getContext(){
        return mContext;
    }

    public long download(DownloadTask task){
        android.app.DownloadManager.Request req = new android.app.DownloadManager.Request(Uri.parse(task.mUrl));
        req.setDestinationInExternalFilesDir(mContext, "video_download", task.mName);
        req.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_HIDDEN);
        long enqueue = mDownloadManager.enqueue(req);
        task.bindId(enqueue);
        mDownloadMaps.put(enqueue, task);
        return enqueue;
    }

    public File getRootFile(){
        return mContext.getExternalFilesDir("video_download");
    }

    private void registerListener(){
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver mReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for ids not in the map, such as downloads started elsewhere, are
                // ignored. Removing the task after notifyFinish makes a repeated broadcast for the
                // same id do nothing.
                DownloadTask task = mDownloadMaps.get(id);
                if (task != null){
                    task.notifyFinish();
                    mDownloadMaps.remove(id);
                }
            }
        };
        mContext.registerReceiver(mReceiver, filter);
    }

    public int getDownloadPercent(long downLoadId) {

        int per = 0;

        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query().setFilterById(downLoadId);
        Cursor c = mDownloadManager.query(query);
        if (c == null) {
            return 0;
        }
        try {
            if (c.moveToFirst()) {
                // 已经下载的字节数
                int index = c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                final long total = c.getLong(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                final long current = c.getLong(index);
                // The total size is not known until the download starts reporting it, so a zero or
                // negative total returns 0 instead of dividing.
                if (total <= 0){
                    return 0;
                }
                // Multiplying in long before dividing keeps precision: 3,000 of 12,000 bytes gives
                // 300,000 / 12,000 = 25.
                per = (int)(current * 100l / total);
            }
        } finally {
            c.close();
        }
        return per;
    }
}
