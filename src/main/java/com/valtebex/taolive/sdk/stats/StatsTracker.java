package com.valtebex.taolive.sdk.stats;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.ut.IAppMonitor;
import com.taobao.taolive.sdk.adapter.ut.IUTAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room's tracking: events go to the host's UT adapter, failures to its app monitor and
 * log, when the host has set them.
 */
public class StatsTracker {
    private static final StatsTracker INSTANCE = new StatsTracker();
    private final Map<String, String> data = new HashMap<String, String>();

    public static StatsTracker getInstance() {
        return INSTANCE;
    }

    /** The fields of a pushed message that identify it (an empty map for none). */
    public Map<String, String> buildTrackParams(TLiveMsg msg) {
        Map<String, String> params = new HashMap<String, String>();
        if (msg != null) {
            params.put("topic", msg.topic);
            params.put("messageId", msg.messageId);
            params.put("type", String.valueOf(msg.type));
            params.put("timestamp", String.valueOf(msg.timestamp));
        }
        return params;
    }

    /** The room data kept with putData, as track params. */
    public synchronized Map<String, String> getTrackParams() {
        return new HashMap<String, String>(data);
    }

    public synchronized void putData(String key, String value) {
        data.put(key, value);
    }

    public String errorCodeOf(Throwable e) {
        return e == null ? "" : e.toString();
    }

    public void track(String page, String event, Map<String, String> params) {
        trackEvent(page, event, params);
    }

    public void trackEvent(String page, String event, Map<String, String> params) {
        IUTAdapter ut = TLiveAdapter.getInstance().getUTAdapter();
        if (ut != null) {
            ut.trackCustom(page, event, params);
        }
    }

    public void logError(String message) {
        TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", message);
    }

    public void reportError(String module, String args, String point, String errorCode) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.commitFail(module, point, args, errorCode, errorCode);
        }
    }

    /** A message dropped as already seen counts as a success of module. */
    public void trackFiltered(String module) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.commitSuccess(module, module);
        }
    }

    /** A success of point, with its args, to the app monitor. */
    public void track(String point, String args) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.commitSuccess(point, point, args);
        }
    }

    /** A failure of point, with its args, to the app monitor. */
    public void trackFailure(String point, String args, String errorCode, String errorMsg) {
        IAppMonitor monitor = TLiveAdapter.getInstance().getAppMonitor();
        if (monitor != null) {
            monitor.commitFail(point, point, args, errorCode, errorMsg);
        }
    }
}
