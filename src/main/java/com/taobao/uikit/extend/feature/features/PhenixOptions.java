package com.taobao.uikit.extend.feature.features;

/**
 * The options an image view passes with its loads: the module its loads are counted with and the
 * schedule, memory-cache and disk-cache priorities.
 */
public class PhenixOptions {
    public String priorityModuleName;
    public int schedulePriority;
    public int memoryCachePriority;
    public int diskCachePriority;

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
}
