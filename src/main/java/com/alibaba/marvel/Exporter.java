/*
 * Drives one native export job for a project. Parameters set before the job are queued as
 * Runnables. export() then creates the native exporter for the chosen Type, replays that queue in
 * order and starts the run. Native code reports start, progress, completion, cancellation and
 * errors through the @Keep callbacks, which re-post to the main looper so the deprecated monitor
 * and then the matching listener run on the main thread. Completion, cancellation and error each
 * end in destroy(), where an AtomicBoolean lets cDestroy() run at most once. Raw output buffers
 * reach nativeDataCallback synchronously, without posting.
 */
package com.alibaba.marvel;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.alibaba.marvel.java.ByteBufferCallback;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.JDouble;
import com.alibaba.marvel.java.JLong;
import com.alibaba.marvel.java.JString;
import com.alibaba.marvel.java.OnCancelListener;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnErrorListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnStartListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class Exporter {


    /**
     * Each constant carries the integer that export() hands to cInit; for example, Media gives
     * cInit(3).
     */
    @Keep
    public enum Type {
        Draft(1),
        Template(2),
        Media(3),
        Material(4),
        Image(5);

        private int id;

        Type(int id) {
            this.id = id;
        }

        int val() {
            return id;
        }
    }

    @Keep
    private long nativeExporterId = 0;
    @Keep
    private long nativeProjectId = 0;
    @Keep
    private long globalObjCache = 0;

    /**
     * Flipped once by destroy(); after that, cancel() and any further destroy() calls skip native
     * code.
     */
    private AtomicBoolean isDestroyed = new AtomicBoolean(false);

    protected OnStartListener startListener;

    protected OnProgressListener progressListener;

    protected OnCompleteListener completeListener;

    protected OnErrorListener errorListener;

    protected OnCancelListener cancelListener;

    protected ExportMonitor monitor;

    protected ByteBufferCallback dataCallback;

    private Type type;

    private Handler mainHandler;

    /**
     * Parameter writes queued by setParam and replayed by export() after cInit. The list is never
     * cleared, so a second export() replays every earlier entry too.
     */
    private List<Runnable> actions;

    protected Exporter(Type type) {
        this.type = type;
        // Bound to the main looper, so every posted callback body runs on the main thread whatever
        // thread native code calls from.
        mainHandler = new Handler(Looper.getMainLooper());
        actions = new ArrayList<>();
    }


    @Deprecated
    public void setMonitor(ExportMonitor monitor) {
        this.monitor = monitor;
    }

    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOutputPath(String outputPath) {
        setParam("outputPath", outputPath);
    }

    /**
     * Synchronized with destroy() and export(), so a cancel cannot overlap those calls on this
     * object; once destroyed it does nothing.
     */
    public synchronized void cancel() {
        if (!isDestroyed.get()) {
            cCancel();
        }
    }

    public synchronized void destroy() {
        // getAndSet makes the first caller the only one that reaches cDestroy(), even when a
        // posted callback and a user call race.
        if (!isDestroyed.getAndSet(true)) {
            cDestroy();
        }
    }

    /**
     * Order matters: cInit must run before the queued cSet*Param calls, and cDoExport only after
     * them, so every parameter set beforehand is in place when the export starts. cDoExport's code
     * is returned unchanged.
     */
    public final synchronized int export(long nativePrjId) {
        nativeProjectId = nativePrjId;
        cInit(type.val());
        for (Runnable r : actions) {
            r.run();
        }
        return cDoExport();
    }

    protected void setByteBufferCallback(ByteBufferCallback callback) {
        dataCallback = callback;
    }

    @Keep
    protected void nativeStartCallback() {
        // The monitor is notified before the listener; both run later on the main thread, not
        // inside this native call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onStart();
                }

                if (startListener != null) {
                    startListener.onStart();
                }
            }
        });
    }

    @Keep
    protected void nativeCancelCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onCancel();
                }

                if (cancelListener != null) {
                    cancelListener.onCancel();
                }

                destroy();
            }
        });
    }

    /**
     * innerProgress is captured as final and forwarded unchanged to both receivers.
     */
    @Keep
    protected void nativeProgressCallback(final float innerProgress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onProgress(innerProgress);
                }

                if (progressListener != null) {
                    progressListener.onProgress(innerProgress);
                }
            }
        });

    }

    @Keep
    protected void nativeCompleteCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onComplete();
                }

                if (completeListener != null) {
                    completeListener.onComplete();
                }

                // Runs after both receivers, so they are notified before the native side is
                // released.
                destroy();
            }
        });
    }

    @Keep
    protected void nativeErrorCallback(final String innerClassName, final String innerFunctionName, final int innerError, final String innerErrorInfo) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onError(innerClassName, innerFunctionName, innerError, innerErrorInfo);
                }

                if (errorListener != null) {
                    errorListener.onError(innerClassName, innerFunctionName, innerError, innerErrorInfo);
                }

                // Like the complete and cancel paths, this goes through destroy(), so a later
                // destroy() or cancel() does not reach native code.
                destroy();
            }
        });
    }

    /**
     * Runs on the calling native thread and is not posted, because its boolean goes back to native
     * code; with no callback set it returns true.
     */
    @Keep
    protected boolean nativeDataCallback(ByteBuffer buffer) {
        if (dataCallback != null) {
            return dataCallback.onCall(buffer);
        } else {
            return true;
        }
    }

    /**
     * Touches no native state: the write is deferred to export(), so parameters may be set before
     * the native exporter exists.
     */
    protected void setParam(final String key, final String value) {
        actions.add(new Runnable() {
            @Override
            public void run() {
                cSetStrParam(key, value);
            }
        });
    }

    /**
     * Same deferral for 64-bit integers, applied later through cSetI64Param.
     */
    protected void setParam(final String key, final long value) {
        actions.add(new Runnable() {
            @Override
            public void run() {
                cSetI64Param(key, value);
            }
        });
    }

    /**
     * Same deferral for doubles, applied later through cSetDblParam.
     */
    protected void setParam(final String key, final double value) {
        actions.add(new Runnable() {
            @Override
            public void run() {
                cSetDblParam(key, value);
            }
        });
    }

    /**
     * Unlike setParam, reads go straight to native code. The default is wrapped in a JLong that
     * native code may overwrite, and whatever the holder contains afterwards is returned.
     */
    public long getParam(String key, long defaultValue) {
        JLong value = new JLong(defaultValue);
        cGetI64Param(key, value);
        return value.getValue();
    }

    /**
     * Same holder pattern with a JString; the default comes back if native code leaves the holder
     * unchanged.
     */
    public String getParam(String key, String defaultValue) {
        JString value = new JString(defaultValue);
        cGetStrParam(key, value);
        return value.getValue();
    }

    /**
     * Same holder pattern with a JDouble.
     */
    public double getParam(String key, double defaultValue) {
        JDouble value = new JDouble(defaultValue);
        cGetDblParam(key, value);
        return value.getValue();
    }

    private native void cInit(int type);

    private native int cDoExport();

    private native void cDestroy();

    private native int cCancel();

    private native int cSetStrParam(String name, String value);

    protected native int cGetStrParam(String name, JString value);

    private native int cSetI64Param(String name, long value);

    protected native int cGetI64Param(String name, JLong value);

    private native int cSetDblParam(String name, double value);

    protected native int cGetDblParam(String name, JDouble value);
}
