package com.taobao.taopai.business.videomerge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the asynchronous merge of the session the preview page hands over (its saved bundle and
 * the "taopai_enter_param" extra); the result goes out as AsyncMergeManager's "video_merge"
 * broadcasts, and the service stops once the merge has completed or failed.
 */
public class VideoMergeService extends Service implements AsyncMergeManager.IAsyncMergeManagerCallBack {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AsyncMergeManager(this, this).start(intent);
        return START_NOT_STICKY;
    }

    @Override
    public void onCompleteMerge() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
