/*
 * Caches an HLS time window of a video through a fetcher obtained from the fetcher manager. The
 * constructor stores the window, and startCache builds and starts the fetcher. The listener turns
 * fetcher events into calls on the task's callback, tagged with this task's id.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.cache;

import android.support.annotation.NonNull;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.m3u8.AbstractVideoFetcher;
import com.taobao.taopai.m3u8.TaskListener;
import com.taobao.taopai.m3u8.VideoFetcherManager;

public class M3U8CacheTask extends VideoCacheTask {

  private long mStarTime;
  private long mDuringTime;

  private AbstractVideoFetcher mM3u8Fetcher;
  /**
   * Forwards fetcher events to the task callback with mId added. onStart is ignored, so the first
   * event a caller sees is progress, success or failure.
   */
  private TaskListener mTaskListener = new TaskListener() {

    @Override
    public void onStart() {

    }

    @Override
    public void onSucced(String savepath) {
      if (mIVideoCacheCallBack != null) {
        mIVideoCacheCallBack.onSucced(mId, mUrl, savepath);
      }
    }

    @Override
    public void onFailed(int status, String msg) {
      if (mIVideoCacheCallBack != null) {
        mIVideoCacheCallBack.onFailed(mId, status, msg);
      }
    }

    @Override
    public void onProgress(float progress) {
      if (mIVideoCacheCallBack != null) {
        // The fetcher reports progress as a fraction, which is scaled to a percent and truncated,
        // so 0.456 becomes 45.
        mIVideoCacheCallBack.onProgress(mId, (int) (progress * 100));
      }
    }
  };

  @Override
  public void startCache() {
    super.startCache();
    // The fetcher is created only once, so a second startCache call on the same task does nothing
    // more.
    if (mM3u8Fetcher == null) {
      TLog.loge(VideoCacheManager.PAGE, VideoCacheManager.TAG, "M3U8CacheTask startCache " + mId);
      mM3u8Fetcher = VideoFetcherManager.getInstance().obtainM3U8Fetcher(mUrl, mStarTime, mDuringTime);
      mM3u8Fetcher.setListener(mTaskListener);
      mM3u8Fetcher.start();
    }
  }

  public M3U8CacheTask(@NonNull String url, @NonNull String id, long starTime, long duringTime, @NonNull IVideoCacheCallBack videoCacheCallBack) {
    super(url, id, videoCacheCallBack);
    mStarTime = starTime;
    mDuringTime = duringTime;
  }
}
