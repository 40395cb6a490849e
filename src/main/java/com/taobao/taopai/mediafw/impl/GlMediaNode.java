/*
 * Runs AsyncStateNode state changes and queued messages on a GL thread, posting them to the
 * GLThreadProxy with this node as the target. Bit 0x40000000 of the flags decides where message
 * code 5 is posted. With the bit set it comes from prepare, which then returns 1 instead of
 * calling the base prepare. With the bit clear, the base prepare runs and close posts the message.
 */
package com.taobao.taopai.mediafw.impl;

import android.support.annotation.NonNull;

import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.GlContext;
import com.taobao.taopai.util2.ThreadUtils;

import java.io.IOException;

public class GlMediaNode extends AsyncStateNode {
    protected final GLThreadProxy glContext;
    protected final GlContext renderTarget;

    /**
     * Only 0x40000000 is tested; the two-argument constructor passes 0.
     */
    private final int flags;

    public GlMediaNode(@NonNull NodeContext nodeContext, @NonNull GLThreadProxy glContext) {
        this(nodeContext, glContext, 0);
    }

    public GlMediaNode(@NonNull NodeContext nodeContext, @NonNull GLThreadProxy glContext, int flags) {
        super(nodeContext);

        this.flags = flags;
        this.glContext = glContext;
        this.renderTarget = glContext.getCapabilities();
    }

    @Override
    public int prepare() throws Throwable {
        if (isAsyncFlagSet()) {
            glContext.sendMessage(5, this);
            return 1;
        }

        return super.prepare();
    }

    @Override
    public void close() throws IOException {
        if (!isAsyncFlagSet()) {
            glContext.sendMessage(5, this);
        }
    }

    @Override
    void onState(int newState) {
        // If a message with this state code is already pending, the call does nothing, so repeated
        // notifications collapse into one post.
        if (glContext.hasMessages(newState)) {
            return;
        }

        glContext.sendMessage(newState, this);
    }

    @Override
    final void enqueue(int what, int msg, int data, Object obj) {
        // The message's object slot carries this node, so a caller's object cannot be passed
        // along.
        if (null != obj) {
            throw new IllegalArgumentException("object message is not supported");
        }
        glContext.sendMessage(what, msg, data, this);
    }

    protected void checkThread() {
        ThreadUtils.ensureThread(glContext.getHandler());
    }

    // bit 30 of the construction flags
    private boolean isAsyncFlagSet() {
        return (flags & 0x40000000) != 0;
    }
}
