/*
 * A HandlerThread that, when started, reports one count record for itself to the shared
 * CountCollector, unless it was built as a monitor thread, and hands out a Handler bound to its
 * own looper.
 */
package com.taobao.message.kit.apmmonitor.business.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.constant.CTConstant;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

public class CMHandlerThread extends HandlerThread {

    private Handler mHandler;
    /**
     * Set on the first start, so a repeated start call cannot report the thread twice.
     */
    private volatile boolean collected = false;
    /**
     * Only the name/boolean constructor sets this; the other constructors leave it false, so those
     * threads are counted.
     */
    private boolean isMonitorThread;

    public CMHandlerThread(String name) {
        super(name);
    }

    public CMHandlerThread(String name, int priority) {
        super(name, priority);
    }

    public CMHandlerThread(String name, boolean isMonitorThread) {
        super(name);
        this.isMonitorThread = isMonitorThread;
    }

    @Override
    public synchronized void start() {
        // Counting runs before super.start, so the record is made even if super.start then throws.
        collect();
        super.start();
    }

    /**
     * Return a {@link android.os.Handler} to the given {@link android.os.Looper} of this {@code
     * HandlerThread}.
     */
    public Handler getHandler() {
        // Must run after start, because getLooper waits for this thread's looper; the Handler is
        // built once and then reused.
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    //计数统计
    private void collect() {
        if (!isMonitorThread && !collected) {
            collected = true;
            CountMonitorData countMonitorData = new CountMonitorData(CTConstant.MP_HANDLE_THREAD_CT,
                                                                     getName(), getName());
            CountCollector.getInstance().collect(countMonitorData);
        }
    }
}
