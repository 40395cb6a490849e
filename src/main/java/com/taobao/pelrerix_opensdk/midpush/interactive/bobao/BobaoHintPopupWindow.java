/*
 * Shows a centered prompt offering to turn on voice announcements, and both of its buttons lead on
 * to the full settings popup. Tapping the open button stores the master setting as on under a key
 * built from the current user id and posts that value to the event center. It then dismisses
 * itself, shows BobaoPopupWindow with the same token, live id and callback, and sends a tracking
 * event. The close button only dismisses and opens the settings popup.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bobao;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valtebex.base.common.event.EventCenter;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音播报弹窗
 */
public class BobaoHintPopupWindow extends LiveBasePopupWindow implements View.OnClickListener {
    private LivePushControl mTBOpenCallback;
    private String mToken;
    private String mLiveId;
    private LinearLayout mContentView;
    public BobaoHintPopupWindow(Context context, String token, String liveId, LivePushControl openCallback) {
        super(context);
        mToken = token;
        mLiveId = liveId;
        mTBOpenCallback = openCallback;
    }

    @Override
    public View onCreateContentView() {
        // Click listeners go on the open and close views only; these are the two ids handled in
        // onClick.
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_bobao_hint_popup, null);
        mContentView.findViewById(R.id.tv_open_bobao).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(this);
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        // Reuses the window's current attributes object and changes only its gravity, so every
        // other field keeps the base window's value.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open_bobao){
            // The preference is written before the settings popup is built because
            // BobaoPopupWindow reads this key while creating its content, so it opens with the
            // master switch already checked.
            PreferenceUtils.putBoolean(mContext, "kb_bobao_total_"+ Login.getUserId(), true);
            EventCenter.getInstance().postEvent("gardelix_anchor_bobao_setting_total",true);
            dismiss();
            BobaoPopupWindow bobaoPopupWindow = new BobaoPopupWindow(mContext,mToken,mLiveId,mTBOpenCallback);
            bobaoPopupWindow.show();
            Map<String,String> argmap = new HashMap<>();
            argmap.put("action","open");
            argmap.put("type","total");
            // The page name here is fixed to the create-live trace page, whatever page the
            // callback reports.
            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive",
                    2101,"voiceItem_CLK", mToken, mLiveId,argmap);
        }else if (v.getId() == R.id.iv_close){
            dismiss();
            BobaoPopupWindow bobaoPopupWindow = new BobaoPopupWindow(mContext,mToken,mLiveId,mTBOpenCallback);
            bobaoPopupWindow.show();
        }
    }
}
