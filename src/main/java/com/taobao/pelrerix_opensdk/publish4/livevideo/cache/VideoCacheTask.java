/*
 * Base for cache tasks, holding the source URL, the task id and the callback that receives
 * results; subclasses override startCache, calling it first.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.cache;

import android.support.annotation.NonNull;

import java.util.Objects;

public abstract class VideoCacheTask {

  protected String mUrl;
  protected String mId;
  protected IVideoCacheCallBack mIVideoCacheCallBack;

  /**
   * Does nothing here; subclasses call it before their own work.
   */
  public void startCache() {
  }

  public VideoCacheTask(@NonNull String url, @NonNull String id, @NonNull IVideoCacheCallBack videoCacheCallBack) {
    mUrl = url;
    mId = id;
    mIVideoCacheCallBack = videoCacheCallBack;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Two tasks are equal only if they are the same concrete class and have the same id.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VideoCacheTask that = (VideoCacheTask) o;
    return Objects.equals(mId, that.mId);
  }

  @Override
  public int hashCode() {

    return Objects.hash();
  }
}
