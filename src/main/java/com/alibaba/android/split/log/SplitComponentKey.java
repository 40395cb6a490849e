package com.alibaba.android.split.log;

import android.util.Log;

/** A logger of one split component, under the component's tag (as SplitFactory.getTagged hands it out). */
public class SplitComponentKey {
    private final String tag;

    public SplitComponentKey(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void debug(String format, Object... args) {
        Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
