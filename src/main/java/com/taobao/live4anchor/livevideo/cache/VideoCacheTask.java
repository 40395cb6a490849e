/*
 * Base for one cache job, holding its source URL, its cache id and the listener it reports to;
 * subclasses do the work in startCache.
 */
package com.taobao.live4anchor.livevideo.cache;

import android.support.annotation.NonNull;

import java.util.Objects;

/**
 * 视频缓存任务
 */
public abstract class VideoCacheTask {
    //原始素材地址
    protected String mUrl;
    //缓存id
    protected String mId;
    //回调
    protected IVideoCacheCallBack mIVideoCacheCallBack;


    public VideoCacheTask(@NonNull String url, @NonNull String id, @NonNull IVideoCacheCallBack iVideoCacheCallBack) {
        mUrl = url;
        mId = id;
        mIVideoCacheCallBack = iVideoCacheCallBack;
    }

    /**
     * Does nothing here; both subclasses call it before starting their own work.
     */
    public void startCache() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoCacheTask that = (VideoCacheTask) o;
        return Objects.equals(mId, that.mId);
    }

    @Override
    public int hashCode() {

        return Objects.hash();
    }
}
