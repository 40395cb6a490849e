/*
 * Records app startup milestones as wall-clock timestamps and sends them as one custom tracking
 * event. reset stamps the start and clears the marks, and each mark method stamps one phase.
 * report then sends each set mark as milliseconds since the start and clears everything, so each
 * reset–report cycle reports once.
 */
package com.taobao.live4anchor.performance;

import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.Map;

public class StartupTimer {

    /**
     * -1 means unset; report skips any field not above 0.
     */
    private long startTime = -1;

    private long initPhase1Time = -1;
    private long initPhase2Time = -1;
    private long initPhase3Time = -1;

    private long startActivityTime = -1;
    private long mainActivityOnStartTime = -1;

    private StartupTimer() {

    }

    private static class InstanceHolder {
        private static final StartupTimer instance = new StartupTimer();
    }

    /**
     * Holder idiom: class initialization creates the instance on first call, once, across threads.
     */
    public static StartupTimer getInstance() {
        return InstanceHolder.instance;
    }

    public void reset() {
        this.startTime = System.currentTimeMillis();
        this.initPhase1Time = -1;
        this.initPhase2Time = -1;
        this.initPhase3Time = -1;
        this.startActivityTime = -1;
        this.mainActivityOnStartTime = -1;
    }

    public void markInitPhase1() {
        this.initPhase1Time = System.currentTimeMillis();
    }

    public void markInitPhase2() {
        this.initPhase2Time = System.currentTimeMillis();
    }

    public void markInitPhase3() {
        this.initPhase3Time = System.currentTimeMillis();
    }

    public void markStartActivity() {
        this.startActivityTime = System.currentTimeMillis();
    }

    public void markMainActivityOnStart() {
        this.mainActivityOnStartTime = System.currentTimeMillis();
    }
    
    /**
     * The startTime entry is the time elapsed until now, and the others are offsets from the
     * start; e.g. start 1000 and phase1 1250 give initPhase1Time 250. Without reset, startTime
     * stays -1 and each set mark is reported as its timestamp plus one.
     */
    public void report() {
        Map<String, String> params = new HashMap<>();
        if (startTime > 0) {
            params.put("startTime", System.currentTimeMillis() - startTime + "");
        }

        if (initPhase1Time > 0) {
            params.put("initPhase1Time", (initPhase1Time - startTime) + "");
        }
        if (initPhase2Time > 0) {
            params.put("initPhase2Time", (initPhase2Time - startTime) + "");
        }
        if (initPhase3Time > 0) {
            params.put("initPhase3Time", (initPhase3Time - startTime) + "");
        }

        if (startActivityTime > 0) {
            params.put("startActivityTime", (startActivityTime - startTime) + "");
        }
        if (mainActivityOnStartTime > 0) {
            params.put("mainActivityOnStartTime", (mainActivityOnStartTime - startTime) + "");
        }
        // The event is sent even when no field is set and params is empty.
        UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101, "AppStart", "", "", params);

        startTime = -1;
        this.initPhase1Time = -1;
        this.initPhase2Time = -1;
        this.initPhase3Time = -1;
        this.startActivityTime = -1;
        this.mainActivityOnStartTime = -1;
    }

}
