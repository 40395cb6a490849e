/*
 * Keeps the server link alive by sending a HEARTBEAT message whenever no message has gone out for
 * a full interval. The heartbeat runs as a Runnable on the RequestDispatcher thread:
 * startHeartbeat posts the first run one interval ahead. Each run reads the dispatcher's last send
 * time, sends if due, and reposts itself. terminateHeartbeat removes pending runs, and a run also
 * ends the loop by not reposting when the dispatcher cannot send.
 */
package com.alibaba.ariver.tools.core;

import android.os.SystemClock;
import android.support.annotation.Keep;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.PooledMessage;
import com.alibaba.fastjson.JSONObject;

/**
 * Heartbeat, sending heartbeat messages regularly,
 * to check whether the server and client network disconnection
 */
@Keep
public class Heartbeat implements Runnable {

    private static final String LOG_TAG = "RVTools_Heartbeat";

    /**
     * default heartbeat time interval: 1min
     */
    private static final long DEFAULT_HEARTBEAT_INTERVAL = 60 * 1000;

    /**
     * One shared empty JSON body is reused for every heartbeat message.
     */
    private static final JSONObject EMPTY_MESSAGE = new JSONObject();

    /**
     * heartbeat time interval
     */
    private long mHeartbeatInterval;

    private RequestDispatcher mDispatcher;

    public Heartbeat(RequestDispatcher dispatcher) {
        mDispatcher = dispatcher;
        mHeartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
    }

    /**
     * Values of zero or less reset the interval to 60000 ms; the new value affects the next
     * scheduling and calcDistance.
     */
    public void setHeartbeatInterval(long interval) {
        if (interval <= 0) {
            mHeartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
        } else {
            mHeartbeatInterval = interval;
        }
    }

    public void startHeartbeat() {
        mDispatcher.dispatchRunnable(this, mHeartbeatInterval);
    }

    public void terminateHeartbeat() {
        mDispatcher.removeRunnable(this);
    }

    @Override
    public void run() {
        // Returning without reposting ends the loop for good; only another startHeartbeat revives
        // it.
        if (!canDispatchRequest()) {
            RVLogger.d(LOG_TAG, "canDispatchRequest=false");
            return;
        }

        long distance = calcDistance();
        RVLogger.d(LOG_TAG, "distance: " + distance);

        boolean needSend = distance <= 0;
        if (needSend) {
            sendHeartbeatMessage();
        }

        // With a 60000 ms interval: a send 20000 ms ago gives 40000, so nothing is sent and the
        // next run is in 40000; a send 70000 ms ago gives -10000, so a heartbeat is sent and the
        // next run is in 50000.
        distance = (distance <= 0) ? (distance + mHeartbeatInterval) : distance;
        // The dispatcher records the planned time of delayed messages, which can lie in the
        // future, so distance can exceed the interval; this caps the wait at one interval.
        long nextDelay = distance <= mHeartbeatInterval ? distance : mHeartbeatInterval;
        mDispatcher.dispatchRunnable(this, nextDelay);
    }

    /**
     * calculate the distance, the last message send and now.
     *
     * @return distance
     */
    private long calcDistance() {
        long lastSendTime = mDispatcher.getLastMsgSendTime();
        // 0 means nothing has been sent yet or the dispatcher quit and reset it; -1 forces an
        // immediate send.
        if (lastSendTime <= 0) {
            return -1;
        }
        // elapsedRealtime matches the clock the dispatcher uses for send times, so the subtraction
        // is consistent.
        long now = SystemClock.elapsedRealtime();
        long distance = now - lastSendTime;
        return mHeartbeatInterval - distance;
    }

    private void sendHeartbeatMessage() {
        // The message goes through the normal dispatch path, so sending it also updates the last
        // send time that the next run reads.
        PooledMessage msg = PooledMessage.obtain(MessageType.HEARTBEAT, EMPTY_MESSAGE);
        RVLogger.d(LOG_TAG, "client send heartbeat: " + msg.toJsonString());
        mDispatcher.dispatchRequest(msg);
    }

    private boolean canDispatchRequest() {
        return mDispatcher != null && mDispatcher.canDispatchRequest();
    }
}
