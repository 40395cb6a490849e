/*
 * Shows a popup with one switch that turns AI noise reduction for the live push on or off and
 * remembers the choice for each logged-in user. onCreateContentView inflates the layout and wires
 * the close button. Only when the LivePushControl has a push instance does show restore the switch
 * from preferences and attach the toggle listener. Each toggle writes the preference and builds
 * TRTC dynamic audio params with ainsEnable 1 or 0, which reach the push instance only while
 * TaoLiveOrangeConfig.isAiNoiseEnabled() is true.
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
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.trtc.api.TrtcDefines;

public class KBSettingAiNoisePopupWindow extends LiveBasePopupWindow {
    private LinearLayout mContentView;
    private Switch mSwitchAiNoiseReduction;
    /**
     * Supplies the push instance; show checks it before binding the switch.
     */
    private LivePushControl mTBOpenCallback;

    public KBSettingAiNoisePopupWindow(Context context, String userId, String accountId, LivePushControl callback) {
        super(context);
        this.mTBOpenCallback = callback;
    }

    @Override
    public View onCreateContentView() {
        this.mContentView = (LinearLayout) LayoutInflater.from(this.mContext)
                .inflate(R.layout.tb_anchor_kb_ainoise_setting_popup, null);
        this.mSwitchAiNoiseReduction = (Switch) this.mContentView.findViewById(R.id.switch_ai_noise);
        this.mContentView.findViewById(R.id.ai_noise_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KBSettingAiNoisePopupWindow.this.dismiss();
            }
        });
        return this.mContentView;
    }

    @Override
    public void show() {
        super.show();
        // Without a push instance the switch keeps its layout default and gets no listener, so
        // toggling it stores nothing.
        if (this.mTBOpenCallback != null && this.mTBOpenCallback.getLivePushInstance() != null) {
            // A stored value wins; with none stored, LiveDataManager's current AI-noise flag is
            // the default. The key ends in Login.getUserId(), so each account keeps its own
            // setting.
            this.mSwitchAiNoiseReduction.setChecked(PreferenceUtils.getBooleanOrDefault(this.mContext, "live_ai_noise_reduction" + Login.getUserId(), LiveDataManager.getInstance().isAiNoiseReduction()));
            this.mSwitchAiNoiseReduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking lands here: save false, then send ainsEnable 0.
                    if (KBSettingAiNoisePopupWindow.this.mTBOpenCallback == null || !isChecked) {
                        PreferenceUtils.putBoolean(KBSettingAiNoisePopupWindow.this.mContext, "live_ai_noise_reduction" + Login.getUserId(), false);
                        TrtcDefines.TrtcDynamicAudioParams audioParams = new TrtcDefines.TrtcDynamicAudioParams();
                        audioParams.ainsEnable = 0;
                        // The preference is written whether or not the remote config is on; only
                        // the engine call is gated.
                        if (TaoLiveOrangeConfig.isAiNoiseEnabled()) {
                            KBSettingAiNoisePopupWindow.this.mTBOpenCallback.getLivePushInstance().setDynamicAudioParams(audioParams);
                            return;
                        }
                        return;
                    }
                    // Checking saves true under the same per-user key read in show, then sends
                    // ainsEnable 1.
                    PreferenceUtils.putBoolean(KBSettingAiNoisePopupWindow.this.mContext, "live_ai_noise_reduction" + Login.getUserId(), true);
                    TrtcDefines.TrtcDynamicAudioParams audioParams2 = new TrtcDefines.TrtcDynamicAudioParams();
                    audioParams2.ainsEnable = 1;
                    if (TaoLiveOrangeConfig.isAiNoiseEnabled()) {
                        KBSettingAiNoisePopupWindow.this.mTBOpenCallback.getLivePushInstance().setDynamicAudioParams(audioParams2);
                    }
                }
            });
        }
    }
}
