/*
 * Subclasses supply the native wrapper and the init, detect and release steps, and this class
 * fixes their order. init reads the bundle before initNativeWrapper and doInit run, so those steps
 * can use the fields. detect calls doDetect only while the last init returned code 0. release
 * waits for queued detections before doRelease and the native release.
 */
package com.alibaba.security.client.smart.core.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.common.log.Logging;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Base of the on-device algorithm clients: it reads the init bundle (ccrc code, pid, model path,
 * SDK version), builds the plugin's native wrapper and runs the subclass's init, detection and
 * release. A client that is not initialised detects nothing. Synchronous clients return each
 * result; the others detect on a worker thread and hand results to the listener only.
 *
 * @param <N> the plugin's native wrapper
 * @param <S> the sample type it detects
 */
public abstract class BaseSmartAlgoClient<N extends BasePluginNative, S> implements ISmartAlgoClient<S> {

    /**
     * Bundle keys read in init; a missing key leaves its field null.
     */
    public static final String KEY_SDK_CCRC_CODE = "KEY_SDK_CCRC_CODE";
    public static final String KEY_CURRENT_PID = "KEY_CURRENT_PID";
    public static final String KEY_ALGO_MODEL_PATH = "KEY_ALGO_MODEL_PATH";
    public static final String KEY_SDK_VERSION = "KEY_SDK_VERSION";

    /** init codes of the base: bad arguments, and a failure thrown while starting. */
    public static final int CODE_BAD_ARGUMENTS = -1;
    public static final int CODE_INIT_THROWN = -2;

    protected N mPluginNative;
    protected Context mContext;
    protected Bundle mConfigBundle;
    protected String mCcrcCode;
    protected String mPid;
    protected String mModelPath;
    protected String mSdkVersion;
    protected OnAlgoResultListener mListener;
    /**
     * Filled by setParams before or after init; this class only stores them for the subclass.
     */
    protected final Map<String, Object> mParams = new HashMap<>();
    /**
     * Volatile so a release on one thread is seen by detect on another; true only after an init
     * that returned code 0.
     */
    private volatile boolean mInited;
    /**
     * Created on the first asynchronous detect and reused, so detections run one at a time in
     * arrival order.
     */
    private ExecutorService mDetectExecutor;

    @Override
    public int init(Context context, Bundle config) {
        // Without a listener, the results of an asynchronous client go nowhere; only the returned
        // code reports the outcome.
        return init(context, config, null, null);
    }

    @Override
    public int init(Context context, Bundle config, OnAlgoResultListener listener, Object owner) {
        AlgoInitResult result;
        if (context == null || config == null) {
            result = new AlgoInitResult();
            result.code = CODE_BAD_ARGUMENTS;
            result.msg = pluginName() + " context or config is null";
        } else {
            // The application context is kept when there is one, so the client does not hold an
            // activity.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mConfigBundle = config;
            mListener = listener;
            mCcrcCode = config.getString(KEY_SDK_CCRC_CODE);
            mPid = config.getString(KEY_CURRENT_PID);
            mModelPath = config.getString(KEY_ALGO_MODEL_PATH);
            mSdkVersion = config.getString(KEY_SDK_VERSION);
            // Any throwable, such as an UnsatisfiedLinkError from a missing native library,
            // becomes code -2 instead of escaping init.
            try {
                initNativeWrapper();
                result = doInit();
            } catch (Throwable t) {
                Logging.e(pluginName(), "init failed", t);
                result = new AlgoInitResult();
                result.code = CODE_INIT_THROWN;
                result.msg = pluginName() + " init failed: " + t;
            }
        }
        // A failed re-init also clears mInited, so detect returns nothing until a later init
        // succeeds.
        mInited = result.code == 0;
        if (listener != null) {
            // The listener hears the outcome on every path, bad arguments included, on the calling
            // thread.
            listener.onInit(result);
        }
        return result.code;
    }

    @Override
    public ClientAlgoResult detect(final S sample) {
        if (!mInited || sample == null) {
            return null;
        }
        // Synchronous: doDetect runs on the caller's thread, and the same result is both returned
        // and passed to the listener.
        if (isDetectSync()) {
            ClientAlgoResult result = doDetect(sample);
            deliver(result);
            return result;
        }
        if (mDetectExecutor == null) {
            mDetectExecutor = Executors.newSingleThreadExecutor();
        }
        // The caller gets null at once; a non-null result reaches the listener on the worker
        // thread.
        mDetectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(doDetect(sample));
            }
        });
        return null;
    }

    private void deliver(ClientAlgoResult result) {
        // A null result from doDetect is not delivered.
        if (result != null && mListener != null) {
            mListener.onResult(result);
        }
    }

    @Override
    public void setParams(String key, Object value) {
        mParams.put(key, value);
    }

    @Override
    public boolean release() {
        // A second release, or a release of a client that never initialised, returns false without
        // touching the native side.
        if (!mInited) {
            return false;
        }
        // Cleared first so that detect calls arriving during the wait are refused.
        mInited = false;
        if (mDetectExecutor != null) {
            mDetectExecutor.shutdown();
            try {
                // Waits without a practical time limit so that doRelease runs after queued
                // detections finish; an interrupt cuts the wait short and sets the thread's
                // interrupt flag again.
                mDetectExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mDetectExecutor = null;
        }
        doRelease();
        // A client without a native wrapper counts as released; otherwise the wrapper's release
        // decides the result.
        return mPluginNative == null || mPluginNative.release();
    }

    public boolean isInited() {
        return mInited;
    }

    public abstract void initNativeWrapper();

    public abstract AlgoInitResult doInit();

    public abstract ClientAlgoResult doDetect(S sample);

    public abstract boolean isDetectSync();

    public abstract void doRelease();

    public abstract String pluginName();

    public abstract String version();
}
