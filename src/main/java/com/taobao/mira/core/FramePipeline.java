/*
 * Runs each TaskResult frame through an ordered chain of FrameProcessors and hands the last output
 * to a FrameCallback, with each processor's output feeding the next. In synchronous mode, process
 * runs the chain on the caller's thread. In async mode, it posts the frame to a private
 * HandlerThread, and handleMessage runs the same chain there. Processors are also registered with
 * the MiraMonitor singleton when added, and release stops the thread and releases every processor.
 */
package com.taobao.mira.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taobao.mira.MiraMonitor;
import com.taobao.mira.core.frame.TaskResult;
import com.taobao.mira.core.processor.FrameProcessor;

import java.util.ArrayList;

/**
 * Frame信息处理管线
 */
public class FramePipeline implements Handler.Callback {

    private Handler processHandler;
    private HandlerThread processThread;
    private ArrayList<FrameProcessor> processors = new ArrayList<>();

    private boolean asyncEnabled = false;
    private boolean extraFlag = false;
    /**
     * Callback for async results; process stores the latest listener here so handleMessage can
     * reach it on the worker thread.
     */
    private FrameCallback frameListener;

    /**
     * Leaves async mode off, so no thread is created and process always runs the chain
     * synchronously.
     */
    public FramePipeline() {

    }

    public FramePipeline(boolean async, boolean statistics) {
        asyncEnabled = async;
        extraFlag = statistics;

        if (asyncEnabled) {
            processThread = new HandlerThread("TaskThread");
            processThread.start();
            processHandler = new Handler(processThread.getLooper(), this);
        }
    }

    public void addProcessor(FrameProcessor processor) {
        processors.add(processor);
        MiraMonitor.getInstance().addListener(processor);
    }

    public void process(TaskResult input, FrameCallback listener) {
        frameListener = listener;
        if (asyncEnabled) {
            Message msg = Message.obtain();
            msg.what = 1000;
            msg.obj = input;
            processHandler.sendMessage(msg);
            return;
        }

        // In synchronous mode the final output is passed to the callback on the calling thread.
        for (int i=0; i<processors.size(); i++) {
            input = processors.get(i).process(input);
        }

        if (listener != null) {
            listener.onFrameProcessed(input);
        }
    }

    public void release() {
        if (processHandler != null) {
            // Drops queued frames not yet handled, so they are not run through processors released
            // below.
            processHandler.removeCallbacksAndMessages(null);
        }
        if (processThread != null) {
            processThread.quitSafely();
        }

        for (int i=0; i<processors.size(); i++) {
            processors.get(i).release();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1000) {
            if (msg.obj instanceof TaskResult) {
                TaskResult tmp = (TaskResult) msg.obj;
                for (int i=0; i<processors.size(); i++) {
                    tmp = processors.get(i).process(tmp);
                }

                if (frameListener != null) {
                    frameListener.onFrameProcessed(tmp);
                }
            }
        }
        return false;
    }

    public interface FrameCallback {
        void onFrameProcessed(TaskResult frame);
    }
}
