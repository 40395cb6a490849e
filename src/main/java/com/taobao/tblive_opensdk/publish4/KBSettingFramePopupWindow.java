/*
 * Shows a bottom sheet with a close row and two setting rows, mirror and orientation, each of
 * which opens another popup on top while this one stays open. The token, live id and push control
 * go unchanged to the mirror popup. The push control also receives the orientation picked in the
 * orientation popup. The two overridden hooks supply the inflated rows and the window's size and
 * position.
 */
package com.taobao.tblive_opensdk.publish4;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.publish4.KBSettingMirrorPopupWindow;
import com.taobao.pelrerix_opensdk.publish4.KBSettingOrientationPopupWindow;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;

/**
 * 画面设置: the picture settings of the push, each opening its own popup: the front camera's
 * mirror (KBSettingMirrorPopupWindow) and the screen orientation (KBSettingOrientationPopupWindow,
 * applied through the push control). isLiving tells whether it is opened while pushing (the tool
 * bar) or before (the create page's settings); it is accepted but not kept.
 */
public class KBSettingFramePopupWindow extends LiveBasePopupWindow {
    private LinearLayout mContentView;
    private final String mToken;
    private final String mLiveId;
    private final LivePushControl mTBOpenCallback;

    public KBSettingFramePopupWindow(Context context, String token, boolean isLiving, String liveId, LivePushControl callback) {
        super(context);
        this.mToken = token;
        this.mLiveId = liveId;
        this.mTBOpenCallback = callback;
    }

    @Override
    public View onCreateContentView() {
        // Inflated with no parent, so the layout's root params are not applied here; the window's
        // size and position come from onCreateLayoutParams instead.
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_frame_setting_popup, null);
        mContentView.findViewById(R.id.frame_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.frame_setting_mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new mirror popup is built on every tap; nothing from an earlier one is reused.
                new KBSettingMirrorPopupWindow(mContext, mToken, mLiveId, mTBOpenCallback).show();
            }
        });
        mContentView.findViewById(R.id.frame_setting_orientation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the current resources at tap time, so the orientation popup starts on
                // the screen's present orientation: true only when the configuration reports
                // ORIENTATION_LANDSCAPE, false for portrait or undefined.
                boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                new KBSettingOrientationPopupWindow(mContext, new KBSettingOrientationPopupWindow.OrientationListener() {
                    @Override
                    public void onOrientationChange(boolean isLandscape) {
                        // With no push control the choice is not applied anywhere.
                        if (mTBOpenCallback != null) {
                            mTBOpenCallback.setOrientation(isLandscape);
                        }
                    }
                }, landscape).show();
            }
        });
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        // Edits the window's own attribute object and returns it: full screen width, anchored
        // bottom-left, 163 dp high (489 px at density 3).
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = DensityUtils.dpToPx(getContext(), 163.0f);
        return layoutParams;
    }
}
