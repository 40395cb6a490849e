package com.alibaba.wireless.security.aopsdk;

/** Holds the bridge that the replaced privacy-API calls go through. */
public class AopManager {
    private static final AopManager INSTANCE = new AopManager();
    private volatile AopBridge bridge = new AopBridge();

    public static AopManager getInstance() {
        return INSTANCE;
    }

    public AopBridge getBridge() {
        return bridge;
    }
}
