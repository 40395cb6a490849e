/*
 * Builds the keying panel from content_green_frame_setting and wires each control to
 * GreenSettingValueUtils, which stores the values per selected color type and pushes them to the
 * green screen plugin. Each control first reads its stored state and only then gets its listener,
 * so setting up the panel writes nothing back. Each change writes the store first and then calls
 * applyParams, which looks up the plugin on the push instance and applies all stored values only
 * while keying is on. The recommend button resets the store and rebinds the sliders so they show
 * the reset values.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_plugin.compat.GreenScreenRaceCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;

/**
 * The green-screen keying parameters panel opened from GreenSettingPopWindow: keying on or off,
 * the recommended values, the face and yellow protection and the sliders of the selected color's
 * similarity, smoothness, spill and shadow. Every change is stored by GreenSettingValueUtils and
 * applied to the push instance's green screen plugin.
 */
public class GreenFrameSettingPopWindow extends LiveBasePopupWindow {

    /**
     * May be null; then findPlugin yields null and no change reaches the plugin, though values are
     * still stored.
     */
    private final LivePushInstance mLivePushInstance;
    private View mContentView;

    public GreenFrameSettingPopWindow(Context context, LivePushInstance livePushInstance) {
        super(context);
        mLivePushInstance = livePushInstance;
    }

    @Override
    public View onCreateContentView() {
        // Kept in a field because bindSlider looks up the sliders in it, so this inflation must
        // come before bindSliders runs.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.content_green_frame_setting, null);
        mContentView.findViewById(R.id.green_frame_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        CompoundButton enableSwitch = mContentView.findViewById(R.id.green_frame_setting_switch);
        // Checked before the listener is set, so restoring the stored state does not fire
        // onCheckedChanged.
        enableSwitch.setChecked(GreenSettingValueUtils.isEnable());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GreenScreenRaceCompat plugin = findPlugin();
                if (plugin != null) {
                    // The three-argument apply carries the new on/off state; when no plugin is
                    // found nothing is applied, but the click is still reported below.
                    GreenSettingValueUtils.apply(mContext, plugin, isChecked);
                }
                GreenUTUtils.greenParams_Switch_CLK(isChecked);
            }
        });
        CompoundButton protectSwitch = mContentView.findViewById(R.id.green_frame_setting_protect);
        String type = GreenSettingValueUtils.getSelectType(mContext);
        // The one switch stands for both face and yellow protection but shows only the face value:
        // on when it is above 0.
        protectSwitch.setChecked(GreenSettingValueUtils.getFaceProtect(mContext, type) > 0);
        protectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read again on each toggle instead of reusing the type read above, so the switch
                // writes to the color type selected at the time of the tap.
                String selectType = GreenSettingValueUtils.getSelectType(mContext);
                GreenSettingValueUtils.setFaceProtect(mContext, selectType, isChecked ? 1 : 0);
                GreenSettingValueUtils.setYellowProtect(mContext, selectType, isChecked ? 1 : 0);
                applyParams();
                GreenUTUtils.greenParams_Protect_CLK(isChecked);
            }
        });
        mContentView.findViewById(R.id.green_frame_setting_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreenSettingValueUtils.reset(mContext);
                // Rebinding moves the sliders to the reset values; bindSlider sets them without
                // triggering the setters.
                bindSliders();
                applyParams();
                GreenUTUtils.greenParams_Recommend_CLK();
            }
        });
        bindSliders();
        return mContentView;
    }

    private void bindSliders() {
        // Captured once: each slider's setter writes to this type until bindSliders runs again.
        final String type = GreenSettingValueUtils.getSelectType(mContext);
        bindSlider(R.id.green_frame_setting_similarity, GreenSettingValueUtils.getThreshold(mContext, type), new ValueSetter() {
            @Override
            public void set(int value) {
                GreenSettingValueUtils.setThreshold(mContext, type, value);
            }
        });
        bindSlider(R.id.green_frame_setting_smoothness, GreenSettingValueUtils.getSmoothness(mContext, type), new ValueSetter() {
            @Override
            public void set(int value) {
                GreenSettingValueUtils.setSmoothness(mContext, type, value);
            }
        });
        bindSlider(R.id.green_frame_setting_spill, GreenSettingValueUtils.getOpacity(mContext, type), new ValueSetter() {
            @Override
            public void set(int value) {
                GreenSettingValueUtils.setOpacity(mContext, type, value);
            }
        });
        bindSlider(R.id.green_frame_setting_shadow, GreenSettingValueUtils.getShadow(mContext, type), new ValueSetter() {
            @Override
            public void set(int value) {
                GreenSettingValueUtils.setShadow(mContext, type, value);
            }
        });
    }

    private void bindSlider(int id, int value, final ValueSetter setter) {
        SeekBar seekBar = mContentView.findViewById(id);
        // Together with the fromUser check below, detaching first keeps the programmatic
        // setProgress from storing or applying a value.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach the store; every reported step of a drag stores the value
                // and reapplies all parameters.
                if (fromUser) {
                    setter.set(progress);
                    applyParams();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void applyParams() {
        GreenScreenRaceCompat plugin = findPlugin();
        // With keying off, a changed value stays in the store and is not pushed here.
        if (plugin != null && GreenSettingValueUtils.isEnable()) {
            GreenSettingValueUtils.apply(mContext, plugin);
        }
    }

    private GreenScreenRaceCompat findPlugin() {
        if (mLivePushInstance == null) {
            return null;
        }
        // The plugin is looked up by the class's full name; the cast passes a null result through,
        // and every caller checks for it.
        return (GreenScreenRaceCompat) mLivePushInstance.findLiveMediaPlugin(GreenScreenRaceCompat.class.getName());
    }

    private interface ValueSetter {
        void set(int value);
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics display) {
        // Starts from the window's current attributes, so only gravity and width change: the panel
        // sits at the bottom-left across the full screen width, e.g. 1080 px on a 1080-wide
        // display.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.width = display.widthPixels;
        return params;
    }
}
