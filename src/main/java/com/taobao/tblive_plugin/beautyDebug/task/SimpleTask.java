/*
 * Base Runnable for executor tasks, carrying a priority (NORMAL unless changed) and a
 * package-private SEQ value.
 */
package com.taobao.tblive_plugin.beautyDebug.task;

import com.taobao.pelrerix_plugin.beautyDebug.task.Priority;

public abstract class SimpleTask implements Runnable {
    public Priority priority = Priority.NORMAL;
    long SEQ;
}
