package com.taobao.taopai.tracking.session;

import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.ut.TaopaiPageTracker;
import com.taobao.taopai.recorder.RecorderListener;
import com.taobao.taopai.tracking.Mission;
import com.taobao.tixel.api.tracking.ExceptionSupport;
import com.ut.mini.UTHitBuilders;

public class RecordTracker extends TaopaiPageTracker implements RecorderListener {
    private Mission reporter;
    private Throwable lastError;

    public RecordTracker(Session session) {
        reporter = session.getServices().createMonitor(session);
    }

    /**
     * Starts a timed "record" mission and clears lastError so that each recording is judged on its
     * own failures.
     */
    @Override
    public void onStart() {
        reporter.setActive(true);
        reporter.setTimed(true);
        reporter.logDebug("record");
        this.lastError = null;
    }

    @Override
    public void onStop() {
        // Success is reported only if no onError call with a non-null throwable came after
        // onStart.
        reporter.logEventResult("record", null == lastError, lastError);
    }

    @Override
    public void onError(Throwable throwable) {
        UTHitBuilders.UTHitBuilder builder = newEventBuilder("VideoRecord-error");
        if (null != throwable) {
            builder.setProperty("errorMessage", ExceptionSupport.getMessage(throwable));
        }
        sendHit(builder);
        // A null throwable clears any earlier error, so a later onStop reports success.
        this.lastError = throwable;
    }
}
