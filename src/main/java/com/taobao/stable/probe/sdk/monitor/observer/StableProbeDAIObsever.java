package com.taobao.stable.probe.sdk.monitor.observer;

/**
 * Told when the DAI computation of a finished root node is over (done or failed alike), so the
 * tree's cleanup can run.
 */
public interface StableProbeDAIObsever {
    void onComplete();
}
