/*
 * Java owner of one native render engine. Each constructor checks that the native library is
 * loaded, builds the engine through nInitWithParam and throws InitializationException if the
 * pointer comes back zero. Most public methods then call checkInitialized and forward to a native
 * call with enginePtr. Debug values sent by local broadcast are queued in MyBroadcastReceiver and
 * applied on the thread that calls render(), just before the frame is drawn. release() frees the
 * output textures, every handle from createTexture and then the engine, and zeroes the pointer so
 * later checked calls throw IllegalStateException.
 */
package com.taobao.android.librace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.librace.config.RaceMtopImpl;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.android.librace.platform.RaceInitParam;
import com.taobao.android.librace.platform.RaceTouchEvent;
import com.taobao.tao.log.TLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MediaChainEngine {

    public interface GreenScreenCallBackListener {
        @Keep
        void onGreenScreenCallBack(float x, float y, int status);
    }

    /**
     * Installed on the native engine by setBizCallBack.
     */
    @Keep
    public interface BizCallBackListener {
        @Keep
        void onBizCallBack(int action, String data);
    }

    @Keep
    public interface AlgInputDataCallBackListener {
        @Keep
        void onAlgInputCallBack(ByteBuffer data, int inWidth, int inHeight);
    }

    /**
     * Receives debug broadcasts and holds the resulting tasks until render() drains them. post and
     * runPending both lock the receiver, so the broadcast thread and the render thread never touch
     * the list at once.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        MediaChainEngine engine;

        /**
         * Tasks wait here until the next render(), guarded by the receiver's own lock.
         */
        ArrayList<Runnable> runnables = new ArrayList<>();

        MyBroadcastReceiver(MediaChainEngine engine) {
            this.engine = engine;
        }

        /**
         * Called from onReceive; the task only joins the queue, and nothing touches the engine
         * until runPending.
         */
        synchronized void post(Runnable runnable) {
            runnables.add(runnable);
        }

        /**
         * Runs under the lock, so a broadcast arriving mid-run waits; clearing after the loop
         * drops every task that ran.
         */
        synchronized void runPending() {
            for (Runnable runnable : runnables) {
                runnable.run();
            }
            runnables.clear();
        }

        // 调试广播：调试参数先排队，在下一次render时设置为环境变量
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled. Each of the two extras is queued only when non-empty,
            // so one intent queues zero, one or two setEnvVar calls, with the extra names used as
            // the variable names.
            if ("PixelAI_RACE_OPEN".equals(intent.getAction())) {
                for (final String key : new String[]{"MakeupDebug", "FaceShapeDebug"}) {
                    final String value = intent.getStringExtra(key);
                    if (!TextUtils.isEmpty(value)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs later on the render thread, where setEnvVar's
                                // checkInitialized applies.
                                engine.setEnvVar(key, value);
                            }
                        });
                    }
                }
            }
        }
    }

    public final static String TAG = "MediaChainEngine";

    /**
     * Zero means no engine. It is set by nInitWithParam and reset by release(), and every
     * isInitialized check compares against it.
     */
    private long enginePtr;
    private Texture2D texture = null;
    /**
     * Made lazily by getAutoOutputTexture and reused for every later call.
     */
    private Texture2D outputTexture = null;

    /**
     * Handles from createTexture, each released by release() before the engine itself.
     */
    private ArrayList<RaceHandle> nativeObjects = new ArrayList<RaceHandle>();
    private Context appContext;
    /**
     * Static cache: once true it stays true for the process, so later ensureLoaded calls skip
     * RaceLoader.
     */
    public static boolean loaded = false;

    /**
     * Copied from RaceLoader on each failed load check and handed to InitializationException.
     */
    public static Throwable loadError = null;
    private MyBroadcastReceiver receiver;

    /**
     * Enabling creates a fresh receiver and registers it for PixelAI_RACE_OPEN; disabling
     * unregisters the current one and drops it. LocalBroadcastManager delivers only intents sent
     * within this process.
     */
    private void setBroadcastEnabled(boolean enable) {
        LocalBroadcastManager mLocalRecevierManager = LocalBroadcastManager.getInstance(appContext);
        if (enable) {
            receiver = new MyBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("PixelAI_RACE_OPEN");
            mLocalRecevierManager.registerReceiver(receiver, intentFilter);
        } else {
            mLocalRecevierManager.unregisterReceiver(receiver);
            receiver = null;
        }

    }

    /**
     * 美颜引擎构造方法
     *
     * @param context   使用美颜的页面上下文
     */
    public MediaChainEngine(Context context, boolean withFaceU) throws InitializationException {
        TLog.loge("Race", TAG, "enter race");
        // Fails fast with the recorded load error before any native call is attempted.
        if (!ensureLoaded()) {
            throw new InitializationException(loadError);
        }
        RaceInitParam initParam = new RaceInitParam();
        // withFaceU fills toScreen here while withContext is fixed false; the three-argument
        // constructor instead maps withFaceU to withContext.
        initParam.withContext = false;
        initParam.toScreen = withFaceU;
        init(context, initParam);
        // A zero pointer from init, whether from a failed load or a failed native create, surfaces
        // here as an exception rather than a half-built engine.
        if (!isInitialized()) {
            throw new InitializationException("race engine initialize failure");
        }
    }

    public MediaChainEngine(Context context, boolean withFaceU, boolean toScreen) throws InitializationException {
        TLog.loge("Race", TAG, "enter race");
        if (!ensureLoaded()) {
            throw new InitializationException(loadError);
        }
        RaceInitParam initParam = new RaceInitParam();
        // Example: (ctx, true, false) gives withContext true and toScreen false, whereas the
        // two-argument (ctx, true) gives withContext false and toScreen true.
        initParam.withContext = withFaceU;
        initParam.toScreen = toScreen;
        init(context, initParam);
        if (!isInitialized()) {
            TLog.loge("Race", TAG, "load library initialized fail");
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * Unlike the other two constructors, this one takes the caller's RaceInitParam as is.
     */
    public MediaChainEngine(Context context, RaceInitParam param) throws InitializationException {
        TLog.loge("Race", TAG, "enter race");
        if (!ensureLoaded()) {
            throw new InitializationException(loadError);
        }
        init(context, param);
        if (!isInitialized()) {
            TLog.loge("Race", TAG, "race initialized fail EnginePtr error " + ((param != null) ?  (param.bizScene + "|" + param.bizLine) : ""));
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * Does nothing when the library is not loaded, leaving enginePtr zero so the calling
     * constructor throws.
     */
    private void init(Context context, final RaceInitParam param) {
        if (ensureLoaded()) {
            // Backend algorithm config is fetched unless the remote flag reads exactly "true";
            // Orange returns "" for a missing key, so by default it is fetched.
            boolean enableBackendAlg = !"true".equals(Orange.getConfig("algconfig_backend_disable_v1"));
            String backendRunAsync = Orange.getConfig("algconfig_backend_run_async");
            // The fetch runs synchronously only when the async key is empty or missing; any other
            // value, even "false", makes runSync false.
            boolean runSync = "".equals(backendRunAsync);
            if (enableBackendAlg) {
                RaceMtopImpl.mtopGetConfig(context, runSync);
            }
            // The application context is kept rather than the caller's, so the engine holds no
            // reference to a page that may be destroyed.
            this.appContext = context.getApplicationContext();
            // A zero result here is what isInitialized later reports as failure.
            this.enginePtr = nInitWithParam(this.appContext, param);
            setBroadcastEnabled(true);
            // Billing parameters are set only in builds where BuildConfig.BllingEnable is on; null
            // or empty business fields are passed on as empty strings.
            if (BuildConfig.BllingEnable) {
                String bizLine = TextUtils.isEmpty(param.bizLine) ? "" : param.bizLine;
                String bizScene = TextUtils.isEmpty(param.bizScene) ? "" : param.bizScene;
                Billing.BillSetParam(appContext, bizLine, bizScene);
            }
        }
    }

    private boolean isInitialized() {
        return enginePtr != 0;
    }

    private void checkInitialized() {
        // Shared guard for most public methods: after release() or a failed init, calls throw
        // IllegalStateException instead of passing a zero pointer to native code.
        if (!isInitialized()) {
            throw new IllegalStateException("race engine is illegal state");
        }
    }

    /**
     * The raw pointer that constructors such as AlgoInterface and AlgRecognizeScene take; it reads
     * 0 after release().
     */
    public long getEnginePtr() {
        return enginePtr;
    }

    public void setBizCallBack(BizCallBackListener listener) {
        checkInitialized();
        nSetBizCallBack(enginePtr, listener);
    }

    private native void nSetBizCallBack(long enginePtr, BizCallBackListener listener);

    /**
     * 设置输入纹理，可以是OES纹理即相机纹理，也可以是GL_TEXTURE_2D类型的纹理,适合仅仅输入了单张纹理的场景
     *
     *
     * @param textureId 纹理ID
     * @param width     纹理宽度
     * @param height    纹理高度
     * @param isOES     是否是OES纹理
     */
    public void setInputTexture(int textureId, int width, int height, boolean isOES) {
        setInputTextureEx(textureId, width, height, isOES, 0);
    }

    public void setInputTextureEx(int textureId, int width, int height, boolean isOES, int flip) {
        // flip goes to native code unchanged; setInputTexture passes 0.
        checkInitialized();
        nSetInputTexture(enginePtr, textureId, width, height, isOES, flip);
    }

    /**
     * 设置输出内容的viewport
     */
    public void setScreenViewport(int x, int y, int width, int height) {
        checkInitialized();
        nSetScreenViewport(enginePtr, x, y, width, height);
    }

    public void setOutputRect(int x, int y, int width, int height) {
        checkInitialized();
        nSetOutputRect(enginePtr, x, y, width, height);
    }

    /**
     * The part of the input the engine reads, as setScreenViewport gives the part it draws to.
     */
    public void setInputViewport(int x, int y, int width, int height) {
        checkInitialized();
        nSetInputViewport(enginePtr, x, y, width, height);
    }

    public void setOption(int option, int value) {
        checkInitialized();
        nSetOption(enginePtr, option, value);
    }

    /**
     * 设置输出纹理，可以把已有纹理设置为输出纹理直接渲染
     */
    public void updateOutTexture(int texture, int weight, int height) {
        checkInitialized();
        nUpdateOutTexture(enginePtr, texture, weight, height);
    }

    /**
     * 设置bitmap到渲染画面中
     *
     * @param name bitmap数据标识
     */
    public void setBitmap(Bitmap bitmap, String name, float centerX, float centerY, float scale, final float scaleInAnimTime) {
        checkInitialized();
        nSetBitmap(enginePtr, bitmap, name, centerX, centerY, scale, scaleInAnimTime);
    }

    public void removeBitmap(String name) {
        checkInitialized();
        nRemoveBitmap(enginePtr, name);
    }

    /**
     * Like setBitmap, but placed by its center and drawn at the given width and height.
     */
    public void addBitmapSticker(Bitmap bitmap, String name, float centerX, float centerY, float width, float height) {
        checkInitialized();
        nAddBitmapSticker(enginePtr, bitmap, name, centerX, centerY, width, height);
    }

    public void enableBeautyType(int type, boolean flag) {
        enableBeautyType(type, flag, false);
    }

    /**
     * 开启某种美颜
     *
     * @param type  美颜类型
     * @param flag  是否开启
     */
    public void enableBeautyType(int type, boolean flag, boolean isSet) {
        checkInitialized();
        nEnableBeautyType(enginePtr, type, flag, isSet);
    }

    public void setBeautyParams(int type, float value) {
        checkInitialized();
        nSetBeautyParams(enginePtr, type, value);
    }

    public void setEngineParam(int type, String value) {
        checkInitialized();
        nSetEngineParam(enginePtr, type, value);
    }

    public void setUTParams(List<String> keyList, List<String> valueList) {
        checkInitialized();
        nSetUTParams(enginePtr, keyList, valueList);
    }

    public void setEnvVar(String key, String value) {
        checkInitialized();
        nSetEnvVar(enginePtr, key, value);
    }

    /**
     * 更新面部参数
     */
    public void updateFaceShape(int type, float value) {
        checkInitialized();
        nUpdateFaceShape(enginePtr, type, value);
    }

    /**
     * 更新身体参数
     */
    public void updateBodyShape(int type, float value) {
        checkInitialized();
        nUpdateBodyShape(enginePtr, type, value);
    }

    public void setEffect(int path) {
        checkInitialized();
        nSetEffect(enginePtr, path);
    }

    public void resetAllGLState() {
        checkInitialized();
        nResetAllGLState(enginePtr);
    }

    private native void nResetAllGLState(long enginePtr);

    public void setCurrentPts(long pts) {
        checkInitialized();
        nSetCurrentPts(enginePtr, pts);
    }

    public void render() {
        checkInitialized();
        // The field is read once into a local, so a release() on another thread that nulls it
        // cannot cause a NullPointerException between the check and the call. Queued debug values
        // land before nRender, so they affect this frame.
        MyBroadcastReceiver receiver = this.receiver;
        if (receiver != null) {
            receiver.runPending();
        }
        nRender(enginePtr);
    }

    /**
     * Returns null when native code reports no texture (id 0 or below). Otherwise it rewraps the
     * same Texture2D with the current id and size, so references returned by earlier calls change
     * too.
     */
    public Texture2D getAutoOutputTexture() {
        checkInitialized();
        int tex = nAutoGenOutTexture(enginePtr);
        if (tex <= 0) {
            return null;
        }
        // Created once against this enginePtr and kept in outputTexture, which release() frees.
        if (outputTexture == null) {
            outputTexture = new Texture2D(enginePtr);
        }
        int[] sz = new int[2];
        nGetOutSize(enginePtr, sz);
        outputTexture.wrapTexture(tex, sz[0], sz[1], false);
        return outputTexture;
    }

    /**
     * Sets the matrix and renders at once; setFrameParams sets the same matrix without rendering.
     */
    public void updateOesTextureMatrix(float[] matMatrix) {
        checkInitialized();
        nUpdateOesTextureMatrix(enginePtr, matMatrix);
        // Goes through render(), so queued debug values are applied as well.
        render();
    }

    /**
     * Sets the input texture's transform for the next render, without rendering.
     */
    public void setFrameParams(float[] matMatrix) {
        checkInitialized();
        nUpdateOesTextureMatrix(enginePtr, matMatrix);
    }

    /**
     * Static, and silently does nothing when the library is not loaded.
     */
    public static void setAlgConfig(String algConfig) {
        if (ensureLoaded()) {
            nSetAlgConfig(algConfig);
        }
    }

    @Deprecated
    public void updateInputDataAndRunAlg(byte[] input, int width, int
            height, int dataType, int format, int rotate, int flipX, int flipY) {
        // Only logs; the arguments are ignored and nothing runs.
        Log.e(TAG, "updateInputDataAndRunAlg: method removed please check!!!");
    }

    @Deprecated
    public void setRenderAndFaceFlip(int renderFlip, int faceFlip) {
        checkInitialized();
        nSetRenderAndFaceFlip(enginePtr, renderFlip, faceFlip);
    }

    public void setFilter(String effectFile, boolean isGreen) {
        checkInitialized();
        nSetFilter(enginePtr, effectFile, isGreen);
    }

    public boolean isBitmapExit(String name) {
        checkInitialized();
        return nIsBitmapExit(enginePtr, name);
    }

    public void removeOutTexture() {
        checkInitialized();
        nRemoveOutTexture(enginePtr);
    }

    public void setOutputNV12Data() {
        checkInitialized();
        nSetOutputNV12Data(enginePtr);
    }

    public boolean isOutputNV12Data() {
        checkInitialized();
        return nIsOutputNV12Data(enginePtr);
    }

    public void removeAllBitmap() {
        checkInitialized();
        nRemoveAllBitmap(enginePtr);
    }

    public boolean addMaterial(String material) {
        // Delegates with an empty argument string; removeMaterial(String) does the same.
        return addMaterial(material, "");
    }

    /**
     * 添加素材
     *
     * @param material   要添加的素材
     * @param argumenets 素材以外的参数
     */
    public boolean addMaterial(String material, String argumenets) {
        checkInitialized();
        return nAddMaterial(enginePtr, material, argumenets);
    }

    public boolean removeMaterial(String material) {
        return removeMaterial(material, "");
    }

    /**
     * 移除素材
     *
     * @param material   要移除的素材
     * @param argumenets 素材以外的参数
     */
    public boolean removeMaterial(String material, String argumenets) {
        checkInitialized();
        return nRemoveMaterial(enginePtr, material, argumenets);
    }

    public void setMaterialParam(String param, String value, String data) {
        checkInitialized();
        nSetMaterialParam(enginePtr, param, value, data);
    }

    /**
     * Returns a new RaceNode wrapper on each call. It is not added to nativeObjects, so release()
     * does not free it.
     */
    public RaceNode getScene(){
        checkInitialized();
        long ptr = nGetScene(enginePtr);
        RaceNode raceNode = new RaceNode(enginePtr);
        raceNode.setNativeHandle(ptr);
        return raceNode;
    }


    public native void nSetInputYuvTexture(long enginePtr, int planenum, int planeHandle1, int planeHandle2,
                                           int planeHandle3, int width, int height, int stride);

    /*
     * 创建纹理，引擎释放时一同释放
     */
    public Texture2D createTexture() {
        // Tracked in nativeObjects so release() frees it before the engine.
        checkInitialized();
        Texture2D ret = new Texture2D(enginePtr);
        nativeObjects.add(ret);
        return ret;
    }

    public void enableFitBlur(boolean enable, int x, int y, int w, int h) {
        checkInitialized();
        nEnableFitBlur(enginePtr, enable, x, y, w, h);
    }

    /**
     * Textures and tracked handles were made against enginePtr, so they are released first, then
     * the engine; zeroing the pointer makes a second release() only log.
     */
    public void release() {
        if (isInitialized()) {
            if (texture != null) {
                texture.releaseHandle();
                texture = null;
            }
            if (outputTexture != null) {
                outputTexture.releaseHandle();
                outputTexture = null;
            }
            // Each handle from createTexture is released here; the output texture is handled
            // above.
            for (RaceHandle handle : nativeObjects) {
                handle.releaseHandle();
            }
            nRelease(enginePtr);
            enginePtr = 0;
            // Unregistering last stops further debug broadcasts from queuing tasks for a freed
            // engine.
            setBroadcastEnabled(false);

        } else {
            TLog.loge("Race", TAG, "release race, init fail");
        }
    }

    /*
     * 设置声音监听器
     */
    public void setVoiceListener (IVoiceListener listener) {
        nSetVoiceListener (enginePtr, listener);
    }

    public boolean isAudioDetectionStarted() {
        checkInitialized();
        return nIsAudioDetectionStarted(enginePtr);
    }

    public void startAudioDetection() {
        checkInitialized();
        nStartAudioDetection(enginePtr);
    }

    /**
     * set green screen image
     * @param filePath absolute path of the image
     * @return true if success
     */
    public boolean setGreenScreenBackGround(String filePath) {
        checkInitialized();
        return nSetGreenScreenBackGround(enginePtr, filePath);
    }

    /**
     * set unmask for green screen
     * @return true if success
     */
    public boolean setGreenScreenUnmask(int x, int y, int r, int distance, int mode) {
        checkInitialized();
        return nSetGreenScreenUnmask(enginePtr, x, y, r, distance, mode);
    }

    /**
     * disable the unmask of green screen
     * @return true if success
     */
    public boolean disableGreenScreenUnmask() {
        checkInitialized();
        return nDisableGreenScreenUnmask(enginePtr);
    }

    /**
     * set green screen auto recommend callback
     * @param listener callback
     * @return true if success
     */
    public boolean setGreenScreenAutoRecommend(GreenScreenCallBackListener listener) {
        checkInitialized();
        return nSetGreenScreenAutoRecommend(enginePtr, listener);
    }

    /**
     * A failed check leaves loaded false, so the next call asks RaceLoader again and refreshes
     * loadError.
     */
    private static boolean ensureLoaded() {
        if (loaded) {
            return true;
        }
        boolean rc = RaceLoader.isLoaded();
        if (rc) {
            loaded = true;
        } else {
            loadError = RaceLoader.loadError;
        }
        return rc;
    }

    /**
     * Returns 0 when the library is not loaded.
     */
    public static int getVersion(int major, int minor) {
        if (ensureLoaded()) {
            return nGetVersion(major, minor);
        }
        return 0;
    }

    public static native void nSetAlgConfig(String configInfo);

    private native int nAutoGenOutTexture(long enginebridgeID);

    private native void nGetOutSize(long enginebridgeID, int[] wh);

    private native void nEnableBeautyType(long enginebridgeID, int type, boolean flag, boolean isSet);

    private native float nGetBeautyParams(long enginebridgeID, int type);

    private native void nSetBeautyParams(long enginebridgeID, int type, float value);

    private native String nGetEngineParam(long enginebridgeID, int type);

    private native void nSetEngineParam(long enginebridgeID, int type, String value);

    private native void nSetUTParams(long enginebridgeID, List<String> keyList, List<String> valueList);

    private native void nSetEnvVar(long enginebridgeID, String key, String value);

    private native void nUpdateFaceShape(long enginebridgeID, int type, float value);

    private native float nGetFaceShape(long enginebridgeID, int type);

    private native void nUpdateMedicalFaceShape(long enginebridgeID, int type, float value);

    private native float nGetMedicalFaceShape(long enginebridgeID, int type);

    private native float nGetBodyShape(long AlgoInterfacePtr, int type);

    private native void nUpdateBodyShape(long enginebridgeID, int type, float value);

    private native void nSetRenderAndFaceFlip(long enginebridgeID, int renderFlip, int faceFlip);

    private native void nSetEffect(long enginebridgeID, int path);

    private native void nSetScreenViewport(long enginebridgeID, int x, int y, int width, int height);

    private native void nSetOutputRect(long enginebridgeID, int x, int y, int width, int height);

    private native void nSetInputViewport(long enginebridgeID, int x, int y, int width, int height);

    private native void nSetOption(long enginebridgeID, int option, int value);

    private native void nSetBitmap(long enginebridgeID, Bitmap bitmap, String name, float centerX, float centerY,
            float scale, float scaleInAnimTime);

    private native void nSetBitmapByFilePath(long enginebridgeID, String path, String name, float centerX,float centerY,
                                             float scale, float scaleInAnimTime);

    private native void nRemoveBitmap(long enginebridgeID, String name);

    private native void nAddBitmapSticker(long enginebridgeID, Bitmap bitmap, String name, float centerX, float centerY,
            float width, float height);

    private native void nSetCurrentPts(long enginebridgeID, long ptsUs);

    private native void nRender(long enginebridgeID);

    private native void nUpdateOesTextureMatrix(long enginebridgeID, float[] mat);

    private native long nInitWithParam(Context context, final RaceInitParam param);

    /*
     * 释放引擎
     */
    private native void nRelease (long enginePtr);
    private native long nGetScene(long enginePtr);
    public native void nSetInputTexture (long enginePtr, int inputTexture, int width, int height, boolean isOetTexture, int flip);
    private native void nSetVoiceListener (long enginePtr, IVoiceListener listener);
    private native boolean nIsAudioDetectionStarted(long enginePtr);
    private native void nStartAudioDetection(long enginePtr);
    private native void nUpdateOutTexture (long enginePtr, int texture, int width, int height);
    private native boolean nIsBitmapExit(long enginePtr, String name);
    private native void nRemoveOutTexture (long enginePtr);
    private native void nSetOutputNV12Data(long enginePtr);
    private native boolean nIsOutputNV12Data(long enginePtr);
    private native void nRemoveAllBitmap(long enginePtr);
    private native void nSetInputFlip(long enginePtr, int flipInIos);
    private native boolean nAddMaterial(long enginePtr, String material, String arguments);
    private native boolean nRemoveMaterial(long enginePtr, String material, String arguments);
    private native boolean nSetMaterialParam(long enginePtr, String param, String value, String data);
    private native void nSetInputPixelBuffer(long enginePtr, ByteBuffer[] pixelBuffer, int[] strides, int w, int h, int dataType, int dataFormat, int flip, int segId);
    private native void nSetAlgInputDataCallBack(long RacePtr, int inWidth, int inHeight, AlgInputDataCallBackListener listener);
    private native void nEnableFitBlur(long enginePtr, boolean enable, int x, int y, int w, int h);
    private native void nReplayAll(long enginePtr);
    private native void nPauseAll(long enginePtr);
    private native void nResumeAll(long enginePtr);
    private native void nSetTouchEvent(long enginePtr, RaceTouchEvent touchEvent);
    public static native int nGetVersion(int major, int minor);
    public static native void nUpdateBizData(int key, String value);
    private native boolean nSetGreenScreenBackGround(long enginePtr, String filePath);
    private native boolean nSetGreenScreenUnmask(long enginePtr, int x, int y, int r, int distance, int mode);
    private native boolean nDisableGreenScreenUnmask(long enginePtr);
    private native boolean nSetGreenScreenAutoRecommend(long enginePtr, GreenScreenCallBackListener listener);
    private native void nSetFaceShapeClipEdge(long enginePtr, int edge);
    private native void nSetFilter(long enginePtr, String effectFile, boolean isGreen);
    private native void nResetAyncMode(long enginePtr);
}
