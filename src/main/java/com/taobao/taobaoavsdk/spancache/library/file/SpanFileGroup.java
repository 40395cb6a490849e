package com.taobao.taobaoavsdk.spancache.library.file;

import java.io.File;

/**
 * The files of one span-cache entry: its meta row (key, sizes, fragments) in the cache folder.
 */
public class SpanFileGroup implements FileGroup {
    private final File mDir;
    private final SpanCacheDatabaseHelper mDatabaseHelper;
    private final SpanMeta mMeta;

    public SpanFileGroup(File dir, SpanCacheDatabaseHelper databaseHelper, SpanMeta meta) {
        mDir = dir;
        mDatabaseHelper = databaseHelper;
        mMeta = meta;
    }
}
