/*
 * Shows a popup of nine sliders that tune live-stream image parameters. Each slider's 0–100
 * position is mapped into that parameter's range and sent to one ImageAdjustmentCompat plugin
 * stored on the push instance. The constructor finds or registers that plugin. onCreateContentView
 * must run before any slider event, because it fills the label and slider fields that
 * onProgressChanged and the reset button use. Reset moves the sliders to their defaults, and each
 * slider whose value changes goes back through onProgressChanged, so the defaults are also applied
 * to the plugin.
 */
package com.taobao.pelrerix_opensdk.widget.imageAdjustment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_plugin.compat.ImageAdjustmentCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;

public class ImageAdjustmentPopupWindow extends LiveBasePopupWindow implements SeekBar.OnSeekBarChangeListener{
    private LivePushInstance mPushInstance;
    /**
     * Plugin shared through the push instance's registry, so every popup built on the same push
     * instance adjusts the same plugin object.
     */
    private ImageAdjustmentCompat mImageAdjustmentCompat;

    private FrameLayout mContentView;

    private SeekBar mExposureSeekBar;
    private SeekBar mBrightnessSeekBar;
    private SeekBar mContrastSeekBar;
    private SeekBar mShadowsSeekBar;
    private SeekBar mHighLightsSeekBar;
    private SeekBar mSaturationSeekBar;
    private SeekBar mVibranceSeekBar;
    private SeekBar mTemperatureSeekBar;
    private SeekBar mTintSeekBar;

    private TextView mExposureTextView;
    private TextView mBrightnessTextView;
    private TextView mContrastTextView;
    private TextView mShadowsTextView;
    private TextView mHighLightsTextView;
    private TextView mSaturationTextView;
    private TextView mVibranceTextView;
    private TextView mTemperatureTextView;
    private TextView mTintTextView;


    public ImageAdjustmentPopupWindow(Context context,LivePushControl pushControl){
        super(context);

        mPushInstance = pushControl.getLivePushInstance();
        // The plugin is keyed by its class name, so a second popup reuses the registered plugin
        // instead of registering a duplicate.
        if (mPushInstance.findLiveMediaPlugin(ImageAdjustmentCompat.class.getName()) == null){
            mImageAdjustmentCompat = new ImageAdjustmentCompat();
            mPushInstance.registerLiveMediaPlugin(ImageAdjustmentCompat.class.getName(),mImageAdjustmentCompat);
        }else{
            // The cast expects whatever is stored under this key to be an ImageAdjustmentCompat;
            // anything else throws ClassCastException here.
            mImageAdjustmentCompat = (ImageAdjustmentCompat)mPushInstance.findLiveMediaPlugin(ImageAdjustmentCompat.class.getName());
        }

    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.kb_imageadjustment_frame, null);

        mExposureTextView = (TextView) mContentView.findViewById(R.id.exposure_txt);
        mBrightnessTextView = (TextView) mContentView.findViewById(R.id.brightness_txt);
        mContrastTextView = (TextView) mContentView.findViewById(R.id.contrast_txt);
        mShadowsTextView = (TextView) mContentView.findViewById(R.id.shadows_txt);
        mHighLightsTextView = (TextView) mContentView.findViewById(R.id.highlights_txt);
        mSaturationTextView = (TextView) mContentView.findViewById(R.id.saturation_txt);
        mVibranceTextView = (TextView) mContentView.findViewById(R.id.vibrance_txt);
        mTemperatureTextView = (TextView) mContentView.findViewById(R.id.temperature_txt);
        mTintTextView = (TextView) mContentView.findViewById(R.id.tint_txt);

        mExposureSeekBar = (SeekBar) mContentView.findViewById(R.id.exposure_seekbar);
        mBrightnessSeekBar = (SeekBar) mContentView.findViewById(R.id.brightness_progress);
        mContrastSeekBar = (SeekBar) mContentView.findViewById(R.id.contrast_progress);
        mShadowsSeekBar = (SeekBar) mContentView.findViewById(R.id.shadows_progress);
        mHighLightsSeekBar = (SeekBar) mContentView.findViewById(R.id.highlights_progress);
        mSaturationSeekBar = (SeekBar) mContentView.findViewById(R.id.saturation_progress);
        mVibranceSeekBar = (SeekBar) mContentView.findViewById(R.id.vibrance_progress);
        mTemperatureSeekBar = (SeekBar) mContentView.findViewById(R.id.temperature_progress);
        mTintSeekBar = (SeekBar) mContentView.findViewById(R.id.tint_progress);

        // One listener serves all nine sliders, and onProgressChanged tells them apart by view id.
        mExposureSeekBar.setOnSeekBarChangeListener(this);
        mBrightnessSeekBar.setOnSeekBarChangeListener(this);
        mContrastSeekBar.setOnSeekBarChangeListener(this);
        mShadowsSeekBar.setOnSeekBarChangeListener(this);
        mHighLightsSeekBar.setOnSeekBarChangeListener(this);
        mSaturationSeekBar.setOnSeekBarChangeListener(this);
        mVibranceSeekBar.setOnSeekBarChangeListener(this);
        mTemperatureSeekBar.setOnSeekBarChangeListener(this);
        mTintSeekBar.setOnSeekBarChangeListener(this);

        mContentView.findViewById(R.id.reset_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These positions give neutral values through the mappings below: 50 gives
                // exposure 0.0, contrast 1.0, saturation 1.0, vibrance 0.0, temperature 5000 and
                // tint 0.0, while shadows 0 gives 0.5 and highlights 100 gives 1.0. SeekBar only
                // notifies when the value actually changes, so a slider already at its default is
                // not reapplied.
                mExposureSeekBar.setProgress(50);
                mBrightnessSeekBar.setProgress(50);
                mContrastSeekBar.setProgress(50);
                mShadowsSeekBar.setProgress(0);
                mHighLightsSeekBar.setProgress(100);
                mSaturationSeekBar.setProgress(50);
                mVibranceSeekBar.setProgress(50);
                mTemperatureSeekBar.setProgress(50);
                mTintSeekBar.setProgress(50);
            }
        });

        return mContentView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //将进度值映射到各调节参数的取值范围
        if (seekBar.getId() == R.id.exposure_seekbar){
            // Exposure range is -0.5 to 0.5 for progress 0–100; for example 80 gives 0.8 - 0.5 =
            // 0.3. Each label shows the raw progress, not the mapped value.
            mImageAdjustmentCompat.setExposure(progress/100.0f - 0.5f);
            mExposureTextView.setText(progress+"");
        } else if (seekBar.getId() == R.id.brightness_progress){
            // Brightness uses the same -0.5 to 0.5 mapping as exposure.
            mImageAdjustmentCompat.setBrightness(progress/100.0f - 0.5f);
            mBrightnessTextView.setText(progress+"");
        } else if (seekBar.getId() == R.id.contrast_progress){
            // Contrast range is 0.5 to 1.5, with 50 giving 1.0.
            mImageAdjustmentCompat.setContrast(progress/100.0f + 0.5f);
            mContrastTextView.setText(progress+"");
        } else if (seekBar.getId() == R.id.shadows_progress){
            // Shadows range is 0.5 to 1.0; for example 40 gives 0.4 * 0.5 + 0.5 = 0.7.
            mImageAdjustmentCompat.setShadows(progress/100.0f * 0.5f + 0.5f);
            mShadowsTextView.setText(progress+"");
        } else if (seekBar.getId() == R.id.highlights_progress){
            // Highlights take the position directly as 0.0 to 1.0.
            mImageAdjustmentCompat.setHighlights(progress/100.0f);
            mHighLightsTextView.setText(progress+"");
        } else if (seekBar.getId() == R.id.saturation_progress){
            // Saturation range is 0 to 2, with 50 giving 1.0.
            mImageAdjustmentCompat.setSaturation(progress/100.0f * 2);
            mSaturationTextView.setText(progress+"");
        } else if (seekBar.getId() == R.id.vibrance_progress){
            // Vibrance range is -1.2 to 1.2; for example 75 gives 0.75 * 2.4 - 1.2 = 0.6.
            mImageAdjustmentCompat.setVibrance(progress/100.0f * 2.4f - 1.2f);
            mVibranceTextView.setText(progress+"");
        } else if (seekBar.getId() == R.id.temperature_progress){
            //2500 ~ 7500, 默认为5000
            mImageAdjustmentCompat.setTemperature(progress/100.0f * 5000.0f + 2500.0f);
            mTemperatureTextView.setText(progress+"");
        } else if (seekBar.getId() == R.id.tint_progress){
            // Tint range is -1.0 to 1.0; for example 25 gives 0.5 - 1.0 = -0.5.
            mImageAdjustmentCompat.setTint(progress/100.0f * 2 - 1.0f);
            mTintTextView.setText(progress+"");
        }
    }

    /**
     * Required by the listener interface; all work happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
