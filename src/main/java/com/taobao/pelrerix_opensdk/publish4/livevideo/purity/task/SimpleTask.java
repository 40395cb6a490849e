/*
 * Base for runnables that carry a Priority (NORMAL by default) and a package-visible SEQ value.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.purity.task;

/**
 * A runnable with priority.
 */
public abstract class SimpleTask implements Runnable {

    long SEQ;
    public Priority priority = Priority.NORMAL;
}
