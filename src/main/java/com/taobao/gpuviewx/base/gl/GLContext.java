/*
 * Owns the GL resources shared by a renderer (named programs, one vertex buffer and a framebuffer)
 * and moves attach and detach work onto a render thread that subclasses provide through
 * postRenderRunnable and isInRenderThread. The constructor only creates the resource objects;
 * ready attaches them and then tells ready observers, while start and stop forward surface bind
 * and unbind events. Callers off the render thread either post work with a result callback or
 * block on it through blockPostRenderRunnable, which waits at most 200 ms.
 */
package com.taobao.gpuviewx.base.gl;

import android.opengl.GLES10;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.ObserverHolder;
import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.buffer.GLBuffer;
import com.taobao.gpuviewx.base.gl.buffer.IGLBufferDescriptor;
import com.taobao.gpuviewx.base.gl.framebuffer.GLFrameBuffer;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.program.IGLProgramDescriptor;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;
import com.taobao.gpuviewx.base.operate.IResultObserver;
import com.taobao.gpuviewx.internal.descriptors.buffer.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuviewx.internal.descriptors.program.RectangleProgramDescriptor;
import com.taobao.gpuviewx.internal.descriptors.program.TransformOESTextureProgramDescriptor;
import com.taobao.gpuviewx.internal.descriptors.program.TransformTextureProgramDescriptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public abstract class GLContext implements IGLAttacher {

    /**
     * States of the handshake in blockPostRenderRunnable.
     */
    public static final int WAIT_STATE_INIT = 0;
    public static final int WAIT_STATE_WAIT_FOR_READY = 1;
    public static final int WAIT_STATE_READY = 2;

    private final HashMap<String, GLBuffer> mBuffers;
    private final HashMap<String, GLProgram<? extends IGLProgramDescriptor>> mPrograms;
    /**
     * Textures grouped by size; destroy detaches them and clears the map.
     */
    private final HashMap<Size<Integer>, LinkedList<GLTexture>> mTextures;
    private final GLFrameBuffer mFrameBuffer;

    private int mMaxTextureSize;

    public final ObserverHolder<GLContext> readyObserverHolder;
    public final ObserverHolder<Size<Integer>> surfaceBindObserverHolder;
    public final ObserverHolder<GLContext> surfaceUnbindObserverHolder;

    public GLContext() {
        mBuffers = new HashMap<>();
        mPrograms = new HashMap<>();
        mTextures = new HashMap<>();
        readyObserverHolder = new ObserverHolder<>();
        surfaceBindObserverHolder = new ObserverHolder<>();
        surfaceUnbindObserverHolder = new ObserverHolder<>();
        mFrameBuffer = new GLFrameBuffer();
        prepareGLObjects();
    }

    /**
     * Returns false when posting fails, when any attach fails, or when the render runnable has not
     * finished within the 200 ms wait, even if it succeeds later.
     */
    public final <T extends GLAttachable> boolean blockingAttachToGL(T... objects) {
        AtomicBoolean attachSuccess = new AtomicBoolean(false);
        blockPostRenderRunnable(() -> {
            attachSuccess.set(attachToGL(objects));
        });
        return attachSuccess.get();
    }

    @Override
    public final <T extends GLAttachable> void postAttachToGL(IResultObserver<T[]> observer, T... objects) {
        boolean ret = postRenderRunnable(() -> {
            if (attachToGL(objects)) {
                observer.observe(objects, IResultObserver.Result.SUCCESS);
            } else {
                observer.observe(objects, IResultObserver.Result.FAILED);
            }
        });
        // Posting failed, so the observer gets FAILED on the calling thread instead of the render
        // thread.
        if (!ret) {
            IResultObserver.Result result = IResultObserver.Result.FAILED;
            result.withMessage("Render thread not valid.");
            observer.observe(objects, result);
        }
    }

    @Override
    public <T extends GLAttachable> void postDetachFromGL(T... objects) {
        postRenderRunnable(() -> detachFromGL(objects));
    }

    @Override
    public <T extends GLAttachable> void detachFromGL(Collection<T> objects) {
        for (GLAttachable object : objects) {
            object.detach();
        }
    }

    /**
     * Stops at the first failure and posts a detach of every object in the array, including
     * objects never attached; an empty array counts as success.
     */
    @Override
    public boolean attachToGL(GLAttachable... objects) {
        for (GLAttachable object : objects) {
            if (!object.attach()) {
                postDetachFromGL(objects);
                return false;
            }
        }
        return true;
    }

    @Override
    public void detachFromGL(GLAttachable... objects) {
        for (GLAttachable object : objects) {
            object.detach();
        }
    }

    /**
     * Access to the program map is always locked; mBuffers is written only in the constructor and
     * is read without a lock.
     */
    public final GLProgram<? extends IGLProgramDescriptor> getProgram(String name) {
        synchronized (mPrograms) {
            return mPrograms.get(name);
        }
    }

    public final void putProgram(String name, GLProgram<? extends IGLProgramDescriptor> program) {
        synchronized (mPrograms) {
            mPrograms.put(name, program);
        }
    }

    public final GLBuffer getBuffer(String name) {
        return mBuffers.get(name);
    }

    public final GLFrameBuffer getFrameBuffer() {
        return mFrameBuffer;
    }

    /**
     * Detaches of the programs and pooled textures are posted to the render thread, while both
     * maps are cleared at once, so getProgram returns null afterwards.
     */
    public final void destroy() {
        synchronized (mPrograms) {
            for (Map.Entry<String, GLProgram<? extends IGLProgramDescriptor>> entry : mPrograms.entrySet()) {
                postDetachFromGL(entry.getValue());
            }
            mPrograms.clear();
        }
        synchronized (mTextures) {
            for (Map.Entry<Size<Integer>, LinkedList<GLTexture>> entry : mTextures.entrySet()) {
                for (GLTexture texture : entry.getValue()) {
                    postDetachFromGL(texture);
                }
            }
            mTextures.clear();
        }
        onDestroy();
    }

    /**
     * On the render thread the runnable runs inline. Otherwise both sides swap states under the
     * waitState lock: if the render thread finishes first, it sees INIT and skips notify, and the
     * caller then sees READY and skips waiting; if the caller gets there first, it sets
     * WAIT_FOR_READY and waits, and the render thread's swap sees that state and notifies. The
     * wait is capped at 200 ms, after which the call returns with the runnable possibly still
     * pending.
     */
    public void blockPostRenderRunnable(Runnable runnable) {
        if (isInRenderThread()) {
            runnable.run();
        } else {
            AtomicInteger waitState = new AtomicInteger(WAIT_STATE_INIT);
            boolean ret = postRenderRunnable(() -> {
                runnable.run();
                synchronized (waitState) {
                    if (waitState.getAndSet(WAIT_STATE_READY) == WAIT_STATE_WAIT_FOR_READY) {
                        waitState.notify();
                    }
                }
            });
            // If posting fails, nothing runs and the call returns at once.
            if (ret) {
                synchronized (waitState) {
                    if (waitState.getAndSet(WAIT_STATE_WAIT_FOR_READY) == WAIT_STATE_INIT) {
                        try {
                            waitState.wait(200L);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; it is logged and not rethrown.
                            Log.e("GLContext", e.toString());
                        }
                    }
                }
            }
        }
    }

    protected void onDestroy() {

    }

    protected abstract boolean isInRenderThread();

    protected abstract void onReady();

    protected abstract void onStart();

    protected abstract void onStop();

    public abstract boolean postRenderRunnable(Runnable runnable);

    public abstract boolean postWorkRunnable(Runnable runnable);

    public abstract boolean postWorkRunnableDelayed(Runnable runnable, long delayMillis);

    /**
     * Needs a current GL context, since it queries GL_MAX_TEXTURE_SIZE. Programs, buffers and the
     * framebuffer are attached before observers and onReady are told, so they find the shared
     * resources attached; attach failures are ignored here.
     */
    final void ready() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        mMaxTextureSize = maxSize[0];
        synchronized (mPrograms) {
            Set<String> keys = mPrograms.keySet();
            for (String key : keys) {
                attachToGL(mPrograms.get(key));
            }
        }
        Set<String> keys = mBuffers.keySet();
        for (String key : keys) {
            attachToGL(mBuffers.get(key));
        }
        attachToGL(mFrameBuffer);
        readyObserverHolder.trigger(this);
        onReady();
    }

    final void start(Size<Integer> size) {
        onStart();
        surfaceBindObserverHolder.trigger(size);
    }

    final void stop() {
        onStop();
        surfaceUnbindObserverHolder.trigger(this);
    }

    /**
     * Only builds the descriptor-backed objects, keyed by each descriptor's unique name; nothing
     * touches GL until ready attaches them.
     */
    private void prepareGLObjects() {
        IGLProgramDescriptor programdesc = new TransformOESTextureProgramDescriptor();
        putProgram(programdesc.getUniqueName(), new GLProgram<>(programdesc));
        programdesc = new TransformTextureProgramDescriptor();
        putProgram(programdesc.getUniqueName(), new GLProgram<>(programdesc));
        programdesc = new RectangleProgramDescriptor();
        putProgram(programdesc.getUniqueName(), new GLProgram<>(programdesc));
        IGLBufferDescriptor bufferdesc = new RectangleImageVerticesBufferDescriptor();
        mBuffers.put(bufferdesc.getUniqueName(), new GLBuffer(bufferdesc));
    }
}
