/*
 * Holds one process-wide switch and an override live id that together pick which identifiers the
 * voice link uses. While enabled, getCurrentLiveId prefers the override and getDeviceId prefers
 * the registration id; when disabled, or when those are empty, they fall back to LiveDataManager's
 * live id and the utdid.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.api;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.ut.device.UTDevice;

public class VoiceLinkState {
    private static VoiceLinkState instance;
    private boolean enabled = false;
    private String overrideLiveId;

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot build two
     * instances.
     */
    public static synchronized VoiceLinkState getInstance() {
        if (instance == null) {
            instance = new VoiceLinkState();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Never returns null: an override set while disabled is ignored, and with no live id from
     * either source the result is the empty string.
     */
    public String getCurrentLiveId() {
        if (enabled && !TextUtils.isEmpty(overrideLiveId)) {
            return  overrideLiveId;
        }
        String liveId = LiveDataManager.getInstance().getLiveId();
        if (!TextUtils.isEmpty(liveId)) {
            return liveId;
        }
        return "";
    }

    public String getOverrideLiveId() {
        return overrideLiveId;
    }

    public void setOverrideLiveId(String overrideLiveId) {
        this.overrideLiveId = overrideLiveId;
    }

    // When enabled, prefers the registration id and falls back to the utdid
    public String getDeviceId(Context context) {
        if (enabled) {
            String id = OrangeAdapter.getRegId(context);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return UTDevice.getUtdid(context);
    }
}
