/*
 * Shows a popup with one switch for a per-account purity setting, stored under
 * "live_purity_setting" plus the login user id. The switch starts from that stored value, falling
 * back to TaoLiveOrangeConfig.isPuritySettingDefaultValueEnabled() when nothing is stored. Each
 * toggle saves the new value and shows a confirmation toast only when the switch is turned on. It
 * also sends a tracking event with the account id and the new state.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class KBSettingPurityPopupWindow extends LiveBasePopupWindow implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout mContentView;
    private Switch mSwitchSetting;

    public KBSettingPurityPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_purity_setting_popup, null);
        mSwitchSetting = mContentView.findViewById(R.id.switch_setting);
        // Because the key includes the user id, each logged-in account keeps its own value, and an
        // account with nothing stored starts from the default.
        mSwitchSetting.setChecked(PreferenceUtils.getBooleanOrDefault(mContext, "live_purity_setting"+Login.getUserId(),TaoLiveOrangeConfig.isPuritySettingDefaultValueEnabled()));
        mSwitchSetting.setOnCheckedChangeListener(this);
        return mContentView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int viewId = compoundButton.getId();
        if (viewId == R.id.switch_setting) {
            PreferenceUtils.putBoolean(mContext, "live_purity_setting"+Login.getUserId(), b);
            if(b){
                ToastUtils2.showToast(mContext,"开启成功，标记讲解时将录制无贴片的纯净流");
            }

            Map<String, String> trackInfo = new HashMap<>();
            trackInfo.put("account_id",Login.getUserId());
            trackInfo.put("enable", b ? "true":"false");
            // Sent for both on and off, with an empty token argument and the live id taken from
            // LiveDataManager.
            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "LiveNoMode_CLK", "", LiveDataManager.getInstance().getLiveId(), trackInfo);
        }
    }
}
