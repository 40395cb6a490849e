/*
 * Process-wide singleton around the Android DownloadManager that maps download ids to
 * SingleFileTask objects. init has to run before the other methods, since they use the context and
 * service it sets; repeat calls return early. enqueue starts a hidden download into the app's
 * external video_download directory and records the id on the task and in the map. The completion
 * receiver later finds the task by id, calls onFinished and drops the entry.
 */
package com.taobao.taopai.m3u8;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class DownloadManagerHelper {
    /**
     * The holder class is initialized only when getInstance first reads it, and the JVM does that
     * once.
     */
    private static final class InstanceHolder {
        private static final DownloadManagerHelper instance = new DownloadManagerHelper();
    }

    private boolean initialized = false;
    private Map<Long, SingleFileTask> tasks = new HashMap<>();
    private DownloadManager downloadManager;
    private Context context;

    private DownloadManagerHelper() {
    }

    public static DownloadManagerHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Keeping the application context means the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        registerReceiver();
    }

    public Context getContext() {
        return this.context;
    }

    public long enqueue(SingleFileTask task) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.url));
        request.setDestinationInExternalFilesDir(context, "video_download", task.fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        long id = this.downloadManager.enqueue(request);
        task.setDownloadId(id);
        tasks.put(id, task);
        return id;
    }

    public File getDownloadDir() {
        return this.context.getExternalFilesDir("video_download");
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ids not in the map, including the -1 used when the extra is missing, are
                // ignored.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                SingleFileTask task = tasks.get(id);
                if (null != task) {
                    task.onFinished();
                    tasks.remove(id);
                }
            }
        };
        context.registerReceiver(receiver, filter);

    }

    public int getProgress(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        try {
            if (null != cursor && cursor.moveToFirst()) {
                int colId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long loadedBytes = cursor.getLong(colId);
                // A total of zero or below, as for a download whose size is not yet known, gives 0
                // instead of dividing by it.
                if (totalBytes <= 0) {
                    return 0;
                }
                // Example: 2,500,000 of 10,000,000 bytes gives 25; multiplying before dividing
                // keeps the long division from rounding to 0.
                return (int)(loadedBytes * 100 / totalBytes);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return 0;
    }

}
