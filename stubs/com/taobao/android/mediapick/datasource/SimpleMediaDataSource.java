// Stand-in for com.taobao.android.mediapick.datasource.SimpleMediaDataSource (the outside
// media-pick library): the media of one bucket, of one type (0 all, 1 images, 2 videos).
package com.taobao.android.mediapick.datasource;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.util.MediaStoreHelper;

import java.util.List;

public class SimpleMediaDataSource extends BaseDataSource {

    private final MediaBucket mBucket;

    public SimpleMediaDataSource(MediaBucket bucket, int mediaType) {
        super(mediaType);
        mBucket = bucket;
    }

    @Override
    protected List<Media> onFetchData() {
        return MediaStoreHelper.queryMediaListByBucket(getContext(), mBucket, getMediaType());
    }
}
