/*
 * Caches a whole MP4 at a fixed path derived from its id. If a non-empty file is already there, it
 * reports success at once. Otherwise it fetches the file through the shared Downloader and copies
 * the download into that path before reporting success.
 */
package com.taobao.live4anchor.livevideo.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.tao.log.TLog;
import com.taobao.tblive_opensdk.util.FileUtils;

import java.io.File;

public class MP4CacheTask extends VideoCacheTask {
    private String mFilePath;
    private Integer mLastDownloadId;
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadProgress(int progress) {
            if (mIVideoCacheCallBack != null) {
                mIVideoCacheCallBack.onProgress(mId, progress);
            }
        }

        @Override
        public void onDownloadError(String url, int errorCode, String msg) {
            if (mIVideoCacheCallBack != null) {
                mIVideoCacheCallBack.onFailed(mId, errorCode, msg);
            }
        }

        @Override
        public void onDownloadFinish(String url, String downloadedPath) {
            // The copy runs before onSucced, so listeners receive the cache path and not the
            // downloader's own path.
            FileUtils.copyFile(downloadedPath, mFilePath);
            if (mIVideoCacheCallBack != null) {
                mIVideoCacheCallBack.onSucced(mId, url, mFilePath);
            }
        }

        @Override
        public void onFinish(boolean b) {

        }
    };

    public MP4CacheTask(@NonNull String parentFilePath, @NonNull String url, @NonNull String id, @NonNull IVideoCacheCallBack iVideoCacheCallBack) {
        super(url, id, iVideoCacheCallBack);
        // E.g. parent "/cache/liveanchor_cache" and id "abc" give
        // "/cache/liveanchor_cache/abc.mp4"; one id always maps to the same file, which is the
        // file isCached checks.
        mFilePath = parentFilePath + File.separator + mId + ".mp4";
    }

    @Override
    public void startCache() {
        super.startCache();
        if (isCached()) {
            TLog.loge(VideoCacheManager.PAGE, VideoCacheManager.TAG, "MP4CacheTask startCache isCached " + mId);
            if (mIVideoCacheCallBack != null) {
                mIVideoCacheCallBack.onSucced(mId, mUrl, mFilePath);
            }
        } else {
            TLog.loge(VideoCacheManager.PAGE, VideoCacheManager.TAG, "MP4CacheTask startCache " + mId);
            // The first start begins a fetch and keeps its download id; a later start on the same
            // instance resumes that download instead of fetching again.
            if (mLastDownloadId == null) {
                mLastDownloadId = Downloader.getInstance().fetch(mUrl, "anchor", mDownloadListener);
            } else {
                Downloader.getInstance().resume(mLastDownloadId);
            }
        }
    }

    public boolean isCached() {
        if (!TextUtils.isEmpty(mFilePath)) {
            File file = new File(mFilePath);
            boolean exists = file.exists();
            // A missing or zero-length file counts as not cached, and an empty leftover is deleted
            // so it never counts as a hit.
            if (!exists || file.length() <= 0) {
                file.delete();
                return false;
            }
            return true;
        }
        return false;
    }
}
