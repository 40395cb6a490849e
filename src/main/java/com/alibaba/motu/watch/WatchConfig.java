package com.alibaba.motu.watch;

/**
 * Settings of the main-looper watch: its log tag, whether the main-looper monitor is closed, and
 * the share of sessions it samples.
 */
public class WatchConfig {
    public static final String TAG = "MotuWatch";

    /** The share of sessions that are sampled. */
    public enum MotuSampling {
        All, OneTenth, OnePercent, OneThousandth, OneTenThousandth, Zero
    }

    public volatile boolean closeMainLooperMonitor = false;
    public volatile MotuSampling samplingRate = MotuSampling.All;
}
