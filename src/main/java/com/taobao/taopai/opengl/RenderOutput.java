/*
 * Abstract render target that reports its size, can refresh it and is closable, and that carries a
 * frame timestamp which stays INVALID_TIMESTAMP until setTimestamp is called.
 */
package com.taobao.taopai.opengl;

import java.io.Closeable;

public abstract class RenderOutput
    implements Closeable
{
    /**
     * Equal to Long.MIN_VALUE, meaning no timestamp has been set.
     */
    public static final long INVALID_TIMESTAMP = 0x8000000000000000L;

    private long timestamp;

    public RenderOutput() {
        this.timestamp = INVALID_TIMESTAMP;
    }

    public abstract void close();

    public long getTimestamp() {
        return this.timestamp;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void refresh();

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
