/*
 * Builds and drives a virtual view tree (IRDecorView) that renders one camera feed into several
 * named output surfaces: a root offscreen "default" surface, plus screen, push, scaled push,
 * purity push and remote surfaces. Binding a surface registers a named agent with
 * SurfaceAgentMananger. Because this object is the manager's observer, onAgentBindSuccess builds
 * that output's layouts and texture views the first time its agent binds. Each frame, preProcess
 * arranges the mix layout, adds or removes the AB copy view and remote YUV view, points every
 * output view at the texture its source layout drew, and then invalidates the tree. When mABConfig
 * is non-empty, the render callbacks swap camera and copy-view visibility for each pass and copy
 * the "default" pass result into mATexture. takeSnapshot blocks on mSnapshotLock until
 * onDrawCacheSuccess delivers a bitmap or one second passes.
 */
package com.taobao.living.internal.Lego;

import android.content.Context;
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

import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.utils.DrawingCacheUtils;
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
import com.taobao.living.api.PelreRixMediaPlugin;
import com.taobao.living.internal.OrderList;
import com.taobao.living.internal.render.EglManager;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Implements the observer interfaces so that the agent manager reports bindings, DrawingCacheUtils
 * returns snapshot bitmaps, and the decor view reports the start and end of each agent's render
 * pass.
 */
public class TBLegoMultiSurfaceProcess implements ITBLegoMultiProcess, IAgentObserver, DrawingCacheUtils.IDrawCacheObserver, IRDecorView.RenderProcessCallback {

    /**
     * These agent names are the keys used with agentMananger for attach, detach and lookup, and
     * they are compared against the names passed to the render callbacks; "default" is used
     * literally for the root offscreen agent.
     */
    private static String PUSH_AGENT = "push";
    private static String SCREEN_AGENT = "screen";
    private static String SCALE_PUSH_AGENT = "scale_push";
    private static String REMOTE_AGENT = "remote";
    private static String PURITY_PUSH_AGENT = "purity_push";
    private static String BSIDE_AGENT = "bside";
    private SurfaceAgentMananger agentMananger;
    // 参考系的原始尺寸
    private int mPreviewWidth;
    private int mPreviewHeight;
    // context
    private IREGLManangerContext mEglContext;
    // 进入到Damo的screen区域
    private IRFrameLayout mScreenFrameLayout;
    private IRMediaView mCameraView;
    private IRFrameLayout mCameraFrameLayout;
    // 进入到Damo的screenR区域，大屏幕
    private IRFrameLayout mScreenFrameLayoutR;
    private IRTextureView mScreenTextureView;
    // 进入到Damo的push区域，P2P的Remote区域
    private IRFrameLayout mPushFrameLayout;
    private IRTextureView mPushTextureView;

    private IRTextureView mPushTextureBView;
    // 进入到Damo的push自定义宽高的区域
    private IRFrameLayout mPushScaleFrameLayout;
    private IRTextureView mPushScaleTextureView;
    // 进入到Damo的push纯净流区域
    private IRFrameLayout mPushPurityFrameLayout;
    private IRTextureView mPushPurityTextureView;
    // 进入到Damo的remote区域
    private IRYUVMediaView mRemoteYuvView;

    private IRTextureView mPushYuvTextureView;

    private IREmptyTexture mATexture;
    private SurfaceTexture mCameraSurfaceTexture;
    // ab方案的拷贝视窗
    private IRTextureView mCameraCopyView;

    // Damo 入口IRDecorView
    private IRDecorView mDecorView;

    private Context mContext;

    private EglManager mEglManager;

    /**
     * initMix sets the starting values; setVideoLayout later replaces the mixed and scale sizes,
     * and the scale push layout reads scaleWidth and scaleHeight only once, when it is first
     * created.
     */
    private int mixedWidth, mixedHeight, scaleHeight, scaleWidth;
    private int remoteWidth, remoteHeight;
    private Handler mRenderHandler;

    // 以下是混流信息
    private ArtcVideoLayout.ArtcVideoRect priRect = null;
    private ArtcVideoLayout.ArtcVideoRect subRect = null;
    /**
     * The dirty flag marks a pending layout change; mConfluirNextFrame delays applying it by one
     * preProcess call, so a change is applied on the second frame after it is seen.
     */
    private boolean mConfluirLayoutDirty = false;
    private boolean mConfluirNextFrame = false;
    /**
     * A non-empty value switches on AB mode for preProcess, for bindPushSurface, for the push
     * layout built on first bind, and for both render callbacks.
     */
    String mABConfig = "";
    /**
     * Guards the one-time copy of the "default" binding to the B-side agent; removeABView clears
     * it so a later AB session copies again.
     */
    private boolean mBSideAttached = false;
    /**
     * The mix mode last seen by preProcess; it is null until the first mixed frame, so that first
     * frame always marks the layout dirty.
     */
    private IArtcExternalVideoCapturer.MixMode mApplyMixMode = null;
    // 截图
    private Bitmap mSnapshotBitmap;
    private final Object mSnapshotLock = new Object();
    private DrawingCacheUtils mDrawingCacheUtils;

    /**
     * Set by removeABView from preProcess and read by onRenderStart, so it is volatile to keep the
     * write visible to the callback's thread; it causes one onABDetach when the push pass next
     * starts.
     */
    private volatile boolean sholdNotice = false;

    OnProcessInterface mOnProcessInterface;

    public void setABConfig(String abConfig) {
        mABConfig = abConfig;
    }

    /**
     * The EGL context wrapper must exist before init, because init passes it to the IRDecorView;
     * initMix runs afterwards and only sets plain size fields.
     */
    public TBLegoMultiSurfaceProcess(Context context, EglManager eglManager, Handler renderHandler, int previewWidth, int previewHeight) {
        mContext = context;
        mEglManager = eglManager;
        mRenderHandler = renderHandler;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mEglContext = new IREGLManangerContext(mRenderHandler,mEglManager);
        init();
        initMix();
    }

    private void initMix() {
        mixedWidth = 720;
        mixedHeight = 1280;
        scaleWidth = 360;
        scaleHeight = 640;
        remoteWidth = 360;
        remoteHeight = 640;
    }

    /**
     * The manager is created over the EGL manager's offscreen surface, and this object is
     * registered as its observer before the decor view is built. The "default" agent is then given
     * that offscreen surface at preview size, and the render callbacks are registered last.
     */
    private void init() {
        agentMananger = new SurfaceAgentMananger(mContext, mEglManager.getOffSurface());
        agentMananger.addAgentObserver(this);
        mDecorView = new IRDecorView(agentMananger,mEglContext , true);

        SurfaceAgentMananger.SurfaceAgentInfo agentInfo = agentMananger.getSurfaceAgentInfo("default");
        if (agentInfo != null) {
            EglSurfaceAgent rootEglAgent = (EglSurfaceAgent) agentInfo.getAgent();
            rootEglAgent.onEglSurfaceAvailable(mEglManager.getOffSurface(), mPreviewWidth, mPreviewHeight);
        }
        mDecorView.addRenderProcessCallback(this);
    }

    /**
     * Attaches the screen agent, pushes the new size to its EGL agent, and resizes the screen
     * texture view only if that view and its layout params already exist.
     */
    public void bindScreenSurface(EGLSurface eglSurface, int width, int height) {
        agentMananger.attachSurfaceAgent(SCREEN_AGENT, eglSurface);
        SurfaceAgentMananger.SurfaceAgentInfo agentInfo = agentMananger.getSurfaceAgentInfo(SCREEN_AGENT);
        if (agentInfo != null) {
            EglSurfaceAgent rootEglAgent = (EglSurfaceAgent) agentInfo.getAgent();
            rootEglAgent.onEglSurfaceSizeChanged(eglSurface, width, height);
        }

        if (mScreenTextureView != null) {
            if (mScreenTextureView.getLayoutParameter() != null) {
                ViewGroup.LayoutParams layoutParams = mScreenTextureView.getLayoutParameter();
                layoutParams.width = width;
                layoutParams.height = height;
                mScreenTextureView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The B-side surface is copied from "default" once until AB mode is left. It happens only while
     * AB mode is on, and before the push agent is attached.
     */
    public OutSurfaceAgent bindPushSurface(Surface surface) {
        if (!TextUtils.isEmpty(mABConfig)&&!mBSideAttached) {
            mDecorView.copyEGLBindSurface(BSIDE_AGENT, "default");
            mBSideAttached = true;
        }
        return agentMananger.attachSurfaceAgent(PUSH_AGENT, surface);
    }

    public void unbindPushSurface() {
        agentMananger.detachSurfaceAgent(PUSH_AGENT);
    }

    public OutSurfaceAgent bindScalePushSurface(Surface surface) {
        return agentMananger.attachSurfaceAgent(SCALE_PUSH_AGENT, surface);
    }

    public void unbindScalePushSurface() {
        agentMananger.detachSurfaceAgent(SCALE_PUSH_AGENT);
    }

    public OutSurfaceAgent bindPurityPushSurface(Surface surface) {
        return agentMananger.attachSurfaceAgent(PURITY_PUSH_AGENT, surface);
    }

    public void unbindPurityPushSurface() {
        agentMananger.detachSurfaceAgent(PURITY_PUSH_AGENT);
    }

    public OutSurfaceAgent bindRemoteSurface(Surface surface) {
        return agentMananger.attachSurfaceAgent(REMOTE_AGENT, surface);
    }

    public void unbindRemoteSurface() {
        agentMananger.detachSurfaceAgent(REMOTE_AGENT);
    }

    /**
     * Tears down in order: destroy the root "default" surface agent, release the decor view's
     * renderer, then unhook the snapshot observer and the AB listener so no callbacks reach this
     * object afterwards.
     */
    public void release() {
        if (agentMananger != null) {
            SurfaceAgentMananger.SurfaceAgentInfo agentInfo = agentMananger.getSurfaceAgentInfo("default");
            if (agentInfo != null) {
                EglSurfaceAgent eglSurfaceAgent = (EglSurfaceAgent) agentInfo.getAgent();
                eglSurfaceAgent.onSurfaceDestroyed();
            }
        }

        if (mDecorView != null) {
            mDecorView.releaseThreadedRenderer();
        }

        if (mDrawingCacheUtils != null) {
            mDrawingCacheUtils.setDrawCacheObserver(null);
            mDrawingCacheUtils = null;
        }

        if (mOnProcessInterface != null) {
            mOnProcessInterface = null;
        }
    }

    public SurfaceAgentMananger getAgentMananger() {
        return agentMananger;
    }

    public IRDecorView getDecorView() {
        return mDecorView;
    }

    /**
     * Runs once per frame. It records the plugin list used by set, updates the mix and AB views,
     * feeds the remote YUV frame, assigns each output view its source texture, and finally
     * invalidates the decor view to trigger rendering.
     */
    public void preProcess(boolean mixEnable, IArtcExternalVideoCapturer.MixMode mixMode, ByteBuffer[] yuvFrame, int yuvStride[], int mYuvWidth, int mYuvHeight, OrderList<PelreRixMediaPlugin> pelrerixPlugins) {
        mPelreRixMediaPluginList = pelrerixPlugins;
        if (mixEnable) {
            // addRemoteView does nothing until setVideoLayout has supplied a second rectangle and
            // the remote agent has a size.
            addRemoteView();
            if ((mixMode == IArtcExternalVideoCapturer.MixMode.NEED_SCALE)
                    || mixMode == IArtcExternalVideoCapturer.MixMode.NEED_MIX_SCALE) {
                // A change of mix mode, including the first one after null, marks the layout dirty
                // so that the new mode's arrangement is rebuilt.
                if (mApplyMixMode == null || mApplyMixMode != mixMode) {
                    mConfluirLayoutDirty = true;
                    mApplyMixMode = mixMode;
                }
                // Worked trace: the mode changes to NEED_SCALE, so dirty=true and nextFrame=false,
                // and this call only sets nextFrame. On the next call nextFrame is true, so
                // addYUVPushView runs and nextFrame resets. While priRect or subRect is null,
                // dirty stays set and calls alternate between deferring and retrying.
                if (mConfluirLayoutDirty && !mConfluirNextFrame) {
                    mConfluirNextFrame = true;
                } else {
                    addYUVPushView();
                    mConfluirNextFrame = false;
                }
            } else {
                if (mApplyMixMode == null || mApplyMixMode != mixMode) {
                    mConfluirLayoutDirty = true;
                    mApplyMixMode = mixMode;
                }
                // Same one-frame deferral for the other mix modes. Here only the remote view is
                // resized, to the remote agent's size. If the remote view does not exist yet,
                // dirty and nextFrame stay set until it does.
                if (mConfluirLayoutDirty && !mConfluirNextFrame) {
                    mConfluirNextFrame = true;
                } else if (mRemoteYuvView != null && mConfluirLayoutDirty) {
                    SurfaceAgentMananger.SurfaceAgentInfo agentInfo = agentMananger.getSurfaceAgentInfo(REMOTE_AGENT);
                    ViewGroup.LayoutParams paramsRemote = new FrameLayout.LayoutParams(((Number) agentInfo.getSize().width).intValue(), ((Number) agentInfo.getSize().height).intValue());
                    mRemoteYuvView.setLayoutParams(paramsRemote);
                    mConfluirLayoutDirty = false;
                    mConfluirNextFrame = false;
                }
            }
        } else {
            // With mixing off, both mix views are dropped, and removeYUVPushView restores the push
            // view to full preview size.
            removeRemoteView();
            removeYUVPushView();
        }

        // The AB copy view exists only while mABConfig is non-empty; clearing the config tears it
        // down through removeABView on the next frame.
        if (!TextUtils.isEmpty(mABConfig)) {
            addCopyCameraView();
        } else {
            removeABView();
        }

        // The YUV buffers are handed to the remote view only when both the view and a frame exist;
        // the push YUV view then draws whatever texture the remote view last produced.
        if (this.mRemoteYuvView != null && yuvFrame != null) {
            this.mRemoteYuvView.updateData(yuvFrame,yuvStride,mYuvWidth, mYuvHeight);
        }
        if (this.mPushYuvTextureView != null && this.mRemoteYuvView != null) {
            mPushYuvTextureView.setTexture(mRemoteYuvView.obtainDraingTexture());
        }
        // Without AB mode, every output shows the composed screen layout's texture, except purity
        // push, which takes the camera layout's texture and so shows only the camera subtree.
        if (TextUtils.isEmpty(mABConfig)) {
            if (this.mScreenTextureView != null) {
                mScreenTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
            if (this.mPushTextureView != null) {
                mPushTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
            if (this.mPushTextureBView != null) {
                mPushTextureBView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
            if (this.mPushScaleTextureView != null) {
                mPushScaleTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
            if (mPushPurityTextureView != null) {
                mPushPurityTextureView.setTexture(mCameraFrameLayout.obtainDraingTexture());
            }
        } else {
            // In AB mode, the copy view mirrors the camera view's texture. Screen, push and scale
            // push prefer mATexture, the snapshot of the "default" pass made in onRenderEnd, and
            // fall back to the live screen texture until that snapshot exists.
            if (this.mCameraCopyView != null) {
                mCameraCopyView.setTexture(mCameraView.obtainDraingTexture());
            }
            if (this.mScreenTextureView != null) {
                if (mATexture != null) {
                    mScreenTextureView.setTexture(mATexture);
                } else {
                    mScreenTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
                }
            }
            if (this.mPushTextureView != null) {
                if (mATexture != null) {
                    mPushTextureView.setTexture(mATexture);
                } else {
                    mPushTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
                }
            }

            if (this.mPushScaleTextureView != null) {
                if (mATexture != null) {
                    mPushScaleTextureView.setTexture(mATexture);
                } else {
                    mPushScaleTextureView.setTexture(mScreenFrameLayout.obtainDraingTexture());
                }
            }
            // The B half of the doubled push layout always takes the live screen texture, so
            // during the B-side pass it shows whatever set(1) arranged.
            if (this.mPushTextureBView != null) {
                mPushTextureBView.setTexture(mScreenFrameLayout.obtainDraingTexture());
            }
        }
        if (mDecorView != null) {
            mDecorView.invalidate();
        }
    }

    /**
     * Lays out the two push views from the mix rectangles. Whichever rectangle has the higher z
     * gets RIGHT gravity, plus a 100 right margin when the widths differ, and the other gets LEFT.
     * Example: pri z=1 w=720 and sub z=0 w=360 give the primary RIGHT with margin 100, the
     * secondary LEFT, and the primary in front. Only y, width, height and z of the rectangles are
     * read.
     */
    private void addYUVPushView() {
        if (mConfluirLayoutDirty) {
            if (priRect != null && subRect != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(priRect.width, priRect.height);
                if (priRect.z > subRect.z) {
                    params.gravity = Gravity.RIGHT;
                    if (subRect.width != priRect.width) {
                        params.rightMargin = 100;
                    }
                } else {
                    params.gravity = Gravity.LEFT;
                }

                params.topMargin = priRect.y;
                mPushTextureView.setLayoutParams(params);
                // The secondary view is created once and attached under the push agent; later
                // layout changes only replace its params.
                if (mPushYuvTextureView == null) {
                    mPushYuvTextureView = new IRTextureView();
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(subRect.width, subRect.height);
                    if (subRect.z > priRect.z) {
                        params2.gravity = Gravity.RIGHT;
                        if (subRect.width != priRect.width) {
                            params2.rightMargin = 100;
                        }
                    } else {
                        params2.gravity = Gravity.LEFT;
                    }
                    params2.topMargin = subRect.y;
                    mPushYuvTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPushFrameLayout.addView(mPushYuvTextureView, params2, agentMananger.getSurfaceAgentInfo(PUSH_AGENT));
                } else {
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(subRect.width, subRect.height);
                    if (subRect.z > priRect.z) {
                        params2.gravity = Gravity.RIGHT;
                        if (subRect.width != priRect.width) {
                            params2.rightMargin = 100;
                        }
                    } else {
                        params2.gravity = Gravity.LEFT;
                    }
                    params2.topMargin = subRect.y;
                    mPushYuvTextureView.setLayoutParams(params2);
                }
                // The view with the higher z is drawn last, so it overlaps the other where they
                // meet.
                if (priRect.z > subRect.z) {
                    mPushFrameLayout.bringToFront(mPushTextureView);
                } else {
                    mPushFrameLayout.bringToFront(mPushYuvTextureView);
                }
                // The remote view is resized here as well, reading the remote agent's size the
                // same way addRemoteView does.
                if (mRemoteYuvView != null) {
                    SurfaceAgentMananger.SurfaceAgentInfo agentInfo = agentMananger.getSurfaceAgentInfo(REMOTE_AGENT);
                    ViewGroup.LayoutParams paramsRemote = new FrameLayout.LayoutParams(((Number) agentInfo.getSize().width).intValue(), ((Number) agentInfo.getSize().height).intValue());
                    mRemoteYuvView.setLayoutParams(paramsRemote);
                }
                // The dirty flag is cleared only inside the non-null rectangle check, so a layout
                // without two rectangles keeps retrying.
                mConfluirLayoutDirty = false;
            }
        }
    }

    /**
     * Removing the secondary view also resets the primary push view to full preview size, undoing
     * the rectangle-based params.
     */
    private void removeYUVPushView() {
        if (mPushYuvTextureView != null) {
            mPushFrameLayout.removeView(mPushYuvTextureView);
            mPushYuvTextureView = null;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
            mPushTextureView.setLayoutParams(params);
        }
    }

    /**
     * The remote view is created at most once. It needs a secondary rectangle and a sized remote
     * agent, and it is added directly to the decor view under the remote agent, not inside the
     * screen layout.
     */
    private void addRemoteView() {
        if (mRemoteYuvView == null && subRect != null) {
            if (agentMananger.getSurfaceAgentInfo(REMOTE_AGENT) != null && agentMananger.getSurfaceAgentInfo(REMOTE_AGENT).getSize() != null) {
                mRemoteYuvView = new IRYUVMediaView();
                mRemoteYuvView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                SurfaceAgentMananger.SurfaceAgentInfo agentInfo = agentMananger.getSurfaceAgentInfo(REMOTE_AGENT);
                FrameLayout.LayoutParams parameterRemote = new FrameLayout.LayoutParams(((Number) agentInfo.getSize().width).intValue(), ((Number) agentInfo.getSize().height).intValue());
                mDecorView.addView(mRemoteYuvView, parameterRemote, agentMananger.getSurfaceAgentInfo(REMOTE_AGENT));
            }
        }
    }

    private void removeRemoteView() {
        if (mRemoteYuvView != null) {
            mDecorView.removeView(mRemoteYuvView);
            mRemoteYuvView = null;
        }
    }

    /**
     * The copy view fills the camera layout and is bound to the "default" agent. Its visibility is
     * then driven per render pass by set.
     */
    private void addCopyCameraView() {
        if (mCameraCopyView == null) {
            mCameraCopyView = new IRTextureView();
            mCameraCopyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mCameraFrameLayout.addView(mCameraCopyView, fullParams, agentMananger.getSurfaceAgentInfo("default"));
            mCameraCopyView.setVisibility(1);
        }
    }

    /**
     * Calls set(0) first, so plugins receive onABProcess(true) and the camera view is made visible
     * again while the copy view still exists. Then the view and the B-side binding are removed,
     * and sholdNotice is raised so onRenderStart reports onABDetach on the next push pass.
     */
    private void removeABView() {
        if (mCameraCopyView != null) {
            set(0);
            mCameraFrameLayout.removeView(mCameraCopyView);
            mCameraCopyView = null;
            mDecorView.removeEGLBindSurface(BSIDE_AGENT);
            mBSideAttached = false;
            sholdNotice = true;
        }
    }

    public SurfaceTexture getCameraSurfaceTexture() {
        return mCameraSurfaceTexture;
    }

    public void resetCameraSurfaceTexture() {
        if (mCameraView != null) {
            mCameraView.resetSurfaceTexture();
        }
    }

    /**
     * The mirror flag is consulted only when cameraFacing is 0; any other facing value uses flip
     * type 0 and is reported to the view as facing 1.
     */
    public void setCameraFacing(int cameraFacing, boolean cameraMirror) {
        if (cameraFacing == 0) {
            if (cameraMirror) {
                mCameraView.setFlipType(1);
            } else {
                mCameraView.setFlipType(0);
            }
            mCameraView.setCameraFacing(0);
        } else {
            mCameraView.setFlipType(0);
            mCameraView.setCameraFacing(1);
        }
    }

    @Override
    public void onAgentBindSuccess(SurfaceAgentMananger.SurfaceAgentInfo agentInfo) {

        // The decor agent's first bind builds the base hierarchy: screen layout, then camera
        // layout, then camera view, all full-size. It also installs the effect adapter and the
        // drawing cache helper, so takeSnapshot and getRaceProcess depend on this bind having
        // happened.
        if (agentInfo.isDecorAgent()) {
            if (mScreenFrameLayout == null) {
                FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mScreenFrameLayout = new IRFrameLayout();
                mScreenFrameLayout.setId(2);
                mDecorView.addView(mScreenFrameLayout, fullParams, agentInfo);

                mCameraFrameLayout = new IRFrameLayout();
                mCameraFrameLayout.setId(3);
                mScreenFrameLayout.addView(mCameraFrameLayout, fullParams, agentInfo);

                // getCameraSurfaceTexture returns null until this observer receives the view's
                // SurfaceTexture.
                mCameraView = new IRMediaView(1, new IRMediaView.MediaStateObserver() {
                    @Override
                    public void onSurfaceTextureRdy(SurfaceTexture surfaceTexture) {
                        mCameraSurfaceTexture = surfaceTexture;
                    }
                });
                mCameraView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mCameraView.setId(4);
                mCameraFrameLayout.addView(mCameraView, fullParams, agentInfo);
                mCameraView.updateSize(mPreviewWidth, mPreviewHeight);

                initAdapter();
                mDrawingCacheUtils = new DrawingCacheUtils(mDecorView,agentMananger);
                mDrawingCacheUtils.setDrawCacheObserver(this);
            }
        } else if (agentInfo.getAgentName().equals(SCREEN_AGENT)) {
            if (mScreenFrameLayoutR == null) {
                FrameLayout.LayoutParams parameterScreen = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mScreenFrameLayoutR = new IRFrameLayout();
                mDecorView.addView(mScreenFrameLayoutR, parameterScreen, agentInfo);

                mScreenTextureView = new IRTextureView();
                mScreenTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mScreenFrameLayoutR.addView(mScreenTextureView, parameterScreen, agentInfo);
            }
        } else if (agentInfo.getAgentName().equals(PUSH_AGENT)) {
            // The push layout is built once, and mABConfig at first bind decides its shape. For
            // example, with a 720x1280 preview, AB mode makes a 720x2560 layout with the A view on
            // top and the B view at the bottom, while normal mode makes a single 720x1280 view.
            if (mPushFrameLayout == null) {
                if (TextUtils.isEmpty(mABConfig)) {
                    FrameLayout.LayoutParams parameterPushLayout = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                    mPushFrameLayout = new IRFrameLayout();
                    mDecorView.addView(mPushFrameLayout, parameterPushLayout, agentInfo);
                    FrameLayout.LayoutParams parameterPushViewParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                    mPushTextureView = new IRTextureView();
                    mPushTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPushFrameLayout.addView(mPushTextureView, parameterPushViewParams, agentInfo);
                } else {
                    FrameLayout.LayoutParams parameterPushLayout = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight * 2);
                    mPushFrameLayout = new IRFrameLayout();
                    mDecorView.addView(mPushFrameLayout, parameterPushLayout, agentInfo);
                    FrameLayout.LayoutParams parameterPushViewAParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                    parameterPushViewAParams.gravity = Gravity.TOP;
                    mPushTextureView = new IRTextureView();
                    mPushTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPushFrameLayout.addView(mPushTextureView, parameterPushViewAParams, agentInfo);
                    FrameLayout.LayoutParams parameterPushViewBParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                    parameterPushViewBParams.gravity = Gravity.BOTTOM;
                    mPushTextureBView = new IRTextureView();
                    mPushTextureBView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPushFrameLayout.addView(mPushTextureBView, parameterPushViewBParams, agentInfo);
                }
            }
        } else if (agentInfo.getAgentName().equals(SCALE_PUSH_AGENT)) {
            // The scaled push layout takes scaleWidth and scaleHeight at creation time, so
            // setVideoLayout must run before the scale push surface is first bound for its sizes
            // to apply.
            if (mPushScaleFrameLayout == null) {
                FrameLayout.LayoutParams parameterScalePush = new FrameLayout.LayoutParams(scaleWidth, scaleHeight);
                mPushScaleFrameLayout = new IRFrameLayout();
                mDecorView.addView(mPushScaleFrameLayout, parameterScalePush, agentInfo);
                mPushScaleTextureView = new IRTextureView();
                mPushScaleTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mPushScaleFrameLayout.addView(mPushScaleTextureView, parameterScalePush, agentInfo);
            }
        } else if (agentInfo.getAgentName().equals(PURITY_PUSH_AGENT)) {
            // The purity output gets its own full-preview layout; preProcess feeds it the camera
            // layout's texture, not the screen layout's.
            if (mPushPurityFrameLayout == null) {
                FrameLayout.LayoutParams parameterPushLayout = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                mPushPurityFrameLayout = new IRFrameLayout();
                mDecorView.addView(mPushPurityFrameLayout, parameterPushLayout, agentInfo);
                FrameLayout.LayoutParams parameterPushViewParams = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                mPushPurityTextureView = new IRTextureView();
                mPushPurityTextureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mPushPurityFrameLayout.addView(mPushPurityTextureView, parameterPushViewParams, agentInfo);
            }
        }
    }

    @Override
    public void onAgentRemoved(SurfaceAgentMananger.SurfaceAgentInfo agentInfo) {

    }


    /**
     * Requests a drawing cache of the screen layout and waits up to one second for
     * onDrawCacheSuccess. On timeout it returns the last stored bitmap, or null if none has
     * arrived yet. It requires the decor agent to have bound, since mDrawingCacheUtils is created
     * there.
     */
    public Bitmap takeSnapshot() {
        synchronized (mSnapshotLock){
            mDrawingCacheUtils.getDrawingCache(mScreenFrameLayout);
            try {
                mSnapshotLock.wait(1000L);
            } catch (InterruptedException e) {
                // Restore interrupted state...
                Thread.currentThread().interrupt();
                return null;
            }
            return mSnapshotBitmap;
        }
    }

    private EffectRaceAdapter raceAdapter;

    /**
     * Installs a single race effect entry with an empty parameter map and links the adapter to the
     * camera view in both directions. getRaceProcess returns null until this has run.
     */
    private void initAdapter() {
        raceAdapter = new EffectRaceAdapter();
        raceAdapter.getData().add(new EffectData(EffectRaceAdapter.RACE_TYPE, new HashMap<>()));
        raceAdapter.setCameraView(mCameraView);
        mCameraView.setAdapter(raceAdapter);
    }

    public RaceProcess getRaceProcess() {
        if (raceAdapter != null) {
            return raceAdapter.getRaceProcess();
        }
        return null;
    }

    /**
     * Any zero among the mixed size or sub size rejects the whole call, leaving all previous
     * values in place.
     */
    public void setVideoLayout(ArtcVideoLayout videoLayout, int mixWidth, int mixHeight) {
        Log.e(TBLegoMultiSurfaceProcess.class.getName(), "setVideoLayout mixW:" + mixWidth + " mixH:" + mixHeight + " subW:" + videoLayout.sub_width + " subH:" + videoLayout.sub_height + " bg_color:" + videoLayout.bg_color);
        if (mixWidth == 0 || mixHeight == 0 || videoLayout.sub_width == 0 || videoLayout.sub_height == 0) {
            Log.e(TBLegoMultiSurfaceProcess.class.getName(), "setVideoLayout param is invalid");
            return;
        }
        mixedWidth = mixWidth;
        mixedHeight = mixHeight;
        scaleWidth = videoLayout.sub_width;
        scaleHeight = videoLayout.sub_height;

        // Splits the 0xRRGGBB channels out of bg_color; for example, 0x112233 gives R=0x11,
        // G=0x22, B=0x33. The values are only logged.
        int bgColorR = (videoLayout.bg_color >> 16) & 0xFF;
        int bgColorG = (videoLayout.bg_color >> 8) & 0xFF;
        int bgColorB = (videoLayout.bg_color >> 0) & 0xFF;

        Log.e(TBLegoProcess.class.getName(), "bgColorR:" + bgColorR + " bgColorG:" + bgColorG + " bgColorB:" + bgColorB);
        // With two or more rectangles, the first is primary and the second secondary, and the
        // layout is marked for rebuild. With fewer, the dirty flag is cleared but earlier
        // rectangles stay.
        if (videoLayout.desc.size() >= 2) {
            priRect = videoLayout.desc.get(0);
            subRect = videoLayout.desc.get(1);
            Log.e(TBLegoProcess.class.getName(), "pri x:" + priRect.x + " y:" + priRect.y + " z:" + priRect.z + " w:" + priRect.width + " h:" + priRect.height);
            Log.e(TBLegoProcess.class.getName(), "sub x:" + subRect.x + " y:" + subRect.y + " z:" + subRect.z + " w:" + subRect.width + " h:" + subRect.height);
            mConfluirLayoutDirty = true;
        } else {
            mConfluirLayoutDirty = false;
        }
    }

    @Override
    public void onDrawCacheSuccess(Bitmap cacheBitmap) {
        // Stores the bitmap and wakes the thread waiting in takeSnapshot under the same lock.
        synchronized (mSnapshotLock){
            mSnapshotBitmap = cacheBitmap;
            mSnapshotLock.notifyAll();
        }

    }

    @Override
    public void onRenderStart(String agentName) {
        // In AB mode each render pass picks its arrangement: the "default" pass uses set(0), with
        // the camera view shown and the copy hidden, and the B-side pass uses set(1), which swaps
        // them.
        if (!TextUtils.isEmpty(mABConfig) ) {
            if (agentName.equals("default")) {
                set(0);
            } else if (agentName.equals(BSIDE_AGENT) ) {
                set(1);
            }
        } else {
            // 检测AB切换
            if (sholdNotice) {
                // The detach notice waits for the push agent's pass, then clears the flag so it
                // fires once per AB exit.
                if (agentName.equals(PUSH_AGENT)) {
                    if (mOnProcessInterface != null) {
                        mOnProcessInterface.onABDetach();
                    }
                    sholdNotice = false;
                }
            }
        }
    }

    @Override
    public void onRenderEnd(String agentName) {
        // After the "default" pass in AB mode, the screen layout's texture is copied into
        // mATexture, so screen and push keep that pass's image even after the B-side pass draws.
        if (!TextUtils.isEmpty(mABConfig) &&  agentName.equals("default") ) {
            // The target texture is created lazily at preview size and attached to GL once; it is
            // kept afterwards.
            if (mATexture == null) {
                mATexture = new IREmptyTexture(new IRSize<Integer>(mPreviewWidth,mPreviewHeight));
                mDecorView.requestAttachToGL(mATexture);
            }
            // Redirects drawing into mATexture, clears colour and depth, draws the screen texture
            // over the full target size, then restores the previous render target.
            mDecorView.getCanvas().pushRenderTargetTexture(mATexture);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            mDecorView.getCanvas().drawTexture(0.0F, 0.0F,mATexture.size.width, mATexture.size.height, 0,mScreenFrameLayout.obtainDraingTexture());
            mDecorView.getCanvas().popRenderTargetTexture();
        }
    }

    private OrderList<PelreRixMediaPlugin> mPelreRixMediaPluginList;
    /**
     * Status 0 tells plugins true and shows the camera view while hiding the copy view; any other
     * status tells plugins false and swaps the visibility. Nothing happens without a decor view,
     * and visibility is untouched while there is no copy view.
     */
    private void set(int status) {
        if (mDecorView != null) {
            if (mPelreRixMediaPluginList != null) {
                for (PelreRixMediaPlugin mPelreRixMediaPlugin : mPelreRixMediaPluginList) {
                    if (mPelreRixMediaPlugin.getExternalVideoLegoProcessor() != null) {
                        PelreRixMediaPlugin.IExternalLegoVideoProcessor process = mPelreRixMediaPlugin.getExternalVideoLegoProcessor();
                        process.onABProcess(status == 0 ? true : false, mABConfig);
                    }
                }
            }
            if (mCameraCopyView != null) {
                if (status == 0) {
                    mCameraView.setVisibility(0);
                    mCameraCopyView.setVisibility(1);
                } else {
                    mCameraView.setVisibility(1);
                    mCameraCopyView.setVisibility(0);
                }
            }
        }
    }


    public void setOnProcessInterface(OnProcessInterface onProcessInterface) {
        mOnProcessInterface = onProcessInterface;
    }

    /**
     * Receives onABDetach from the render callback after AB mode has been left.
     */
    public interface OnProcessInterface {
        void onABDetach();
    }
}
