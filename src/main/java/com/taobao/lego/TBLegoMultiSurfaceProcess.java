/*
 * Composes a camera picture, an optional remote YUV picture and effects in an off-screen GL view
 * tree, then fans the result out to several named output surfaces: screen, push, scaled push,
 * purity push and remote. The constructor builds the decor view on the "default" agent; each later
 * bind reaches onAgentBindSuccess, which builds that agent's layer and texture view once. Each
 * frame, preProcess applies layout changes from setVideoLayout and the mix mode, feeds remote YUV
 * data, points every output texture view at the screen or camera layer's drawing texture, and
 * invalidates the decor view. The render callbacks then run per agent. With a non-empty AB config,
 * the default and "bside" passes show side A and side B, and the default pass is copied into
 * mATexture for the outputs.
 */
package com.taobao.lego;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.MixMode;
import com.taobao.lego.base.VideoLayout;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.utils.DrawingCacheUtils;
import com.taobao.lego.utils.LegoUTUtils;
import com.taobao.lego.utils.OrderList;
import com.taobao.lego.virtualview.effect.EffectData;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.lego.virtualview.view.IRYUVMediaView;
import com.taobao.lego.virtualview.viewagent.EglSurfaceAgent;
import com.taobao.lego.virtualview.viewagent.IAgentObserver;
import com.taobao.lego.virtualview.viewagent.OutSurfaceAgent;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Acts as the render-process callback for the decor view, the observer for drawing-cache results
 * and the observer for agent binds, so one instance ties rendering, snapshots and surface binding
 * together.
 */
public class TBLegoMultiSurfaceProcess implements IRDecorView.RenderProcessCallback,
        DrawingCacheUtils.IDrawCacheObserver, IAgentObserver {

    /**
     * Monitor shared by takeSnapshot, which waits on it, and onDrawCacheSuccess, which stores the
     * bitmap and notifies.
     */
    private final Object mSnapshotLock = new Object();
    /**
     * Last bitmap delivered by the drawing cache; null until the first delivery.
     */
    private Bitmap mSnapshotBitmap;
    private Context mContext;
    // SurfaceAgent管理器
    private SurfaceAgentMananger agentMananger;
    /**
     * Created when the default agent binds and dropped in release, so snapshots need that bind
     * first.
     */
    private DrawingCacheUtils mDrawingCacheUtils;
    /**
     * Plugin list from the latest preProcess call; set walks it to tell each external processor
     * which AB side is rendering.
     */
    private OrderList<PelreRixMediaPlugin> mPelreRixMediaPluginList;

    private Handler mRenderHandler;
    private EglManager mEglManager;
    /**
     * Wraps the render handler and EglManager; it must exist before init because the decor view is
     * built with it.
     */
    private IREGLManangerContext mEglContext;

    // 源视频的尺寸
    private int mPreviewWidth;
    /**
     * The preview size also fixes the push, purity and AB canvas sizes and the right-margin maths
     * in addYUVPushView.
     */
    private int mPreviewHeight;
    /**
     * Half the preview size from initMix until setVideoLayout replaces it with the layout's sub
     * size.
     */
    private int scaleWidth;
    private int scaleHeight;
    /**
     * Half the preview size from initMix; the remote view itself is sized from the remote agent's
     * size.
     */
    private int remoteWidth;
    private int remoteHeight;
    // 混流后的尺寸
    private int mixedWidth;
    /**
     * Equals the preview size until setVideoLayout receives a non-zero mix size.
     */
    private int mixedHeight;
    /**
     * First and second entries of the last accepted layout; null until a layout with two or more
     * entries arrives, and cleared when preProcess is told not to draw.
     */
    private VideoLayout.VideoRect priRect = null;
    private VideoLayout.VideoRect subRect = null;
    /**
     * Raised by a mix-mode change or a new layout, lowered once the views have been re-laid.
     */
    private boolean mConfluirLayoutDirty = false;
    /**
     * Delays each relayout by one frame: the first dirty frame only arms this flag, and the next
     * frame performs the relayout and disarms it.
     */
    private boolean mConfluirNextFrame = false;
    /**
     * A non-empty value turns on AB mode across preProcess, the render callbacks and the push
     * layout.
     */
    String mABConfig = "";

    // 核心渲染层
    private IRDecorView mDecorView;
    // 转场
    private EffectRaceAdapter raceAdapter;
    // 屏幕采集区域图层
    private IRFrameLayout mScreenFrameLayout;
    // 屏幕输出区域图层
    private IRFrameLayout mScreenFrameLayoutR;
    // 屏幕输出视图
    private IRTextureView mScreenTextureView;
    // 内部主播渲染视图
    private IRMediaView mCameraView;
    /**
     * Handed back by the camera view's observer; null until that callback fires.
     */
    private SurfaceTexture mCameraSurfaceTexture;
    /**
     * Holds the camera view and, in AB mode, its copy view; preProcess uses its drawing texture
     * for the purity output.
     */
    private IRFrameLayout mCameraFrameLayout;
    /**
     * Exists only in debuggable builds, wrapping the camera view.
     */
    private IRFrameLayout mCameraInnerLayout;
    // 内部主播的拷贝视图
    private IRTextureView mCameraCopyView;
    // 远端画面视图
    private IRYUVMediaView mRemoteYuvView;

    /**
     * Guards against registering the bside binding twice; removeABView clears it so a later bind
     * can register it again.
     */
    private boolean mBSideAttached = false;

    private boolean useRace = true;
    /**
     * When true, bindScreenSurface does nothing, and the decor view and camera view are built with
     * a different mode value.
     */
    private boolean isScreenCapture = false;
    /**
     * When true, the non-AB push layer takes the push agent's size instead of the preview size.
     */
    private boolean isMiniPush = false;

    /**
     * Overlay inside the push layer that shows the remote picture during scaled mix modes; created
     * and laid out by addYUVPushView.
     */
    private IRTextureView mPushYuvTextureView;

    /**
     * Assigns every field before init, because init reads the EglManager, the preview size and
     * isScreenCapture.
     */
    public TBLegoMultiSurfaceProcess(Context context, EglManager eglManager,
                                Handler renderHandler, boolean isScreenCapture, boolean isMiniPush, int previewWidth, int previewHeight, boolean useRace) {
        this.useRace = useRace;
        this.mContext = context;
        this.mEglManager = eglManager;
        this.mRenderHandler = renderHandler;
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
        this.isScreenCapture = isScreenCapture;
        this.isMiniPush = isMiniPush;
        this.mEglContext = new IREGLManangerContext(mRenderHandler, mEglManager);
        // init builds the agent manager and decor view; initMix then sets the default mix and sub
        // sizes from the preview size.
        init();
        initMix();
    }

    /**
     * Every LegoUTUtils report in this class receives this map.
     */
    private HashMap<String, String> mUTParams = new HashMap<String, String>();

    /**
     * Replaces the whole map; putAll copies the entries, so later changes to the caller's map do
     * not affect reports.
     */
    public void setUTParams(HashMap<String,String> utParams){
        mUTParams.clear();
        mUTParams.putAll(utParams);
    }

    /**
     * Must be set before the push agent binds, since onAgentBindSuccess reads it only once to
     * choose the push canvas shape.
     */
    public void setABConfig(String abJson){
        mABConfig = abJson;
    }

    /**
     * Example: a 720x1280 preview gives a 720x1280 mix and 360x640 scale and remote sizes.
     */
    private void initMix(){
        mixedWidth = mPreviewWidth;
        mixedHeight = mPreviewHeight;
        scaleWidth = mPreviewWidth / 2;
        scaleHeight = mPreviewHeight / 2;
        remoteWidth = mPreviewWidth / 2;
        remoteHeight = mPreviewHeight / 2;
    }

    /**
     * Creates the agent manager over the EglManager's off-surface and registers this object first,
     * so that bind events reach onAgentBindSuccess. It then builds the decor view and reports the
     * default agent's surface as available at the preview size.
     */
    private void init() {
        agentMananger = new SurfaceAgentMananger(mContext,mEglManager.getOffSurface());
        agentMananger.addAgentObserver(this);
        // 初始化核心渲染层
        mDecorView = new IRDecorView(agentMananger, mEglContext, true, isScreenCapture?3:1);
        SurfaceAgentMananger.SurfaceAgentInfo  info = agentMananger.getSurfaceAgentInfo("default");
        // With no default agent info, no surface is reported and the decor layers depend on a
        // later bind.
        if(info != null){
            ((EglSurfaceAgent)info.getAgent()).onEglSurfaceAvailable(mEglManager.getOffSurface(), mPreviewWidth, mPreviewHeight);
        }
        mDecorView.addRenderProcessCallback(this);
    }

    /**
     * Attaches the screen agent, reports its new size, then resizes the screen texture view to
     * match. If both fixedWidth and fixedHeight tags are set, they win: with tags 540 and 960, a
     * 1080x1920 surface still gets a 540x960 view.
     */
    public void bindScreenSurface(EGLSurface screenSurface, int width, int height) {
        if(isScreenCapture){
            return;
        }
        // Attach must come before the lookup, or no info is found and the size change is not
        // reported.
        agentMananger.attachSurfaceAgent(SCREEN_AGENT,screenSurface);
        SurfaceAgentMananger.SurfaceAgentInfo info = agentMananger.getSurfaceAgentInfo(SCREEN_AGENT);
        if (info != null) {
            ((EglSurfaceAgent) info.getAgent()).onEglSurfaceSizeChanged(screenSurface, width, height);
        }
        if(mScreenTextureView!=null && mScreenTextureView.getLayoutParameter() !=null){
            ViewGroup.LayoutParams  params = mScreenTextureView.getLayoutParameter();
            if(params == null){
                params = new FrameLayout.LayoutParams(width, height);
            }else{
                params.width = width;
                params.height = height;
                // Both tags are required; a single tag is ignored and the surface size is kept.
                if(mScreenTextureView.getTag("fixedWidth") !=null && mScreenTextureView.getTag("fixedHeight") !=null){
                    params.width = (Integer)mScreenTextureView.getTag("fixedWidth");
                    params.height = (Integer)mScreenTextureView.getTag("fixedHeight");
                }
            }
            mScreenTextureView.setLayoutParams(params);
        }
    }

    /**
     * These names are the keys passed to the agent manager and compared in onAgentBindSuccess and
     * the render callbacks; the decor view's own agent is looked up as "default".
     */
    private static String REMOTE_AGENT = "remote";//用于承载远端主播画面
    private static String SCREEN_AGENT = "screen";
    private static String PUSH_AGENT = "push";
    private static String SCALE_PUSH_AGENT = "scale_push";
    private static String BSIDE_AGENT = "bside";//用于b端对比a端增加的分屏绑定的agent
    private static String PURITY_PUSH_AGENT = "purity_push";//纯净推流，仅包含主播画面
    /**
     * Reports the bind, registers the bside copy in AB mode, then attaches the push surface and
     * returns its agent.
     */
    public OutSurfaceAgent bindPushSurface(Surface pushSurface) {
        LegoUTUtils.bindPushSurfaceReport(mUTParams);
        // AB测试时绑定B端agent
        if(!TextUtils.isEmpty(mABConfig) && !mBSideAttached){
            // Copies the default agent's binding under the bside name, so the render callbacks
            // also receive a bside pass; the flag keeps repeated binds from adding it again.
            mDecorView.copyEGLBindSurface(BSIDE_AGENT,"default");
            mBSideAttached = true;
        }
        return agentMananger.attachSurfaceAgent(PUSH_AGENT , pushSurface);
    }

    /**
     * Only detaches the agent; the push layer and views stay, so a later bind reuses them because
     * onAgentBindSuccess builds them only when null.
     */
    public void unbindPushSurface(){
        LegoUTUtils.unBindPushSurfaceReport(mUTParams);
        agentMananger.detachSurfaceAgent(PUSH_AGENT);
    }

    public OutSurfaceAgent bindScalePushSurface(Surface pushSurface) {
        LegoUTUtils.bindScalePushSurfaceReport(mUTParams);
        return agentMananger.attachSurfaceAgent(SCALE_PUSH_AGENT, pushSurface);
    }

    /**
     * Detaches the agent, then removes the scaled layer on the GL thread and nulls both fields, so
     * the next bind rebuilds it at the new agent size.
     */
    public void unbindScalePushSurface(){
        LegoUTUtils.unBindScalePushSurfaceReport(mUTParams);
        agentMananger.detachSurfaceAgent(SCALE_PUSH_AGENT);
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                // The texture view is removed from its layer before the layer is removed from the
                // decor view; both fields are created together in onAgentBindSuccess.
                if(mPushScaleTextureView!=null){
                    mPushScaleFrameLayout.removeView(mPushScaleTextureView);
                    mPushScaleTextureView = null;
                }
                if(mPushScaleFrameLayout != null){
                    mDecorView.removeView(mPushScaleFrameLayout);
                    mPushScaleFrameLayout = null;
                }
            }
        });
    }

    /**
     * The purity output receives only the camera layer's texture in preProcess, without the
     * screen-layer content.
     */
    public OutSurfaceAgent bindPurityPushSurface(Surface pushSurface) {
        LegoUTUtils.bindPurityPushSurfaceReport(mUTParams);
        return agentMananger.attachSurfaceAgent(PURITY_PUSH_AGENT, pushSurface);
    }

    public void unbindPurityPushSurface(){
        LegoUTUtils.unBindPurityPushSurfaceReport(mUTParams);
        agentMananger.detachSurfaceAgent(PURITY_PUSH_AGENT);
    }


    /**
     * The remote agent's size later sizes the remote YUV view in addRemoteView and preProcess.
     */
    public OutSurfaceAgent bindRemoteSurface(Surface remoteSurface) {
        LegoUTUtils.bindRemoteSurfaceReport(mUTParams);
        return agentMananger.attachSurfaceAgent(REMOTE_AGENT, remoteSurface);
    }

    public void unbindRemoteSurface(){
        LegoUTUtils.unBindRemoteSurfaceReport(mUTParams);
        agentMananger.detachSurfaceAgent(REMOTE_AGENT);
    }

    /**
     * Reports the default surface as destroyed, releases the threaded renderer, detaches the
     * drawing-cache observer and drops the process callback. Other agents are not detached here.
     */
    public void release(){
        if(agentMananger != null){
            SurfaceAgentMananger.SurfaceAgentInfo info = agentMananger.getSurfaceAgentInfo("default");
            if(info != null){
                ((EglSurfaceAgent)info.getAgent()).onSurfaceDestroyed();
            }
        }
        if (null != mDecorView) {
            mDecorView.releaseThreadedRenderer();
        }
        if (null != mDrawingCacheUtils) {
            mDrawingCacheUtils.setDrawCacheObserver(null);
            mDrawingCacheUtils = null;
        }
        if  (mOnProcessInterface  !=  null)  {
            mOnProcessInterface  =  null;
        }
    }

    public SurfaceAgentMananger getAgentMananger(){
        return agentMananger;
    }

    public IRDecorView getDecorView() {
        return mDecorView;
    }

    /**
     * Last mix mode applied in preProcess; a different mode marks the layout dirty.
     */
    private MixMode mApplyMixMode = null;

    /**
     * Frames invalidated so far; onRenderEnd uses it to space out render reports.
     */
    private int count = 0;
    /**
     * Set by removeABView and consumed by the next push pass in onRenderStart, which then sends
     * onABDetach once.
     */
    private volatile boolean sholdNotice = false;

    /**
     * Runs once per frame. When shouldDraw is false it tears down the remote and overlay views and
     * forgets the layout rects. It then adds or removes AB views, feeds the remote YUV frame,
     * assigns a texture to each output view and invalidates the decor view.
     */
    public void preProcess(boolean shouldDraw, MixMode mixMode, ByteBuffer[] pixelBuf, int[] stride, int width, int height, OrderList<PelreRixMediaPlugin> plugins){
        mPelreRixMediaPluginList = plugins;
        if(shouldDraw){
            // Creates the remote view only once subRect and the remote agent's size are both
            // known.
            addRemoteView();
            // Scaled modes place the local push picture and the remote overlay side by side in the
            // push layer.
            if(mixMode == MixMode.NEED_SCALE || mixMode == MixMode.NEED_MIX_SCALE){
                if(mApplyMixMode == null || mApplyMixMode != mixMode){
                    mConfluirLayoutDirty = true;
                    mApplyMixMode = mixMode;
                }
                // Trace of a mode change: on frame 1, dirty is true and next is false, so next
                // becomes true. On frame 2 the else branch calls addYUVPushView and clears next.
                // While dirty stays false, every frame takes the else branch and addYUVPushView
                // returns at once.
                if(mConfluirLayoutDirty && !mConfluirNextFrame){
                    mConfluirNextFrame = true;
                }else{
                    addYUVPushView();
                    mConfluirNextFrame = false;
                }
            }else{
                // Unscaled modes only resize the remote view to the remote agent's size, after the
                // same one-frame delay.
                if(mApplyMixMode == null || mApplyMixMode != mixMode){
                    mConfluirLayoutDirty = true;
                    mApplyMixMode = mixMode;
                }
                if(mConfluirLayoutDirty && !mConfluirNextFrame){
                    mConfluirNextFrame = true;
                }else{
                    // The flags are cleared only once the remote view exists, so the resize waits
                    // until addRemoteView has created it.
                    if(mRemoteYuvView!=null && mConfluirLayoutDirty){
                        SurfaceAgentMananger.SurfaceAgentInfo info = agentMananger.getSurfaceAgentInfo(REMOTE_AGENT);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)info.getSize().width, (int)info.getSize().height);
                        mRemoteYuvView.setLayoutParams(params);
                        mConfluirLayoutDirty = false;
                        mConfluirNextFrame = false;
                    }
                }
            }
        }else{
            // Also restores the push view to the full preview size; clearing the rects stops
            // addRemoteView from recreating the view until setVideoLayout runs again.
            removeRemoteView();
            removeYUVPushView();
            priRect = null;
            subRect = null;
        }

        // AB mode is re-checked every frame, so clearing the config tears down the copy view and
        // bside binding on the next call.
        if(!TextUtils.isEmpty(mABConfig)){
            addCopyCameraView();
        }else{
            removeABView();
        }

        // The remote view is created with visibility 1 and switched to 0 when its first frame of
        // data arrives.
        if(mRemoteYuvView != null && pixelBuf != null){
            mRemoteYuvView.updateData(pixelBuf, stride, width, height);
            if(mRemoteYuvView.getVisibility() == 1){
                mRemoteYuvView.setVisibility(0);
            }
        }

        // The overlay takes the remote view's texture only after data has switched that view to 0.
        if(mPushYuvTextureView != null && mRemoteYuvView != null && mRemoteYuvView.getVisibility() == 0){
            mPushYuvTextureView.setTexture(mRemoteYuvView.obtainDraingTexture());
            if(mPushYuvTextureView.getVisibility() == 1){
                mPushYuvTextureView.setVisibility(0);
            }
        }

        // Without AB, the screen, push, push-B and scaled outputs all show the screen layer, while
        // the purity output shows only the camera layer.
        if(TextUtils.isEmpty(mABConfig)){
            if(mScreenTextureView != null){
                mScreenTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
            if(mPushTextureView != null){
                mPushTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
            if(mPushTextureBView != null){
                mPushTextureBView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
            if(mPushScaleTextureView != null){
                mPushScaleTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
            if(mPushPurityTextureView != null){
                mPushPurityTextureView.setTexture(mCameraFrameLayout.obtainDraingTexture());
            }
        }else{
            // AB测试时优先使用A端纹理
            if(mCameraCopyView != null){
                // The copy view mirrors what the camera view drew, so side B starts from the same
                // camera picture.
                mCameraCopyView.setTexture(mCameraView.obtainDraingTexture());
            }

            // mATexture holds the default pass captured in onRenderEnd; until the first capture
            // the live screen layer is used.
            if(mScreenTextureView != null){
                if(mATexture != null){
                    mScreenTextureView.setTexture(mATexture);
                }else{
                    mScreenTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
                }
            }
            if(mPushTextureView != null){
                if(mATexture != null){
                    mPushTextureView.setTexture(mATexture);
                }else{
                    mPushTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
                }
            }
            if(mPushScaleTextureView != null){
                if(mATexture != null){
                    mPushScaleTextureView.setTexture(mATexture);
                }else{
                    mPushScaleTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
                }
            }
            // Push-B always takes the live screen layer, which shows the copy view during the
            // bside pass.
            if(mPushTextureBView != null){
                mPushTextureBView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
        }

        // count grows only when a decor view exists, which keeps the report spacing tied to frames
        // that were actually invalidated.
        if(mDecorView != null){
            mDecorView.invalidate();
            count++;
        }
    }

    /**
     * Places the push view and the remote overlay from priRect and subRect; the one with the
     * higher z goes right-aligned and in front. Example with a 720 preview: pri x=0 w=360 z=0 and
     * sub x=420 w=240 z=1 give pri LEFT and sub RIGHT with rightMargin 720-240-420=60.
     */
    private void addYUVPushView(){
        if(mConfluirLayoutDirty){// 布局有变化时才重新排布
            if(priRect!=null && subRect!=null){
                FrameLayout.LayoutParams priParams = new FrameLayout.LayoutParams(priRect.width, priRect.height);
                //判断z序
                if(priRect.z > subRect.z){
                    // A right margin is added only when the widths differ; with equal widths,
                    // right alignment alone places the view.
                    priParams.gravity = Gravity.RIGHT;
                    if(subRect.width != priRect.width){
                        priParams.rightMargin = mPreviewWidth - priRect.width - priRect.x;
                    }
                }else{
                    priParams.gravity = Gravity.LEFT;
                }
                priParams.topMargin = priRect.y;
                // Relies on the push agent having bound, which is what creates mPushTextureView.
                mPushTextureView.setLayoutParams(priParams);

                // The overlay is created once, at visibility 1, on the push agent; later relayouts
                // only replace its params.
                if(mPushYuvTextureView == null){
                    mPushYuvTextureView = new IRTextureView();
                    FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams(subRect.width, subRect.height);
                    //判断z序
                    if(subRect.z > priRect.z){
                        subParams.gravity = Gravity.RIGHT;
                        if(subRect.width != priRect.width){
                            subParams.rightMargin = mPreviewWidth - subRect.width - subRect.x;
                        }
                    }else{
                        subParams.gravity = Gravity.LEFT;
                    }
                    subParams.topMargin = subRect.y;
                    mPushYuvTextureView.setVisibility(1);
                    mPushYuvTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPushFrameLayout.addView(mPushYuvTextureView, subParams, agentMananger.getSurfaceAgentInfo(PUSH_AGENT));
                }else{
                    FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams(subRect.width, subRect.height);
                    //判断z序
                    if(subRect.z > priRect.z){
                        subParams.gravity = Gravity.RIGHT;
                        if(subRect.width != priRect.width){
                            subParams.rightMargin = mPreviewWidth - subRect.width - subRect.x;
                        }
                    }else{
                        subParams.gravity = Gravity.LEFT;
                    }
                    subParams.topMargin = subRect.y;
                    mPushYuvTextureView.setLayoutParams(subParams);
                }

                // Bringing the higher-z view to the front makes it draw over the other where they
                // overlap.
                if(priRect.z > subRect.z){
                    mPushFrameLayout.bringToFront(mPushTextureView);
                }else{
                    mPushFrameLayout.bringToFront(mPushYuvTextureView);
                }

                // Resets the remote view to the remote agent's size and visibility 1; the next
                // frame's data switches it back to 0.
                if(mRemoteYuvView !=null){
                    SurfaceAgentMananger.SurfaceAgentInfo info = agentMananger.getSurfaceAgentInfo(REMOTE_AGENT);
                    FrameLayout.LayoutParams remoteParams = new FrameLayout.LayoutParams((int)info.getSize().width, (int)info.getSize().height);
                    mRemoteYuvView.setVisibility(1);
                    mRemoteYuvView.setLayoutParams(remoteParams);
                }

                // Cleared only inside the rect branch, so a layout without both rects keeps the
                // relayout pending.
                mConfluirLayoutDirty = false;
            }
        }
    }

    /**
     * Besides dropping the overlay, returns the push view to the full preview size so the local
     * picture fills the push canvas again.
     */
    private void removeYUVPushView(){
        if(mPushYuvTextureView != null){
            mPushFrameLayout.removeView(mPushYuvTextureView);
            mPushYuvTextureView = null;
            FrameLayout.LayoutParams priParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
            mPushTextureView.setLayoutParams(priParams);
        }
    }

    /**
     * Builds the remote view only if none exists, a sub rect is known and the remote agent has a
     * size; it is attached to the remote agent and starts at visibility 1.
     */
    private void addRemoteView(){
        if(mRemoteYuvView == null && subRect!=null && agentMananger.getSurfaceAgentInfo(REMOTE_AGENT)!=null && agentMananger.getSurfaceAgentInfo(REMOTE_AGENT).getSize()!=null){
            mRemoteYuvView = new IRYUVMediaView();
            mRemoteYuvView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            SurfaceAgentMananger.SurfaceAgentInfo info = agentMananger.getSurfaceAgentInfo(REMOTE_AGENT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( (int)info.getSize().width,  (int)info.getSize().height);
            mRemoteYuvView.setVisibility(1);
            mDecorView.addView(mRemoteYuvView, params,agentMananger.getSurfaceAgentInfo(REMOTE_AGENT));
        }
    }

    private void removeRemoteView(){
        if(mRemoteYuvView != null){
            mDecorView.removeView(mRemoteYuvView);
            mRemoteYuvView = null;
        }
    }

    /**
     * Adds the copy view once, filling the camera layer on the default agent and starting at
     * visibility 1; set() later toggles it against the camera view.
     */
    private void addCopyCameraView(){
        if(mCameraCopyView == null){
            mCameraCopyView = new IRTextureView();
            mCameraCopyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mCameraFrameLayout.addView(mCameraCopyView, params, agentMananger.getSurfaceAgentInfo("default"));
            mCameraCopyView.setVisibility(1);
        }
    }

    /**
     * Calls set(0) first so the plugins and the camera view return to side A, then removes the
     * copy view and the bside binding and raises sholdNotice for the push pass.
     */
    private void removeABView(){
        if(mCameraCopyView!=null){
            set(0);
            mCameraFrameLayout.removeView(mCameraCopyView);
            mCameraCopyView = null;
            mDecorView.removeEGLBindSurface(BSIDE_AGENT);
            mBSideAttached = false;
            sholdNotice = true;
        }
    }

    /**
     * Null until the camera view has reported its surface texture.
     */
    public SurfaceTexture getCameraSurfaceTexture() {
        return mCameraSurfaceTexture;
    }

    public void resetCameraSurfaceTexture() {
        if (mCameraView != null) {
            mCameraView.resetSurfaceTexture();
        }
    }

    /**
     * Front or back is chosen by facing: facing 0 uses flip type 1 only when mirroring is
     * requested, and any other facing always uses flip type 0. The camera view must exist, which
     * happens when the default agent binds.
     */
    public void setCameraFacing(int facing, boolean isMirror) {
        if (facing == 0) {
            if(!isMirror){
                mCameraView.setFlipType(0);
            }else{
                mCameraView.setFlipType(1);
            }
            mCameraView.setCameraFacing(0);
        } else {
            mCameraView.setFlipType(0);
            mCameraView.setCameraFacing(1);
        }
    }

    /**
     * 本端推流图层
     */
    private IRFrameLayout mPushFrameLayout;
    /**
     * 本端推流视图
     */
    private IRTextureView mPushTextureView;
    /**
     * 本端推流的拷贝视图，用于AB测试
     */
    private IRTextureView mPushTextureBView;
    /**
     * 缩放推流图层
     */
    private IRFrameLayout mPushScaleFrameLayout;
    /**
     * 缩放后发送的推流视图
     */
    private IRTextureView mPushScaleTextureView;

    /**
     * 纯净推流视图，仅包含主播画面
     */
    private IRTextureView mPushPurityTextureView;
    /**
     * Preview-sized layer on the purity agent that holds the purity texture view.
     */
    private IRFrameLayout mPushPurityFrameLayout;


    /**
     * Builds the layer for whichever agent bound. Each branch is guarded by a null check, so a
     * rebind reuses the views built by the first bind.
     */
    @Override
    public void onAgentBindSuccess(SurfaceAgentMananger.SurfaceAgentInfo info) {
        if(info.isDecorAgent()){
            if(mScreenFrameLayout == null ){
                // One MATCH_PARENT params object is shared by the screen, camera and inner layers
                // and the camera view.
                FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 初始化屏幕采集层
                mScreenFrameLayout = new IRFrameLayout();
                mScreenFrameLayout.setId(2);
                mDecorView.addView(mScreenFrameLayout, screenParams, info);
                // 初始化内部主播的画面层
                mCameraFrameLayout = new IRFrameLayout();
                mCameraFrameLayout.setId(3);
                mScreenFrameLayout.addView(mCameraFrameLayout, screenParams, info);
                // 初始化主播的渲染视图
                mCameraView = new IRMediaView(isScreenCapture?2 : 1,
                        new IRMediaView.MediaStateObserver() {
                            @Override
                            public void onSurfaceTextureRdy(SurfaceTexture surfaceTexture) {
                                // Stored for getCameraSurfaceTexture.
                                mCameraSurfaceTexture = surfaceTexture;
                            }
                        });
                mCameraView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mCameraView.setId(4);

                // In debuggable builds an inner layer wraps the camera view, and the race adapter
                // goes on mCameraFrameLayout; initAdapter and open/closeRaceAdapter make the same
                // check.
                if (isApkInDebug(mContext)){
                    mCameraInnerLayout = new IRFrameLayout();
                    mCameraInnerLayout.setId(5);
                    mCameraFrameLayout.addView(mCameraInnerLayout, screenParams, info);
                    mCameraInnerLayout.addView(mCameraView, screenParams, info);
                }else{
                    mCameraFrameLayout.addView(mCameraView, screenParams, info);
                }
                // Sizes the camera content to the preview size, matching mATexture and the push
                // layout.
                mCameraView.updateSize(mPreviewWidth, mPreviewHeight);
                // 初始化转场
                if (useRace) {
                    // Runs after the camera view and layer exist, because initAdapter attaches to
                    // one of them.
                    initAdapter();
                }
                // 初始化CPU 绘制缓存工具类
                mDrawingCacheUtils = new DrawingCacheUtils(mDecorView, agentMananger);
                mDrawingCacheUtils.setDrawCacheObserver(this);
            }
        }else if(info.getAgentName().equals(SCREEN_AGENT)){
            // Full-size layer on the screen agent whose single texture view receives the screen or
            // A texture in preProcess.
            if(mScreenFrameLayoutR == null){
                FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mScreenFrameLayoutR = new IRFrameLayout();
                mScreenFrameLayoutR.setId(17);
                mDecorView.addView(mScreenFrameLayoutR,screenParams, info);

                FrameLayout.LayoutParams screenChildParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mScreenTextureView = new IRTextureView();
                mScreenTextureView.setId(18);
                mScreenTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mScreenFrameLayoutR.addView(mScreenTextureView, screenChildParams, info);
            }
        }else if(info.getAgentName().equals(PUSH_AGENT)){
            if(mPushFrameLayout == null ){
                // The push canvas shape is fixed at the first bind: mini push uses the push
                // agent's size, normal push the preview size, and AB a preview-wide canvas twice
                // as tall with A on top and B at the bottom, e.g. 720x2560 for a 720x1280 preview.
                if(TextUtils.isEmpty(mABConfig)){
                    if(isMiniPush){
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)info.getSize().width, (int)info.getSize().height);
                        mPushFrameLayout = new IRFrameLayout();
                        mDecorView.addView(mPushFrameLayout,params, info);
                        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams((int)info.getSize().width, (int)info.getSize().height);
                        mPushTextureView = new IRTextureView();
                        mPushTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mPushFrameLayout.addView(mPushTextureView, childParams, info);
                    }else{
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                        mPushFrameLayout = new IRFrameLayout();
                        mDecorView.addView(mPushFrameLayout,params, info);
                        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                        mPushTextureView = new IRTextureView();
                        mPushTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mPushFrameLayout.addView(mPushTextureView, childParams, info);
                    }
                }else{
                    //如果AB测试时，推流尺寸变成竖屏双画布
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight*2);
                    mPushFrameLayout = new IRFrameLayout();
                    mDecorView.addView(mPushFrameLayout, params, info);
                    FrameLayout.LayoutParams childAParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                    childAParams.gravity =  Gravity.TOP;
                    mPushTextureView = new IRTextureView();
                    mPushTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPushFrameLayout.addView(mPushTextureView, childAParams, info);

                    FrameLayout.LayoutParams childBParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                    childBParams.gravity =  Gravity.BOTTOM;
                    mPushTextureBView = new IRTextureView();
                    mPushTextureBView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPushFrameLayout.addView(mPushTextureBView, childBParams, info);
                }
            }
        }else if(info.getAgentName().equals(SCALE_PUSH_AGENT)){
            // One params object sized to the scaled agent serves both the layer and its texture
            // view.
            if(mPushScaleFrameLayout == null){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)info.getSize().width, (int)info.getSize().height);
                mPushScaleFrameLayout = new IRFrameLayout();
                mDecorView.addView(mPushScaleFrameLayout, params, info);
                mPushScaleTextureView = new IRTextureView();
                mPushScaleTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mPushScaleFrameLayout.addView(mPushScaleTextureView, params, info);
            }
        }else if(info.getAgentName().equals(PURITY_PUSH_AGENT)){
            // Preview-sized so the anchor-only picture matches the camera content size.
            if(mPushPurityFrameLayout == null ){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                mPushPurityFrameLayout = new IRFrameLayout();
                mDecorView.addView(mPushPurityFrameLayout,params, info);
                FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                mPushPurityTextureView = new IRTextureView();
                mPushPurityTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mPushPurityFrameLayout.addView(mPushPurityTextureView, childParams, info);
            }
        }
    }

    /**
     * Requests a drawing cache of the screen layer, then waits up to 1000 ms for
     * onDrawCacheSuccess. wait releases the lock, so the callback can enter. On timeout it returns
     * whatever bitmap is stored, null if none has arrived; on interrupt it restores the interrupt
     * flag and returns null.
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
     * Preview-sized texture holding the default pass in AB mode; created and attached to GL on the
     * first such pass in onRenderEnd.
     */
    private IREmptyTexture mATexture;

    /**
     * 恢复转场
     */
    public void openRaceAdapter() {
        // Creates the adapter if it was never made; otherwise reattaches the same instance to the
        // target initAdapter chose and clears the closed flag.
        if (null == raceAdapter) {
            initAdapter();
        } else {
            if (isApkInDebug(mContext)) {
                if (null != mCameraFrameLayout && null == mCameraFrameLayout.getAdapter()) {
                    mCameraFrameLayout.setAdapter(raceAdapter);
                }
            } else {
                if (null != mCameraView && null == mCameraView.getAdapter()) {
                    mCameraView.setAdapter(raceAdapter);
                }
            }
            mRaceAdapterClosed = false;
        }
    }

    /**
     * 关闭转场
     */
    public void closeRaceAdapter() {
        // Detaches the adapter but keeps the instance, and marks it closed so getRaceProcess
        // returns null until it is reopened.
        if (null != raceAdapter) {
            if (isApkInDebug(mContext)) {
                if (null != mCameraFrameLayout && null!= mCameraFrameLayout.getAdapter()) {
                    mCameraFrameLayout.setAdapter(null);
                }
            } else {
                if (null != mCameraView && null!= mCameraView.getAdapter()) {
                    mCameraView.setAdapter(null);
                }
            }
            mRaceAdapterClosed = true;
        }
    }

    private void initAdapter(){
        // 设置默认转场
        raceAdapter = new EffectRaceAdapter();
        // Starts the adapter with a single race-type effect with empty parameters, bound to the
        // camera view.
        raceAdapter.getData().add(new EffectData(EffectRaceAdapter.RACE_TYPE,
                new HashMap<String, Object>()));
        raceAdapter.setCameraView(mCameraView);
        if (isApkInDebug(mContext)) {
            mCameraFrameLayout.setAdapter(raceAdapter);
        } else {
            mCameraView.setAdapter(raceAdapter);
        }
        mRaceAdapterClosed = false;
    }

    /**
     * True while the adapter is detached; checked before handing out its race process.
     */
    private boolean mRaceAdapterClosed = false ;

    /**
     * Returns null while closed or before any adapter exists; otherwise delegates to the adapter.
     */
    public RaceProcess getRaceProcess() {
        if (mRaceAdapterClosed) {
            return null;
        }
        if (null != raceAdapter) {
            return raceAdapter.getRaceProcess();
        }
        return null;
    }

    /**
     * Stores the bitmap and wakes any takeSnapshot waiting on the lock.
     */
    @Override
    public void onDrawCacheSuccess(Bitmap bitmap) {
        synchronized (mSnapshotLock) {
            mSnapshotBitmap = bitmap;
            mSnapshotLock.notifyAll();
        }
    }

    /**
     * Called at the start of each agent's pass. In AB mode the default pass shows side A and the
     * bside pass side B. Otherwise a pending sholdNotice fires onABDetach on the first push pass
     * and is then cleared.
     */
    @Override
    public void onRenderStart(String str){
        if(mOnProcessInterface != null){
            mOnProcessInterface.onPreDraw(str);
        }

        if(!TextUtils.isEmpty(mABConfig)){
            if(str.equals("default")){
                set(0);
            }else if(str.equals(BSIDE_AGENT)){
                set(1);
            }
        }else{
            if(sholdNotice){
                if(str.equals(PUSH_AGENT)){
                    if(mOnProcessInterface != null){
                        mOnProcessInterface.onABDetach();
                    }
                    sholdNotice = false;
                }
            }
        }
    }

    /**
     * In AB mode, after the default pass, draws the screen layer into mATexture by pushing it as
     * the render target, clearing, drawing at full size and popping. It then reports when count is
     * a multiple of agent count times 100; with 3 agents that is every 300th frame, for each pass
     * of that frame.
     */
    @Override
    public void onRenderEnd(String str) {
        if(!TextUtils.isEmpty(mABConfig) && str.equals("default")){
            if(mATexture == null){
                mATexture = new IREmptyTexture(new IRSize<Integer>(mPreviewWidth, mPreviewHeight));
                // The texture must be attached to GL before it can serve as a render target.
                mDecorView.requestAttachToGL(mATexture);
            }
            mDecorView.getCanvas().pushRenderTargetTexture(mATexture);
            // Clears to transparent so the previous frame does not remain under the new draw.
            GLES20.glClearColor(0,0,0,0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            mDecorView.getCanvas().drawTexture(0, 0, mATexture.size.width, mATexture.size.height, 0,
                    mScreenFrameLayout.obtainDraingTexture());
            mDecorView.getCanvas().popRenderTargetTexture();
        }

        //按surfaceAgent的数量，每渲染 数量*100 次上报一次
        if(agentMananger!=null && agentMananger.getAgentInfoHashMap()!=null && agentMananger.getAgentInfoHashMap().size() >0 &&
                count % (agentMananger.getAgentInfoHashMap().size() * 100) == 0){
                LegoUTUtils.renderReport(mUTParams, str);
        }
        if(mOnProcessInterface != null){
            mOnProcessInterface.onPostDraw(str);
        }
    }

    /**
     * Forwards the decor view's render time to the process callback.
     */
    @Override
    public void onRenderCost(long cost) {
        if(mOnProcessInterface != null){
            mOnProcessInterface.onRenderCost(cost);
        }
    }

    /**
     * type 0 selects side A and any other value side B. Each plugin's external processor gets the
     * A/B flag and the config; then, only while the copy view exists, the camera view and copy
     * view swap visibility 0 and 1.
     */
    private void set(int type) {
        if (null != mDecorView) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin plugin : mPelreRixMediaPluginList) {
                    if (plugin.getExternalVideoLegoProcessor() != null) {
                        plugin.getExternalVideoLegoProcessor().onABProcess(type == 0, mABConfig);
                    }
                }
            }

            if (null != mCameraCopyView) {
                if (type == 0) {
                    //显示主播A
                    mCameraView.setVisibility(0);
                    // Side A: camera view at 0, copy view at 1.
                    mCameraCopyView.setVisibility(1);
                } else {
                    //显示主播B
                    mCameraView.setVisibility(1);
                    mCameraCopyView.setVisibility(0);
                }
            }
        }
    }

    /**
     * Callbacks fired from the render callbacks: per-agent pre/post draw, render cost and one
     * notice after AB teardown.
     */
    public interface OnProcessInterface{
        void onPreDraw(String agentName);
        void onPostDraw(String agentName);
        void onRenderCost(long cost);
        void onABDetach();
    }

    /**
     * Cleared in release, so no callbacks are fired after it.
     */
    OnProcessInterface mOnProcessInterface;

    public void setOnProcessInterface(OnProcessInterface inter){
        mOnProcessInterface = inter;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception while reading, such as a null
     * context, gives false.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Nothing happens here; the views for a removed agent stay until the matching unbind method,
     * or remain for reuse.
     */
    @Override
    public void onAgentRemoved(SurfaceAgentMananger.SurfaceAgentInfo info) {

    }

    /**
     * Rejects the layout if any size is zero. Otherwise it stores the mix and sub sizes, splits
     * bg_color into bytes for logging, e.g. 0x336699 gives 51, 102 and 153, and takes the first
     * two rects, marking the layout dirty for preProcess.
     */
    public void setVideoLayout(VideoLayout layout, int w, int h) {
        Log.e(TBLegoMultiSurfaceProcess.class.getName(),  "setVideoLayout mixW:" + w + " mixH:" + h + " subW:" + layout.sub_width + " subH:" + layout.sub_height + " bg_color:" + layout.bg_color);
        // On rejection, every earlier size, rect and dirty flag is left unchanged.
        if (w == 0 || h == 0 || layout.sub_width == 0 || layout.sub_height == 0){
            Log.e(TBLegoMultiSurfaceProcess.class.getName(),   "setVideoLayout param is invalid");
            return;
        }
        this.mixedWidth = w;
        this.mixedHeight = h;
        scaleWidth = layout.sub_width;
        scaleHeight = layout.sub_height;
        int bgColorR = (layout.bg_color >> 16) & 0xFF;
        int bgColorG = (layout.bg_color >> 8) & 0xFF;
        int bgColorB = layout.bg_color & 0xFF;
        Log.e(TBLegoProcess.class.getName(),  "bgColorR:" + bgColorR + " bgColorG:" + bgColorG + " bgColorB:" + bgColorB);
        // With fewer than two entries the dirty flag is cleared but earlier rects are kept.
        if (layout.desc.size() >= 2) {
            priRect = layout.desc.get(0);
            subRect = layout.desc.get(1);
            Log.e(TBLegoProcess.class.getName(), "pri x:" + priRect.x  + " y:" + priRect.y + " z:" + priRect.z + " w:" + priRect.width + " h:" + priRect.height);
            Log.e(TBLegoProcess.class.getName(), "sub x:" + subRect.x + " y:" + subRect.y + " z:" + subRect.z + " w:" + subRect.width + " h:" + subRect.height);
            mConfluirLayoutDirty = true;
        }else{
            mConfluirLayoutDirty = false;
        }
    }
}
