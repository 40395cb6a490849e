/*
 * Caches a whole MP4 as a file named after the task id in the cache directory. startCache first
 * checks for a non-empty cached file and reports success at once if there is one. Otherwise it
 * starts a download, or resumes the earlier one, and the listener copies the finished download to
 * the cache path before reporting that path.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.tao.log.TLog;
import com.taobao.pelrerix_opensdk.util.FileUtils;

import java.io.File;

public class MP4CacheTask extends VideoCacheTask {

  /**
   * The path is directory/id.mp4. The manager derives an MP4 id from the URL alone, so the same
   * URL maps to the same file.
   */
  private String mFilePath;

  /**
   * Holds null until the first fetch, and afterwards the id that resume uses.
   */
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
    public void onFinish(boolean success) {
    }

    @Override
    public void onDownloadFinish(String url, String path) {
      // The copy is made before success is reported, so callers get mFilePath rather than the
      // downloader's own path.
      FileUtils.copyFile(path, mFilePath);
      if (mIVideoCacheCallBack != null) {
        mIVideoCacheCallBack.onSucced(mId, url, mFilePath);
      }
    }
  };

  @Override
  public void startCache() {
    super.startCache();
    // A cache hit calls onSucced synchronously inside startCache and passes mUrl, because there is
    // no download URL.
    if (isCached()) {
      TLog.loge(VideoCacheManager.PAGE, VideoCacheManager.TAG, "MP4CacheTask startCache isCached " + mId);
      if (mIVideoCacheCallBack != null) {
        mIVideoCacheCallBack.onSucced(mId, mUrl, mFilePath);
      }
    } else {
      TLog.loge(VideoCacheManager.PAGE, VideoCacheManager.TAG, "MP4CacheTask startCache " + mId);
      if (mLastDownloadId == null) {
        mLastDownloadId = Downloader.getInstance().fetch(mUrl, "anchor", mDownloadListener);
      } else {
        Downloader.getInstance().resume(mLastDownloadId);
      }
    }
  }

  /**
   * Returns true only for an existing file with non-zero length. A zero-length file is deleted
   * here, so the next download starts from an empty slot.
   */
  public boolean isCached() {
    if (!TextUtils.isEmpty(mFilePath)) {
      File file = new File(mFilePath);
      if (file.exists() && file.length() > 0) {
        return true;
      } else {
        file.delete();
      }
    }
    return false;
  }

  public MP4CacheTask(@NonNull String cacheFilePath, @NonNull String url, @NonNull String id, @NonNull IVideoCacheCallBack videoCacheCallBack) {
    super(url, id, videoCacheCallBack);
    mFilePath = cacheFilePath + File.separator + mId + ".mp4";
  }
}
