/*
 * Owns one HandlerThread and GLThreadProxy per context that the EGLHost reports, with matching
 * indices. Queue 0 creates context 0 and the GlVersion device. Every other queue blocks on that
 * same FutureTask and then creates its own context. The object starts with a reference count of
 * one; acquire and release adjust it, and the release that reaches zero posts a context release to
 * each queue and quits the threads. Device publication and failure are signalled through this
 * object's monitor, which waitForDevice waits on.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGLSurface;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.retrovk.opengl.GlVersion;
import com.taobao.tixel.api.function.ValueConsumer;
import com.taobao.tixel.log.TixelLog;

import java.io.Closeable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An abstraction of the OpenGL context and thread.
 */
public class GlContext implements Closeable
{
    private final EGLHost factory;

    private final HandlerThread[] threads;

    /**
     * queues[i] runs on threads[i]; the entries are set to null once the context is torn down.
     */
    private final GLThreadProxy[] queues;

    /**
     * Starts at 1 for the creator; the release that brings it to 0 performs the teardown.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);

    private GlVersion device;

    /**
     * Set when device creation fails, so that waitForDevice stops waiting.
     */
    private Throwable deviceError;

    /**
     * Invoked on queue 0's thread once the device is published, then cleared.
     */
    private ValueConsumer<GlContext> readyCallback;

    GlContext(EGLHost factory, Object eglConfig, @Nullable ValueConsumer<GlContext> callback)
    {
        this.factory = factory;
        this.readyCallback = callback;

        threads = new HandlerThread[factory.getContextCount()];
        queues = new GLThreadProxy[threads.length];

        String prefix = factory.getName();
        for (int i = 0; i < threads.length; ++i)
        {
            threads[i] = new HandlerThread(prefix + i);
            threads[i].start();
        }

        for (int i = 0; i < queues.length; ++i)
        {
            // getLooper blocks until the thread has prepared its looper, which is why every thread
            // is started in the loop above first.
            Looper looper = threads[i].getLooper();
            queues[i] = new GLThreadProxy(i, looper, factory, this);
        }

        /* create the EGL device */
        FutureTask<Object> f = new FutureTask<>(() -> {
            return initDevice(eglConfig);
        });
        for (int i = 0, c = queues.length; i < c; ++i)
        {
            GLThreadProxy queue = queues[i];

            if (0 == i)
            {
                queue.post(f);
            }
            else
            {
                queue.post(new FutureTask<>(() -> {
                    // Each other queue blocks in f.get() on its own thread until queue 0 finishes.
                    // If f failed, the exception ends the task and that queue's context is not
                    // created.
                    return awaitQueueInit(queue, f);
                }));
            }
        }
    }

    private Object initDevice(Object eglConfig)
            throws Exception
    {
        try
        {
            createDevice(eglConfig);
        }
        catch (Exception e)
        {
            TixelLog.errorWithThrowable("GlContext", "failed to create device", e);
            // Records the error under the monitor and wakes any waitForDevice callers before the
            // exception is rethrown into f.
            synchronized (this)
            {
                deviceError = e;
                this.notifyAll();
            }
            throw e;
        }

        return null;
    }

    private Void awaitQueueInit(GLThreadProxy queue, FutureTask<Object> f)
            throws Exception
    {
        initQueue(queue, f);

        return null;
    }

    public void acquire()
            throws IllegalStateException
    {
        final int refs = refCount.incrementAndGet();
        // A result of 1 or less means the count was already 0, so the instance has been released.
        // For example, 0 becomes 1 and is rolled back to 0 before the exception is thrown.
        if (refs <= 1)
        {
            /* should be more than one reference if valid */
            refCount.decrementAndGet();
            throw new IllegalStateException("attempting to acquire a dead instance");
        }
    }

    public void release()
            throws IllegalStateException
    {
        final int refs = refCount.decrementAndGet();
        // Teardown happens once, on the transition to 0; a negative count means there were more
        // releases than the initial reference plus acquires.
        if (0 == refs)
        {
            releaseAll();
        }
        else if (refs < 0)
        {
            /* unbalanced reference count */
            throw new IllegalStateException("unbalanced release: " + refs);
        }
    }

    public int getQueueCount()
    {
        return queues.length;
    }

    /**
     * A window represented using an Android platform native surface.
     */
    @NonNull
    public RenderOutput createRenderTarget(Object surface)
    {
        return factory.createWindowSurface(surface);
    }

    /**
     * A window represented using the Android EGL binding API.
     *
     * @param eglWindow the EGL surface.
     * @return a render output wrapping the surface.
     */
    @NonNull
    public RenderOutput createWindowTarget(EGLSurface eglWindow)
    {
        return factory.wrapSurface(eglWindow);
    }

    public synchronized GlVersion getDevice()
    {
        return device;
    }

    /**
     * Waits until the device exists, for at most timeout ms in total (0 waits without limit).
     * Returns null on timeout, interrupt or failed device creation.
     */
    public synchronized GlVersion waitForDevice(int timeout)
    {
        // With timeout 0 the deadline is unused and remaining stays 0, so wait(0) waits without a
        // limit.
        final long deadline = System.currentTimeMillis() + timeout;
        // Loops to survive spurious wakeups; it exits once either the device or the error has been
        // published.
        while (null == device && null == deviceError)
        {
            long remaining = timeout > 0 ? deadline - System.currentTimeMillis() : 0;
            if (timeout > 0 && remaining <= 0)
            {
                break;
            }
            try
            {
                this.wait(remaining);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }

        return device;
    }

    public EGLHost getFactory()
    {
        return factory;
    }

    public GLThreadProxy getQueue(int index)
    {
        return queues[index];
    }

    private void releaseAll()
    {
        for (int i = 0; i < queues.length; ++i)
        {
            GLThreadProxy queue = queues[i];
            // Clearing the slot makes getQueue return null after teardown, while each context is
            // still released on its own thread by the posted task.
            queues[i] = null;

            queue.handler.post(() -> {
                shutdownQueue(queue);
            });
        }

        for (HandlerThread ht : threads)
        {
            // quitSafely lets messages already queued, including the shutdownQueue posts above,
            // run before the looper stops.
            ht.quitSafely();
        }
    }

    private void shutdownQueue(GLThreadProxy queue)
    {
        factory.releaseContext(queue.index);
    }

    private Object createDevice(Object eglConfig)
            throws Exception
    {
        // Context 0 is created on queue 0's thread, and the value it returns seeds
        // GlVersion.initialize.
        final int fingerprint = factory.createContext(0, eglConfig);

        final GlVersion device = new GlVersion();
        device.initialize(fingerprint);

        // The device is published and waiters are woken before the callback runs, so waitForDevice
        // can return while the callback is still executing.
        synchronized (this)
        {
            this.device = device;
            this.notifyAll();
        }

        /* callback stage */
        ValueConsumer<GlContext> callback = this.readyCallback;
        if (null != callback)
        {
            // Runs on queue 0's thread. If it throws, initDevice's catch records deviceError even
            // though device is already set.
            callback.accept(this);
            this.readyCallback = null;
        }

        return null;
    }

    private Void initQueue(GLThreadProxy queue, FutureTask<Object> future)
            throws Exception
    {
        Object eglConfig = future.get();

        factory.createContext(queue.index, eglConfig);
        return null;
    }

    @Override
    public void close()
    {
        // close counts as exactly one release.
        release();
    }
}
