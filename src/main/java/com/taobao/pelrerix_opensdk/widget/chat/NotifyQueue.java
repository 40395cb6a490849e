/*
 * Passes notify messages through a priority queue so the listener gets at most one at a time.
 * showNextMessage closes the canShowNext gate, polls the highest-priority message and calls the
 * listener. A main-looper handler reopens the gate after the message's minTime and shows the next
 * message; a non-positive minTime reopens the gate at once.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.gardelix.framework.message.NotifyMessage;

import java.util.Comparator;

public class NotifyQueue {

    /**
     * Defaults applied by enqueue when asked: minTime spaces messages, and maxTime is left for the
     * listener to use.
     */
    public static final int DEFAULT_MIN_TIME = 3000;
    public static final int DEFAULT_MAX_TIME = 10000;


    public static interface Listener {

        public void onNotify(NotifyMessage message);
    }

    private Listener listener;
    private CappedPriorityQueue<NotifyMessage> pendingQueue;
    private boolean canShowNext = true;
    private Handler resumeHandler;


    public NotifyQueue(Listener listener) {
        this.listener = listener;
        // Higher getPriority() comes first, e.g. priority 5 polls before 3; equal priorities
        // compare as 0.
        pendingQueue = new CappedPriorityQueue<>(20, new Comparator<NotifyMessage>() {

            @Override
            public int compare(NotifyMessage lhs, NotifyMessage rhs) {
                if (lhs.getPriority() > rhs.getPriority()) {
                    return -1;
                } else if (lhs.getPriority() < rhs.getPriority()) {
                    return 1;
                }
                return 0;
            }
        });
        // Message 1 reopens the gate after a minTime delay and shows whatever is next.
        resumeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        canShowNext = true;
                        showNextMessage();
                        break;
                }
            }
        };
    }

    public void enqueue(NotifyMessage message, boolean setDefaultShowTime) {
        if (setDefaultShowTime) {
            // Only non-positive values are replaced, e.g. minTime 0 becomes 3000 and maxTime -1
            // becomes 10000.
            if (message.getMinTime() <= 0) {
                message.setMinTime(DEFAULT_MIN_TIME);
            }
            if (message.getMaxTime() <= 0) {
                message.setMaxTime(DEFAULT_MAX_TIME);
            }
        }
        pendingQueue.offer(message);
        showNextMessage();
    }

    private void showNextMessage() {
        // While the gate is closed, new arrivals wait in the queue for the resume handler.
        if (!canShowNext || pendingQueue.isEmpty()) {
            return;
        }
        canShowNext = false;
        NotifyMessage message = pendingQueue.poll();
        if (message != null) {
            if (listener != null) {
                listener.onNotify(message);
            }
            if (message.getMinTime() > 0) {
                resumeHandler.sendEmptyMessageDelayed(1, message.getMinTime());
            } else {
                canShowNext = true;
                showNextMessage();
            }
        }
    }
}
