/*
 * Base for sync objects bound to a GLThreadProxy: subclasses make a given context wait on them in
 * waitOn and free them in close.
 */
package com.taobao.taopai.opengl;

import java.io.Closeable;

public abstract class SyncPoint implements Closeable
{
    protected final GLThreadProxy thread;

    public SyncPoint(GLThreadProxy thread)
    {
        this.thread = thread;
    }

    abstract void waitOn(GLThreadProxy context);

    public abstract void close();
}
