/*
 * Replaces the camera background behind a live video, either by keying out a detected screen color
 * or by applying an AI segmentation mask, and composites a chosen background image under the
 * camera view. Camera frames arrive in observeYUVData, are converted to RGBA on a dedicated AI
 * handler thread and fed to the currently open algorithm group. Results return through onCallBack,
 * which updates keying parameters or the mask and sets isDirty; the external LegoProcessor's
 * onDestroy then pushes all pending settings into EffectManager. init must run before anything
 * that posts to the AI handler, and the algorithm interface exists only after
 * postProcessRenderData has seen a MediaProcessor, so opening a task earlier returns without
 * effect. A/B side changes parse a JSON config once and switch which background image is visible.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.librace.AlgoInterface;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.algorithm.AlgAutoThresholdInfo;
import com.taobao.android.librace.algorithm.AlgColorDetectInfo;
import com.taobao.android.librace.algorithm.AlgSegmentData;
import com.taobao.lego.EglCore;
import com.taobao.tixel.android.view.DisplayUtils;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.SampleHolder;
import com.taobao.lego.render.MediaProcessor;
import com.taobao.lego.render.RenderData;
import com.taobao.lego.virtualview.effect.EffectManager;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRImageView;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.mira.core.MiraEngine;
import com.taobao.phenix.g.a.g;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the algorithm callback listener so the AlgoInterface created in postProcessRenderData
 * delivers its results to this object's onCallBack.
 */
public class GreenScreenCompat extends VideoProcessor implements AlgoInterface.CallBackListener {
    public static final String KEY_LIVE_ALG_FIRST_PROCESS = "live_alg_first_process";
    public static String TYPE_USE_AI = "use_ai";
    public static String TYPE_USE_GREEN = "use_green";
    private static final String SHARE_PREFERENCE_NAME = "pluginsdk";
    /**
     * setGSEnable writes this and marks a pending change; adjustAIProcess reads it to decide
     * between starting detection and closing the algorithm group.
     */
    public boolean GSEnable;//绿幕背景开关
    private int mColorType;
    private Context mContext;
    private IRDecorView mDecorView;//视频组件容器
    private EffectManager mEffectHelper;//绿幕处理类
    private IRFrameLayout mScreenLayout;//视频推帧布局
    private IRFrameLayout mCameraLayout;//视频本地预览布局
    private IRImageView mBackImageView;//背景图
    private IRImageView mBSideBackImageView;//背景图-B面
    private IRMediaView mCameraView;//视频预览布局
    /**
     * Reset to the empty string when onDestroy applies a disabled state.
     */
    private String mTid = "";//目标tid
    private float mScale = 1f;//缩放比例
    private AgentManager mAgentMananger;//控件解析
    /**
     * Compared with equals against the two type constants; a value matching neither starts no
     * detection in adjustAIProcess, while onDestroy treats it like green-screen keying.
     */
    private String mType = TYPE_USE_GREEN;//使用AI--use_ai ,使用绿幕 --use_green
    private boolean mDestoryed;
    /**
     * RGBA conversion target reused across frames; it only ever grows.
     */
    private ByteBuffer mByteBuffer;
    /**
     * Gates observeYUVData: the open methods and a non-empty background URL set it, while closing,
     * destroying or clearing the URL resets it.
     */
    boolean mTargetActionAvaiable;
    //ab切换 selector、action、params一一对应
    private List<String> mSelectors;
    /**
     * Parallel to mSelectors and mParams: the same index in all three lists describes one config
     * item.
     */
    private List<String> mActions;
    private List<String> mParams;
    /**
     * Holds the first non-empty A/B config received; while it stays empty a later state change can
     * still supply one.
     */
    private String mABConfig;
    private LegoProcessor mExternalLegoVideoProcesser;
    boolean legoLegoProcessorAttached = false;

    /**
     * Raised by setters and by algorithm results, and cleared only after onDestroy of the external
     * processor has applied the settings.
     */
    public boolean isDirty = false;
    /**
     * Set true on attach and false on destroy; onDestroy applies nothing while it is false.
     */
    private boolean enablePreset;

    /**
     * Creates the AI thread and its handler; setGreenType, adjustAIProcess, observeYUVData and the
     * color-detect callback post to mAIHandler without a null check, so this must run first.
     */
    @Override
    public void init(Context context, Handler worker, EglCore core) {
        mContext = context;
        mAIThread = new HandlerThread("AI_Thread");
        mAIThread.start();
        mAIHandler = new Handler(mAIThread.getLooper());
        mFrameMap = new HashMap<>();
    }


    @Override
    public void destroy() {
        mScreenLayout = null;
        mCameraLayout = null;
        mDecorView = null;
        mEffectHelper = null;
        mAgentMananger = null;
        enablePreset = false;
        // Without a thread, init never ran, so the algorithm is released directly on the caller's
        // thread below.
        if (mAIThread != null) {
            // Pending AI work is cleared first, the algorithm is released on the AI thread after
            // whatever it is already running, and then the thread stops.
            mAIHandler.removeCallbacksAndMessages(null);
            mAIHandler.post(this::destroyAlgInterface);
            mAIThread.quitSafely();
        } else {
            destroyAlgInterface();
        }
    }

    /**
     * 获取外部视频处理器，首次调用时创建
     */
    @Override
    public LegoProcessor getExternalVideoLegoProcessor() {
        // Created lazily once; every later call returns the same instance, which shares this
        // object's fields.
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new LegoProcessor() {

                // attach回调
                @Override
                public void onAttach(IRDecorView decorView, AgentManager mAgentMananger) {
                    // Only an attach arriving while no decor view is held is handled; destroy
                    // clears mDecorView, so a later attach initialises again and adds a new
                    // background view.
                    if (mDecorView == null) {
                        mDecorView = decorView;
                        GreenScreenCompat.this.mAgentMananger = mAgentMananger;
                        if (mScreenLayout == null) {
                            // Each view is looked up by a fixed id only when not already held.
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(2);
                        }
                        if (mCameraLayout == null) {
                            mCameraLayout = (IRFrameLayout) mDecorView.findViewById(3);
                        }
                        if (mCameraView == null) {
                            mCameraView = (IRMediaView) mDecorView.findViewById(4);
                        }
                        mBackImageView = new IRImageView(mContext.getResources());
                        mBackImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        // The background view fills the camera layout and is registered with the
                        // "default" agent from the agent manager.
                        mCameraLayout.addView(mBackImageView, params, GreenScreenCompat.this.mAgentMananger.getAgent("default"), 0);
                        // A URL given to setGSImage before the view existed is kept in mImageUrl
                        // and loaded here.
                        if (!TextUtils.isEmpty(mImageUrl)) {
                            com.taobao.phenix.g.b_2.h().a(mImageUrl).b(this::onImageLoaded).g();
                        } else {
                            mBackImageView.setImageBitmap(null);
                        }

                        // 标记外部LegoProcessor已经被Attach
                        legoLegoProcessorAttached = true;
                        enablePreset = true;
                    }
                }


                private boolean onImageLoaded(g response) {
                    mBackImageView.setImageBitmap(response.a().getBitmap());
                    return false;
                }

                /**
                 * 外部的LegoProcessor是否准备好。
                 * 该对象创建后，状态为 false， 当 onAttach 被回调后，则设置为true。
                 */
                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                /**
                 * AB切换回调，useA为true时处于A面
                 */
                @Override
                public void onStateChanged(boolean useA, String extend) {
                    //根据配置信息，回显
                    if (TextUtils.isEmpty(mABConfig) && mCameraLayout != null) {
                        // Parsing happens only once the camera layout exists, since initABView
                        // adds views to it.
                        mABConfig = extend;
                        if (!TextUtils.isEmpty(mABConfig)) {
                            initAB();
                        }
                    }

                    // Runs on every state change; with no parsed config items both branches change
                    // nothing.
                    if (useA) {
                        processA();
                    } else {
                        processB();
                    }
                }

                @Override
                public void onDestroy() {
                    // Returns early until attach has run and some setting has changed; otherwise
                    // it applies either the AI mask or the color key, then clears isDirty.
                    if (!enablePreset || !isDirty) {
                        return;
                    }

                    if (mEffectHelper == null) {
                        // The effect manager is created lazily on the camera view, so isGSEnable
                        // reports false until this first runs.
                        mEffectHelper = new EffectManager(mCameraView);
                    }
                    if (mType.equals(TYPE_USE_AI)) {
                        mEffectHelper.removeGreenScreen();
                        if (mPureMaskBuffer != null) {
                            // The mask is applied only after a segmentation result has arrived;
                            // the original frame is passed at a fixed 720 x 1280, while the mask
                            // uses the size reported by the callback.
                            mEffectHelper.setMask(GSEnable, mOrignBuffer, 720, 1280, mPureMaskBuffer, mPureMaskWidth, mPureMaskHeight, mSmoothMatting);
                        }
                        // Dropping the mask when disabled means re-enabling waits for a fresh
                        // segmentation result.
                        if (!GSEnable) {
                            mPureMaskBuffer = null;
                        }
                    } else {
                        // Color keying removes any mask and passes every keying value, including
                        // the key color found by auto threshold.
                        mEffectHelper.removeMask();
                        mPureMaskBuffer = null;
                        mEffectHelper.setGreenScreen(GSEnable, mSimilarity, mSmoothness, mSpill, mBrightness, mContrast, mGamma, mOpacity,
                                mColorR, mColorG, mColorB, mColorType);
                    }
                    //关闭状态下，重置状态
                    if (!GSEnable) {
                        // Disabling restores a full-size camera view anchored bottom-left, a scale
                        // of 1, no background image and no target id.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        mCameraView.setLayoutParams(params);
                        mScale = 1;
                        mBackImageView.setImageBitmap(null);
                        mTid = "";
                    }
                    isDirty = false;
                }


            };
        }
        return mExternalLegoVideoProcesser;
    }

    //设置绿幕开关
    public void setGSEnable(boolean enable) {
        // Only a real change marks the state dirty; this does not start or stop detection, which
        // adjustAIProcess does.
        if (GSEnable != enable) {
            GSEnable = enable;
            isDirty = true;
        }
    }

    //获取绿幕开关状态
    public boolean isGSEnable() {
        // Reports the effect manager's applied state rather than GSEnable, so it can lag behind
        // setGSEnable until onDestroy has applied the change.
        if (mEffectHelper != null) {
            return mEffectHelper.isGreenScreenEnabled();
        }
        return false;
    }

    //设置绿幕背景图
    public void setGSImage(String url, String tid) {
        // A non-empty URL also enables frame observation; before attach only the URL and id are
        // stored.
        if (mBackImageView != null) {
            if (!TextUtils.isEmpty(url)) {
                mTargetActionAvaiable = true;
                com.taobao.phenix.g.b_2.h().a(url).b(response -> {
                    mBackImageView.setImageBitmap(response.a().getBitmap());
                    return false;
                }).g();
            } else {
                mTargetActionAvaiable = false;
                mBackImageView.setImageBitmap(null);
            }
        }
        mImageUrl = url;
        mTid = tid;
    }

    //获取绿幕宝贝id
    public String getGSTid() {
        return mTid;
    }


    //设置摄像头缩放，0.5-1.0
    public void setCameraScale(float scale) {
        // Values outside 0.5 to 1.0 are ignored. For a 1080 x 1920 camera layout and scale 0.5 the
        // view becomes 540 x 960, anchored bottom-left; this applies at once, not through isDirty,
        // and needs the views found at attach.
        if (scale >= 0.5f && scale <= 1.0f) {
            mScale = scale;
            //按预览布局的宽高缩放
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (mCameraLayout.getWidth() * scale), (int) (mCameraLayout.getHeight() * scale));
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            mCameraView.setLayoutParams(params);
        }
    }

    //获取缩放比例
    public float getGSScale() {
        return mScale;
    }


    //设置绿幕相似度
    public void setGreenScreenSimilarity(float similarity) {
        if (mSimilarity != similarity) {
            mSimilarity = similarity;
            isDirty = true;
        }
    }


    //获取绿幕相似度
    public float getGreenScreenSimilarity() {
        return mSimilarity;
    }


    //获取绿幕平滑值
    public float getGreenScreenSmoothness() {
        return mSmoothness;
    }

    //重置绿幕相似度
    public float resetGSSimilarity() {
        // Marks a change only when the value actually moves to 0.4, and returns the value now
        // held.
        if (mSimilarity != 0.4f) {
            mSimilarity = 0.4f;
            isDirty = true;
        }
        return mSimilarity;
    }

    //设置绿幕平滑值
    public void setSmoothness(float smoothness) {
        if (mSmoothness != smoothness) {
            mSmoothness = smoothness;
            isDirty = true;
        }
    }


    //绿幕边缘平滑值
    private float mSmoothMatting = 0.5f;

    /**
     * This value reaches the effect only through setMask, so it matters in AI mode alone.
     */
    public void setSmoothMatting(float smoothMatting) {
        if (mSmoothMatting != smoothMatting) {
            mSmoothMatting = smoothMatting;
            isDirty = true;
        }
    }


    public float getSmoothMatting() {
        return mSmoothMatting;
    }


    //获取绿幕提亮溢出值
    public float getGreenScreenSpill() {
        return mSpill;
    }


    //设置绿幕提亮溢出值
    public void setSpill(float spill) {
        // Spill, brightness, contrast, gamma and opacity all follow this change-then-mark-dirty
        // pattern and reach the effect only through setGreenScreen in color-key mode.
        if (mSpill != spill) {
            mSpill = spill;
            isDirty = true;
        }
    }

    //获取绿幕亮度值
    public float getGreenScreenBrightness() {
        return mBrightness;
    }


    //设置绿幕亮度值
    public void setBrightness(float brightness) {
        if (mBrightness != brightness) {
            mBrightness = brightness;
            isDirty = true;
        }
    }


    //获取绿幕对比度值
    public float getGreenScreenContrast() {
        return mContrast;
    }


    //设置绿幕对比度值
    public void setContrast(float contrast) {
        if (mContrast != contrast) {
            mContrast = contrast;
            isDirty = true;
        }
    }


    //获取绿幕伽马值
    public float getGreenScreenGamma() {
        return mGamma;
    }


    //设置绿幕伽马值
    public void setGamma(float gamma) {
        if (mGamma != gamma) {
            mGamma = gamma;
            isDirty = true;
        }
    }


    //获取绿幕透明度值
    public float getGreenScreenOpacity() {
        return mOpacity;
    }


    //设置绿幕透明度
    public void setOpacity(float opacity) {
        if (mOpacity != opacity) {
            mOpacity = opacity;
            isDirty = true;
        }
    }

    //使用绿幕抠图或者AI抠图接口开关
    public void setGreenType(String type) {
        if (!mType.equals(type)) {
            mType = type;
            // Queued AI-thread work for the old mode, including pending frames and open requests,
            // is dropped before detection restarts for the new mode.
            mAIHandler.removeCallbacksAndMessages(null);
            isDirty = true;
            adjustAIProcess();
        }
    }

    //获取绿幕抠图或者AI抠图接口开关
    public String getGreenType() {
        return mType;
    }

    //重新识别
    public void autoAIAutoThreshold() {
        adjustAIProcess();
    }

    /**
     * Resets all detection progress and queues the first stage on the AI thread; color-key mode
     * starts with color detection, since that flag was just cleared, and onCallBack then opens
     * auto threshold once a color type is known.
     */
    public void adjustAIProcess() {
        // runNext is set so the first segmentation frame after a restart is sent.
        intercept = false;
        runNext = true;
        mAIColorDetect = false;
        mAIAutoThresholdDetect = false;
        isAISegmentPureBg = false;
        if (GSEnable) {
            if (mType.equals(TYPE_USE_AI)) {   //基于AI绿幕
                mAIHandler.post(() -> {
                    // Counters reset on the AI thread, in order with frame tasks, so results
                    // carrying older indices no longer match mIndex.
                    mIndex.set(0);
                    mIndexMask.set(0);
                    openAISegmentPureBg();
                });
            } else if (mType.equals(TYPE_USE_GREEN)) {
                if (!mAIColorDetect) {//颜色识别
                    mAIHandler.post(() -> {
                        mIndex.set(0);
                        mIndexMask.set(0);
                        openPixelAIColorDetect();
                    });
                } else if (!mAIAutoThresholdDetect) {
                    mAIHandler.post(() -> {
                        mIndex.set(0);
                        mIndexMask.set(0);
                        openPixelAIAutoThreshold(mColorType);
                    });
                }
            }
        } else {
            // When disabled, the group is closed and frame observation stops on the caller's
            // thread.
            closeAlgInterface();
        }
    }


    //初始化A、B面数据
    private void initAB() {
        // The lists are recreated before validation, so a config that fails the checks leaves them
        // empty and processA and processB do nothing.
        mSelectors = new LinkedList<>();
        mActions = new LinkedList<>();
        mParams = new LinkedList<>();

        JSONArray jsonArray = JSON.parseArray(mABConfig);
        // The config must be an array of exactly two elements; the second one's "config" array
        // holds the items.
        if (jsonArray == null || jsonArray.size() != 2) {
            return;
        }
        JSONObject uiJson = jsonArray.getJSONObject(1);
        JSONArray configJsonArray = uiJson.getJSONArray("config");
        if (configJsonArray == null) {
            return;
        }
        for (int i = 0; i < configJsonArray.size(); i++) {
            JSONObject itemJson = configJsonArray.getJSONObject(i);
            // Only background items are collected, so the three lists stay the same length.
            if (itemJson.getString("selector").equals("#greenScreenBG")) {
                mSelectors.add(itemJson.getString("selector"));
                mActions.add(itemJson.getString("action"));
                mParams.add(itemJson.getString("params"));

                // An "edit" item also creates the B-side image view from its params.
                if ("edit".equals(itemJson.getString("action"))) {
                    initABView(itemJson.getString("params"));
                }
            }
        }
    }

    /**
     * Parses the item's params as JSON and takes the image URL from "resource"; without one, no
     * B-side view is created.
     */
    private void initABView(String param) {
        JSONObject jsonObject = JSON.parseObject(param);
        if (jsonObject == null) {
            return;
        }
        String imageUrl = jsonObject.getString("resource");
        if (!TextUtils.isEmpty(imageUrl)) {
            mBSideBackImageView = new IRImageView(mContext.getResources());
            mBSideBackImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Added with visibility value 1 and switched to View.VISIBLE by processB.
            mBSideBackImageView.setVisibility(1);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mCameraLayout.addView(mBSideBackImageView, params, mAgentMananger.getAgent("default"), 0);
            com.taobao.phenix.g.b_2.h().a(imageUrl).b(response -> {
                mBSideBackImageView.setImageBitmap(response.a().getBitmap());
                return false;
            }).g();
        }
    }


    //a面设置
    private void processA() {
        // Every stored item is a background item, so the loop acts on actions only; the main
        // background becomes visible, and for "edit" the B-side view gets value 1.
        if (mSelectors != null && mSelectors.size() > 0) {
            for (int i = 0; i < mSelectors.size(); i++) {
                String action = mActions.get(i);
                if (action.equals("remove")) {
                    mBackImageView.setVisibility(View.VISIBLE);
                } else if (action.equals("edit")) {
                    mBackImageView.setVisibility(View.VISIBLE);
                    if (mBSideBackImageView != null) {
                        mBSideBackImageView.setVisibility(1);
                    }
                }
            }
        }
    }

    //b面设置
    private void processB() {
        // Mirror of processA: the main background gets value 1, and for "edit" the B-side view
        // becomes visible.
        if (mSelectors != null && mSelectors.size() > 0) {
            for (int i = 0; i < mSelectors.size(); i++) {
                String action = mActions.get(i);
                if (action.equals("remove")) {
                    mBackImageView.setVisibility(1);
                } else if (action.equals("edit")) {
                    if (mBSideBackImageView != null) {
                        mBSideBackImageView.setVisibility(View.VISIBLE);
                    }
                    mBackImageView.setVisibility(1);
                }
            }
        }
    }


    /**
     * Returning true asks the base processor to deliver YUV frames to observeYUVData.
     */
    @Override
    public boolean needObserveYUVData() {
        return true;
    }

    @Override
    public void observeYUVData(SampleHolder<?> data) {
        super.observeYUVData(data);
        // Frames are dropped after destroy, while no task is active, and before the algorithm
        // interface exists.
        if (mDestoryed || !mTargetActionAvaiable) {
            return;
        }
        if (mAlgInterface == null) {
            return;
        }
        if (mByteBuffer == null || mByteBuffer.capacity() < data.getDataWidth() * data.getDataHeight() * 4) {
            // Allocated from the frame's size at 4 bytes per RGBA pixel, for example
            // 720 x 1280 x 4 = 3,686,400 bytes. It is reallocated only when a larger frame
            // arrives.
            mByteBuffer = ByteBuffer.allocateDirect(data.getDataWidth() * data.getDataHeight() * 4);
        }
        if (mByteBuffer == null) {
            return;
        }
        //在AI线程中转换帧数据并送入算法
        mAIHandler.post(() -> {
            // The task opened last decides the branch. In segmentation, a new frame is sent only
            // when the previous result has arrived or the stored first-run flag is still true;
            // otherwise runAlg runs again on the input already supplied. Example: after opening,
            // frame 1 is sent and runNext becomes false; later frames only call runAlg until the
            // result for index 1 sets runNext again.
            if (isAISegmentPureBg) {
                if (mAlgInterface == null) {
                    return;
                }
                // The preference defaults to true, so until the first segmentation callback stores
                // false every frame is sent; it is read from SharedPreferences on each frame.
                if (runNext || getBoolean(mContext, KEY_LIVE_ALG_FIRST_PROCESS, true)) {
                    int rotation = DisplayUtils.toDegrees(data.getDataType());
                    // A rotation of 90 or 270 degrees sets the swap flag; the converted RGBA
                    // pixels land in mByteBuffer.
                    MiraEngine.yuv2rgbaV4((ByteBuffer.class.cast(data.get())).array(), mByteBuffer, data.getDataWidth(), data.getDataHeight(), rotation != 0 && rotation != 180, rotation);
                    if (mAlgInterface != null) {
                        // The pre-incremented index tags this frame so onCallBack can match its
                        // result.
                        mAlgInterface.updateAlgInputData(mGroupId, mByteBuffer.array(), 2, data.getDataHeight(), data.getDataWidth(), data.getDataHeight() * 4, mIndex.incrementAndGet(), "", 0, 0, 0);
                        // The map is cleared first, so it holds only the latest sent frame; a copy
                        // is stored because mByteBuffer is overwritten by the next conversion.
                        mFrameMap.clear();
                        mFrameMap.put(mIndex.get(), cloneByteBuffer(mByteBuffer));
                        mAlgInterface.runAlg(mGroupId);
                    }
                    runNext = false;
                } else {
                    mAlgInterface.runAlg(mGroupId);
                }
            } else if (isAIAutoThreshold) {
                if (mAlgInterface == null) {
                    return;
                }
                int rotation = DisplayUtils.toDegrees(data.getDataType());
                MiraEngine.yuv2rgbaV4((ByteBuffer.class.cast(data.get())).array(), mByteBuffer, data.getDataWidth(), data.getDataHeight(), rotation != 0 && rotation != 180, rotation);
                if (mAlgInterface != null) {
                    mAlgInterface.updateAlgInputData(mGroupId, mByteBuffer.array(), 2, data.getDataHeight(), data.getDataWidth(), data.getDataHeight() * 4, mIndex.incrementAndGet(), "", 0, 0, 0);
                    mAlgInterface.runAlg(mGroupId);
                }
                isAIAutoThreshold = false;
            } else {
                // Color detection, and auto threshold after its first frame, convert and send
                // every frame.
                if (mAlgInterface == null) {
                    return;
                }
                int rotation = DisplayUtils.toDegrees(data.getDataType());
                MiraEngine.yuv2rgbaV4((ByteBuffer.class.cast(data.get())).array(), mByteBuffer, data.getDataWidth(), data.getDataHeight(), rotation != 0 && rotation != 180, rotation);
                if (mAlgInterface != null) {
                    mAlgInterface.updateAlgInputData(mGroupId, mByteBuffer.array(), 2, data.getDataHeight(), data.getDataWidth(), data.getDataHeight() * 4, mIndex.incrementAndGet(), "", 0, 0, 0);
                    mAlgInterface.runAlg(mGroupId);
                }
            }
        });
    }

    private Handler mAIHandler;
    private HandlerThread mAIThread;
    private volatile boolean intercept = false;
    /**
     * Volatile because the algorithm callback and the AI thread both read and write it.
     */
    private volatile boolean runNext = true;
    private AtomicInteger mIndexMask = new AtomicInteger();

    /**
     * Maps a sent frame index to its RGBA copy; created in init.
     */
    private Map<Integer, ByteBuffer> mFrameMap;

    /**
     * Copies from position 0 up to the original's limit into a buffer of the same capacity and
     * kind; the original is left at position 0, and the clone is flipped so it reads from its
     * start.
     */
    public static ByteBuffer cloneByteBuffer(ByteBuffer original) {
        ByteBuffer clone = (original.isDirect()) ?
                ByteBuffer.allocateDirect(original.capacity()) :
                ByteBuffer.allocate(original.capacity());
        original.rewind();//copy from the beginning
        clone.put(original);
        original.rewind();
        clone.flip();
        return clone;
    }


    private int mGroupId;
    private MediaChainEngine mMediaChainEngine;
    private AlgoInterface mAlgInterface;
    private boolean mAIColorDetect = false;
    private boolean mAIAutoThresholdDetect = false;
    /**
     * Starting keying values; auto threshold overwrites similarity, smoothness and the key color.
     */
    private float mSimilarity = 0.35f;
    private float mSmoothness = 0.08f;
    private float mSpill = 0.0f;
    private float mBrightness = 0.0f;
    private float mContrast = 0.0f;
    private float mGamma = 0.0f;
    private float mOpacity = 1.0f;
    /**
     * The key color starts as RGB (0, 255, 0) until auto threshold replaces it.
     */
    private int mColorR = 0;
    private int mColorG = 255;
    private int mColorB = 0;
    private volatile boolean isAIAutoThreshold = false;
    private volatile boolean isAISegmentPureBg = false;


    /**
     * Counts frames in groups of 40 and returns true for the first 5 positions of each. Example:
     * frame 40 gives remainder 0, resets targetActionFramesCount and returns true; frame 45 gives
     * 5 and returns false. Once the counter overflows to negative values, the remainder is
     * negative and the result is true.
     */
    public boolean processData() {
        frameNumber++;
        int currentGroup = frameNumber % framesGroupCount;
        if (currentGroup == 0) {
            targetActionFramesCount = 0;
        }
        return currentGroup < framesToDetectCount;
    }

    /**
     * The first MediaProcessor seen supplies the engine, and one AlgoInterface is built on it with
     * this object as listener.
     */
    @Override
    public void postProcessRenderData(RenderData renderData, int width, int height, int rotation, float[] texMatrix) {
        if (renderData instanceof MediaProcessor) {
            if (mMediaChainEngine == null) {
                mMediaChainEngine = ((MediaProcessor) renderData).getMediaChainEngine();
                mAlgInterface = new AlgoInterface(mMediaChainEngine.getEnginePtr(), this);
            }
        }
        super.postProcessRenderData(renderData, width, height, rotation, texMatrix);
    }

    /**
     * The open methods are synchronized so group close and open sequences from different threads
     * do not interleave.
     */
    private synchronized void openPixelAIColorDetect() {
        if (mAlgInterface == null) {
            isDirty = true;
            return;
        }

        // The previous group is closed first, so only the newest group id stays open.
        if (mAlgInterface != null) {
            mAlgInterface.close(mGroupId);
        }

        List<String> pluginIds = new ArrayList<>();
        pluginIds.add("PixelAIColorDetect");

        //注册预测任务
        mGroupId = mAlgInterface.open(pluginIds);
        //设置抽帧间隔
        mAlgInterface.setWaitMilliSec(mGroupId, 300);

        //设置算法参数
        HashMap<Integer, Float> params = new HashMap<>();
        // Float parameters are keyed by index, with values 0.25 and 0.7 for keys 0 and 1.
        params.put(0, (float) 0.25);
        params.put(1, (float) 0.7);
        mAlgInterface.setFloatParams("PixelAIColorDetect", params);

        mTargetActionAvaiable = true;
    }

    /**
     * Opens auto threshold for the color type found by color detection, waiting 1000 ms between
     * runs.
     */
    private synchronized void openPixelAIAutoThreshold(int colorType) {
        if (mAlgInterface == null) {
            return;
        }
        mAlgInterface.close(mGroupId);
        List<String> pluginIds = new ArrayList<>();
        pluginIds.add("PixelAIAutoThreshold");
        //注册预测任务
        mGroupId = mAlgInterface.open(pluginIds);
        //设置抽帧间隔
        mAlgInterface.setWaitMilliSec(mGroupId, 1000);
        //设置算法参数
        HashMap<Integer, Integer> params = new HashMap<>();
        params.put(0, colorType);
        mAlgInterface.setIntParams("PixelAIAutoThreshold", params);
        // Makes the next observed frame take the single-frame auto-threshold branch.
        isAIAutoThreshold = true;
        mTargetActionAvaiable = true;
    }

    /**
     * Unlike the other open methods, this neither checks mAlgInterface nor closes the current
     * group, so callers need an existing interface.
     */
    private synchronized void openAIMatting() {
        mTargetActionAvaiable = true;
        List<String> pluginIds = new ArrayList<>();
        pluginIds.add("PixelAIMatting");
        //注册预测任务
        mGroupId = mAlgInterface.open(pluginIds);
        //设置算法参数
        HashMap<Integer, Float> params = new HashMap<>();
        params.put(0, (float) 0.25);
        params.put(1, (float) 0.7);
        mAlgInterface.setFloatParams("PixelAIMatting", params);
    }

    /**
     * Opens segmentation with a 500 ms wait, and is the only task explicitly set active.
     */
    private synchronized void openAISegmentPureBg() {
        if (mAlgInterface == null) {
            return;
        }
        mAlgInterface.close(mGroupId);
        List<String> pluginIds = new ArrayList<>();
        pluginIds.add("PixelAISegment-PureBg");
        //注册预测任务
        mGroupId = mAlgInterface.open(pluginIds);
        //设置抽帧间隔
        mAlgInterface.setWaitMilliSec(mGroupId, 500);
        //设置算法参数
        HashMap<Integer, Integer> params = new HashMap<>();
        params.put(0, 1);
        mAlgInterface.setIntParams("PixelAISegment-PureBg", params);
        //激活任务
        mAlgInterface.setGroupActive(mGroupId, true);
        // Routes observed frames to the runNext-gated segmentation branch.
        isAISegmentPureBg = true;
        mTargetActionAvaiable = true;
    }

    /**
     * The group id is kept, so the next open closes it again before opening a new one.
     */
    private synchronized void closeAlgInterface() {
        mTargetActionAvaiable = false;
        if (mAlgInterface != null) {
            mAlgInterface.close(mGroupId);
        }
    }

    /**
     * mDestoryed blocks observeYUVData permanently, and nulling the interface makes later open
     * calls return early.
     */
    private synchronized void destroyAlgInterface() {
        mTargetActionAvaiable = false;
        mDestoryed = true;
        if (mAlgInterface != null) {
            mAlgInterface.close(mGroupId);
            mAlgInterface.releaseHandle();
            mAlgInterface = null;
        }
    }


    @Override
    public void onCallBack(String groupId, int nodeId, String data) {
    }

    @Override
    public void onStatusCallback(String groupId, int nodeId, String data) {
    }

    /**
     * Results are dispatched by the suffix of s, the task's plugin name; i is the frame index the
     * result belongs to.
     */
    @Override
    public void onCallBack(String s, int i, Object result) {
        // Auto threshold is one-shot: its values are copied, a change is marked, the listener is
        // notified and the group is closed.
        if (s.endsWith("PixelAIAutoThreshold")) {
            AlgAutoThresholdInfo data = (AlgAutoThresholdInfo) result;
            if (data != null) {
                mSimilarity = data.GetSimilarity();
                mSmoothness = data.GetSmoothness();
                // Expects at least three entries, taken in R, G, B order.
                int[] standardColor = data.GetStandardColor();
                mColorR = standardColor[0];
                mColorG = standardColor[1];
                mColorB = standardColor[2];
                Log.e(GreenScreenCompat.class.getName(), "mSimilarity------>" + mSimilarity);
                Log.e(GreenScreenCompat.class.getName(), "mSmoothness------>" + mSmoothness);
                mAIAutoThresholdDetect = true;
                isDirty = true;
                if (mOnAutoThresholdEventListener != null) {
                    mOnAutoThresholdEventListener.onAutoThresholdComplete();//发送检测结束的通知
                }
                //关闭AlgInterface任务
                closeAlgInterface();
            }
        } else if (s.endsWith("PixelAIColorDetect")) {
            AlgColorDetectInfo data = (AlgColorDetectInfo) result;
            if (data != null) {
                // In AI mode the color type is recorded but nothing is chained.
                mColorType = data.GetColorType();
                data.GetColor();
                Log.e(GreenScreenCompat.class.getName(), "colorType------>" + mColorType);
                mAIColorDetect = true;
                if (mType.equals(TYPE_USE_AI)) {
                    return;
                }
                // A color type of -1 ends detection; any other value opens auto threshold on the
                // AI thread.
                if (mColorType == -1) {
                    closeAlgInterface();
                } else {
                    mAIHandler.post(() -> openPixelAIAutoThreshold(mColorType));
                }
            }
        } else if (s.endsWith("PixelAIMatting")) {
            final AlgSegmentData data = (AlgSegmentData) result;
            if (data != null) {
                data.GetTextureBuffer();
            }
        } else if (s.endsWith("PixelAISegment-PureBg")) {
            // Stored on every segmentation callback, even without data; from then on runNext alone
            // decides when a new frame is sent, including in later app sessions.
            setBoolean(mContext, KEY_LIVE_ALG_FIRST_PROCESS, false);
            AlgSegmentData data = (AlgSegmentData) result;
            // Only the result for the most recently sent frame is used. Example: with mIndex at 3,
            // a result for i = 3 is accepted, while any other index leaves runNext false.
            if (data != null && mIndex.get() == i) {
                runNext = true;
                mPureMaskBuffer = data.GetTextureBuffer();
                mPureMaskWidth = data.mWidth;
                mPureMaskHeight = data.mHeight;
                if (mFrameMap.containsKey(i)) {
                    // Takes the matching frame out of the map so that entry is released. Frames
                    // whose results were skipped as stale are dropped when the next frame is stored.
                    mOrignBuffer = mFrameMap.remove(i);
                }
                isDirty = true;
            }
        }
    }

    /**
     * The buffer must hold at least width x height x 4 bytes, otherwise copyPixelsFromBuffer
     * throws.
     */
    private Bitmap getBitmap(Buffer pixelBuffer, int width, int height) {
        pixelBuffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        return bitmap;
    }


    /**
     * The RGBA frame matching the current mask, passed to setMask with it.
     */
    private ByteBuffer mOrignBuffer;//绿幕原始帧数据
    private ByteBuffer mPureMaskBuffer;//绿幕掩膜数据
    private int mPureMaskWidth;
    private int mPureMaskHeight;
    /**
     * Index of the last frame sent to the algorithm, compared against callback indices.
     */
    private AtomicInteger mIndex = new AtomicInteger();
    /**
     * Grouping values read by processData.
     */
    private int framesGroupCount = 40;
    private int framesToDetectCount = 5;
    private int framesResultCount = 3;
    private int targetActionFramesCount = 0;
    private int frameNumber = 0;
    /**
     * Package-private so attach can load a URL set before the background view existed.
     */
    String mImageUrl;

    /**
     * Notified once auto threshold has produced its values, on the thread that delivers algorithm
     * callbacks.
     */
    private OnAutoThresholdEventListener mOnAutoThresholdEventListener;

    public void setOnAutoThresholdEventListener(OnAutoThresholdEventListener mOnAutoThresholdEventListener) {
        this.mOnAutoThresholdEventListener = mOnAutoThresholdEventListener;
    }

    public interface OnAutoThresholdEventListener {
        void onAutoThresholdComplete();
    }

    /**
     * A null context returns false, not def, which also blocks the first-run exception in
     * observeYUVData.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, def);
    }

    /**
     * apply writes asynchronously; a null context makes this a no-op.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
