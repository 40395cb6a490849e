/*
 * Feeds camera frames and effect settings into a MediaChainEngine once per rendered frame. Setters
 * only record values and raise the atomic mbDirty flag. preProcess, called with the current GL
 * input texture, runs applyRaceSetting to push the recorded settings in one batch, uploads the
 * newest frame handed to onPreviewFrame, applies the mirror and surface crop, blocks until GL work
 * finishes and then serves any pending snapshot. Two monitors guard the cross-thread hand-offs:
 * previewFrameLock for the pending frame and snapshotLock for takeSnapshot's request and result.
 * preProcess does no work until initRaceEngineV2 has set an engine, and release drops it.
 */
package com.taobao.taolive.room.ui.linkgame.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.RaceNode;
import com.taobao.android.librace.Texture2D;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.resource.RaceResourceManager;
import com.taobao.taopai.media.n;
import com.taobao.tixel.graphics.a_2;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class PelreRixMediaFrame2Process implements PelreRixMediaFrameInterface{
    private final String TAG = "AliMediaFrameProcess";
    private Context mContext;
    /**
     * Constructor dimensions are kept only for getInitWidth and getInitHeight.
     */
    private int initWidth;
    private int initHeight;

    private MediaChainEngine mRaceEngine;

    private boolean mSetFlip = false;
    /**
     * Set by the first preProcess that registers the input texture and never reset, so later
     * inputTextureId, width and height values are not registered again.
     */
    private boolean mSetInputTexture = false;

    private int mixedWidth;
    private int mixedHeight;

    private int localNodeId = 1001;

    /**
     * Guards timedImage and isPreviewFrameDirty, which are written by onPreviewFrame and read by
     * updateCameraData and release, possibly from different threads.
     */
    private final Object previewFrameLock = new Object();
    private n<?> timedImage = null;
    private boolean isPreviewFrameDirty = false;
    /**
     * Obtained from the engine by the first preProcess that gets one; its size also sizes the
     * snapshot in checkSnapShot, and mLocalTextureId stays -1 until then.
     */
    Texture2D mLocalTexture;
    int mLocalTextureId;


    // filter params
    private boolean mbFilterEnable;
    private String mFilterPath;
    private float mFilterValue;


    // skin params
    private boolean mbSkinBuffEnable;
    private float mSkinBuffValue;
    private boolean mbSkinWhitenEnable;
    private float mSkinWhitenValue;
    private boolean mbSkinSharpenEnable;
    private float mSkinSharpenValue;

    // shape params
    private boolean mbSharpeEnable;
    /**
     * Holds the caller's map itself, not a copy; applyRaceSetting reads six ShapeType keys from it
     * while shaping is active.
     */
    private Map<PelreRixMediaFrameInterface.ShapeType, Float> mShapeValues;

    /**
     * Gates every group in applyRaceSetting: while false, each group's enable call receives false
     * whatever its own flag says.
     */
    private boolean faceBeautifierActive;
    private boolean bTakeSnapshot;
    /**
     * Guards bTakeSnapshot and bmSnapshot, and is the monitor that takeSnapshot waits on and
     * checkSnapShot notifies.
     */
    private final Object snapshotLock = new Object();
    private Bitmap bmSnapshot;
    private boolean mMirror = false;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Consumed by the next preProcess, which then re-sends the surface size and recomputes the
     * input crop.
     */
    private boolean surfaceSizeChanged;

    // bitmap
    private ConcurrentHashMap<String, PositionBitmap> mBitmapMap;
    // material
    private String mMaterialPath;
    private ConcurrentLinkedQueue<String> mMaterialList;

    /**
     * Raised by every setter and by the shape resource listener, cleared atomically by
     * applyRaceSetting, so many changes between two frames cost one apply.
     */
    private AtomicBoolean mbDirty;

    public PelreRixMediaFrame2Process(Context context, int width, int height) {
        this.mContext = context;
        this.initWidth = width;
        this.initHeight = height;
        this.mSetFlip = false;
        this.mixedWidth = 720;
        this.mixedHeight = 1280;
        mLocalTextureId = -1;
        surfaceWidth = 0;
        surfaceHeight = 0;
        mBitmapMap = new ConcurrentHashMap<>();
        mMaterialList = new ConcurrentLinkedQueue<>();
        mbDirty = new AtomicBoolean(false);
    }

    /**
     * Returns whether mRaceEngine is non-null afterwards; an InitializationException is printed
     * and swallowed, so a failed call reports false unless an engine from an earlier call remains.
     */
    @Override
    public boolean initRaceEngineV2(Context context) {
        android.util.Log.e(TAG, "initRaceEngine and new MediaChainEngine");
        try {
            mRaceEngine = new MediaChainEngine(context,true);
            if (mRaceEngine == null) {
                android.util.Log.e(TAG, "initRaceEngine failed");
            }
        } catch (InitializationException e) {
            e.printStackTrace();
        }



        return mRaceEngine != null;
    }

    /**
     * Builds a centred rectangle inside a dstWidth by dstHeight area that has the source aspect
     * ratio, trimming one axis. Example: src 1000x2000 (ratio 2.0) against dst 720x1280 (about
     * 1.78) takes the second branch, adjustHeight = 1000*1280/2000 = 640, giving setRect(40, 0,
     * 640, 1280). Src 1000x1000 against the same dst takes the first branch, adjustWidth = 720,
     * giving setRect(0, 280, 720, 720).
     */
    public ArtcRect getClipRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        ArtcRect artcRect = new ArtcRect();
        // Ratios are height over width and are computed in float so that integer division cannot
        // collapse them.
        float srcRatio = srcHeight * 1.0f / srcWidth;
        float dstRatio = dstHeight * 1.0f / dstWidth;
        if (dstRatio > srcRatio) {
            int adjustWidth = srcHeight * dstWidth / srcWidth;
            artcRect.setRect(0, (dstHeight - adjustWidth)/2, dstWidth, adjustWidth);
        } else if (dstRatio < srcRatio) {
            int adjustHeight = srcWidth * dstHeight / srcHeight;
            artcRect.setRect((dstWidth - adjustHeight)/2, 0, adjustHeight, dstHeight);
        } else {
            artcRect.setRect(0,0, dstWidth, dstHeight);
        }
        return artcRect;
    }

    /**
     * Uploads a pending frame at most once, since the dirty flag is cleared first. A frame whose
     * get() returns null is skipped yet still counts as consumed. The lock is held through the
     * upload, so onPreviewFrame and release wait and cannot replace the frame mid-call.
     */
    private void updateCameraData() {
        synchronized (previewFrameLock) {
            if (isPreviewFrameDirty) {
                isPreviewFrameDirty = false;
                if (timedImage != null) {
                    ByteBuffer byteBuffer = (ByteBuffer)this.timedImage.get();

                    // array() needs a heap buffer with an accessible array; a direct or read-only
                    // buffer throws UnsupportedOperationException or ReadOnlyBufferException.
                    if (byteBuffer != null) {
                        mRaceEngine.a(byteBuffer.array(), 1,
                                this.timedImage.c(), this.timedImage.d(), 0,
                                a_2.e(this.timedImage.b()), 0, 2);
                    }

                }
            }
        }
    }

    /**
     * Returns the wall-clock milliseconds spent, including the blocking GL wait; without an engine
     * it only logs and returns about 0. Settings and the newest frame go in before the mirror
     * flag, input texture and crop are set, and the snapshot is served last, after all GL work has
     * finished.
     */
    @Override
    public int preProcess(int width, int height, int inputTextureId, float[] textureMatrix) {
        long start = System.currentTimeMillis();
        if (null != mRaceEngine) {
            applyRaceSetting();
            updateCameraData();
            // Input flip of the camera node follows the mirror state
            if (mMirror) {
                mRaceEngine.i().a(2).b(1);

            } else {
                mRaceEngine.i().a(2).b(0);
            }

            if (!mSetInputTexture) {
                mRaceEngine.a(inputTextureId, width, height, true);
                mRaceEngine.a(0,0, width, height);
                mSetInputTexture = true;
            }

            // Retried on every frame until the engine returns a texture.
            if (mLocalTexture == null) {
                mLocalTexture = mRaceEngine.d();
                if (mLocalTexture != null) {
                    mLocalTextureId = mLocalTexture.h();
                    Log.e(TAG, "local texture create success mLocalTextureId:" + mLocalTextureId);
                }
            }

            mRaceEngine.a(textureMatrix);
            // The crop uses the surface size as source ratio and the input size as target, so a
            // 1000x2000 surface over a 720x1280 input crops to 640x1280 at x 40.
            if (surfaceSizeChanged) {
                surfaceSizeChanged = false;
                mRaceEngine.a(0,0, surfaceWidth, surfaceHeight);
                ArtcRect artcCrop = getClipRect(surfaceWidth, surfaceHeight, width, height);
                // Crop the camera input to the surface aspect ratio
                mRaceEngine.i().a(2).a(artcCrop.x, artcCrop.y, artcCrop.width, artcCrop.height);
            }

            // glFinish blocks until every GL command issued so far has completed, and glWaitSync
            // adds a server-side wait on the same fence before it is deleted; this time is counted
            // in the returned value.
            long fenceId = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            GLES20.glFlush();
            GLES20.glFinish();
            GLES30.glWaitSync(fenceId, 0, GLES30.GL_TIMEOUT_IGNORED);
            GLES30.glDeleteSync(fenceId);

            checkSnapShot();
        } else {
           android.util.Log.e(TAG, "raceEngine is uninitialized");
        }
        return (int)(System.currentTimeMillis() - start);
    }

    /**
     * Serves takeSnapshot's request on the thread running preProcess. When a request is pending it
     * always notifies, even if mLocalTexture is still null, in which case bmSnapshot keeps its
     * previous value.
     */
    private void checkSnapShot() {
        synchronized (snapshotLock) {
            if (bTakeSnapshot) {
                bTakeSnapshot = false;
                if (mLocalTexture != null) {
                    Texture2D outTexture = mRaceEngine.j();
                    outTexture.a(mLocalTexture.f().x, mLocalTexture.f().y, false);
                    RaceNode raceNode = mRaceEngine.i().e();
                    raceNode.a(outTexture.h(),
                            mLocalTexture.f().x, mLocalTexture.f().y);
                    RaceNode child = raceNode.e();
                    child.a(mLocalTexture);
                    if (mMirror) {
                        child.b(3);
                    } else {
                        child.b(2);
                    }
                    raceNode.i();
                    bmSnapshot = outTexture.g();
                    raceNode.h();
                    outTexture.a();
                }
                snapshotLock.notifyAll();
            }
        }
    }


    /**
     * After release, preProcess only logs, while setOnRaceEventListener and setRaceEnvVar return
     * silently, since all three check mRaceEngine.
     */
    @Override
    public void release() {
        if (mRaceEngine != null) {
            mRaceEngine.k();
            mRaceEngine = null;
        }
        // Releases the held frame and clears the reference under the frame lock, so it is
        // released only once and never while the render thread uploads it.
        synchronized (previewFrameLock) {
            if (timedImage != null){
                timedImage.f();
                timedImage = null;
            }
            isPreviewFrameDirty = false;
        }
    }

    /**
     * Keeps only the newest frame: a pending frame that was never uploaded has f() called on it
     * and is replaced, so frames arriving faster than preProcess are not queued.
     */
    @Override
    public void onPreviewFrame(n<?> frameSlot) {
        synchronized (previewFrameLock) {
            if (timedImage != null) {
                timedImage.f();
            }
            this.timedImage = frameSlot;
            isPreviewFrameDirty = true;
        }
    }

    public int getInitWidth() {
        return initWidth;
    }

    public int getInitHeight() {
        return initHeight;
    }

    @Override
    public void setFaceBeautifierActive(boolean active) {
        faceBeautifierActive = active;
        mbDirty.set(true);
    }

    /**
     * A null type throws NullPointerException at the switch, as switching on a null enum does.
     */
    @Override
    public void setFaceBeautyParams(PelreRixMediaFrameInterface.BeautyType type, boolean bEnable, float value) {
        switch (type) {
            case SKIN_BUFF:
                mbSkinBuffEnable = bEnable;
                mSkinBuffValue = value;
                mbDirty.set(true);
                break;
            case SKIN_WHITEN:
                mbSkinWhitenEnable = bEnable;
                mSkinWhitenValue = value;
                mbDirty.set(true);
                break;
            case SKIN_SHARPEN:
                mbSkinSharpenEnable = bEnable;
                mSkinSharpenValue = value;
                mbDirty.set(true);
                break;
            default:
                break;
        }
    }

    /**
     * When enabling, registers a listener with RaceResourceManager.a whose finish callback raises
     * mbDirty whether success is true or false, so the settings are applied again afterwards. The
     * map is stored even when disabled, and the flag is raised at once either way.
     */
    @Override
    public void setShapeParams(Map<PelreRixMediaFrameInterface.ShapeType, Float> shapeTypeValue, boolean bEnable) {
        mbSharpeEnable = bEnable;
        if (mbSharpeEnable) {
            RaceResourceManager.a(mContext, new RaceResourceManager.RaceDownLoaderListener() {
                @Override
                public void onRaceDownLoaderFinish(boolean success, String errMsg) {
                    mbDirty.set(true);
                }
            });
        }
        mShapeValues = shapeTypeValue;
        mbDirty.set(true);
    }

    @Override
    public void setFilter(String path, boolean bEnable, float value) {
        mFilterPath = path;
        mbFilterEnable = bEnable;
        mFilterValue = value;
        mbDirty.set(true);
    }

    /**
     * A name already present is replaced, so each name holds one bitmap; every stored entry is
     * re-sent on each apply.
     */
    @Override
    public void setBitmap(Bitmap bitmap, String name, float x, float y, float width, float height) {
        mBitmapMap.put(name, new PositionBitmap(bitmap, x, y, width, height));
        mbDirty.set(true);
    }

    /**
     * Only removes the map entry and raises the flag; the next apply sends what remains and makes
     * no call for the removed name.
     */
    @Override
    public void removeBitmap(String name) {
        mBitmapMap.remove(name);
        mbDirty.set(true);
    }

    /**
     * Paths queue in order, and the next apply processes all of them, even several in one frame.
     */
    @Override
    public void setMaterial(String path) {
        mMaterialList.add(path);
        mbDirty.set(true);
    }

    /**
     * Runs only when an engine exists and mbDirty flips from true to false. Because the flag is
     * cleared before the fields are read, a setter that runs during this pass raises it again and
     * its value is applied on the next call.
     */
    public void applyRaceSetting() {
        if (mRaceEngine != null && mbDirty.compareAndSet(true, false)) {
            // Buff and sharpen share one enable switch: either flag turns it on, and both values
            // are then sent, the disabled one included.
            boolean bEnable = faceBeautifierActive && (mbSkinBuffEnable || mbSkinSharpenEnable);
            mRaceEngine.a(0, bEnable);
            if (bEnable) {
                mRaceEngine.a(1, mSkinBuffValue);
                mRaceEngine.a(2,  mSkinSharpenValue);
            }

            bEnable = faceBeautifierActive && (mbSkinWhitenEnable);
            mRaceEngine.a(4, bEnable);
            if (bEnable) {
                mRaceEngine.a(3, mSkinWhitenValue);
            }

            bEnable = faceBeautifierActive && mbFilterEnable;
            mRaceEngine.a(6, bEnable);
            if (bEnable) {
                mRaceEngine.a(6, mFilterValue);
                mRaceEngine.a(mFilterPath, true);
            }

            bEnable = faceBeautifierActive && mbSharpeEnable;
            mRaceEngine.a(3,  bEnable);
            if (bEnable) {
                // Each of the six keys must be present, since each Float is unboxed into a float.
                float value = mShapeValues.get(PelreRixMediaFrameInterface.ShapeType.I_EYE_SIZE_FACTOR);
                mRaceEngine.b(8, value);

                value = mShapeValues.get(PelreRixMediaFrameInterface.ShapeType.I_FACE_HEIGHT_FACTOR);
                mRaceEngine.b(3, value);

                value = mShapeValues.get(PelreRixMediaFrameInterface.ShapeType.I_CHEEK_WIDTH_FACTOR);
                mRaceEngine.b(1, value);

                value = mShapeValues.get(PelreRixMediaFrameInterface.ShapeType.I_JAW_WIDTH_FACTOR);
                mRaceEngine.b(2, value);

                value = mShapeValues.get(PelreRixMediaFrameInterface.ShapeType.I_CHIN_HEIGHT_FACTOR);
                mRaceEngine.b(4, value);

                value = mShapeValues.get(PelreRixMediaFrameInterface.ShapeType.I_MOUTH_WIDTH_FACTOR);
                mRaceEngine.b(18, value);
            }

            mRaceEngine.h();


            // The engine receives the centre, not the corner: x 100, y 200, width 50, height 80 is
            // sent as centre 125, 240 with size 50 by 80.
            for (Map.Entry<String, PositionBitmap> bitmap : mBitmapMap.entrySet()) {
                String name = bitmap.getKey();
                PositionBitmap positionBitmap = bitmap.getValue();

                mRaceEngine.a(positionBitmap.bitmap, name,
                                 positionBitmap.x + positionBitmap.width / 2,
                                 positionBitmap.y + positionBitmap.height / 2,
                                 positionBitmap.width, positionBitmap.height);
            }

            // Each queued path is paired with the previous one: a non-empty mMaterialPath goes to
            // e() before the new path goes to d(). Queuing A then B while C is current yields
            // e(C), d(A), e(A), d(B) and leaves B; an empty path skips d() and leaves nothing for
            // the next e().
            String path;
            while ((path = mMaterialList.poll()) != null) {
                if (!TextUtils.isEmpty(mMaterialPath)) {
                    mRaceEngine.e(mMaterialPath);
                }

                if (!TextUtils.isEmpty(path)) {
                    mRaceEngine.d(path);
                }
                mMaterialPath = path;
            }
        }
    }

    /**
     * Blocks for up to one second while the next preProcess serves the request, and wait releases
     * snapshotLock so checkSnapShot can enter. On timeout it returns whatever bmSnapshot already
     * held, null before the first snapshot, and the request stays set for a later frame. On the
     * thread that runs preProcess it waits out the timeout, because checkSnapShot cannot run
     * meanwhile. An interrupt restores the interrupt flag and returns null.
     */
    @Override
    public Bitmap takeSnapshot() {
        synchronized (snapshotLock) {
            bTakeSnapshot = true;
            try {
                snapshotLock.wait(1000);
            }catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return null;
            }
            return bmSnapshot;
        }
    }

    /**
     * No dirty flag is needed, because preProcess sets the input flip on every frame and
     * checkSnapShot reads the field directly.
     */
    @Override
    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceSizeChanged = true;
    }

    /**
     * Has effect only once an engine exists; a listener passed earlier, or a null one, is neither
     * stored nor registered.
     */
    @Override
    public void setOnRaceEventListener(final PelreRixMediaSDKEngineImpl.OnRaceEventListener listener) {
        if (mRaceEngine != null && listener != null) {
            mRaceEngine.a(new MediaChainEngine.BizCallBackListener() {
                @Override
                public void onBizCallBack(int i, String s) {
                    listener.onRaceBizCallback(i, s);
                }
            });
        }
    }

    /**
     * The pair is not stored, so a call made while there is no engine is lost.
     */
    @Override
    public void setRaceEnvVar(String key, String value) {
        if (mRaceEngine != null) {
            mRaceEngine.a(key, value);
        }
    }
}
