package com.taobao.taolive.sdk.adapter.imageload;

/**
 * The host's image loader: a load of a URL, set up through the returned creator.
 */
public interface ITLiveImageLoader {
    ITLiveImageCreator load(String url);
}
