package com.alibaba.motu.watch;

/**
 * The main-looper watch: holds the settings its monitors read.
 */
public class MotuWatch {
    private static final MotuWatch INSTANCE = new MotuWatch();

    private final WatchConfig watchConfig = new WatchConfig();

    public static MotuWatch getInstance() {
        return INSTANCE;
    }

    public WatchConfig getWatchConfig() {
        return watchConfig;
    }
}
