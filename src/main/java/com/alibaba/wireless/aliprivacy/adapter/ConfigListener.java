package com.alibaba.wireless.aliprivacy.adapter;

/** The host's remote-config hook: register() subscribes to the privacy config and hands updates to PrivacyCore.updateConfigs. */
public interface ConfigListener {
    void register();
}
