/*
 * Declares a media source contract: callers register a listener for bucket lists and per-bucket
 * additions, request more buckets or more media by index, toggle video and release it on destroy.
 */
package com.taobao.message.ui.biz.mediapick.base;

import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.List;

public interface IMediaPickModel {
    interface OnLoadDataLisenter {
        void onLoadData(List<ImageBucket> buckets);

        void onLoadNormalBucketMore(ImageBucket mediaBucket);
    }

    void setOnLoadDataLisenter(OnLoadDataLisenter lisenter);

    void loadBucketMore();

    void loadMediaMore(int index);

    void setEnableVideo(boolean isEnableVideo);

    void onDestroy();
}
