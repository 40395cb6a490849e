/*
 * Supplies the media picker with every media bucket. The fetch hook passes the context and the
 * configured media type to MediaStoreHelper.queryAllBucketList; the no-argument constructor uses
 * type 0.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.datasource;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.util.MediaStoreHelper;

import java.util.List;

public class AllBucketDataSource extends BaseDataSource {

    public AllBucketDataSource() {
        this(0);
    }

    public AllBucketDataSource(int mediaType) {
        super(mediaType);
    }

    @Override
    protected List<MediaBucket> onFetchData() {
        return MediaStoreHelper.queryAllBucketList(getContext(), getMediaType());
    }
}
