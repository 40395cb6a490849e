/*
 * Process-wide holder for voice-link identity, created lazily on first access. It records whether
 * the current user joins as a fan and which anchor liveId applies in that case. getLiveId and
 * getDeviceId both branch on the fan flag, so setFans and setFansAnchorLiveId need to be called
 * before those getters can return fan-mode values.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.biz;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.ut.device.UTDevice;

public class VoiceLinkDataManager {
    private static VoiceLinkDataManager sVoiceLinkDataManager;
    private boolean mIsFans = false;

    private String mFansAnchorLiveId;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized VoiceLinkDataManager getInstance() {
        if (sVoiceLinkDataManager == null) {
            sVoiceLinkDataManager = new VoiceLinkDataManager();
        }
        return sVoiceLinkDataManager;
    }

    public boolean isFans() {
        return mIsFans;
    }

    public void setFans(boolean fans) {
        this.mIsFans = fans;
    }

    /**
     * 若当前为观众/连麦状态，则此liveId 为连麦主播的liveId
     */
    public String getLiveId() {
        // A fan with a known anchor liveId gets that id. A fan without one, and any non-fan, gets
        // LiveDataManager's liveId, and "" is returned when that is empty as well.
        if (mIsFans && !TextUtils.isEmpty(mFansAnchorLiveId)) {
            return mFansAnchorLiveId;
        } else {
            String liveId = LiveDataManager.getInstance().getLiveId();
            if (!TextUtils.isEmpty(liveId)) {
                return liveId;
            }
        }
        return "";
    }

    public String getFansAnchorLiveId() {
        return mFansAnchorLiveId;
    }

    public void setFansAnchorLiveId(String fansAnchorLiveId) {
        this.mFansAnchorLiveId = fansAnchorLiveId;
    }

    public String getDeviceId(Context context) {
        // A fan is identified by the push registration id from OrangeAdapter, falling back to the
        // UTDID when that id is empty; a non-fan is always identified by the UTDID.
        if (mIsFans) {
            String regId = OrangeAdapter.getRegId(context);
            if (!TextUtils.isEmpty(regId)) {
                return regId;
            } else {
                return UTDevice.getUtdid(context);
            }

        } else {
            return UTDevice.getUtdid(context);
        }
    }

}
