/*
 * Shows a bottom-anchored settings sheet with one switch that turns camera mirroring for the live
 * push on or off. The switch starts from the stored "live_switch_mirror" preference, which
 * defaults to true. Each toggle writes the preference back, applies the value through the
 * LivePushControl and runs ExtendsCompat.processSwitchAndMirror. It then posts an EventCenter
 * event carrying the new value and sends a tracking event. When shown, the switch is greyed and
 * locked unless the push instance reports a front-facing camera.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valtebex.common.event.center.EventCenter;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class KBSettingMirrorPopupWindow extends LiveBasePopupWindow implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout mContentView;
    private Switch mSwitchMirror;
    private String mToken;
    private String mLiveId;
    /**
     * Push controller; when it is null, toggling changes only the switch itself, and nothing is
     * stored, applied or tracked.
     */
    private LivePushControl mTBOpenCallback;

    public KBSettingMirrorPopupWindow(Context context, String token, String liveId, LivePushControl tbOpenCallback) {
        super(context);
        this.mToken = token;
        this.mLiveId = liveId;
        this.mTBOpenCallback = tbOpenCallback;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_mirror_setting_popup, null);
        mSwitchMirror = mContentView.findViewById(R.id.switch_mirror);
        mSwitchMirror.setChecked(PreferenceUtils.getBooleanOrDefault(mContext, "live_switch_mirror", true));
        mSwitchMirror.setOnCheckedChangeListener(this);
        return mContentView;
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(). If the controller or its push instance is null, the switch
        // keeps whatever enabled state and opacity it already had.
        if(mTBOpenCallback != null && mTBOpenCallback.getLivePushInstance() != null){
            boolean isFrontCamera = mTBOpenCallback.getLivePushInstance().isFrontFacingCamera();
            mSwitchMirror.setEnabled(isFrontCamera);
            mSwitchMirror.setAlpha(isFrontCamera ? 1.0f : 0.4f);
        }

    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics outMetrics) {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Pinned to the bottom-left and spanning the full screen width, for example 1080 px on a
        // 1080-px-wide display, with a fixed 163 dp height.
        params.gravity = Gravity.BOTTOM|Gravity.LEFT;
        params.width = outMetrics.widthPixels;
        params.height = DisplayUtils2.dpToPx(getContext(), 163);

        return params;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int viewId = compoundButton.getId();
        if (viewId == R.id.switch_mirror && mTBOpenCallback != null) {
            PreferenceUtils.putBoolean(mContext, "live_switch_mirror", b);
            mTBOpenCallback.enableCameraMirror(b);
            ExtendsCompat extendsCompat = new ExtendsCompat();
            extendsCompat.processSwitchAndMirror(mContext);

            EventCenter.getInstance().postEvent("gardelix_anchor_mirror_setting", Boolean.valueOf(b));

            Map<String, String> trackInfo = new HashMap<>();
            trackInfo.put("mirror",String.valueOf(b));
            trackInfo.put("action","click");

            // The tracking name depends on the page the controller reports: "clMirror" for the
            // create-live page name, and "mlMirror" for any other value, including null. The live
            // id comes from LiveDataManager, not from the constructor's liveId.
            UTTracker.sendCustomEvent(getPageName(), 2101, "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clMirror" : "mlMirror", mToken, LiveDataManager.getInstance().getLiveId(), trackInfo);
        }
    }

    private String getPageName() {
        return "Page_Trace_Anchor_CreateLive";
    }
}
