package com.taobao.tblive_common.message_sdk.process;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ids of the last messages seen, at most size of them: tells whether an id is new.
 */
public class DeduplicationSet<T> {
    private final Map<T, Boolean> mSeen;

    public DeduplicationSet(final int size) {
        mSeen = new LinkedHashMap<T, Boolean>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<T, Boolean> eldest) {
                return size() > size;
            }
        };
    }

    /**
     * Records the id; true when it was not among the ids kept, false for a repeat.
     */
    public synchronized boolean deduplication(T id) {
        return mSeen.put(id, Boolean.TRUE) == null;
    }
}
