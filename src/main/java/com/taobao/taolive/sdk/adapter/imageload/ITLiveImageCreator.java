package com.taobao.taolive.sdk.adapter.imageload;

/**
 * One image load being set up: processors, a listener, then fetch (or cache only).
 */
public interface ITLiveImageCreator {
    ITLiveImageCreator addBitmapProcessors(ITLiveBitmapProcesser... processors);

    ITLiveImageCreator setImageLoadListener(ITImageLoadListener listener);

    ITLiveImageCreator fetch();

    ITLiveImageCreator onlyCache();
}
