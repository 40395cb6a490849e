/*
 * Builds a bottom-anchored, full-width settings panel with a master voice-announcement switch,
 * three sub-switches for room entry, chat and link calls, and an optional smart switch. Each
 * switch's state lives in preferences under a key ending in the current user id. Every user toggle
 * writes that preference, posts the value to the event center under a matching event name and
 * sends a tracking event. The master switch gates the others: while it is off they show unchecked,
 * and the three sub-switches are also disabled.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bobao;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valtebex.base.common.event.EventCenter;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音播报弹窗
 */
public class BobaoPopupWindow extends LiveBasePopupWindow implements CompoundButton.OnCheckedChangeListener {
    private LivePushControl mTBOpenCallback;
    private String mToken;
    private String mLiveId;
    private LinearLayout mContentView;
    /**
     * mSwitchBobao is the master switch; the other four depend on it and are read and written
     * through their own per-user preference keys.
     */
    private Switch mSwitchBobao, mCbEnterRoom, mCbChat, mCbLinkCall, mBobaoIltSwitch;
    private View mBobaoIltContianer;
    public BobaoPopupWindow(Context context, String token, String liveId, LivePushControl openCallback) {
        super(context);
        mToken = token;
        mLiveId = liveId;
        mTBOpenCallback = openCallback;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_bobao_popup, null);
        mSwitchBobao = (Switch) mContentView.findViewById(R.id.switch_bobao);
        mBobaoIltSwitch = (Switch) mContentView.findViewById(R.id.cb_bobao_intelligent_switch);
        mBobaoIltContianer = mContentView.findViewById(R.id.cb_bobao_intelligent_container);
        // When the remote config flag is off the smart row is hidden, and the smart switch is also
        // forced unchecked at creation.
        boolean isSmarkBobao = TaoLiveOrangeConfig.isElligentBobaoEnabled();
        if(!isSmarkBobao){
            mBobaoIltContianer.setVisibility(View.GONE);
        }
        mCbEnterRoom = (Switch) mContentView.findViewById(R.id.cb_enter_room);
        mCbChat = (Switch) mContentView.findViewById(R.id.cb_chat);
        mCbLinkCall = (Switch) mContentView.findViewById(R.id.cb_link_call);
        // The master state is read with no explicit default, while the dependents use
        // getBooleanOrDefault with true, so an option never saved counts as on once the master is
        // on.
        boolean isBobaoSwitchOpen = PreferenceUtils.getBoolean2(getContext(), "kb_bobao_total_"+Login.getUserId());
        mSwitchBobao.setChecked(isBobaoSwitchOpen);
        // A dependent is checked only when the master is on and its own stored value is true. For
        // example, with the master on, chat stored false and enter room never stored, chat shows
        // unchecked and enter room checked.
        mBobaoIltSwitch.setChecked(isBobaoSwitchOpen && isSmarkBobao && PreferenceUtils.getBooleanOrDefault(getContext(), "kb_bobao_intelligent_swicth_"+Login.getUserId(),true));
        mCbEnterRoom.setChecked(isBobaoSwitchOpen && PreferenceUtils.getBooleanOrDefault(getContext(), "kb_bobao_enter_room_"+Login.getUserId(),true));
        mCbChat.setChecked(isBobaoSwitchOpen && PreferenceUtils.getBooleanOrDefault(getContext(), "kb_bobao_chat_"+Login.getUserId(),true));
        mCbLinkCall.setChecked(isBobaoSwitchOpen && PreferenceUtils.getBooleanOrDefault(getContext(), "kb_bobao_link_call_"+Login.getUserId(),true));
        // Listeners are attached only after the initial setChecked calls, so restoring saved state
        // writes no preferences, posts no events and sends no tracking.
        mSwitchBobao.setOnCheckedChangeListener(this);
        mBobaoIltSwitch.setOnCheckedChangeListener(this);
        mCbEnterRoom.setOnCheckedChangeListener(this);
        mCbChat.setOnCheckedChangeListener(this);
        mCbLinkCall.setOnCheckedChangeListener(this);
        // Only the three sub-switches follow the master's enabled state; the smart switch stays
        // enabled.
        mCbEnterRoom.setEnabled(isBobaoSwitchOpen);
        mCbChat.setEnabled(isBobaoSwitchOpen);
        mCbLinkCall.setEnabled(isBobaoSwitchOpen);
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
        // The panel spans the full screen width, taken from the display metrics passed in.
        layoutParams.width = displayMetrics.widthPixels;
        return layoutParams;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_bobao){
            PreferenceUtils.putBoolean(getContext(), "kb_bobao_total_"+ Login.getUserId(), isChecked);
            EventCenter.getInstance().postEvent("gardelix_anchor_bobao_setting_total",isChecked);
            // The three sub-switch listeners are detached while their checked state is recomputed,
            // so these programmatic changes neither overwrite their stored preferences nor post
            // their own events and tracking, and they are reattached right after. Turning the
            // master off therefore unchecks them on screen but keeps their saved values, which
            // come back when it is turned on again.
            mCbEnterRoom.setOnCheckedChangeListener(null);
            mCbChat.setOnCheckedChangeListener(null);
            mCbLinkCall.setOnCheckedChangeListener(null);
            mCbEnterRoom.setChecked(isChecked && PreferenceUtils.getBooleanOrDefault(getContext(), "kb_bobao_enter_room_"+Login.getUserId(),true));
            mCbChat.setChecked(isChecked && PreferenceUtils.getBooleanOrDefault(getContext(), "kb_bobao_chat_"+Login.getUserId(),true));
            mCbLinkCall.setChecked(isChecked && PreferenceUtils.getBooleanOrDefault(getContext(), "kb_bobao_link_call_"+Login.getUserId(),true));
            mCbEnterRoom.setOnCheckedChangeListener(this);
            mCbChat.setOnCheckedChangeListener(this);
            mCbLinkCall.setOnCheckedChangeListener(this);
            mCbEnterRoom.setEnabled(isChecked);
            mCbChat.setEnabled(isChecked);
            mCbLinkCall.setEnabled(isChecked);
            trackClick(isChecked, "total");
        } else if (buttonView.getId() == R.id.cb_enter_room){
            PreferenceUtils.putBoolean(getContext(), "kb_bobao_enter_room_"+ Login.getUserId(), isChecked);
            EventCenter.getInstance().postEvent("gardelix_anchor_bobao_setting_enter_room",isChecked);
            trackClick(isChecked, "welcome");
        } else if (buttonView.getId() == R.id.cb_chat){
            PreferenceUtils.putBoolean(getContext(), "kb_bobao_chat_"+ Login.getUserId(), isChecked);
            EventCenter.getInstance().postEvent("gardelix_anchor_bobao_setting_chat",isChecked);
            trackClick(isChecked, "chat");
        }else if (buttonView.getId() == R.id.cb_link_call){
            PreferenceUtils.putBoolean(getContext(), "kb_bobao_link_call_"+ Login.getUserId(), isChecked);
            EventCenter.getInstance().postEvent("gardelix_anchor_bobao_setting_link_call",isChecked);
            trackClick(isChecked, "link");
        }else if (buttonView.getId() == R.id.cb_bobao_intelligent_switch){
            PreferenceUtils.putBoolean(getContext(), "kb_bobao_intelligent_swicth_"+ Login.getUserId(), isChecked);
            EventCenter.getInstance().postEvent("gardelix_anchor_bobao_intelligent_switch",isChecked);
            trackClick(isChecked, "smart");
        }
    }

    /**
     * Picks the trace page from the page name the callback reports: the create-live page maps to
     * the create-live trace page, and any other name maps to the live trace page. mTBOpenCallback
     * must be non-null here.
     */
    private String getPageName(){
        return "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ?
                "Page_Trace_Anchor_CreateLive" : "Page_Trace_Anchor_Live";
    }

    /**
     * Sends click event 2101 "voiceItem_CLK" with action "open" or "close" from isChecked, the
     * given type, and the token and live id.
     */
    private void trackClick(boolean isChecked, String type) {
        Map<String,String> argmap = new HashMap<>();
        argmap.put("action", isChecked ? "open" : "close");
        argmap.put("type", type);
        UTTracker.sendCustomEvent(getPageName(), 2101,"voiceItem_CLK", mToken, mLiveId,argmap);
    }
}
