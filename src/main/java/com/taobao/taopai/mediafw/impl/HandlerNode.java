/*
 * Runs AsyncStateNode's state changes and commands on the thread of a given Looper, through a
 * Handler whose callback is this node.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.util2.ThreadUtils;

public abstract class HandlerNode
        extends AsyncStateNode {

    protected final Handler handler;

    public HandlerNode(NodeContext nodeContext, Looper looper) {
        super(nodeContext);

        this.handler = new Handler(looper, this);
    }

    /**
     * Coalesces state notifications: while a message of the same kind is still pending, no second
     * one is queued.
     */
    @Override
    final void onState(int kind) {
        if (handler.hasMessages(kind)) {
            return;
        }
        handler.sendEmptyMessage(kind);
    }

    @Override
    final void enqueue(int kind, int index, int time, Object obj) {
        handler.obtainMessage(kind, index, time, obj).sendToTarget();
    }

    /**
     * Runs inline on the handler thread; otherwise it posts message 6 with what in arg1 and arg1
     * in arg2. handleCommand does the same with message 7.
     */
    protected final void postStart(final int what, final int arg1, final Object obj) {
        if (ThreadUtils.isCurrentThread(handler)) {
            dispatchCommand(what, arg1, obj);
        } else {
            handler.obtainMessage(6, what, arg1, obj).sendToTarget();
        }
    }

    protected final void handleCommand(final int what, final int arg1, final Object obj) {
        if (ThreadUtils.isCurrentThread(handler)) {
            dispatchAction(what, arg1, obj);
        } else {
            handler.obtainMessage(7, what, arg1, obj).sendToTarget();
        }
    }
}
