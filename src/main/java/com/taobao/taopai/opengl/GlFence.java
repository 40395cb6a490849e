package com.taobao.taopai.opengl;

import android.opengl.GLES30;

import com.taobao.tixel.log.TixelLog;

/**
 * Represents a OpenGL fence.
 */
class GlFence extends SyncPoint
{
    /**
     * A GL sync handle; 0 marks it as deleted.
     */
    private long sync;

    public GlFence(GLThreadProxy context)
    {
        super(context);
        // Must run on a thread whose GL context is current, since it inserts the fence into that
        // context's command stream.
        sync = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
    }

    /**
     * Wait on the current OpenGL context.
     *
     * @param context the context to be waited on.
     */
    @Override
    void waitOn(GLThreadProxy context)
    {
        // An invalid sync is only logged and the wait is still issued.
        if (!GLES30.glIsSync(sync))
        {
            TixelLog.errorFormat("GL", "invalid sync: %d", sync);
        }

        // A server-side wait: GPU work on the calling context is held back, but the CPU thread
        // does not block.
        GLES30.glWaitSync(sync, 0, GLES30.GL_TIMEOUT_IGNORED);
    }

    @Override
    public synchronized void close()
    {
        // The 0 check makes a repeated close a no-op.
        if (0L != sync)
        {
            GLES30.glDeleteSync(sync);
            sync = 0L;
        }
    }
}
