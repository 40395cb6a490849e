/*
 * Moves MediaCodec events onto the thread of a given Looper and forwards each one to a
 * MediaCodecNode listener. Each notify method calls the listener directly when already on the
 * handler's thread; otherwise it posts a message tagged with one of the WHAT_ codes. handleMessage
 * decodes that message and calls the matching private handler, which makes exactly one listener
 * call. So every listener call happens on that Looper's thread.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.mediafw.CodecBuffers;
import com.taobao.taopai.util2.ThreadUtils;

public abstract class CodecNode
        implements Handler.Callback, CodecBuffers {

    public static final int WHAT_INPUT_BUFFER_AVAILABLE = 0;

    public static final int WHAT_OUTPUT_BUFFER_AVAILABLE = 1;

    public static final int WHAT_OUTPUT_FORMAT_CHANGED = 3;

    public static final int WHAT_SEND_END_OF_STREAM = 4;

    public static final int WHAT_START = 6;

    public static final int WHAT_STOP = 7;

    public static final int WHAT_ERROR = 8;

    public static final int WHAT_UNREALIZE = 9;

    /**
     * Built on the Looper passed to the constructor, with this object as its callback.
     */
    protected Handler handler;

    protected MediaCodec codec;

    protected MediaCodecNode listener;

    public CodecNode(MediaCodec codec, MediaCodecNode listener, Looper looper) {
        this.codec = codec;
        this.handler = new Handler(looper, this);
        this.listener = listener;
    }

    /**
     * The id becomes the message's what, so handleMessage dispatches it like the WHAT_ codes;
     * within this class, codes 4, 6, 7 and 9 are reached only this way.
     */
    @Override
    public void releaseOutput(int id) {
        handler.sendEmptyMessage(id);
    }

    @Override
    public void flush() {
    }

    protected void notifyInputAvailable(final int index) {
        if (ThreadUtils.isCurrentThread(handler)) {
            handleInputAvailable(index);
        } else {
            // The index travels in arg1, and handleMessage reads it back for handleInputAvailable.
            handler.obtainMessage(WHAT_INPUT_BUFFER_AVAILABLE, index, 0).sendToTarget();
        }
    }

    protected void notifyOutputAvailable(final int index, MediaCodec.BufferInfo info) {
        if (ThreadUtils.isCurrentThread(handler)) {
            handleOutputAvailable(index, info);
        } else {
            // arg1 carries the buffer index and obj the BufferInfo; arg2 is unused.
            handler.obtainMessage(WHAT_OUTPUT_BUFFER_AVAILABLE, index, 0, info).sendToTarget();
        }
    }

    protected void notifyFormatChanged(MediaFormat format) {
        if (ThreadUtils.isCurrentThread(handler)) {
            handleFormatChanged(format);
        } else {
            handler.obtainMessage(WHAT_OUTPUT_FORMAT_CHANGED, format).sendToTarget();
        }
    }

    protected void notifyError(Exception e) {
        if (ThreadUtils.isCurrentThread(handler)) {
            handleError(e);
        } else {
            // obj carries the exception, which handleMessage casts back.
            handler.obtainMessage(WHAT_ERROR, e).sendToTarget();
        }
    }

    private void handleInputAvailable(final int index) {
        listener.onInputBuffer(index);
    }

    private void handleOutputAvailable(final int id, MediaCodec.BufferInfo info) {
        listener.onOutputBuffer(id, info);
    }

    private void handleFormatChanged(MediaFormat mediaFormat) {
        listener.onOutputFormatChanged(mediaFormat);
    }

    private void handleStart() {
        listener.prepare2();
    }

    private void handleStop() {
        listener.stop();
    }

    private void handleUnrealize() {
        listener.resetCodec();
    }

    private void handleEndOfStream() {
        listener.markEndOfStream();
    }

    private void handleError(Exception e) {
        listener.onCodecError(e);
    }

    /**
     * Returns true for every message, unknown codes included, so the Handler never falls through
     * to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INPUT_BUFFER_AVAILABLE:
                handleInputAvailable(msg.arg1);
                break;
            case WHAT_OUTPUT_BUFFER_AVAILABLE:
                handleOutputAvailable(msg.arg1, (MediaCodec.BufferInfo) msg.obj);
                break;
            case WHAT_OUTPUT_FORMAT_CHANGED:
                handleFormatChanged((MediaFormat) msg.obj);
                break;
            case WHAT_SEND_END_OF_STREAM:
                handleEndOfStream();
                break;
            case WHAT_START:
                handleStart();
                break;
            case WHAT_STOP:
                handleStop();
                break;
            case WHAT_ERROR:
                handleError((Exception) msg.obj);
                break;
            case WHAT_UNREALIZE:
                handleUnrealize();
                break;
        }

        return true;
    }
}
