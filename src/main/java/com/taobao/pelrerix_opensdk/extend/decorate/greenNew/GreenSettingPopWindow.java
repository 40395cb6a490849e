/*
 * A settings popup shown across the full screen width at the bottom-left, with three clickable
 * rows. Cancel dismisses the popup. The frame row opens GreenFrameSettingPopWindow and the unmask
 * row opens GreenFrameUnMaskPopWindow, each given the same LivePushInstance. Opening a child
 * window and showing this popup each call a GreenUTUtils hook.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_push.live.LivePushInstance;

public class GreenSettingPopWindow extends LiveBasePopupWindow {

    private View mContentView;
    /**
     * Kept only to pass on to the child windows, so their settings act on the same push instance.
     */
    private LivePushInstance mLivePushInstance;

    public GreenSettingPopWindow (Context context, LivePushInstance livePushInstance) {
        super(context);
        mLivePushInstance = livePushInstance;
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.content_green_setting, null);
        mContentView.findViewById(R.id.layout_green_screen_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // This popup is not dismissed before the child shows, so the child opens on top of it.
        mContentView.findViewById(R.id.layout_green_screen_frame_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreenFrameSettingPopWindow greenFrameSettingPopWindow = new GreenFrameSettingPopWindow(getContext(), mLivePushInstance);
                greenFrameSettingPopWindow.show();
                GreenUTUtils.greenEffect_Params_CLK();
            }
        });
        mContentView.findViewById(R.id.layout_green_screen_mask_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreenFrameUnMaskPopWindow greenFrameUnMaskPopWindow = new GreenFrameUnMaskPopWindow(getContext(), mLivePushInstance);
                greenFrameUnMaskPopWindow.show();
                GreenUTUtils.greenEffect_Unmask_CLK();
            }
        });

        return mContentView;
    }

    @Override
    public void show() {
        // The GreenUTUtils hook runs only after the base class has shown the window.
        super.show();
        GreenUTUtils.greenEffect_Settings_Show();
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics display) {
        // Edits the window's current attributes object in place, so its other settings are kept.
        // Gravity pins the popup to the bottom-left and its width matches the display width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.width = display.widthPixels;
        return params;
    }

}
