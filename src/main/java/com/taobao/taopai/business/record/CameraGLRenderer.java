/*
 * Renders the camera preview through the activity's filter adapter on the GL thread. Surface
 * creation makes the SurfaceTexture, and a size change records the view size and fills the output
 * texture descriptor. Once the size is known, it initializes the filter module and asks the camera
 * handler to configure the camera with that texture. Each frame, if filters are ready, rendering
 * is not paused and a valid raw camera frame has arrived through updateRowData, it passes face
 * data to the paster manager and has the adapter draw into the currently bound framebuffer.
 * notifyPausing tears the filters down and releases the texture, and the next surface callbacks
 * rebuild both.
 */
package com.taobao.taopai.business.record;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.paster.PasterRenderManager;
import com.taobao.taopai.camera.CameraController;
import com.taobao.taopai.utils.TPSystemUtil;
import com.taobao.xsandroidcamera.FilterConstants;
import com.taobao.xsandroidcamera.ImgRawDataInfo;
import com.taobao.xsandroidcamera.ImgTextureIdInfo;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraGLRenderer implements GLSurfaceView.Renderer {

    private final String TAG = "CameraGLRenderer-aaron";
    public interface ICameraGLRendererListener {
        void onSurfaceCreated(SurfaceTexture surfaceTexture);
        void initEffectModuled();
    }

    public BaseActivity mContext;
    private SurfaceTexture mSurfaceTexture;

    private final Handler mCameraHandler;
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Effect id that changeFilter removes before adding a new one; starts at 0, so the first
     * change removes effect 0.
     */
    private int mCurrFilterType = 0;

    /**
     * Volatile because these flags are written by notifyPausing/onResume and read in onDrawFrame,
     * all reached from other threads via queued events.
     */
    private volatile boolean mFilterInit;
    private volatile boolean mPause = false;

    private int mRotation;
    private boolean mBIfNeedFlipX;
    private boolean mBIfNeedFlipY;
    private PasterRenderManager pasterManager;
    private boolean beautyOn = false;

    private ICameraGLRendererListener mCameraGLRendererListener;

    /**
     * Replaced wholesale by updateRowData from the caller's thread and read by onDrawFrame on the
     * GL thread, hence volatile.
     */
    private volatile ImgRawDataInfo mImgRawDataInfo = new ImgRawDataInfo();

    private ImgTextureIdInfo mOutputtextureIdInfo = new ImgTextureIdInfo();

    //根据state进行栈操作
    private final int GL_STATE_FBO = 0;        //fbo
    private final int GL_STATE_COUNT = 3;    //getIntegerv的count
    private int[] mOldState = new int[GL_STATE_COUNT];


    private ReentrantLock mReentrantLock = new ReentrantLock();


    public void setPasterManager(PasterRenderManager pasterManager) {
        this.pasterManager = pasterManager;
    }

    void setCameraGLRendererListener(ICameraGLRendererListener listener) {
        mCameraGLRendererListener = listener;
    }

    public CameraGLRenderer(BaseActivity context, Handler cameraHandler) {
        mContext = context;
        mCameraHandler = cameraHandler;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        final int textureId = 10;
        mSurfaceTexture = new SurfaceTexture(textureId);
        // Does nothing yet on first creation: initEffectModule needs the positive view size that
        // only onSurfaceChanged records.
        if (!mFilterInit) {
            initEffectModule();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (gl != null) {
            gl.glViewport(0, 0, width, height);
        }
        mViewWidth = width;
        mViewHeight = height;
        mOutputtextureIdInfo.iWidth = mViewWidth;
        mOutputtextureIdInfo.iHeight = mViewHeight;
        mOutputtextureIdInfo.iFormat = FilterConstants.Format_RGBA;
        // The output id is overwritten each frame in onDrawFrame with the framebuffer that is
        // bound at draw time.
        mOutputtextureIdInfo.iId = 0;//填充输出纹理id

        if (!mFilterInit) {
            initEffectModule();
        }
        // The texture rides along as the message object, but the handler in TPCameraInstance reads
        // the renderer's texture via getSurfaceTexture instead.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(TPCameraInstance.CONFIGURE_CAMERA, mSurfaceTexture));
    }



    @Override
    public void onDrawFrame(GL10 gl) {
        //读取当前绑定的frame_buffer，作为输出目标
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mOldState, GL_STATE_FBO);
        int defaultID = mOldState[GL_STATE_FBO];

        // Frames are skipped until filters are initialized, while paused, and until a raw frame
        // whose isValid holds has been supplied.
        if (mFilterInit && !mPause && mImgRawDataInfo != null && mImgRawDataInfo.isValid()) {
            mOutputtextureIdInfo.setiTextureId(defaultID);//填充输出句柄

            // Face info reaches the paster manager only when landmarks are present; the filter
            // call below runs either way.
            if(pasterManager != null && mImgRawDataInfo.getFaceLandmark()!=null) {
                pasterManager.setFaceInfo(mImgRawDataInfo.hasFaceInfo(),mImgRawDataInfo.getFaceRect(),
                        mImgRawDataInfo.getFaceLandmark(), mImgRawDataInfo.iWidth, mImgRawDataInfo.iHeight);
            }
            mContext.mFilterAdapter.processWithFaceRawInFboOut(mImgRawDataInfo, mImgRawDataInfo.getFaceRect(),
                    mImgRawDataInfo.getFaceLandmark(), mOutputtextureIdInfo, true, mBIfNeedFlipX,mBIfNeedFlipY);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Serialized with the lock so two filter changes cannot interleave their remove/add pairs.
     * Example: current 0, changeFilter(3) removes 0, adds 3, then stores 3 for the next change.
     */
    public void changeFilter(int newFilterType) {
        mReentrantLock.lock();
        try {
            removeEffect(mCurrFilterType);
            addEffect(newFilterType);
            mCurrFilterType = newFilterType;
        } finally {
            mReentrantLock.unlock();
        }
    }

    public int addEffect(int newFilterType) {
        return mContext.mFilterAdapter.addEffect(newFilterType);
    }

    public int removeEffect(int currFilterType) {
        return mContext.mFilterAdapter.removeEffect(currFilterType);
    }

    public void updateRowData(ImgRawDataInfo imgRawDataInfo) {
        mImgRawDataInfo = imgRawDataInfo;
    }

    /**
     * Called on the GL thread from the CONFIGURE_CAMERA step with the raw preview size, which also
     * becomes the size stamped on mImgRawDataInfo.
     */
    public void setCameraPreviewSize(int width, int height) {
        int preAngle = mRotation;
        mImgRawDataInfo.iWidth = width;
        mImgRawDataInfo.iHeight = height;
        mRotation = CameraController.getInstance().getCameraInfoRotation();

        mBIfNeedFlipX = false;
        mBIfNeedFlipY = false;
        //if旋转角度发生变化，则强制sleep450ms
        if(preAngle != 0 && preAngle != mRotation){
            try {
                Thread.sleep(450);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (pasterManager != null) {
            // Output height is divided by preview width and vice versa, since the preview size is
            // taken as rotated against the view. Example: view 1080x2160 and preview 1920x1080
            // give scales 2160/1920 = 1.125 and 1080/1080 = 1.0.
            pasterManager.setScale((float) (1.0 * mOutputtextureIdInfo.iHeight / mImgRawDataInfo.iWidth),
                    (float) (1.0 * mOutputtextureIdInfo.iWidth / mImgRawDataInfo.iHeight));
            pasterManager.setRotation(mRotation);
            pasterManager.setIfDisplay(true);
        }
        // Front camera: rotation 90 flips Y only, any other rotation flips X only. Back camera:
        // rotation 90 flips neither axis, any other flips both.
        if (CameraController.getInstance().isCameraFacingFront()) { // front
            mBIfNeedFlipX = CameraController.getInstance().getCameraRotation() != 90;
            mBIfNeedFlipY = CameraController.getInstance().getCameraRotation() == 90;
        }else { // back
            mBIfNeedFlipX = CameraController.getInstance().getCameraRotation() != 90;
            mBIfNeedFlipY = CameraController.getInstance().getCameraRotation() != 90;
        }
        Log.e(TAG, "onSurfaceChanged end etCameraPreviewSize: w = "
                + width + "h = "
                + height + ", mRotation = "
                + mRotation);
    }

    /**
     * Runs only when the view size is positive and the adapter exists and reports support. The
     * adapter is deinitialized before init so a repeated call starts from a fresh module. Beauty
     * is added before the listener hears of initialization, and initEffects runs after it.
     */
    public void initEffectModule() {
        if (mViewWidth > 0 && mViewHeight > 0) {
            if (mContext.mFilterAdapter != null && mContext.mFilterAdapter.filterSupported()){
                mFilterInit = true;
                mContext.mFilterAdapter.deinitEffectModule();
                mContext.mFilterAdapter.initEffectModule();
                mContext.mFilterAdapter.addBeautyEffect();
                if (mCameraGLRendererListener != null) {
                    mCameraGLRendererListener.initEffectModuled();
                }
                mContext.mFilterAdapter.initEffects();
                if (TPSystemUtil.isApkDebugable()) {
                    Log.d(TAG, "NativeCall : initEffectModule ");
                }
            }
        }
    }

    /**
     * Only clears the pause flag; filters are rebuilt by the surface callbacks, which see
     * mFilterInit as false after a pause.
     */
    public void onResume() {
        Log.e(TAG, "onResume mPause = " + mPause + ", mFilterInit = " + mFilterInit);
        mPause = false;
    }


    /**
     * Clearing mFilterInit makes the surface callbacks run initEffectModule again. Nulling the
     * texture stops switchCamera and CONFIGURE_CAMERA from using it until onSurfaceCreated makes a
     * new one.
     */
    public void notifyPausing() {
        Log.e(TAG, "notifyPausing mPause = " + mPause + ", mFilterInit = " + mFilterInit);
        mPause = true;

        if (mFilterInit) {
            mFilterInit = false;

            mContext.mFilterAdapter.deinitEffectModule();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

}
