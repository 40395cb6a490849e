/*
 * Shows queued IPriorityQueueMsg items one at a time. popFromQueue hands the highest-ranked item
 * to the listener and then keeps mbCanPop false. A MSG_POP posted to the main-looper Handler after
 * that item's minTime sets the flag back to true and pops the next item. An item whose minTime is
 * zero or less releases the gate at once, so the next queued item follows immediately.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.gardelix.framework.message.IPriorityQueueMsg;

import java.util.Comparator;

/**
 * 带优先级的消息队列逻辑，所有消息进入队列后会按照比较器优先级拿出，然后存在最短时间和最长时间；
 */
public class PriorityQueueTask {
    public static final int DEFAULT_MIN_TIME = 3000;
    public static final int DEFAULT_MAX_TIME = 10000;
    private Handler mHandler;
    private PriorityQueueTaskListener mListener;

    private CappedPriorityQueue<IPriorityQueueMsg> mQueue;
    private boolean mbCanPop = true;

    private final static int MSG_POP = 1;

    public PriorityQueueTask(PriorityQueueTaskListener listener) {
        mListener = listener;
        // The comparator returns -1 when o1 has the higher getPriority(), so a priority-5 message
        // ranks ahead of a priority-2 one; equal priorities compare as 0.
        mQueue = new CappedPriorityQueue<>(20, new Comparator<IPriorityQueueMsg>() {
            @Override
            public int compare(IPriorityQueueMsg o1, IPriorityQueueMsg o2) {
                if (o1.getPriority() > o2.getPriority()) {
                    return -1;
                } else if (o1.getPriority() < o2.getPriority()) {
                    return 1;
                }
                return 0;
            }
        });
        // handleMessage runs on the main thread, so pops driven by MSG_POP, and the listener calls
        // they make, happen there.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_POP) {
                    mbCanPop = true;
                    popFromQueue();
                }
            }
        };
    }

    public void onMessageReceived(IPriorityQueueMsg msg, boolean fillDuration) {
        // Only when fillDuration is set, zero or negative durations become the defaults: a minTime
        // of 0 becomes 3000 ms and a maxTime of -1 becomes 10000 ms.
        if (fillDuration) {
            if (msg.getMinTime() <= 0) {
                msg.setMinTime(DEFAULT_MIN_TIME);
            }
            if (msg.getMaxTime() <= 0) {
                msg.setMaxTime(DEFAULT_MAX_TIME);
            }
        }
        mQueue.offer(msg);
        popFromQueue();
    }

    private void popFromQueue() {
        if (!mbCanPop) {
            return;
        }
        if (mQueue.isEmpty()) {
            return;
        }
        // Closing the gate before polling means a nested onMessageReceived from inside the
        // listener only enqueues and does not pop.
        mbCanPop = false;
        IPriorityQueueMsg msg = mQueue.poll();
        if (msg != null) {
            if (mListener != null) {
                mListener.onPopFromQueue(msg);
            }
            if (msg.getMinTime() > 0) {
                //在MSG向后延迟发送一个消息用于标记下一次弹出时间
                mHandler.sendEmptyMessageDelayed(MSG_POP, msg.getMinTime());
            } else {
                //最小时间小等于0，则立马判断可不可以进行下一步操作
                mbCanPop = true;
                popFromQueue();
            }
        }
    }

    public interface PriorityQueueTaskListener {
        void onPopFromQueue(IPriorityQueueMsg msg);
    }
}
