package com.alibaba.aliweex.hc.cache.disk;

/** The disk cache of weex page packages (PackageCacheDiskLru, PackageCacheAvfs): text, bytes and objects by key. */
public interface IDiskCache {
    void init();

    void removeOneItemFromDisk(String key);

    void putContentToDiskCache(String key, String content);

    void putContentToDiskCache(String key, byte[] content);

    void putContentObjectToDiskCache(String key, Object content);

    Object getContentObjectFromDisk(String key);

    String getContentFromDisk(String key);
}
