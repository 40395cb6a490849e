/*
 * Caches an M3U8 source by passing its URL and a start time and duration to ConvertManager, then
 * forwards the resulting task's events to the single IVideoCacheCallBack given at construction,
 * each tagged with this task's id.
 */
package com.taobao.live4anchor.livevideo.cache;

import android.support.annotation.NonNull;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.m3u8.DownloadTask;
import com.taobao.taopai.m3u8.ConvertCallback;
import com.taobao.taopai.m3u8.ConvertManager;

public class M3U8CacheTask extends VideoCacheTask {
    private long mStarTime;
    private long mDuringTime;
    private DownloadTask mM3u8Fetcher;
    private ConvertCallback mTaskListener = new ConvertCallback() {
        @Override
        public void onDownloadComplete() {

        }

        @Override
        public void onDownloaded(String targetPath) {
            if (mIVideoCacheCallBack != null) {
                mIVideoCacheCallBack.onSucced(mId, mUrl, targetPath);
            }
        }

        @Override
        public void onError(int errorCode, String info) {
            if (mIVideoCacheCallBack != null) {
                mIVideoCacheCallBack.onFailed(mId, errorCode, info);
            }
        }

        @Override
        public void onDownloadProgress(float progress) {
            if (mIVideoCacheCallBack != null) {
                // Scales the value by 100 and truncates toward zero, so a reported 0.427 becomes
                // 42.
                mIVideoCacheCallBack.onProgress(mId, (int) (progress * 100));
            }
        }
    };

    public M3U8CacheTask(@NonNull String url, @NonNull String id, long starTime, long duringTime, @NonNull IVideoCacheCallBack iVideoCacheCallBack) {
        super(url, id, iVideoCacheCallBack);
        mStarTime = starTime;
        mDuringTime = duringTime;
    }

    @Override
    public void startCache() {
        super.startCache();
        // The fetcher is created and started only once, so later startCache calls on the same
        // instance do nothing; there is no restart or resume here.
        if (mM3u8Fetcher == null) {
            TLog.loge(VideoCacheManager.PAGE, VideoCacheManager.TAG, "M3U8CacheTask startCache " + mId);
            mM3u8Fetcher = ConvertManager.getInstance().createTask(mUrl, mStarTime, mDuringTime);
            mM3u8Fetcher.setListener(mTaskListener);
            mM3u8Fetcher.start();
        }
    }
}
