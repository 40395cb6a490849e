/*
 * Integer codes for tree task types. Lifecycle codes are 1 and 2 and tree operations run from 100
 * to 105; each value is distinct, so one code names exactly one task type.
 */
package com.taobao.message.tree.task;

public final class TaskConstant {

    public static final int TASK_INIT = 1;
    /**
     * 释放
     */
    public static final int TASK_RELEASE = 2;
    public static final int TASK_LIST = 100;
    public static final int TASK_ADD_NODE = 101;
    public static final int TASK_NOTIFY_REMOVED_NODE = 102;
    public static final int TASK_NOTIFY_CHANGED_NODE = 103;

    public static final int TASK_FETCH = 104;
    public static final int TASK_LIST_ALL = 105;

}
