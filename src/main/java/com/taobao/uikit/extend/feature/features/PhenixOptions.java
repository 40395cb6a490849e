package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

/**
 * The options an image view passes with its loads: the module its loads are counted with, the
 * schedule, memory-cache and disk-cache priorities, and the steps the decoded bitmap goes through.
 */
public class PhenixOptions {
    public String priorityModuleName;
    public int schedulePriority;
    public int memoryCachePriority;
    public int diskCachePriority;
    public BitmapProcessor[] bitmapProcessors;

    public PhenixOptions priorityModuleName(String name) {
        priorityModuleName = name;
        return this;
    }

    public PhenixOptions schedulePriority(int priority) {
        schedulePriority = priority;
        return this;
    }

    public PhenixOptions memoryCachePriority(int priority) {
        memoryCachePriority = priority;
        return this;
    }

    public PhenixOptions diskCachePriority(int priority) {
        diskCachePriority = priority;
        return this;
    }

    public PhenixOptions bitmapProcessors(BitmapProcessor... processors) {
        bitmapProcessors = processors;
        return this;
    }
}
