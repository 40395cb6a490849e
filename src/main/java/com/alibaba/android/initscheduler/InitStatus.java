package com.alibaba.android.initscheduler;

/**
 * State of one init action in a scheduler: never run, refused, running, done.
 */
public enum InitStatus {
    UNSTART,
    NONE,
    INITING,
    INITED
}
