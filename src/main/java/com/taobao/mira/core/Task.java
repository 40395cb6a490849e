/*
 * Runs a media frame through an ordered list of processors, each taking the previous one's output,
 * and hands the final result to a callback. Processors are appended with addProcessor and also
 * registered with MonitorManager. When built with a worker thread, process posts the frame as a
 * message to a dedicated HandlerThread and handleMessage runs the chain there; otherwise the chain
 * runs on the caller. destroy drops queued frames, stops the thread and destroys every processor.
 */
package com.taobao.mira.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taobao.mira.MonitorManager;
import com.taobao.mira.core.model.MediaIO;
import com.taobao.mira.core.processor.Processor;

import java.util.ArrayList;

public class Task implements Handler.Callback {
    private ArrayList<Processor> mPipe;
    private ITaskCallback mPipelineCallback;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private boolean mUseWorkerThread;
    private boolean mNeedCopyData;

    public interface ITaskCallback {
        void onSuccess(MediaIO mediaIO);
    }

    /**
     * No thread is created here, so mHandler stays null and process always takes the inline
     * branch.
     */
    public Task() {
        mUseWorkerThread = false;
        mNeedCopyData = false;
        mPipe = new ArrayList<>();
    }

    public Task(boolean createThread, boolean needCopyData) {
        mPipe = new ArrayList<>();
        mUseWorkerThread = createThread;
        mNeedCopyData = needCopyData;
        if (mUseWorkerThread) {
            mHandlerThread = new HandlerThread("TaskThread");
            mHandlerThread.start();
            // The Handler is bound to the worker's looper with this task as its callback, so
            // handleMessage runs on the worker thread.
            mHandler = new Handler(mHandlerThread.getLooper(), this);
        }
    }


    public void addProcessor(Processor processor) {
        mPipe.add(processor);
        MonitorManager.getInstance().addProcessor(processor);
    }

    /**
     * The callback is overwritten on every call, so queued frames report to the latest callback.
     * Without a worker thread the pipeline runs inline and the callback gets the output on the
     * calling thread.
     */
    public void process(MediaIO mediaIO, ITaskCallback callback) {
        mPipelineCallback = callback;
        if (mUseWorkerThread) {
            Message msg = Message.obtain();
            // Code 1000 is the only message kind handleMessage acts on.
            msg.what = 1000;
            msg.obj = mediaIO;
            mHandler.sendMessage(msg);
        } else {
            for (int i = 0; i < mPipe.size(); i++) {
                mediaIO = mPipe.get(i).process(mediaIO);
            }
            if (callback != null) {
                callback.onSuccess(mediaIO);
            }
        }
    }

    public void destroy() {
        if (mHandler != null) {
            // A null token removes every pending message, so queued frames are dropped rather than
            // processed.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }

        for (int i = 0; i < mPipe.size(); i++) {
            mPipe.get(i).destroy();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1000 && msg.obj instanceof MediaIO) {
            MediaIO mediaIO = ((MediaIO) msg.obj);
            for (int i = 0; i < mPipe.size(); i++) {
                mediaIO = mPipe.get(i).process(mediaIO);
            }
            if (mPipelineCallback != null) {
                mPipelineCallback.onSuccess(mediaIO);
            }
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for the
        // plain Handler built here.
        return false;
    }
}
