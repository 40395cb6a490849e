/*
 * Loads the albums and pages of each album's media on a background thread through Coordinator,
 * then posts the results to the listener on the main thread through UIHandler. PhotoChooseHelper
 * fills the shared album list in place. Because the list is copy-on-write, a load that appends
 * albums and a loadMediaMore index lookup can run at the same time without a
 * ConcurrentModificationException. The background work reads enableVideo, so setEnableVideo should
 * come before any load.
 */
package com.taobao.message.ui.biz.mediapick.model;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.mediapick.base.IMediaPickModel;
import com.taobao.message.ui.biz.mediapick.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The picker's albums and their media, read from the phone's media store page by page off the
 * main thread (PhotoChooseHelper); results reach the listener on the main thread.
 */
public class MediaPickModel implements IMediaPickModel {
    private static final int BUCKET_PAGE = 10;
    private static final int MEDIA_PAGE = 60;

    private final List<ImageBucket> buckets = new CopyOnWriteArrayList<>();
    private volatile OnLoadDataLisenter listener;
    private boolean enableVideo;

    @Override
    public void setOnLoadDataLisenter(OnLoadDataLisenter lisenter) {
        this.listener = lisenter;
    }

    @Override
    public void loadBucketMore() {
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                PhotoChooseHelper.loadImageAndVideoBucketList(enableVideo, buckets, BUCKET_PAGE);
                // Copies the albums so the listener holds a list that the next loadBucketMore will
                // not change under it.
                final List<ImageBucket> result = new ArrayList<>(buckets);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy may have cleared the listener before this post runs; in that
                        // case the result is dropped.
                        if (listener != null) {
                            listener.onLoadData(result);
                        }
                    }
                });
            }
        });
    }

    /** Loads the next page of the album at index into it; an index past the albums loads nothing. */
    @Override
    public void loadMediaMore(final int index) {
        // Bounds-checks against the albums loaded so far. For example, with 10 albums loaded,
        // index 10 or -1 returns without starting a task.
        if (index < 0 || index >= buckets.size()) {
            return;
        }
        // Takes the album on the caller's thread, so the background page fills this exact bucket
        // object even if the list grows meanwhile.
        final ImageBucket bucket = buckets.get(index);
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                PhotoChooseHelper.loadMediaListPage(enableVideo, bucket, MEDIA_PAGE);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Hands the same bucket object that was filled, not a copy.
                            listener.onLoadNormalBucketMore(bucket);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setEnableVideo(boolean isEnableVideo) {
        this.enableVideo = isEnableVideo;
    }

    @Override
    public void onDestroy() {
        // Only detaches the listener; tasks already started still finish, but their results are
        // dropped.
        listener = null;
    }
}
