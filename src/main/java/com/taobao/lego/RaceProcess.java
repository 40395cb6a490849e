/*
 * Applies beauty, filter, face-shape, sticker-bitmap and material effects to a GL texture through
 * a Race render engine. The setters only record values in fields and concurrent queues and raise
 * mbDirty. applyRaceSetting, run from bindEffect on each rendered frame, pushes everything to the
 * engine once per raised flag. The lifecycle runs in order: initEffect posts engine creation to
 * the GL thread, updateEffect then allows rendering, and bindEffect renders only once both have
 * run and the engine exists. bindEffect renders the input texture into a private texture and then
 * draws that result back over the input texture, and destroyEffect releases the engine.
 */
package com.taobao.lego;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.android.librace.AlgoInterface;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.Texture2D;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.RaceInitParam;
import com.taobao.android.librace.resource.RaceResourceManager;
import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.PositionBitmap;
import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.compat.RaceRenderEngine;
import com.taobao.lego.utils.AndroidUtils;
import com.taobao.lego.utils.OrangeUtils;
import com.taobao.lego.utils.RenderHandle;
import com.taobao.lego.virtualview.effect.EffectData;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRView;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class RaceProcess {

    /**
     * Forwarded to the engine as "MorphMlsIntensity" during an apply pass, but only when
     * non-empty, so setting it to an empty string leaves the last sent value in place.
     */
    public String mMorphMlsIntensityEnvVar = "";
    /**
     * Keyed by relative path, so a second setBitmap for the same path replaces the first; every
     * apply pass rebuilds the engine's bitmaps from this map.
     */
    private ConcurrentHashMap<String, PositionBitmap> mBitmapMap;
    private RaceRenderEngine mEngine;
    /**
     * Holds the caller's map itself, as assigned in setShapeParams; its entries are read during
     * each apply pass while face shaping is on.
     */
    private Map<Integer, Float> mShapeMaps;
    private IRMediaView mCameraView;
    /**
     * Created on the first rendered frame at that frame's size and kept afterwards; later size
     * changes do not recreate it.
     */
    private Texture2D mLocalTexture;
    /**
     * Material currently added to the engine from mMaterialList; null or empty means none.
     * mMakeUpMaterialPath and mThinFaceMaterialPath play the same role for their own queues.
     */
    private String mMaterialPath;
    private String mMakeUpMaterialPath;
    /**
     * Add and remove queues are drained only inside applyRaceSetting, so queued changes reach the
     * engine on the next frame after mbDirty is raised.
     */
    private ConcurrentLinkedQueue<String> mMaterialList;
    private ConcurrentLinkedQueue<String> mMakeUpMaterialList;
    private ConcurrentLinkedQueue<String> mRemoveMaterialList;
    private ConcurrentLinkedQueue<String> mRemoveMakeupMaterialList;
    private String mMakeUpPath;
    private float mLutValue;
    private float mMakeupValue;
    private boolean mbMakeUpEnable;
    /**
     * Filled from the camera view's surface texture on each bindEffect call and passed to
     * renderTexture.
     */
    private float[] transformMatrix = new float[16];
    private final Object previewFrameLock = new Object();
    /**
     * Raised by every setter except setCameraFacing and cleared by applyRaceSetting with
     * compareAndSet. A setter that runs after the clear raises it again, so its change is applied
     * on the following frame.
     */
    private AtomicBoolean mbDirty;
    private String mThinFaceMaterialPath;
    private ConcurrentLinkedQueue<String> mThinFaceMaterialList;
    private ConcurrentLinkedQueue<String> mRemoveThinFaceMaterialList;
    boolean mMirror = true;
    int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private float mSkinBuffValue;
    private float mSkinWhitenValue;
    private float mSkinResolutionValue;
    private float mSkinSharpenValue;
    private float mPouchValue;
    private float mWhitenTeethValue;
    private boolean mWhitenTeethEnable;
    private float mNasolabialFoldsValue;
    private float mBrightEyesValue;
    private boolean mPouchEnable;
    private boolean mNasolabialFoldsEnable;
    private boolean mBrightEyesEnable;
    private float mFilterValue;
    private String mFilterPath;
    private boolean mbSkinBuffEnable;
    private boolean mbGanSkinBuffEnable;
    private boolean mbSkinWhitenEnable;
    private boolean mbSharpeEnable;
    private boolean mbSkinSharpenEnable;
    private boolean mbSkinResolutionEnable;
    private boolean mbFilterEnable;
    private boolean mbSkinBrightenEnable;
    private float mSkinBrightenValue;
    private int mLocalTextureId;
    private IREmptyTexture irEmptyTexture;
    /**
     * Master switch: every enable sent in applyRaceSetting is ANDed with it, so turning it off
     * disables all beauty, filter and shape types on the next pass.
     */
    private boolean faceBeautifierActive;
    // 1: not initialized, 2: engine creation posted, 3: ready to render
    private int mState = 1;

    private boolean mbLocalSkinWhiteningEnable;
    private float mLocalSkinWhiteningValue;
    private boolean mbLocalResolutionEnable;
    private float mbLocalResolutionValue;
    private boolean mbLocalBufferEnable;
    private float mLocalBufferValue;
    private boolean mbLocalLutEnable;
    private float mLocalLutValue;

    /**
     * The view may be null; bindEffect then skips reading the transform matrix and leaves it at
     * its previous contents.
     */
    public RaceProcess(IRMediaView view) {
        mCameraView = view;
        mbDirty = new AtomicBoolean(false);
        mBitmapMap = new ConcurrentHashMap<>();
        mMaterialList = new ConcurrentLinkedQueue<>();
        mMakeUpMaterialList = new ConcurrentLinkedQueue<>();
        mRemoveMaterialList = new ConcurrentLinkedQueue<>();
        mRemoveMakeupMaterialList = new ConcurrentLinkedQueue<>();
        mThinFaceMaterialList = new ConcurrentLinkedQueue<>();
        mRemoveThinFaceMaterialList = new ConcurrentLinkedQueue<>();
    }

    public RaceRenderEngine getEngine() {
        return mEngine;
    }

    /**
     * Acts only in state 1 with a non-zero size; otherwise it returns and the state stays 1, so a
     * later call with a real size can still start the engine.
     */
    public void initEffect(final String path, IRView irView, IRSize<Integer> size) {
        if (mState != 1) {
            return;
        }
        if (size.width != 0 && size.height != 0) {
            irView.postGLRunable(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread, so mEngine is assigned there, possibly after mState
                    // has already advanced; callers therefore null-check mEngine.
                    try {
                        RaceInitParam initParam = new RaceInitParam();
                        initParam.bizLine = "live";
                        initParam.bizScene = "pelrerix_anchor";
                        initParam.withContext = false;
                        initParam.toScreen = false;
                        Context mContext = RenderHandle.instance().getContext();
                        MediaChainEngine mediaChainEngine = new MediaChainEngine(mContext, initParam);
                        try {
                            // Converts the device level into the rank passed to the engine, for
                            // example level 0 gives 3 and level 2 gives 1. Any exception from
                            // device evaluation is swallowed so that engine creation continues.
                            int raceLevel = 3 - AliHardware.getDeviceLevel();
                            AlgoInterface.setGlobalConfig(30, raceLevel);
                            AlgoInterface.setGlobalConfig(39, (int) AliHardware.getDeviceScore());
                            mediaChainEngine.setEnvVar("mobile_device_rank", raceLevel + "");
                            mediaChainEngine.setEnvVar("mobile_device_score", AliHardware.getDeviceScore() + "");
                        } catch (Exception e) {
                        }
                        // Build.MODEL is checked against two block lists, and a match in either
                        // one sets global config 31 to 1.
                        if (AndroidUtils.isInList(Build.MODEL, OrangeUtils.mnnBlackList())
                                || AndroidUtils.isInList(Build.MODEL, OrangeUtils.mnnLocalBlackList())) {
                            AlgoInterface.setGlobalConfig(31, 1);
                        }
                        if (OrangeUtils.enableNewSkinBuffer()){
                            mediaChainEngine.setEnvVar("HighBuffing", "1");
                        } else {
                            mediaChainEngine.setEnvVar("HighBuffing", "0");
                        }
                        // Allows two faces when multiple-face support is on; otherwise the limit
                        // is one face and global config 34 is also set.
                        if (OrangeUtils.enableMultipleFace()) {
                            mediaChainEngine.setEnvVar("GanSkinMaxFace", "2");
                        } else {
                            mediaChainEngine.setEnvVar("GanSkinMaxFace", "1");
                            AlgoInterface.setGlobalConfig(34, 1);
                        }
                        // Sets these variables only when the switch is on; when it is off they are
                        // not written at all.
                        if (OrangeUtils.enableRaceAlgAsync()) {
                            mediaChainEngine.setEnvVar("enableMakeupFaceMask", "1");
                            mediaChainEngine.setEnvVar("enableRaceAlgAsync", "1");
                        }
                        // Reached only if the MediaChainEngine constructor did not throw; on
                        // InitializationException mEngine stays null and bindEffect keeps
                        // returning the input unchanged.
                        mEngine = new RaceRenderEngine(mediaChainEngine);
                    } catch (InitializationException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Set right after posting, before the runnable has run, and kept even if creation
            // fails, so later initEffect calls return early.
            mState = 2;
        }
    }

    /**
     * Moves to state 3 once the engine has been posted and the effect is enabled; it does not
     * check whether mEngine exists yet.
     */
    public void updateEffect(EffectData effectData, IRView irView, IRSize<Integer> size) {
        if (mState < 2) {
            return;
        }
        if (!effectData.isEnable()) {
            return;
        }
        mState = 3;
    }

    /**
     * Every path returns the same texture object it received; when the effect runs, the processed
     * image is written back into that texture.
     */
    public IREmptyTexture bindEffect(EffectData effectData, IRProgram program, IRView irView, IRCanvas canvas, IRSize<Integer> size, IREmptyTexture texture) {
        if (!effectData.isEnable() || mState != 3) {
            return texture;
        }
        // The matrix is read before the engine and size checks, so it is refreshed even on frames
        // that skip rendering.
        if (mCameraView != null) mCameraView.getSurfaceTexture().getTransformMatrix(transformMatrix);
        if (mEngine == null) {
            return texture;
        }
        if (size.width == 0 || size.height == 0) {
            return texture;
        }
        mEngine.getEngine().setRenderAndFaceFlip(0, 0);
        mEngine.setScreenViewport(0, 0, size.width, size.height);
        // Settings are applied before the input is bound, so changes flagged since the last frame
        // affect this frame.
        applyRaceSetting();
        mEngine.setInputTexture(texture.getName(), size.width, size.height, false);
        // The output texture is allocated once, registered as the engine's output, and wrapped in
        // irEmptyTexture so the canvas can draw it.
        if (mLocalTexture == null) {
            mLocalTexture = mEngine.getEngine().createTexture2D();
            mLocalTexture.initWithSize(size.width, size.height, false);
            if (mLocalTexture != null) mLocalTextureId = mLocalTexture.getTextureId();
            mEngine.getEngine().updateOutTexture(mLocalTextureId, size.width, size.height);
            irEmptyTexture = new IREmptyTexture(size, mLocalTextureId);
        }
        // GL state is reset before and after the engine renders, so the engine and the canvas do
        // not inherit each other's bindings and flags.
        mEngine.getEngine().resetAllGLState();
        mEngine.renderTexture(transformMatrix);
        mEngine.getEngine().resetAllGLState();
        // The input texture becomes the render target and is cleared to transparent black.
        // Blending is turned off so the engine output replaces the pixels instead of mixing with
        // them, and it is turned back on afterwards.
        canvas.resumeFrameBuffer();
        canvas.pushRenderTargetTexture(texture);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_BLEND);
        canvas.pushTransform();
        canvas.drawTexture(0, 0, size.width, size.height, irEmptyTexture);
        canvas.popTransform();
        canvas.popRenderTargetTexture();
        GLES20.glEnable(GLES20.GL_BLEND);
        return texture;
    }

    /**
     * Releases only the engine; mState and mLocalTexture are left as they are, so bindEffect
     * afterwards returns its input untouched because mEngine is null.
     */
    public void destroyEffect(IRView irView, IRSize<Integer> size) {
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
    }

    public void applyRaceSetting() {
        if (mEngine == null) {
            return;
        }
        // compareAndSet lets a burst of setter calls cost one pass, and it clears the flag before
        // reading the fields.
        if (mbDirty.compareAndSet(true, false)) {
            // GAN buffing (type 12) and normal buffing (type 0) are exclusive, with GAN winning:
            // with both flags on, 12 is enabled and 0 is disabled.
            boolean bSkinBuffer = faceBeautifierActive && mbGanSkinBuffEnable;
            mEngine.enableBeautyType(12, bSkinBuffer);
            bSkinBuffer = bSkinBuffer ? false : (faceBeautifierActive && mbSkinBuffEnable);
            mEngine.enableBeautyType(0, bSkinBuffer);
            mEngine.setBeautyParam(1, mSkinBuffValue);
            mEngine.setBeautyParam(10, mLocalBufferValue);
            // Whitening is enabled by either the global or the local flag. If neither buffing flag
            // is set, type 0 is forced on as well, presumably because whitening depends on it.
            bSkinBuffer = faceBeautifierActive && (mbSkinWhitenEnable || mbLocalSkinWhiteningEnable);
            mEngine.enableBeautyType(4, bSkinBuffer);
            if (bSkinBuffer && !mbGanSkinBuffEnable && !mbSkinBuffEnable) {
                mEngine.enableBeautyType(0, true);
            }
            mEngine.setBeautyParam(3, mSkinWhitenValue);
            mEngine.setBeautyParam(14, mLocalSkinWhiteningValue);
            // Skin resolution has no enable type of its own; it only forces type 0 on when no
            // buffing flag is set, and its values are always sent.
            bSkinBuffer = faceBeautifierActive && mbSkinResolutionEnable;
            if (bSkinBuffer && !mbGanSkinBuffEnable && !mbSkinBuffEnable) {
                mEngine.enableBeautyType(0, true);
            }
            mEngine.setBeautyParam(8, mSkinResolutionValue);
            mEngine.setBeautyParam(16, mbLocalResolutionValue);

            // Type 1 covers pouch, nasolabial folds, bright eyes and teeth. Each parameter is sent
            // as 0 when its feature is off, so no earlier value remains active.
            bSkinBuffer = faceBeautifierActive && (mPouchEnable || mNasolabialFoldsEnable || mBrightEyesEnable || mWhitenTeethEnable);
            mEngine.enableBeautyType(1, bSkinBuffer);
            if (faceBeautifierActive && mPouchEnable) {
                mEngine.setBeautyParam(4, mPouchValue);
            } else {
                mEngine.setBeautyParam(4, 0.0f);
            }
            if (faceBeautifierActive && mNasolabialFoldsEnable) {
                mEngine.setBeautyParam(5, mNasolabialFoldsValue);
            } else {
                mEngine.setBeautyParam(5, 0.0f);
            }
            if (faceBeautifierActive && mBrightEyesEnable) {
                mEngine.setBeautyParam(7, mBrightEyesValue);
            } else {
                mEngine.setBeautyParam(7, 0.0f);
            }
            if (faceBeautifierActive && mWhitenTeethEnable) {
                mEngine.setBeautyParam(9, mWhitenTeethValue);
            } else {
                mEngine.setBeautyParam(9, 0.0f);
            }

            // The filter path and the local LUT value are sent only while the filter is enabled;
            // the local LUT value also needs mbLocalLutEnable.
            boolean bFilterEnable = faceBeautifierActive && mbFilterEnable;
            mEngine.enableBeautyType(6, bFilterEnable);
            if (bFilterEnable) {
                mEngine.setBeautyParam(6, mFilterValue);//Lut_intensity
                mEngine.setFilter(mFilterPath, true);
                if(mbLocalLutEnable){
                    mEngine.setBeautyParam(11, mLocalLutValue);
                }
            }
            boolean bSharpBuffer = faceBeautifierActive && mbSharpeEnable;
            mEngine.enableBeautyType(3, bSharpBuffer);
            if (bSharpBuffer) {
                // Each entry of the shared shape map is sent as a face-shape update, but only when
                // shaping is on and a map has been set.
                if (mShapeMaps != null) {
                    Set<Integer> keySet = mShapeMaps.keySet();
                    for (Integer key : keySet) {
                        mEngine.updateFaceShape(key, mShapeMaps.get(key));
                    }
                }
            }
            // Clears the engine's bitmaps and re-adds every map entry, passing the centre point.
            // For example, x=100 and width=50 give a centre x of 125.
            mEngine.removeAllBitmap();
            for (Map.Entry<String, PositionBitmap> entry : mBitmapMap.entrySet()) {
                String materialPath = entry.getKey();
                PositionBitmap positionBitmap = entry.getValue();
                mEngine.setBitmap(positionBitmap.bitmap, materialPath, positionBitmap.x + positionBitmap.width / 2, positionBitmap.y + positionBitmap.height / 2,
                        positionBitmap.width, positionBitmap.height);
            }
            String materialPath;
            // Removals run before additions. Each one clears the current path so the add loop
            // below does not remove it a second time; the loop stops at the first null or empty
            // entry.
            while (!TextUtils.isEmpty(materialPath = mRemoveMaterialList.poll())) {
                mEngine.removeMaterial(materialPath);
                mMaterialPath = null;
            }
            // Each queued path replaces the current one: the new path is added, then the old one
            // is removed. The loop ends at an entry equal to the current path and consumes it, so
            // with current "a" and queue ["a","c"], "c" waits for the next pass. An empty entry
            // removes the current path and leaves none.
            while ((materialPath = mMaterialList.poll()) != null && !materialPath.equals(mMaterialPath)) {
                if (!TextUtils.isEmpty(materialPath)) {
                    mEngine.addMaterial(materialPath);
                }
                if (!TextUtils.isEmpty(mMaterialPath)) {
                    mEngine.removeMaterial(mMaterialPath);
                }
                mMaterialPath = materialPath;
            }
            // Same remove-then-replace handling as above, applied to the makeup queues and
            // mMakeUpMaterialPath.
            while (!TextUtils.isEmpty(materialPath = mRemoveMakeupMaterialList.poll())) {
                mEngine.removeMaterial(materialPath);
                mMakeUpMaterialPath = null;
            }
            while ((materialPath = mMakeUpMaterialList.poll()) != null && !materialPath.equals(mMakeUpMaterialPath)) {
                if (!TextUtils.isEmpty(materialPath)) {
                    mEngine.addMaterial(materialPath);
                }
                if (!TextUtils.isEmpty(mMakeUpMaterialPath)) {
                    mEngine.removeMaterial(mMakeUpMaterialPath);
                }
                mMakeUpMaterialPath = materialPath;
            }
            if (!TextUtils.isEmpty(mMorphMlsIntensityEnvVar)) {
                mEngine.getEngine().setEnvVar("MorphMlsIntensity", mMorphMlsIntensityEnvVar);
            }
            // Same remove-then-replace handling, applied to the thin-face queues and
            // mThinFaceMaterialPath.
            while (!TextUtils.isEmpty(materialPath = mRemoveThinFaceMaterialList.poll())) {
                mEngine.removeMaterial(materialPath);
                mThinFaceMaterialPath = null;
            }
            while ((materialPath = mThinFaceMaterialList.poll()) != null && !materialPath.equals(mThinFaceMaterialPath)) {
                if (!TextUtils.isEmpty(materialPath)) {
                    mEngine.addMaterial(materialPath);
                }
                if (!TextUtils.isEmpty(mThinFaceMaterialPath)) {
                    mEngine.removeMaterial(mThinFaceMaterialPath);
                }
                mThinFaceMaterialPath = materialPath;
            }
            // Makeup and LUT strengths are sent as strings to the material at mMakeUpPath on every
            // pass while makeup is enabled and beautification is active.
            if (faceBeautifierActive && mbMakeUpEnable) {
                mEngine.setMaterialParam(mMakeUpPath, "makeupFactor", String.valueOf(mMakeupValue));
                mEngine.setMaterialParam(mMakeUpPath, "lutFactor", String.valueOf(mLutValue));
            }
        }
    }

    /**
     * 美颜是否打开
     */

    public void setFaceBeautifierActive(boolean actived) {
        // Affects every beauty type at once through the gating in applyRaceSetting.
        this.faceBeautifierActive = actived;
        mbDirty.set(true);
    }


    /**
     * 设置美颜参数
     */
    public void setFaceBeautyParams(RaceConstants.BeautyType type, boolean bEnable, float value) {
        // SKIN_BUFF and GAN_SKIN_BUFF write the same strength, so the later call sets both. Types
        // not listed are ignored and do not raise mbDirty.
        switch (type) {
            case SKIN_BUFF:
                mbSkinBuffEnable = bEnable;
                mSkinBuffValue = value;
                mbDirty.set(true);
                break;
            case GAN_SKIN_BUFF:
                mbGanSkinBuffEnable = bEnable;
                mSkinBuffValue = value;
                mbDirty.set(true);
                break;
            case SKIN_WHITEN:
                mbSkinWhitenEnable = bEnable;
                mSkinWhitenValue = value;
                mbDirty.set(true);
                break;
            case Pouch:
                mPouchEnable = bEnable;
                mPouchValue = value;
                mbDirty.set(true);
                break;

            case NasolabialFolds:
                mNasolabialFoldsEnable = bEnable;
                mNasolabialFoldsValue = value;
                mbDirty.set(true);
                break;

            case BrightEyes:
                mBrightEyesEnable = bEnable;
                mBrightEyesValue = value;
                mbDirty.set(true);
                break;

            case WhitenTeeth:
                mWhitenTeethEnable = bEnable;
                mWhitenTeethValue = value;
                mbDirty.set(true);
                break;
            case SKIN_SHARPEN:
                mbSkinSharpenEnable = bEnable;
                mSkinSharpenValue = value;
                mbDirty.set(true);
                break;
            case SKIN_RESOLUTION:
                mbSkinResolutionEnable = bEnable;
                mSkinResolutionValue = value;
                mbDirty.set(true);
                break;
            case ENABLELOCALBUFFER:
                mbLocalBufferEnable = bEnable;
                mLocalBufferValue = value;
                mbDirty.set(true);
                break;
            case ENABLELOCALSKINWHITENING:
                mbLocalSkinWhiteningEnable = bEnable;
                mLocalSkinWhiteningValue = value;
                mbDirty.set(true);
                break;
            case ENABLELOCALSKINRESOLUTION:
                mbLocalResolutionEnable = bEnable;
                mbLocalResolutionValue = value;
                mbDirty.set(true);
                break;
            case ENABLELOCALLUT:
                mbLocalLutEnable = bEnable;
                mLocalLutValue = value;
                mbDirty.set(true);
                break;
            case SKIN_BRIGHTEN:
                mbSkinBrightenEnable = bEnable;
                mSkinBrightenValue = value;
                mbDirty.set(true);
                break;
            default:
        }
    }



    /**
     * 设置脸型参数
     */
    public void setShapeParams(Map<Integer, Float> shapeType, boolean enableFaceShape) {
        // Enabling stores the map and raises mbDirty only when the built-in resource download
        // reports back, whatever its result. Disabling raises it at once, and the stored map is
        // kept.
        mbSharpeEnable = enableFaceShape;
        if (mbSharpeEnable) {
            mShapeMaps = shapeType;
            RaceResourceManager.downLoadBuildInResource(RenderHandle.instance().getContext(), new RaceResourceManager.RaceDownLoaderListener() {
                @Override
                public void onRaceDownLoaderFinish(boolean success, String modelPath) {
                    mbDirty.set(true);
                }
            });
        } else {
            mbDirty.set(true);
        }
    }

    /**
     * 设置Lut参数
     */

    public void setFilter(String filterPath, boolean enableLut, float value) {
        // Takes effect on the next frame; the path is sent only while the filter is enabled.
        mFilterPath = filterPath;
        mbFilterEnable = enableLut;
        mFilterValue = value;
        mbDirty.set(true);
    }

    /**
     * 设置Bitmap
     */
    public void setBitmap(Bitmap bitmap, String relativePath, float x, float y,
                          float width, float height) {
        // The bitmap is drawn centred on x + width/2 and y + height/2 by the next apply pass.
        mBitmapMap.put(relativePath,
                new PositionBitmap(bitmap, x, y, width, height));
        mbDirty.set(true);
    }

    public void removeBitmap(String relativePath) {
        mBitmapMap.remove(relativePath);
        mbDirty.set(true);
    }

    /**
     * thin face intensity
     */
    public void setMorphMlsIntensityEnvVar(String mMorphMlsIntensityEnvVar) {
        // The value is sent on the next frame only when it is non-empty.
        this.mMorphMlsIntensityEnvVar = mMorphMlsIntensityEnvVar;
        mbDirty.set(true);
    }

    /**
     * Queued rather than applied; applyRaceSetting adds it and removes the previous material on
     * the next frame.
     */
    public void setMaterial(String material) {
        mMaterialList.add(material);
        mbDirty.set(true);
    }

    public void setMakeUpMaterial(String makeup) {
        mMakeUpMaterialList.add(makeup);
        mbDirty.set(true);
    }

    /**
     * Queued; the next apply pass removes it and clears the current makeup path.
     */
    public void removeMakeUpMaterial(String makeup){
        mRemoveMakeupMaterialList.add(makeup);
        mbDirty.set(true);
    }

    public void setThinFaceMaterial(String material) {
        mThinFaceMaterialList.add(material);
        mbDirty.set(true);
    }

    public void removeThinFaceMaterial(String material){
        mRemoveThinFaceMaterialList.add(material);
        mbDirty.set(true);
    }

    public void removeMaterial(String path) {
        mRemoveMaterialList.add(path);
        mbDirty.set(true);
    }

    /**
     * Does not raise mbDirty, so nothing is re-applied because of this call.
     */
    public void setCameraFacing(int facing, boolean mirror) {
        mFacing = facing;
        mMirror = mirror;
    }

    /**
     * Values are sent only when makeup is enabled and beautification is active, to whichever path
     * was set last.
     */
    public void setMaterialParam(String modelPath, boolean isEnableMakeup, float lutValue, float makeupValue) {
        mMakeUpPath = modelPath;
        mbMakeUpEnable = isEnableMakeup;
        mLutValue = lutValue;
        mMakeupValue = makeupValue;
        mbDirty.set(true);
    }

}
