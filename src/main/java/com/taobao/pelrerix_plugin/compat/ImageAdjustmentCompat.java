/*
 * Stores nine image adjustment values and hands them to an EffectManager built on the camera media
 * view. Every setter marks the state dirty and switches the adjustment on, and nothing in this
 * class switches mEnable off again. The LegoProcessor's onAttach keeps the first decor view and
 * looks up views 2, 3 and 4, and the EffectManager is built on view 4. Each flush sends all nine
 * values in one call and clears isDirty, so an unchanged state is not sent twice.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.os.Handler;

import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.virtualview.effect.EffectManager;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;

/**
 * Collects image adjustment values and applies them through EffectManager on the camera media view.
 * Setters only record values; they take effect in the LegoProcessor's onDestroy.
 */
public class ImageAdjustmentCompat extends VideoProcessor {

    private IRFrameLayout mScreenLayout;
    private IRFrameLayout mCameraLayout;
    private IRDecorView mDecorView;
    private IRMediaView mCameraView;
    /**
     * Set in onAttach and reported by isReady.
     */
    private boolean legoLegoProcessorAttached = false;
    /**
     * Also set only in onAttach, so an onDestroy before attach sends nothing and the values stay
     * dirty.
     */
    private boolean enablePreset;
    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;

    /**
     * Becomes true on the first setter call and is sent with every flush.
     */
    public boolean mEnable = false;
    /**
     * Values that are never set are sent with these defaults.
     */
    private float mExposure = 0.0f;         //曝光
    private float mBrightness = 0.0f;       //亮度
    private float mContrast = 1.0f;         //对比度
    private float mSaturation = 1.0f;       //饱和度
    private float mShadows = 0.0f;          //阴影
    private float mHighlights = 1.0f;       //高光
    private float mVibrance = 0.0f;         //鲜艳度
    private float mTemperature = 5000.0f;   //色温
    private float mTint = 0.0f;             //色偏

    /**
     * Each setter stores its value unchecked, so several calls between flushes send only the last
     * values.
     */
    public void setExposure(float exposure) {
        mExposure = exposure;
        isDirty = true;
        mEnable = true;
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
        isDirty = true;
        mEnable = true;
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
        isDirty = true;
        mEnable = true;
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
        isDirty = true;
        mEnable = true;
    }

    public void setShadows(float shadows) {
        mShadows = shadows;
        isDirty = true;
        mEnable = true;
    }

    public void setHighlights(float highlights) {
        mHighlights = highlights;
        isDirty = true;
        mEnable = true;
    }

    public void setVibrance(float vibrance) {
        mVibrance = vibrance;
        isDirty = true;
        mEnable = true;
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
        isDirty = true;
        mEnable = true;
    }

    public void setTint(float tint) {
        mTint = tint;
        isDirty = true;
        mEnable = true;
    }

    private EffectManager mEffectHelper;

    @Override
    public LegoProcessor getExternalVideoLegoProcessor() {
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new LegoProcessor() {
                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onStateChanged(boolean enable, String params) {

                }

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentMananger) {
                    // Only the first decor view is taken, and each lookup is skipped if its field
                    // is already set.
                    if(mDecorView == null) {
                        mDecorView = decorView;
                        mAgentMananger = agentMananger;

                        if (mScreenLayout == null) {
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(2);
                        }

                        if (mCameraLayout == null) {
                            mCameraLayout = (IRFrameLayout) mDecorView.findViewById(3);
                        }

                        if (mCameraView == null) {
                            mCameraView = (IRMediaView) mDecorView.findViewById(4);
                        }
                        enablePreset = true;
                        legoLegoProcessorAttached = true;
                    }
                }

                @Override
                public void onDestroy() {
                    // Needs an earlier attach and at least one setter call since the last flush.
                    if (enablePreset && isDirty) {
                        if (mEffectHelper == null) {
                            // Created once and reused, bound to the media view found at attach.
                            mEffectHelper = new EffectManager(mCameraView);
                        }
                        mEffectHelper.setImageAdjustment(mEnable, mExposure, mBrightness, mContrast, mSaturation, mShadows, mHighlights, mVibrance, mTemperature, mTint);
                        isDirty = false;
                    }
                }
            };
        }
        return mExternalLegoVideoProcesser;
    }

    /**
     * Set by every setter and cleared after each flush.
     */
    public boolean isDirty = false;

    @Override
    public void init(Context context, Handler workHandler, EglCore eglCore) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

    private AgentManager mAgentMananger;
}
