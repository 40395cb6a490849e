/*
 * Base task carrying a priority and the sequence number that TaskThreadPool assigns.
 */
package com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task;

public abstract class PrioritizedTask implements Runnable {
    public Priority priority = Priority.NORMAL;
    long enqueueOrder;
}
