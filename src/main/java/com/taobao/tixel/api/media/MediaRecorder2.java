/*
 * Base for recorders that report progress, completion, errors and state changes to listeners. Each
 * kind of event has a single callback slot, which its setter replaces and which passing null
 * clears. Subclasses call the protected dispatch methods, and each of these invokes the current
 * callback synchronously on the calling thread or does nothing when the slot is empty.
 */
package com.taobao.tixel.api.media;

import java.io.Closeable;

public abstract class MediaRecorder2 implements Closeable {

    /**
     * The state values do not follow lifecycle order (STARTING is 3 while STARTED is 1), so
     * compare states for equality rather than by size.
     */
    public static final int STATE_STOPPED = 0;

    public static final int STATE_STARTED = 1;

    public static final int STATE_STOPPING = 2;

    public static final int STATE_STARTING = 3;

    private OnCompletionCallback onCompletionCallback;

    private OnProgressCallback onProgressCallback;

    private OnErrorCallback onErrorCallback;

    private OnEventCallback<MediaRecorder2, Void> onStateChangedCallback;

    public abstract void close();

    public interface OnCompletionCallback {
        void onCompletion(MediaRecorder2 pipeline);
    }

    public interface OnProgressCallback {
        void onProgress(MediaRecorder2 pipeline, int timeMs);
    }

    public interface OnErrorCallback {
        void onError(MediaRecorder2 pipeline, int code, Throwable throwable);
    }

    protected void dispatchProgress(int timeMs) {
        if (onProgressCallback != null) {
            onProgressCallback.onProgress(this, timeMs);
        }
    }

    public void setOnStateChangedCallback(OnEventCallback<MediaRecorder2, Void> onStateChangedCallback) {
        this.onStateChangedCallback = onStateChangedCallback;
    }

    public void setOnProgressCallback(OnProgressCallback onProgressCallback) {
        this.onProgressCallback = onProgressCallback;
    }

    public void setOnCompletionCallback(OnCompletionCallback onCompletionCallback) {
        this.onCompletionCallback = onCompletionCallback;
    }

    public void setOnErrorCallback(OnErrorCallback onErrorCallback) {
        this.onErrorCallback = onErrorCallback;
    }

    protected final void dispatchStateChanged() {
        if (null != onStateChangedCallback) {
            // State listeners receive no payload and read the new state through getState.
            onStateChangedCallback.onEvent(this, null);
        }
    }

    protected void dispatchComplete() {
        if (null != onCompletionCallback) {
            onCompletionCallback.onCompletion(this);
        }
    }

    protected void dispatchError(int errorCode, Throwable throwable) {
        if (null != onErrorCallback) {
            onErrorCallback.onError(this, errorCode, throwable);
        }
    }

    public abstract int getState();

}
