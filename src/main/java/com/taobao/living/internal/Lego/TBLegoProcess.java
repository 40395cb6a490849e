/*
 * Composes the camera preview, a YUV picture supplied with each frame and scaled copies into one
 * tree of virtual views that are drawn through named EGL surface agents. bindLego must run first,
 * because it creates the agent manager, the decor view and the drawing cache. As agents bind,
 * onAgentBindSuccess builds the camera branch for the decor agent and then the "push" and "scale"
 * branches, which read the camera views made by that first branch. setVideoLayout stores the
 * primary and secondary rectangles, and each preProcess call uses them to add or drop the mix
 * views, pushes the YUV planes and invalidates the tree. takeSnapshot and onDrawCacheSuccess share
 * a lock, so a caller can block until the drawing cache delivers a bitmap.
 */
package com.taobao.living.internal.Lego;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.lego.utils.DrawingCacheUtils;
import com.taobao.lego.virtualview.effect.EffectHelper;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRTexturMediaView;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.lego.virtualview.view.IRYUVMediaView;
import com.taobao.lego.virtualview.viewagent.EglSurfaceAgent;
import com.taobao.lego.virtualview.viewagent.IAgentObserver;
import com.taobao.lego.virtualview.viewagent.OutSurfaceAgent;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger.SurfaceAgentInfo;
import com.taobao.living.internal.render.EglManager;
import com.taobao.taopai.media.TimedImage;

import java.nio.ByteBuffer;

/**
 * Acts as the observer for agent binding and for drawing-cache results, so both callbacks below
 * run against the views this class owns.
 */
public class TBLegoProcess implements IAgentObserver, DrawingCacheUtils.IDrawCacheObserver{

    private int mixedWidth;
    private int mixedHeight;
    /**
     * Size of the scaled camera copy: 360x640 until setVideoLayout replaces it with the layout's
     * sub_width and sub_height.
     */
    private int scaleWidth;
    private int scaleHeight;
    private int remoteWidth;
    private int remoteHeight;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private Context mContext;
    private Handler mRenderHandler;
    private EglManager mEglManager;
    private boolean mMirror = false;
    /**
     * Filled in by the camera view's callback once its SurfaceTexture is ready, and null until
     * then.
     */
    private SurfaceTexture mCameraSurfaceTexture;
    private DrawingCacheUtils mDrawingCacheUtils;
    private IRDecorView mDecorView;
    private IRMediaView mCameraView;
    private EffectHelper mEffectHelper;
    private IRFrameLayout mScreenFrameLayout;
    private IRTextureView mPushScreenView;
    private IRFrameLayout mPushFrameLayout;
    private SurfaceAgentMananger agentMananger;
    private IRYUVMediaView mYUVView;
    private IRTexturMediaView mScaleCameraView;
    private IRYUVMediaView mRemoteYuvView;
    /**
     * Primary and secondary mix rectangles, taken from setVideoLayout. Both must be non-null
     * before addYUVView builds anything.
     */
    private ArtcVideoLayout.ArtcVideoRect priRect = null;
    private ArtcVideoLayout.ArtcVideoRect subRect = null;
    private IREGLManangerContext mEglContext;
    /**
     * Written by onDrawCacheSuccess and read by takeSnapshot, always while holding mSnapshotLock,
     * which also serves as the wait/notify monitor.
     */
    private Bitmap mSnapshotBitmap;
    private final Object mSnapshotLock = new Object();



    public TBLegoProcess(Context context, EglManager eglManager, Handler handler, int width, int height){
        this.mContext=context;
        this.mEglManager=eglManager;
        this.mRenderHandler = handler;
        this.mPreviewWidth = width;
        this.mPreviewHeight = height;
        // Wraps the render handler and EGL manager for the decor view that bindLego creates later.
        this.mEglContext = new IREGLManangerContext(mRenderHandler, mEglManager);
        initMix();
    }

    public SurfaceAgentMananger getAgentMananger(){
        return this.agentMananger;
    }

    public IRDecorView getDecorView(){
        return this.mDecorView;
    }
    /**
     * Default sizes, used until setVideoLayout supplies valid values.
     */
    private void initMix(){
        this.mixedWidth=720;
        this.mixedHeight=1280;

        this.scaleWidth=360;
        this.scaleHeight=640;

        this.remoteWidth=360;
        this.remoteHeight=640;
    }
    /**
     * The first call creates the agent manager on the given EGL surface. It registers this object
     * for bind callbacks, builds the decor view and drawing cache, and tells the "default" agent
     * that its surface is available. Later calls only report the new surface and size to that
     * agent, so the view tree is built once per instance.
     */
    public void bindLego(EGLSurface currentSurface, int width, int height){
        if(this.agentMananger==null){
            this.agentMananger=new SurfaceAgentMananger(this.mContext,currentSurface);
            this.agentMananger.addAgentObserver(this);
            mDecorView=new IRDecorView(this.agentMananger, this.mEglContext);
            SurfaceAgentInfo defaultAgent = this.agentMananger.getSurfaceAgentInfo("default");
            if (defaultAgent != null) {
                EglSurfaceAgent eglSurfaceAgent = (EglSurfaceAgent) defaultAgent.getAgent();
                eglSurfaceAgent.onEglSurfaceAvailable(currentSurface, width, height);
            }
            mDrawingCacheUtils = new DrawingCacheUtils(mDecorView, this.agentMananger);
            mDrawingCacheUtils.setDrawCacheObserver(this);
        }else{
            SurfaceAgentInfo defaultAgent = this.agentMananger.getSurfaceAgentInfo("default");
            if (defaultAgent != null) {
                EglSurfaceAgent eglSurfaceAgent = (EglSurfaceAgent) defaultAgent.getAgent();
                eglSurfaceAgent.onEglSurfaceSizeChanged(currentSurface, width, height);
            }
        }
    }

    /**
     * Called once per frame. Mixing is active only when pushMix is true and the mode is not NONE,
     * and otherwise the mix views are torn down. Both YUV views receive the same planes, and the
     * tree is invalidated every time so that the next draw picks up the new data.
     */
    public void preProcess(boolean pushMix, IArtcExternalVideoCapturer.MixMode mixMode, ByteBuffer[] buffer,
                           int[] stride, int mYuvWidth, int mYuvHeight) {
        if (pushMix && mixMode != IArtcExternalVideoCapturer.MixMode.NONE) {
            addYUVView();
            addRemoteView();
            addScaleView();
        } else if (!pushMix || mixMode == IArtcExternalVideoCapturer.MixMode.NONE) {
            removeYUVView();
        }
        if (mYUVView != null && buffer != null) {
            mYUVView.updateData(buffer, stride, mYuvWidth, mYuvHeight);
        }
        if (mRemoteYuvView != null && buffer != null) {
            mRemoteYuvView.updateData(buffer, stride, mYuvWidth, mYuvHeight);
        }
        if (mDecorView != null) {
            mDecorView.invalidate();
        }
    }


    /**
     * Runs once per mix session, because it does nothing while mYUVView exists, so a layout
     * changed later does not move existing views. The push screen view shrinks to the primary
     * rectangle on the left and the YUV view takes the secondary size on the right. The larger z
     * decides what is brought to the front: with pri.z=1 and sub.z=0 the camera view is raised,
     * and with equal z the YUV view is raised.
     */
    private void addYUVView() {
        if (mYUVView == null && priRect != null && subRect != null) {
            FrameLayout.LayoutParams pushPri = new FrameLayout.LayoutParams(priRect.width, priRect.height);
            pushPri.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mPushScreenView.setLayoutParams(pushPri);

            mYUVView = new IRYUVMediaView();
            FrameLayout.LayoutParams pushSub = new FrameLayout.LayoutParams(subRect.width, subRect.height);
            pushSub.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mPushFrameLayout.addView(mYUVView, pushSub, agentMananger.getSurfaceAgentInfo("push"));

            if (priRect.z > subRect.z) {
                // Raises mCameraView, not mPushScreenView, even though the primary rectangle was
                // applied to the push screen view.
                mDecorView.bringToFront(mCameraView);
            } else {
                mDecorView.bringToFront(mYUVView);
            }
        }
    }

    /**
     * Only proceeds once a "remote" agent exists and reports a size. The remote YUV view then
     * fills exactly that size.
     */
    private void addRemoteView() {
        if (mRemoteYuvView == null && subRect != null && agentMananger.getSurfaceAgentInfo("remote") != null && agentMananger.getSurfaceAgentInfo("remote").getSize() != null) {
            mRemoteYuvView = new IRYUVMediaView();
            SurfaceAgentInfo remoteSurfaceInfo = agentMananger.getSurfaceAgentInfo("remote");
            FrameLayout.LayoutParams remotePri = new FrameLayout.LayoutParams(remoteSurfaceInfo.getSize().width, remoteSurfaceInfo.getSize().height);
            mDecorView.addView(mRemoteYuvView, remotePri, agentMananger.getSurfaceAgentInfo("remote"));
        }
    }

    /**
     * Shares the camera view's texture and transform, so it redraws the same camera image at
     * scaleWidth x scaleHeight. The bind callback for "scale" builds the same view, and the null
     * check keeps only one of the two.
     */
    private void addScaleView() {
        SurfaceAgentInfo scaleInfo = agentMananger.getSurfaceAgentInfo("scale");
        if (mScaleCameraView == null && scaleInfo != null && mCameraView != null) {
            mScaleCameraView = new IRTexturMediaView(mCameraView.getTexture(), mCameraView.getTransform(), mCameraView.getMediaSize().width, mCameraView.getMediaSize().height);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaleWidth, scaleHeight);
            mDecorView.addView(mScaleCameraView, layoutParams, scaleInfo);
        }
    }

    /**
     * The mix views are removed only while mYUVView exists. After that, the push screen view is
     * set back to the full preview size through the camera view's layout-parameter object.
     */
    private void removeYUVView() {
        if (mYUVView != null) {
            mPushFrameLayout.removeView(mYUVView);
            mDecorView.removeView(mScaleCameraView);
            mDecorView.removeView(mRemoteYuvView);
            mScaleCameraView = null;
            mYUVView = null;
            mRemoteYuvView = null;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCameraView.getLayoutParameter();
            lp.width = mPreviewWidth;
            lp.height = mPreviewHeight;
            mPushScreenView.setLayoutParams(lp);
        }
    }


    /**
     * Flip type 1 means mirrored and 0 means not mirrored. The flag is stored so that a screen
     * layout built later in onAgentBindSuccess also gets it.
     */
    public void setMirror(boolean mirror) {
        mMirror = mirror;
        if (mScreenFrameLayout != null) {
            mScreenFrameLayout.setFlipType(mMirror ? 1 : 0);
        }
    }

    /**
     * Requests a drawing of the screen layout, then waits on the lock for up to 1000 ms. The wait
     * releases the lock, so onDrawCacheSuccess can enter and notify. On timeout it returns
     * whatever bitmap was stored last, which may be null. On interrupt it restores the interrupt
     * flag and returns null. It requires bindLego to have run.
     */
    public Bitmap takeSnapshot() {
        synchronized (mSnapshotLock) {
            mDrawingCacheUtils.getDrawingCache(mScreenFrameLayout);
            try {
                mSnapshotLock.wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            return mSnapshotBitmap;
        }
    }

    /**
     * Ignored until the decor agent has bound and mEffectHelper exists.
     */
    public void setFilter(String filterType,boolean checked,float addWhiteValue){
        if(mEffectHelper!=null){
            mEffectHelper.setFilter(checked,filterType,addWhiteValue);
        }
    }

    public void onPreviewFrame(TimedImage<?> frame) {

    }

    /**
     * The name selects the branch in onAgentBindSuccess: "push", "scale" and "remote" are
     * recognized there. The agent manager from bindLego must already exist.
     */
    public OutSurfaceAgent bindSurface(Surface surface, String name) {
          return this.agentMananger.attachSurfaceAgent(name,surface);
    }

    public void unBindSurface(String name){
        this.agentMananger.detachSurfaceAgent(name);
    }

    public SurfaceTexture getCameraSurfaceTexture(){
        return mCameraSurfaceTexture;
    }

    @Override
    public void onAgentBindSuccess(SurfaceAgentInfo agentInfo) {
        // The decor branch must bind before "push" and "scale", because those branches read
        // mScreenFrameLayout and mCameraView without null checks.
        if(agentInfo.isDecorAgent()){
            if(mScreenFrameLayout==null){
                FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

                mScreenFrameLayout=new IRFrameLayout();
                mScreenFrameLayout.setId(2);
                mDecorView.addView(mScreenFrameLayout,layoutParams,agentInfo);

                // The observer captures the camera SurfaceTexture for getCameraSurfaceTexture.
                mCameraView=new IRMediaView(1, new IRMediaView.MediaStateObserver() {
                    @Override
                    public void onSurfaceTextureRdy(SurfaceTexture surfaceTexture) {
                        mCameraSurfaceTexture = surfaceTexture;
                    }
                });

                mCameraView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mCameraView.setBackgroundColor(Color.RED);
                mCameraView.setId(4);
                mScreenFrameLayout.addView(mCameraView,layoutParams,agentInfo);
                // Matches the camera media to the preview size given to the constructor.
                mCameraView.updateSize(mPreviewWidth, mPreviewHeight);

                mScreenFrameLayout.setFlipType(mMirror ?1:0);
                mEffectHelper=new EffectHelper(mCameraView);
            }
        }else if(agentInfo.getAgentName().equals("push")){
            if(mPushScreenView==null){
                FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(mPreviewWidth,mPreviewHeight);
                mPushFrameLayout=new IRFrameLayout();
                mDecorView.addView(mPushFrameLayout,layoutParams,agentInfo);

                // Draws the screen layout's rendered texture, so the push output shows the
                // composed camera branch, mirroring included.
                mPushScreenView=new IRTextureView(mScreenFrameLayout.obtainDraingTexture());

                mPushFrameLayout.addView(mPushScreenView,layoutParams,agentInfo);
            }
        }else if(agentInfo.getAgentName().equals("scale")){
            if(mScaleCameraView==null){
                mScaleCameraView=new IRTexturMediaView(mCameraView.getTexture(),mCameraView.getTransform(),mCameraView.getMediaSize().width,mCameraView.getMediaSize().height);
                FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(scaleWidth,scaleHeight);
                mDecorView.addView(mScaleCameraView,layoutParams,agentInfo);
            }
        }else if(agentInfo.getAgentName().equals("remote")){

        }
    }

    @Override
    public void onAgentRemoved(SurfaceAgentInfo agentInfo) {

    }

    @Override
    public void onDrawCacheSuccess(Bitmap bitmap) {
        // Stores the bitmap and wakes every thread waiting in takeSnapshot.
        synchronized (mSnapshotLock) {
            mSnapshotBitmap = bitmap;
            mSnapshotLock.notifyAll();
        }
    }


    public void setVideoLayout(ArtcVideoLayout layout, int mixWidth, int mixHeight) {
        Log.e(TBLegoProcess.class.getName(), "setVideoLayout mixW:" + mixWidth + " mixH:" + mixHeight + " subW:" + layout.sub_width + " subH:" + layout.sub_height + " bg_color:" + layout.bg_color);
        // Any zero dimension leaves all sizes and rectangles unchanged.
        if (mixWidth == 0 || mixHeight == 0 || layout.sub_width == 0 || layout.sub_height == 0) {
            Log.e(TBLegoProcess.class.getName(), "setVideoLayout param is invalid");
        } else {
            mixedWidth = mixWidth;
            mixedHeight = mixHeight;
            scaleWidth = layout.sub_width;
            scaleHeight = layout.sub_height;
            // Unpacks the 0xRRGGBB bytes, with the shift applied before the mask. For 0x336699
            // this gives R=51, G=102 and B=153. The values are only logged here.
            int bgColorR = layout.bg_color >> 16 & 0xFF;
            int bgColorG = layout.bg_color >> 8 & 0xFF;
            int bgColorB = layout.bg_color & 0xFF;
            Log.e(TBLegoProcess.class.getName(), "bgColorR:" + bgColorR + " bgColorG:" + bgColorG + " bgColorB:" + bgColorB);
            // Entry 0 becomes the primary rectangle and entry 1 the secondary one. With fewer than
            // two entries, the earlier rectangles stay in place.
            if (layout.desc.size() >= 2) {
                priRect = layout.desc.get(0);
                subRect = layout.desc.get(1);
                Log.e(TBLegoProcess.class.getName(), "pri x:" + priRect.x + " y:" + priRect.y + " z:" + priRect.z + " w:" + priRect.width + " h:" + priRect.height);
                Log.e(TBLegoProcess.class.getName(), "sub x:" + subRect.x + " y:" + subRect.y + " z:" + subRect.z + " w:" + subRect.width + " h:" + subRect.height);
            }
        }

    }
}
