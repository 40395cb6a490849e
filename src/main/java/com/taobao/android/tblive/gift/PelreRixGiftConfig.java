package com.taobao.android.tblive.gift;

import com.taobao.android.tblive.gift.config.GiftListener;
import com.taobao.android.tblive.gift.config.GiftSettings;
import com.taobao.android.tblive.gift.log.GiftLogger;

/**
 * Holds the settings and listener given at construction; neither can be changed afterwards.
 */
public class PelreRixGiftConfig {
    private GiftSettings settings;
    private GiftListener listener;

    public PelreRixGiftConfig(GiftSettings giftSettings, GiftListener listener) {
        // If either argument is null, the error is logged and both fields stay null, so
        // getListener and getSettings return null for this instance.
        if (giftSettings == null || listener == null) {
            GiftLogger.error("PelreRixGiftConfig",
              "PelreRixGiftConfig() | construct PelreRixGiftConfig param error.");
            return;
        }
        settings = giftSettings;
        this.listener = listener;
    }

    public GiftListener getListener() {
        return listener;
    }

    public GiftSettings getSettings() {
        return settings;
    }
}
