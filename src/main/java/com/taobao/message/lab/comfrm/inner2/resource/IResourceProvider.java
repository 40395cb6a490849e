package com.taobao.message.lab.comfrm.inner2.resource;

/** Provides resources (e.g. a script) by channel id; null when it has none for the channel. */
public interface IResourceProvider {
    String fetchResource(String channelId);

    void dispose();

    /** Providers of higher priority are asked first. */
    int getPriority();

    void subscribeResourceChange(IResourceChangeObserver observer);
}
