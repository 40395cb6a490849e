/*
 * Pairs a gift show configuration with a gift action monitor given together at construction, and
 * hands each back through its own getter.
 */
package com.taobao.android.tblive.gift;

import com.taobao.android.tblive.gift.interfaces.IGiftActionMonitor;
import com.taobao.android.tblive.gift.interfaces.IGiftShowConfig;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;

public class PelreRixGiftConfig {
    private IGiftShowConfig settings;
    private IGiftActionMonitor listener;

    public PelreRixGiftConfig(IGiftShowConfig giftSettings, IGiftActionMonitor listener) {
        // If either argument is null, only an error is logged and neither field is set, so both
        // getters then return null.
        if (giftSettings == null || listener == null) {
            GiftLogUtils.e("PelreRixGiftConfig",
              "PelreRixGiftConfig() | construct PelreRixGiftConfig param error.");
            return;
        }
        settings = giftSettings;
        this.listener = listener;
    }

    public IGiftActionMonitor getGiftActionMonitor() {
        return listener;
    }

    public IGiftShowConfig getGiftShowConfig() {
        return settings;
    }
}
