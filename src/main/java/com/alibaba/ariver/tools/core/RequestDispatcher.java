/*
 * Sends outbound traffic in order on its own HandlerThread. dispatchRequest posts a task that,
 * when it runs, checks that the socket is open, records the planned send time, sends the message
 * JSON and recycles the message. dispatchRunnable lets other code, such as the heartbeat, schedule
 * work on the same thread. quit clears the send time, marks the dispatcher quit and stops the
 * looper, after which new dispatches are ignored.
 */
package com.alibaba.ariver.tools.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.Keep;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.message.PooledMessage;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 负责向服务端发送消息的类
 */
@Keep
class RequestDispatcher {

    private static final String TAG = "RVTools_dispatcher";

    private Handler mHandler;

    private HandlerThread mHandlerThread;

    private WebSocketWrapper mClient;

    /**
     * dispatcher是否已退出
     */
    private volatile boolean mIsQuit;

    /**
     * 记录最后请求推送时间
     */
    private AtomicLong mLastMsgSendTime;


    RequestDispatcher(WebSocketWrapper client) {
        mHandlerThread = new HandlerThread("RequestDispatcher");
        mHandlerThread.start();
        mClient = client;
        mHandler = new Handler(mHandlerThread.getLooper());

        mIsQuit = false;

        mLastMsgSendTime = new AtomicLong(0);
    }

    //--------------------------- dispatch -----------------------------------
    void dispatchRequest(PooledMessage request) {
        dispatchRequest(request, 0);
    }

    void dispatchRequest(final PooledMessage request, long delayMs) {

        // The quit check comes before the null check, so a null request after quit is ignored
        // instead of throwing.
        if (mIsQuit) {
            RVLogger.d(TAG, "dispatcher is quit");
            return;
        }

        if (request == null) {
            throw new NullPointerException("request is null");
        }

        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            RVLogger.e(TAG, "HandlerThread was died");
            return;
        }

        // Negative delays are clamped to 0 so the send time below is never in the past.
        if (delayMs < 0) {
            delayMs = 0;
        }

        // The time is computed at post time, e.g. elapsedRealtime 10000 with a delay of 500 gives
        // 10500, and that value is stored even if the looper runs the task later.
        final long sendTime = SystemClock.elapsedRealtime() + delayMs;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The connection is checked when the task runs, not when it is posted, so a
                // message queued before a disconnect is dropped here.
                if (mClient == null || !mClient.isConnectionOpened()) {
                    RVLogger.d("client is null or connection is closed");
                    return;
                }
                // The time is recorded before sending, so it counts even when sendMessage throws.
                mLastMsgSendTime.set(sendTime);

                try {
                    mClient.sendMessage(request.toJsonString());
                } catch (Throwable e) {
                    RVLogger.e(TAG, "send message error", e);
                } finally {
                    //recycle the request
                    request.recycle();
                }
            }
        }, delayMs);
    }

    boolean isQuit() {
        return mIsQuit;
    }

    long getLastMsgSendTime() {
        return mLastMsgSendTime.get();
    }

    //--------------------------- dispatch runnable -----------------------------------

    void dispatchRunnable(Runnable runnable, long delayMs) {
        if (mIsQuit) {
            RVLogger.d(TAG, "dispatcher is quit");
            return;
        }

        if (runnable == null) {
            throw new NullPointerException("runnable is null");
        }

        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            RVLogger.e(TAG, "HandlerThread was died");
            return;
        }
        // Unlike dispatchRequest, the delay is passed through without clamping.
        mHandler.postDelayed(runnable, delayMs);
    }

    void dispatchRunnable(Runnable runnable) {
        dispatchRunnable(runnable, 0);
    }

    void removeRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Removes every pending post of this runnable; it does not check the quit flag, so it also
        // works after quit.
        mHandler.removeCallbacks(runnable);
    }

    void quit() {
        // Resetting to 0 makes Heartbeat's calcDistance treat the state as nothing sent.
        mLastMsgSendTime.set(0);
        mIsQuit = true;
        mHandlerThread.quit();
        mHandlerThread.quit();
    }

    boolean canDispatchRequest() {
        // True only while the socket is open and quit has not been called; Heartbeat stops its
        // loop when this is false.
        return (mClient != null && mClient.isConnectionOpened()) && !isQuit();
    }
}
