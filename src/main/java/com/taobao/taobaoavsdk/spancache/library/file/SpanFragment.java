package com.taobao.taobaoavsdk.spancache.library.file;

/**
 * One downloaded span of a cached video file: bytes from mStart to mEnd are in the cache, and the
 * span may grow up to mLimit (the next span's start, or the file size).
 */
public class SpanFragment {
    public int mStart;
    public int mEnd;
    public int mLimit;

    /** Room left before the span reaches its limit. */
    public int getFreeSpaceSize() {
        return mLimit - mEnd;
    }

    /** "start,end": the pair SpanMeta.parseFragment reads back (the limit is worked out again then). */
    public String toSaveString() {
        return mStart + "," + mEnd;
    }
}
