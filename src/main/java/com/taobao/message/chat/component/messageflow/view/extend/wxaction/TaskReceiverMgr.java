/*
 * Process-wide holder of a single ITaskReceiver that forwards task calls to it. Until a receiver
 * is set, beginTask does nothing and never runs the callback, and getCustomData returns null.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;

public class TaskReceiverMgr {

    private ITaskReceiver mReceiver;

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static TaskReceiverMgr s_Instance = new TaskReceiverMgr();

    public static TaskReceiverMgr getInstance() {
        return s_Instance;
    }

    public void beginTask(int taskId, Object param, Runnable callback) {
        if(mReceiver != null) {
            mReceiver.onTaskBegin(taskId, param, callback);
        }
    }

    public void beginTask(final Context context, final int taskId, final Object param, final Runnable callback) {
        if(mReceiver != null) {
            mReceiver.onTaskBegin(context, taskId, param, callback);
        }
    }

    /**
     * Replaces any earlier receiver; passing null turns all forwarding off.
     */
    public void setTaskReceiver(ITaskReceiver receiver) {
    	mReceiver = receiver;
    }

    public Object getCustomData(int taskId, Object... params) {
        if(mReceiver != null) {
            return mReceiver.getCustomData(taskId, params);
        }
        return null;
    }

}
