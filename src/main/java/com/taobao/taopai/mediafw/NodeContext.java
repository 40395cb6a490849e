/*
 * Gives a media node its naming, threading checks and task posting. It also covers error
 * reporting, state changes, events, messages and playback rate. Nodes call into it rather than
 * into the pipeline directly.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.exception.CalledFromWrongThreadException;

public abstract class NodeContext {
    /**
     * This is a message id for postMessage.
     */
    public static final int MESSAGE_SINK_PORT_LINK_EOS = 1;

    @Deprecated
    public abstract String getName();

    @Deprecated
    public abstract int getId();

    public abstract void setId(int id);

    public abstract String getTag();

    public abstract void setTag(int type);

    public abstract void checkThread() throws CalledFromWrongThreadException;

    public abstract void post(Runnable runnable);

    public abstract void reportError(Throwable throwable, int errorCode);

    public abstract void setState(MediaNode.State state);

    public abstract void postEvent(int what, int arg0);

    public abstract void postMessage(int what);

    public abstract void setPlaybackRate(float rate);
}
