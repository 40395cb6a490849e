package com.alibaba.security.client.smart.core.model;

/** Init model of the anti-piracy audio native: it is keyed by live id and app key. */
public class AntiPiracyAudioNativeInitModel extends BaseNativeInitModel {
    public long liveId;
    public String appKey;
}
