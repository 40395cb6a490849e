/*
 * Integer type codes for conversation tasks; ConvFolderNodeDataAdapter.customTask compares
 * Task.getType() against them to pick a pipeline.
 */
package com.taobao.message.support.conversation.task;

public class ConversationTask {
    //会话已读
    public static final int TASK_READ         = 10001;
    //会话删除
    public static final int TASK_REMOVE       = 10002;
    //会话更新时间
    public static final int TASK_TRY_RECODE_TIME = 10003;
    //会话置顶
    public static final int TASK_STICK = 10004;
    //会话关注
    public static final int TASK_FOLLOW = 10005;
    //会话提醒
    public static final int TASK_REMIND = 10006;

    /**
     * Stash sits in its own 19xxx range.
     */
    public static final int TASK_STASH = 19001;
}
