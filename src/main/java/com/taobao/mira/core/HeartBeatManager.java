/*
 * Collects the names of tasks that reported activity and sends them at a fixed interval as one
 * heartbeat event. Callers add names through addTask from any thread. A main-looper Handler,
 * started by start, runs a tick that drains the pending list and builds one EventModel from the
 * live and session info in the shared LiveContext. It passes that model's JSON to
 * HeartBeatReporter and then reposts the tick. destroy stops the loop and drops whatever is still
 * pending.
 */
package com.taobao.mira.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.mira.core.channel.report.EventModel;
import com.taobao.mira.core.channel.report.HeartBeatReporter;
import com.taobao.mira.core.config.AlgoTypeParser;
import com.taobao.mira.core.config.FeatureConfig;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.ArrayList;

public class HeartBeatManager {

    /**
     * Created on the first start call and bound to the main looper, so sendHeartBeat always runs
     * on the main thread; destroy sets it back to null.
     */
    private Handler handler;
    /**
     * Read only once, in the constructor, so a config change does not affect a manager that is
     * already running.
     */
    private int intervalSeconds;
    private LiveContext miraContext;
    /**
     * Guarded by this object's lock in addTask and drainTasks; it holds each name at most once
     * until the next drain.
     */
    private ArrayList<String> pendingTasks = new ArrayList<>();
    private static final String joinSeparator = "";

    public HeartBeatManager(LiveContext miraContext) {
        this.miraContext = miraContext;
        this.intervalSeconds = FeatureConfig.getHeartBeatInterval();
    }

    public void start() {
        if (handler == null) {
            this.handler =
                    new Handler(
                            Looper.getMainLooper(),
                            new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    if (msg.what == 10000) {
                                        sendHeartBeat();
                                        // The tick reschedules itself, which keeps the loop going:
                                        // with an interval of 30, the next tick comes 30000 ms
                                        // later whether or not anything was sent.
                                        handler.sendEmptyMessageDelayed(10000, intervalSeconds * 1000);
                                    }
                                    return false;
                                }
                            });
        }
        handler.sendEmptyMessage(10000);
    }

    public synchronized void addTask(String taskName, String ext) {
        // Null or empty names are ignored, and a name that is already pending is not added again,
        // so ten results from one task within an interval give a single entry.
        if (!TextUtils.isEmpty(taskName) && !pendingTasks.contains(taskName)) {
            pendingTasks.add(taskName);
        }
    }

    /**
     * Joins and clears under the same lock as addTask, so a name added at the same moment lands
     * either in this batch or in the next one.
     */
    private synchronized String drainTasks() {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            String joinTasks = AlgoTypeParser.join(pendingTasks, joinSeparator);
            pendingTasks.clear();
            return joinTasks;
        }
        return null;
    }

    private void sendHeartBeat() {
        // Early exit before the lock is taken; drainTasks checks again under the lock and returns
        // null when the list is empty.
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            return;
        }
        String tasks = drainTasks();

        if (tasks == null) {
            return;
        }

        try {
            EventModel eventModel = new EventModel();
            if (miraContext != null && miraContext.getLiveInfo() != null) {
                eventModel.accountId = miraContext.getLiveInfo().liveId;
            }
            if (miraContext != null && miraContext.getSessionInfo() != null) {
                eventModel.feedId = miraContext.getSessionInfo().sessionKey;
            }
            eventModel.scene = "taobaolivemira";
            eventModel.type = "1";
            eventModel.action = "heartBeat";
            eventModel.subType = "1";
            // Uses the synchronized server time when a synchronizer exists, otherwise the device
            // clock.
            eventModel.timestamp =
                    TLiveAdapter.getInstance().getTimestampSynchronizer() != null
                            ? String.valueOf(
                            TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime())
                            : String.valueOf(System.currentTimeMillis());
            eventModel.extendJson = tasks;
            JSONArray eventArray = new JSONArray();
            eventArray.add(eventModel);

            String eventJson = JSONObject.toJSONString(eventArray);
            HeartBeatReporter.reportLiveEvents(eventJson,
                    miraContext.getSessionKey(),
                    miraContext.getLiveId());
        } catch (Exception e) {
        }
    }

    public void destroy() {
        if (handler != null) {
            // Removing every message breaks the self-rescheduling loop; pending names are
            // discarded, not sent.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }
    }
}
