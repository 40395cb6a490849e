/*
 * Applies beauty, filter, face-shape, positioned bitmap and material effects to a camera frame
 * texture by driving a RaceRenderEngine inside the lego effect pipeline. The public setters only
 * store values and raise the shared dirty flag. applyRaceSetting, called from bindEffect on the
 * render thread, pushes every stored setting to the engine when that flag was set and then clears
 * it. The lifecycle advances mState from 1 in initEffect to 2, and updateEffect moves it to 3;
 * bindEffect renders only in state 3. Each frame is rendered into a lazily created local texture,
 * which is then drawn back over the input texture.
 */
package com.taobao.living.internal.Lego;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.Texture2D;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.RaceInitParam;
import com.taobao.android.librace.resource.RaceResourceManager;
import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.utils.RenderHandle;
import com.taobao.lego.virtualview.effect.EffectData;
import com.taobao.lego.virtualview.effect.process.IEffectProcess;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRView;
import com.taobao.living.api.TBConstants;
import com.taobao.living.internal.PositionBitmap;
import com.taobao.living.internal.compat.RaceRenderEngine;
import com.taobao.taopai.media.TimedImage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class RaceProcess implements IEffectProcess {
    private IRMediaView mCameraView;
    private RaceRenderEngine mEngine;

    /**
     * Filled from the camera SurfaceTexture at the start of each bindEffect and handed to
     * renderTexture.
     */
    private float[] transformMatrix = new float[16];
    private final Object previewFrameLock = new Object();
    private TimedImage<?> timedImage = null;

    //美颜相应参数
    //磨皮
    private boolean mbSkinBuffEnable;
    private float mSkinBuffValue;
    //肤色
    private boolean mbSkinWhitenEnable;
    private float mSkinWhitenValue;

    //锐化
    private boolean mbSkinSharpenEnable;
    private float mSkinSharpenValue;

    //肤色美化
    private boolean mbSkinBrightenEnable;
    private float mSkinBrightenValue;

    //清晰度
    private boolean mbSkinResolutionEnable;
    private float mSkinResolutionValue;

    /**
     * Local buffer strength is sent as param 10 only while skin buffing is also active.
     */
    private boolean mbLocalBufferEnable;
    private float mLocalBufferValue;

    /**
     * Local LUT strength is sent as param 11 only while the filter is also active.
     */
    private boolean mbLocalLutEnable;
    private float mLocalLutValue;

    /**
     * Gates the face-shape block; it is set together with mShapeValues in setShapeParams.
     */
    private boolean mbSharpeEnable;
    /**
     * Held by reference, not copied; a shape type with no entry is sent to the engine as 0.
     */
    private Map<TBConstants.ShapeType, Float> mShapeValues;
    /**
     * Master switch ANDed with every per-effect flag, makeup included, so false turns all of them
     * off on the next applied pass.
     */
    private boolean faceBeautifierActive;
    private boolean mbFilterEnable;
    private float mFilterValue;
    private String mFilterPath;
    /**
     * Pending material paths, drained in order by applyRaceSetting.
     */
    private ConcurrentLinkedQueue<String> mMaterialList;
    /**
     * Path of the material last added to the engine; null or empty means none is tracked.
     */
    private String mMaterialPath;
    private ConcurrentLinkedQueue<String> mRemoveMaterialList;
    private ConcurrentHashMap<String, PositionBitmap> mBitmapMap;
    /**
     * Set by every setter that changes engine-facing state and cleared atomically by
     * applyRaceSetting, so a batch of changes is pushed once.
     */
    private AtomicBoolean mbDirty;
    boolean mMirror = true;
    int mFacing = 0;
    /**
     * 1 before initEffect, 2 once engine creation is posted, 3 after an enabled updateEffect.
     */
    private int mState = 1;

    private boolean mbMakeUpEnable;
    private float mLutValue;
    private float mMakeupValue;
    private String mMakeUpPath;
    /**
     * Engine output target, created on the first rendered frame with that frame's size and reused
     * afterwards.
     */
    private Texture2D mLocalTexture;
    private int mLocalTextureId;
    private IREmptyTexture irEmptyTexture;

    /**
     * mEngine stays null until the runnable posted by initEffect has run on the GL thread.
     */
    public RaceProcess(IRMediaView cameraView){
        mCameraView = cameraView;
        mbDirty = new AtomicBoolean(false);
        mBitmapMap = new ConcurrentHashMap<>();
        mMaterialList = new ConcurrentLinkedQueue<>();
        mRemoveMaterialList = new ConcurrentLinkedQueue<>();
    }

    public RaceRenderEngine getEngine() {
        return mEngine;
    }

    @Override
    public void initEffect(String filePath, IRView view, IRSize<Integer> size) {
        // Runs once: any later call finds mState past 1 and returns.
        if(mState != 1){
            return;
        }
        // A zero size returns before mState changes, so a later call with a real size can still
        // initialize.
        if(size.width == 0 || size.height == 0){
            return;
        }
        // The engine is built on the GL thread because it needs the render context. On
        // InitializationException mEngine stays null, and bindEffect then passes frames through
        // unchanged.
        view.postGLRunable(new Runnable() {
            @Override
            public void run() {
                try {
                    RaceInitParam initParam = new RaceInitParam();
                    initParam.bizLine = "live";
                    initParam.bizScene = "pelrerix_anchor";
                    initParam.withContext = false;
                    initParam.toScreen = false;
                    MediaChainEngine chainEngine = new MediaChainEngine(RenderHandle.instance().getContext(),initParam);

                    mEngine = new RaceRenderEngine(chainEngine);

                } catch (InitializationException e) {
                    e.printStackTrace();
                }
            }
        });
        // Set before the posted runnable runs, so mEngine can still be null in states 2 and 3;
        // bindEffect checks for that.
        mState = 2;
    }

    @Override
    public void updateEffect(EffectData effectData, IRView view, IRSize<Integer> size) {
        // Needs initEffect to have been called first; each enabled call leaves the state at 3.
        if(mState < 2){
            return;
        }
        if(!effectData.isEnable()){
            return;
        }
        mState = 3;
    }

    @Override
    public IREmptyTexture bindEffect(EffectData effectData, IRProgram program, IRView view, IRCanvas canvas, IRSize<Integer> size, IREmptyTexture texture) {
        // Any early return hands the input texture back untouched, so the pipeline still gets a
        // valid frame.
        if(!effectData.isEnable() || mState != 3){
            return texture;
        }

        if (mCameraView != null) {
            mCameraView.getSurfaceTexture().getTransformMatrix(transformMatrix);
        }
        if(mEngine == null){
            return texture;
        }
        if(size.width == 0 || size.height == 0){
            return texture;
        }

        mEngine.getEngine().setRenderAndFaceFlip(0,0);
        mEngine.setScreenViewport(0,0,size.width,size.height);
        // Settings are applied here, on the render thread, just before rendering, so setter
        // changes show up in this same frame.
        applyRaceSetting();
        mEngine.setInputTexture(texture.getName(), size.width, size.height,false);

        if(mLocalTexture == null){
            mLocalTexture = mEngine.getEngine().createTexture2D();
            mLocalTexture.initWithSize(size.width, size.height,false);

            if(mLocalTexture != null){
                mLocalTextureId = mLocalTexture.getTextureId();
            }
            // Routes the engine's output into the local texture instead of the input texture it
            // reads from.
            mEngine.getEngine().updateOutTexture(mLocalTextureId,size.width,size.height);
            irEmptyTexture = new IREmptyTexture(size,mLocalTextureId);
        }

        // GL state is reset before and after the engine render so state left by either the canvas
        // or the engine does not leak into the other.
        mEngine.getEngine().resetAllGLState();
        mEngine.renderTexture(transformMatrix);
        mEngine.getEngine().resetAllGLState();
        canvas.resumeFrameBuffer();
        // The input texture becomes the render target and is cleared to transparent, then the
        // local result is drawn over its full area. For a 720x1280 frame that is 0,0,720,1280, so
        // the returned object holds the processed image.
        canvas.pushRenderTargetTexture(texture);
        GLES20.glClearColor(0,0,0,0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        canvas.pushTransform();
        canvas.drawTexture(0,0,size.width,size.height,irEmptyTexture);
        canvas.popTransform();
        canvas.popRenderTargetTexture();
        return texture;
    }

    /**
     * After release mEngine is null, so bindEffect returns frames unchanged; mState is left as it
     * was.
     */
    @Override
    public void destroyEffect(IRView view, IRSize<Integer> size) {
        if(mEngine != null){
            mEngine.release();
            mEngine = null;
        }
    }

    public void applyRaceSetting(){
        // A setter that runs after the compareAndSet raises the flag again, so its change is
        // applied on the next frame.
        if(mEngine != null && mbDirty.compareAndSet(true, false)){
            boolean bEnable;

            // Skin buffing is beauty type 0 with strength param 1.
            bEnable = faceBeautifierActive && mbSkinBuffEnable;
            mEngine.enableBeautyType(0, bEnable);
            if (bEnable){
                mEngine.setBeautyParam(1, mSkinBuffValue);
                if(mbLocalBufferEnable){
                    mEngine.setBeautyParam(10, mLocalBufferValue);
                }
            }

            bEnable = faceBeautifierActive && mbSkinWhitenEnable;
            mEngine.enableBeautyType(4, bEnable);
            if (bEnable) {
                mEngine.setBeautyParam(3, mSkinWhitenValue);
            }
            //锐化：磨皮类型0的参数2
            bEnable = faceBeautifierActive && mbSkinSharpenEnable;
            if (bEnable){
                mEngine.enableBeautyType(0, true);
            }
            // Param 2 is forced to 0 when sharpen is off, so buffing alone does not sharpen.
            mEngine.setBeautyParam(2, bEnable ? mSkinSharpenValue : 0f);

            //清晰度
            bEnable = faceBeautifierActive && mbSkinResolutionEnable;
            mEngine.enableBeautyType(9,bEnable);
            if(bEnable){
                mEngine.setBeautyParam(8,mSkinResolutionValue);
            }

            // The filter path is set again on every applied pass while the filter is enabled.
            bEnable = faceBeautifierActive && mbFilterEnable;
            mEngine.enableBeautyType(6, bEnable);
            if(bEnable) {
                //6 是滤镜强度 0，1
                mEngine.setBeautyParam(6, mFilterValue);
                mEngine.setFilter(mFilterPath, true);

                if(mbLocalLutEnable){
                    mEngine.setBeautyParam(11, mLocalLutValue);
                }
            }

            // Each shape type is sent under its own engine index; missing map entries become 0.
            bEnable = faceBeautifierActive && mbSharpeEnable;
            mEngine.enableBeautyType(3, bEnable);
            if (bEnable) {
                mEngine.updateFaceShape(0, mShapeValues.get(TBConstants.ShapeType.I_CUTCHEEK_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_CUTCHEEK_FACTOR));
                mEngine.updateFaceShape(21, mShapeValues.get(TBConstants.ShapeType.I_PHILTRUM_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_PHILTRUM_FACTOR));
                mEngine.updateFaceShape(20, mShapeValues.get(TBConstants.ShapeType.I_MOUTHHEIGHT_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_MOUTHHEIGHT_FACTOR));
                mEngine.updateFaceShape(19, mShapeValues.get(TBConstants.ShapeType.I_MOUTHSIZE_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_MOUTHSIZE_FACTOR));
                mEngine.updateFaceShape(18, mShapeValues.get(TBConstants.ShapeType.I_MOUTHWIDTH_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_MOUTHWIDTH_FACTOR));
                mEngine.updateFaceShape(17, mShapeValues.get(TBConstants.ShapeType.I_NOSETIPHEIGHT_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_NOSETIPHEIGHT_FACTOR));
                mEngine.updateFaceShape(15, mShapeValues.get(TBConstants.ShapeType.I_NOSEWING_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_NOSEWING_FACTOR));
                mEngine.updateFaceShape(14, mShapeValues.get(TBConstants.ShapeType.I_THINNOSE_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_THINNOSE_FACTOR));
                mEngine.updateFaceShape(13, mShapeValues.get(TBConstants.ShapeType.I_EYETDANGLE_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_EYETDANGLE_FACTOR));
                mEngine.updateFaceShape(12, mShapeValues.get(TBConstants.ShapeType.I_EYEANGLE2_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_EYEANGLE2_FACTOR));
                mEngine.updateFaceShape(11, mShapeValues.get(TBConstants.ShapeType.I_CANTHUS1_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_CANTHUS1_FACTOR));
                mEngine.updateFaceShape(10, mShapeValues.get(TBConstants.ShapeType.I_CANTHUS_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_CANTHUS_FACTOR));
                mEngine.updateFaceShape(9, mShapeValues.get(TBConstants.ShapeType.I_EYEANGLE1_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_EYEANGLE1_FACTOR));
                mEngine.updateFaceShape(8, mShapeValues.get(TBConstants.ShapeType.I_BIGEYE_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_BIGEYE_FACTOR));
                mEngine.updateFaceShape(7, mShapeValues.get(TBConstants.ShapeType.I_THINMANDIBLE_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_THINMANDIBLE_FACTOR));
                mEngine.updateFaceShape(1, mShapeValues.get(TBConstants.ShapeType.I_CUTFACE_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_CUTFACE_FACTOR));
                mEngine.updateFaceShape(2, mShapeValues.get(TBConstants.ShapeType.I_THINFACE_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_THINFACE_FACTOR));
                mEngine.updateFaceShape(3, mShapeValues.get(TBConstants.ShapeType.I_LONGFACE_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_LONGFACE_FACTOR));
                mEngine.updateFaceShape(4, mShapeValues.get(TBConstants.ShapeType.I_LOWERJAW_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_LOWERJAW_FACTOR));
                mEngine.updateFaceShape(5, mShapeValues.get(TBConstants.ShapeType.I_HIGHERJAW_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_HIGHERJAW_FACTOR));
                mEngine.updateFaceShape(6, mShapeValues.get(TBConstants.ShapeType.I_THINJAW_FACTOR) == null ? 0 : mShapeValues.get(TBConstants.ShapeType.I_THINJAW_FACTOR));
            }

            // All bitmaps are cleared and re-added from the map, so removals from mBitmapMap take
            // effect here. Stored coordinates are top-left but the engine receives the center:
            // x=100 with width=200 is sent as 200.
            mEngine.removeAllBitmap();
            for(Map.Entry<String, PositionBitmap> entry : mBitmapMap.entrySet()){
                String key = entry.getKey();
                PositionBitmap translateBitmap = entry.getValue();
                mEngine.setBitmap(translateBitmap.bitmap, key, translateBitmap.x + (translateBitmap.width / 2),
                        translateBitmap.y + (translateBitmap.height / 2), translateBitmap.width, translateBitmap.height);
            }

            String m;
            // At most one material is active at a time. Each queued path is added and the previous
            // one is removed. Skipping a path that equals the current one avoids removing and
            // re-adding it; the rest of the queue is still applied.
            while ((m = mMaterialList.poll())!= null) {
                if (m.equals(mMaterialPath)) {
                    continue;
                }
                // An empty path adds nothing but still removes the current material and records
                // the empty path, which clears the active material. With queue [a, b] and no
                // current material, a is added, then b is added and a is removed, leaving b as
                // current.
                if (!TextUtils.isEmpty(m)) {
                    mEngine.addMaterial(m);
                }
                if (!TextUtils.isEmpty(mMaterialPath)) {
                    mEngine.removeMaterial(mMaterialPath);
                }
                mMaterialPath = m;
            }

            //removeMaterial
            while (!TextUtils.isEmpty(m = mRemoveMaterialList.poll())) {
                mEngine.removeMaterial(m);
                mMaterialPath = null;
            }

            // Factors are passed as strings to the material at mMakeUpPath. When makeup is off
            // nothing is sent, so the material keeps its previous factors.
            bEnable = faceBeautifierActive && mbMakeUpEnable;
            if (bEnable) {
                mEngine.setMaterialParam(mMakeUpPath, "makeupFactor", String.valueOf(mMakeupValue));
                mEngine.setMaterialParam(mMakeUpPath, "lutFactor", String.valueOf(mLutValue));
            }
        }
    }

    public void setFaceBeautifierActive(boolean active) {
        this.faceBeautifierActive = active;
        mbDirty.set(true);
    }

    /**
     * Each listed type stores its flag and value and marks dirty; a type not listed here changes
     * nothing and does not mark dirty.
     */
    public void setFaceBeautyParams(TBConstants.BeautyType type, boolean bEnable, float fValue) {
        switch (type) {
            case SKIN_BUFF:
                mbSkinBuffEnable = bEnable;
                mSkinBuffValue = fValue;
                mbDirty.set(true);
                break;
            case SKIN_WHITEN:
                mbSkinWhitenEnable = bEnable;
                mSkinWhitenValue = fValue;
                mbDirty.set(true);
                break;
            case SKIN_SHARPEN:
                mbSkinSharpenEnable = bEnable;
                mSkinSharpenValue = fValue;
                mbDirty.set(true);
                break;
            case SKIN_RESOLUTION:
                mbSkinResolutionEnable = bEnable;
                mSkinResolutionValue = fValue;
                mbDirty.set(true);
                break;
            case ENABLELOCALBUFFER:
                mbLocalBufferEnable = bEnable;
                mLocalBufferValue = fValue;
                mbDirty.set(true);
                break;
            case ENABLELOCALLUT:
                mbLocalLutEnable = bEnable;
                mLocalLutValue = fValue;
                mbDirty.set(true);
                break;
            case SKIN_BRIGHTEN:
                mbSkinBrightenEnable = bEnable;
                mSkinBrightenValue = fValue;
                mbDirty.set(true);
                break;
        }
    }

    /**
     * When enabled, dirty is raised only from the built-in resource download callback, whatever
     * its success flag, so new shape values wait for that callback. When disabled, dirty is raised
     * at once and the old map is kept.
     */
    public void setShapeParams(Map<TBConstants.ShapeType, Float> value, boolean bEnable) {
        mbSharpeEnable = bEnable;
        if (mbSharpeEnable) {
            mShapeValues = value;
            RaceResourceManager.downLoadBuildInResource(RenderHandle.instance().getContext(), new RaceResourceManager.RaceDownLoaderListener() {
                @Override
                public void onRaceDownLoaderFinish(boolean b, String s) {
                    mbDirty.set(true);
                }
            });

        }else{
            mbDirty.set(true);
        }
    }

    /**
     * Path, flag and strength are sent together on the next applied pass.
     */
    public void setFilter(String filePath, boolean bEnable, float fValue) {
        mFilterPath = filePath;
        mbFilterEnable = bEnable;
        mFilterValue = fValue;
        mbDirty.set(true);
    }

    /**
     * A repeated bizKey replaces the earlier bitmap; x and y are the top-left corner.
     */
    public void setBitmap(Bitmap bitmap, String bizKey, float x, float y, float width, float height) {
        mBitmapMap.put(bizKey, new PositionBitmap(bitmap, x, y, width, height));
        mbDirty.set(true);
    }

    public void removeBitmap(String bizKey) {
        mBitmapMap.remove(bizKey);
        mbDirty.set(true);
    }

    /**
     * Queued rather than applied; it takes effect on the next rendered frame, in call order.
     */
    public void setMaterial(String material) {
        mMaterialList.add(material);
        mbDirty.set(true);
    }

    /**
     * Queued for removal; an empty string here ends that pass's removal loop.
     */
    public void removeMaterial(String material) {
        mRemoveMaterialList.add(material);
        mbDirty.set(true);
    }

    /**
     * Stores facing and mirroring only, without raising the dirty flag.
     */
    public void setCameraFacing(int facing,boolean isMirror){
        mFacing = facing;
        mMirror = isMirror;
    }

    /**
     * Makeup and LUT factors are applied only while faceBeautifierActive is also true.
     */
    public void setMaterialParam(String path, boolean enable, float lutFactor, float makeupFactor){
        mMakeUpPath = path;
        mbMakeUpEnable = enable;
        mLutValue = lutFactor;
        mMakeupValue = makeupFactor;
        mbDirty.set(true);
    }
}
