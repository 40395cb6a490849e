/*
 * Base for runnable tasks that carry a priority, NORMAL unless changed.
 */
package com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task;

public abstract class SimpleTask implements Runnable {
    public Priority priority = Priority.NORMAL;
    long SEQ;
}
