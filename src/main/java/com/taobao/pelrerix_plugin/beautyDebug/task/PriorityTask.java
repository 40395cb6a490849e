/*
 * Runnable base carrying the priority and submission sequence that TaskThreadPool sorts its queue
 * by.
 */
package com.taobao.pelrerix_plugin.beautyDebug.task;

public abstract class PriorityTask implements Runnable {

    public Priority priority = Priority.NORMAL;

    long sequence;
}
