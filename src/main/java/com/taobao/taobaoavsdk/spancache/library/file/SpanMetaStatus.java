package com.taobao.taobaoavsdk.spancache.library.file;

/**
 * The state of a cached video file, stored as its value in the span cache's table. The live
 * states run from INIT through DOWNLOADING to COMPLETE (the table is queried by that range); the
 * states after them mark entries to clean up.
 */
public enum SpanMetaStatus {
    INIT(0),
    DOWNLOADING(1),
    COMPLETE(2),
    ERROR(3),
    REMOVING(4),
    REMOVED(5);

    private final int value;

    SpanMetaStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isInit() {
        return this == INIT;
    }

    public boolean isComplete() {
        return this == COMPLETE;
    }

    /** A stored value that names no state is taken as an error entry, which the cleanup removes. */
    public static SpanMetaStatus fromInt(int value) {
        for (SpanMetaStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return ERROR;
    }
}
