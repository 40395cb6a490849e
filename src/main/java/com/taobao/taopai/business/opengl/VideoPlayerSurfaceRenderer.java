/*
 * Draws video frames that arrive through a SurfaceTexture onto the GLSurfaceView, either through
 * the activity's filter adapter or, when that adapter can do nothing, through a plain GLDrawer.
 * onSurfaceCreated makes the external texture and SurfaceTexture and hands them to the listener.
 * onSurfaceChanged sets up the effect module and the paster scale. onDrawFrame takes in new frames
 * and runs the filter pass, then face-driven paster work. Filter swaps are guarded by a
 * ReentrantLock, and frame arrival, pause and filter state are shared across threads through
 * volatile fields.
 */
package com.taobao.taopai.business.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.paster.PasterRenderManager;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.xsandroidcamera.FilterConstants;
import com.taobao.xsandroidcamera.ImgTextureIdInfo;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoPlayerSurfaceRenderer
        implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    private BaseActivity mContext;

    VideoPlayerSurfaceRenderer(BaseActivity context) {
        mContext = context;
        // An identity MVP matrix lets GLDrawer draw the frame with no extra transform.
        Matrix.setIdentityM(mMvpMatrix, 0);
        pasterRenderManager = new PasterRenderManager(mContext);
    }

    /**
     * The current filter is always removed before the new one is added, even when both are the
     * same. On the first call the initial type 0 is the one removed.
     */
    void updateFilter(int filterType) {
        mReentrantLock.lock();
        try {
            removeEffect(mCurrFilterType);
            addEffect(filterType);
            mCurrFilterType = filterType;
        } finally {
            mReentrantLock.unlock();
        }
    }

    /**
     * Type 0 means no effect. Example: with 3 current, a call with 5 removes 3 and adds 5. A call
     * with 0 then removes 5 and adds nothing. Repeating 5 returns early, and the finally block
     * still releases the lock.
     */
    void updateEffectFilter(int filterType) {
        mReentrantLock.lock();
        try {
            TPLogUtils.info("VideoPlayerSurface", "filterType : "+filterType);
            if(mCurrEffectFilterType == filterType) return;

            if(mCurrEffectFilterType != 0) {
                removeEffect(mCurrEffectFilterType);
            }

            if(filterType != 0) {
                addEffect(filterType);
            }
            mCurrEffectFilterType = filterType;

        } finally {
            mReentrantLock.unlock();
        }
    }

    int addEffect(int effectType) {
        TPLogUtils.info("VideoPlayerSurface", "addEffect : "+effectType);
        return mContext.mFilterAdapter.addEffect(effectType);
    }

    int removeEffect(int effectType) {
        TPLogUtils.info("VideoPlayerSurface", "removeEffect : "+effectType);
        return mContext.mFilterAdapter.removeEffect(effectType);
    }

    void setVideoFrame(int w, int h) {
        mVideoWidth = w;
        mVideoHeight = h;
    }

    public void setRotation(int rotation){
        this.rotation = rotation;
        if(pasterRenderManager != null) {
            pasterRenderManager.setRotation(rotation);
        }
    }

    public interface ISurfaceRenderListener {
        void onSurfaceCreated(SurfaceTexture surfaceTexture);
    }

    private ISurfaceRenderListener mSurfaceRenderListener;

    void setSurfaceRenderListener(ISurfaceRenderListener listener) {
        mSurfaceRenderListener = listener;
    }

    /**
     * A count of zero or less zeroes the stored arrays in place rather than replacing them, so
     * processFaceEdit keeps arrays of the old size. Otherwise the caller's arrays are kept by
     * reference, not copied.
     */
    public void updateFaceInfo(int facenum, int[] faceRect, float[] faceLandmark){
        try {
            mFaceNum = facenum;
            if (mFaceNum <= 0 && mFaceRect != null && mFaceLandmark != null) {
                Arrays.fill(mFaceRect, 0);
                Arrays.fill(mFaceLandmark, 0f);
            } else {
                mFaceRect = faceRect;
                mFaceLandmark = faceLandmark;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void updatePasterItemBean(PasterItemBean pasterItemBean) {
        Log.e("VideoPlayerSurface", "onSurfaceChanged updatePasterItemBean: ");
        mPasterItemBean = pasterItemBean;
        // A null bean only clears the field; the paster manager keeps the bean it was last given.
        if (mPasterItemBean != null && pasterRenderManager != null) {
            pasterRenderManager.setPasterItemBean(pasterItemBean);
        }
    }

    private SurfaceTexture mSTexture;
    /**
     * Stays -1 until onSurfaceCreated allocates the texture, and is reset to -1 after onPause
     * deletes it.
     */
    private int mTextureID = -1;
    private final float[] mStMatrix = new float[16];
    private final float[] mMvpMatrix = new float[16];

    private PasterItemBean mPasterItemBean;
    private boolean mSurfaceCreated;
    /**
     * Set in onFrameAvailable, which can run on another thread, and read and cleared in
     * onDrawFrame.
     */
    private volatile boolean mRequestUpdateTex = false;
    private volatile boolean mPause = false;
    private volatile boolean isback = false;

    private int mVideoWidth = 0, mVideoHeight = 0;
    private int mGLSurfaceViewWidth = 0, mGLSurfaceViewHeight = 0;

    private volatile int mCurrFilterType = 0;
    private volatile int mCurrEffectFilterType = 0;
    private volatile boolean mFilterInit;

    /**
     * Index in mOldState where onDrawFrame stores the currently bound framebuffer.
     */
    private final int GL_STATE_FBO = 0;
    private final int GL_STATE_COUNT = 3;
    private int[] mOldState = new int[GL_STATE_COUNT];

    ImgTextureIdInfo mInputTextureIdInfo = new ImgTextureIdInfo();
    ImgTextureIdInfo mOutputTextureIdInfo = new ImgTextureIdInfo();
    private ReentrantLock mReentrantLock = new ReentrantLock();

    private GLDrawer mDrawer;
    private PasterRenderManager pasterRenderManager;
    private int mFaceNum;
    /**
     * These default sizes hold until updateFaceInfo supplies arrays with a positive face count.
     */
    private int[] mFaceRect = new int[4];
    private float[] mFaceLandmark = new float[136];

    /**
     * The surface size divided by the video size, computed in onSurfaceChanged and handed to the
     * paster manager.
     */
    private float scaleW = 1.0f;
    private float scaleH = 1.0f;
    private int rotation ;

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        // This renderer required OES_EGL_image_external extension
        final String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        // The SurfaceTexture is backed by an external OES texture, so rendering cannot work
        // without this extension.
        if (!extensions.contains("OES_EGL_image_external"))
            throw new RuntimeException("This system does not support OES_EGL_image_external.");
        // create textureID
        mTextureID = GLDrawer.initTex();
        // create SurfaceTexture with textureID
        mSTexture = new SurfaceTexture(mTextureID);
        mSTexture.setOnFrameAvailableListener(this);
        // clear screen with yellow color
        GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
        // create object for preview display
        if(!needFilter()) {
            // The drawer is created only when no filter is needed. In that case onSurfaceChanged
            // returns early, mFilterInit stays false, and onDrawFrame draws through it.
            mDrawer = new GLDrawer();
            mDrawer.setMatrix(mMvpMatrix, 0);
        }

        // The listener gets the SurfaceTexture before mSurfaceCreated is set, so no frame is drawn
        // until after this handoff.
        if (mSurfaceRenderListener != null)
            mSurfaceRenderListener.onSurfaceCreated(mSTexture);

        mSurfaceCreated = true;
    }

    void onPause() {
        mRequestUpdateTex = false;
        mPause = true;
        isback = true;
        // Only a pipeline that was set up is torn down. Clearing mFilterInit makes the next
        // onSurfaceChanged rebuild the effect module.
        if (mFilterInit) {
            mFilterInit = false;
            mContext.mFilterAdapter.deinitEffectModule();

            GLDrawer.deleteTex(mTextureID);
            mTextureID = -1;
        }
    }

    void onResume() {
        mPause = false;
    }

    /**
     * Chooses between the filter pipeline and GLDrawer. It is true when an adapter exists and
     * supports filters or beauty, or when its effect setting holds a paster.
     */
    private boolean needFilter() {
        return mContext.mFilterAdapter != null && (mContext.mFilterAdapter.filterSupported()
                || mContext.mFilterAdapter.beautySupported()
                || mContext.mFilterAdapter.effectSetting.mPasterItemBean != null);
    }

    @Override
    public void onSurfaceChanged(final GL10 unused, final int width, final int height) {
        if(!needFilter()) return;
        if(width <= 0 || height <= 0) {
            return;
        }
        // First sizing after creation or pause: the module is deinitialized and then initialized
        // to start fresh, the base filter is added again, and the paster manager is told its
        // effect must be added again.
        if(!mFilterInit) {
            mFilterInit = true;
            mContext.mFilterAdapter.deinitEffectModule();
            mContext.mFilterAdapter.initEffectModule();
            mContext.mFilterAdapter.addEffect(mCurrFilterType);
            if (pasterRenderManager != null) {
                pasterRenderManager.setEffectAdded(false);
            }
        }else{
            // Later size changes rebuild only when width or height moves by more than 10 pixels.
            // For example, 1080x1920 to 1080x1912 keeps the module, but 1080x1920 to 1080x1800
            // rebuilds it.
            if (Math.abs(mGLSurfaceViewWidth - width) > 10 || Math.abs(mGLSurfaceViewHeight - height) > 10) {
                mFilterInit = true;
                mContext.mFilterAdapter.deinitEffectModule();
                mContext.mFilterAdapter.initEffectModule();
                mContext.mFilterAdapter.addEffect(mCurrFilterType);
                if (pasterRenderManager != null) {
                    pasterRenderManager.setEffectAdded(false);
                }
            }
        }
        // The stored size is updated even without a rebuild, so the next 10-pixel check compares
        // against the latest size.
        mGLSurfaceViewWidth = width;
        mGLSurfaceViewHeight = height;

        // This is double division, so a zero video size gives infinity rather than an exception.
        // Example: a 1080-wide surface over 540-wide video gives scaleW 2.0.
        scaleW = (float) (mGLSurfaceViewWidth*1.0/mVideoWidth);
        scaleH = (float) (mGLSurfaceViewHeight*1.0/mVideoHeight);
        if (pasterRenderManager != null) {
            pasterRenderManager.setScale(scaleW, scaleH);
            pasterRenderManager.setIfDisplay(true);
        }
        Log.i("VideoPlayerSurface", "onSurfaceChanged: scaleW="+scaleW+",scaleH="+scaleH+",glW="+mGLSurfaceViewWidth+",glH="+mGLSurfaceViewHeight+",viewW="+mVideoWidth+",viewH="+mVideoHeight);
    }

    @Override
    public void onDrawFrame(final GL10 unused) {
        // No drawing happens before the surface exists or while paused.
        if (!mSurfaceCreated || mPause) return;
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Whatever framebuffer is bound at this point becomes the filter's output target through
        // mOutputTextureIdInfo.iId.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mOldState, GL_STATE_FBO);
        int defaultID = mOldState[GL_STATE_FBO];

        // At most one new frame is taken in per draw. updateTexImage runs here because it must be
        // called on the GL thread that owns the texture.
        if (mRequestUpdateTex) {
            mRequestUpdateTex = false;
            //更新纹理图像
            mSTexture.updateTexImage();
            //得到纹理矩阵 stMatrix
            mSTexture.getTransformMatrix(mStMatrix);
        }
        //draw to preview screen
        if (mFilterInit) {
            // Without a video size the filter has no input dimensions, so the frame is left as the
            // clear color.
            if (mVideoWidth == 0 || mVideoHeight == 0) return;
            mInputTextureIdInfo.iWidth = mVideoWidth;
            mInputTextureIdInfo.iHeight = mVideoHeight;
            mInputTextureIdInfo.iFormat = FilterConstants.Format_RGBA;
            mInputTextureIdInfo.iId = mTextureID;

            mOutputTextureIdInfo.iWidth = mGLSurfaceViewWidth;
            mOutputTextureIdInfo.iHeight = mGLSurfaceViewHeight;
            mOutputTextureIdInfo.iFormat = FilterConstants.Format_RGBA;
            mOutputTextureIdInfo.iId = defaultID;

            // Each rotation passes its own three flags. A rotation other than 0, 90, 180 or 270
            // matches no case, so no filter pass runs, but processFaceEdit still does.
            switch(rotation){
                case 0:
                    mContext.mFilterAdapter.processNoFaceOesTexInFboOut(mInputTextureIdInfo, mOutputTextureIdInfo, false, false, true);
                    break;
                case 180:
                    mContext.mFilterAdapter.processNoFaceOesTexInFboOut(mInputTextureIdInfo, mOutputTextureIdInfo, false, false, false);
                    break;
                case 90:
                    mContext.mFilterAdapter.processNoFaceOesTexInFboOut(mInputTextureIdInfo, mOutputTextureIdInfo, true, true, false);
                    break;
                case 270:
                    mContext.mFilterAdapter.processNoFaceOesTexInFboOut(mInputTextureIdInfo, mOutputTextureIdInfo, true, false, true);
                    break;
            }
            processFaceEdit();
        } else if (mDrawer != null) {
            mDrawer.draw(mTextureID, mStMatrix);
        }
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture st) {
        // This only raises the flag; the texture itself is updated on the next onDrawFrame.
        mRequestUpdateTex = true;
    }

    /**
     * Passes face presence, the stored rect and landmarks, and the video size to the paster
     * manager. It is skipped when the landmarks are null or empty.
     */
    public void processFaceEdit() {
        boolean ifFace = true;
        if (mFaceNum <= 0) ifFace = false;
        if (mFaceLandmark != null && mFaceLandmark.length > 0) {
            if(pasterRenderManager != null) {
                pasterRenderManager.setFaceInfo(ifFace, mFaceRect, mFaceLandmark, mVideoWidth, mVideoHeight);
            }
        }
    }

}
