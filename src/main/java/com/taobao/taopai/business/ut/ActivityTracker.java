package com.taobao.taopai.business.ut;

import android.support.annotation.Nullable;

import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's usage tracker: button hits, exposures, timed actions (the end is sent with the elapsed
 * milliseconds and the error, if the action failed) and errors, under the page and its spm.
 */
public class ActivityTracker extends PageTracker2 {

    private final Map<String, Long> actionStartTimes = new HashMap<>();

    public ActivityTracker(String page, String spmCnt) {
        super(page, spmCnt);
    }

    protected UTHitBuilders.UTHitBuilder onControlHit(String name) {
        return newButtonBuilder(name);
    }

    protected UTHitBuilders.UTHitBuilder onExposure(String name) {
        return newEventBuilder(name);
    }

    protected void send(UTHitBuilders.UTHitBuilder builder) {
        sendHit(builder);
    }

    protected void sendControl(String name) {
        send(onControlHit(name));
    }

    protected void sendExposure(String name) {
        send(onExposure(name));
    }

    protected void sendActionBegin(String action) {
        actionStartTimes.put(action, elapsedRealtime());
    }

    protected void sendActionEnd(String action) {
        sendActionEnd(action, null);
    }

    /** An action that was never begun is not sent. */
    protected void sendActionEnd(String action, @Nullable Throwable error) {
        Long start = actionStartTimes.remove(action);
        if (null == start) {
            return;
        }
        UTHitBuilders.UTHitBuilder builder = newEventBuilder(action)
                .setProperty("elapsed_ms", "" + (elapsedRealtime() - start));
        if (null != error) {
            builder.setProperty("error", error.toString());
        }
        send(builder);
    }

    public void sendError(Throwable error) {
        reportError(error);
    }
}
