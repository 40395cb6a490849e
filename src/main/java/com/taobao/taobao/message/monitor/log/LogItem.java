package com.taobao.taobao.message.monitor.log;

import java.util.Map;

/**
 * One log record handled by the monitor pipeline (stores, memory cache, uploaders). A record is
 * keyed by its id; a coloured record is one to report, so it is kept in the upload cache and its
 * colour is what a later compensation updates in the store.
 */
public interface LogItem {

    String getId();

    boolean isColoredFlag();

    /**
     * The store column that holds the colour flag.
     */
    String getColoredKey();

    /**
     * The fields to upload.
     */
    Map<String, Object> toMap();

    /**
     * Key of the record in the upload memory cache.
     */
    default String getKey() {
        return getId();
    }

    /**
     * Whether the record goes to the upload memory cache: the coloured ones.
     */
    default boolean isCached() {
        return isColoredFlag();
    }

    /**
     * The column an update of this record sets: its colour flag.
     */
    default String getUpdateKey() {
        return getColoredKey();
    }

    /**
     * Whether recording this record asks for an upload at once.
     */
    default boolean needFlush() {
        return false;
    }
}
