/*
 * Builds the panel from content_green_frame_unmask, whose UnMarkSingleView holds the areas; this
 * class only tells the view which shape to place, clears it, and reapplies the green screen
 * settings after each change. Every path to the plugin goes through applyParams, which does
 * nothing without a push instance or a found plugin, or while keying is off. The window fills the
 * whole display so the drawing view lies over the preview.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.unMark.UnMarkSingleView;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_plugin.compat.GreenScreenRaceCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;

/**
 * The green-screen keep-out areas panel opened from GreenSettingPopWindow: the areas are drawn on
 * an UnMarkSingleView over the preview (a square or a circle placed at its centre, then moved,
 * scaled and saved there); the panel turns the areas on or off and clears them. Every change is
 * applied to the push instance's green screen plugin.
 */
public class GreenFrameUnMaskPopWindow extends LiveBasePopupWindow {

    /**
     * May be null, in which case areas can still be drawn and the switch stored, but nothing is
     * applied.
     */
    private final LivePushInstance mLivePushInstance;
    private View mContentView;
    private UnMarkSingleView mUnMarkView;

    public GreenFrameUnMaskPopWindow(Context context, LivePushInstance livePushInstance) {
        super(context);
        mLivePushInstance = livePushInstance;
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.content_green_frame_unmask, null);
        mUnMarkView = mContentView.findViewById(R.id.green_unmask_view);
        // Whatever isAdd holds, all settings are applied again.
        mUnMarkView.setOnUnMarkOperateInterface(new UnMarkSingleView.OnUnMarkOperateInterface() {
            @Override
            public void onChange(boolean isAdd) {
                applyParams();
            }
        });
        mContentView.findViewById(R.id.green_unmask_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        CompoundButton enableSwitch = mContentView.findViewById(R.id.green_unmask_switch);
        // Set before the listener, so showing the stored state does not store or apply it again.
        enableSwitch.setChecked(GreenSettingValueUtils.getUnMaskEnable(mContext));
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GreenSettingValueUtils.setUnMaskEnable(mContext, isChecked);
                applyParams();
                GreenUTUtils.greenUnmask_Switch_CLK(isChecked);
            }
        });
        mContentView.findViewById(R.id.green_unmask_square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addArea(true);
                GreenUTUtils.greenUnmask_Square_CLK();
            }
        });
        mContentView.findViewById(R.id.green_unmask_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addArea(false);
                GreenUTUtils.greenUnmask_Circle_CLK();
            }
        });
        mContentView.findViewById(R.id.green_unmask_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing comes before applyParams, so the settings are reapplied after the areas
                // are gone.
                mUnMarkView.clear();
                applyParams();
                GreenUTUtils.greenUnmask_Clear_CLK();
            }
        });
        return mContentView;
    }

    private void addArea(boolean square) {
        // The shape type must be set before attachOperate, which places a new area of that type.
        mUnMarkView.setOperateType(square);
        // Places the new area at the view's centre, e.g. (540, 960) in a 1080×1920 view; before
        // the view is laid out both sizes are 0 and it lands at (0, 0).
        mUnMarkView.attachOperate(mUnMarkView.getWidth() / 2f, mUnMarkView.getHeight() / 2f);
    }

    private void applyParams() {
        if (mLivePushInstance == null) {
            return;
        }
        GreenScreenRaceCompat plugin = (GreenScreenRaceCompat) mLivePushInstance.findLiveMediaPlugin(GreenScreenRaceCompat.class.getName());
        if (plugin != null && GreenSettingValueUtils.isEnable()) {
            GreenSettingValueUtils.apply(mContext, plugin);
        }
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics display) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Top-left gravity with the display's full width and height makes the panel cover the
        // whole screen over the preview.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = display.widthPixels;
        params.height = display.heightPixels;
        return params;
    }
}
