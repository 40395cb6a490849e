/*
 * Builds a virtual view tree that renders onto an EGL surface and holds a camera media view, then
 * hands the render pipeline the camera's SurfaceTexture and the screen layout's drawing texture.
 * The first bindLego call creates the surface agent manager and decor view, registers this object
 * as the agent observer, and reports the surface to the "default" agent. Later calls only report
 * size changes. When a decor agent binds, onAgentBindSuccess builds the screen layout, camera
 * layout and media view once. preProcess and the camera accessors act on that tree, and release
 * tears down the agent surface and the decor view's threaded renderer.
 */
package com.taobao.living.internal.Lego;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRView;
import com.taobao.lego.virtualview.viewagent.EglSurfaceAgent;
import com.taobao.lego.virtualview.viewagent.IAgentObserver;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger;
import com.taobao.living.internal.render.EglManager;

public class TBLegoMixProcess implements IAgentObserver {
    /**
     * Stays null until the first bindLego call, and that null check alone decides whether bindLego
     * creates the manager or only reports a resize.
     */
    private SurfaceAgentMananger agentMananger;
    private Context mContext;
    private EglManager mEglManager;
    private IREGLManangerContext mEglContext;
    private Handler mRenderHandler;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private IRDecorView mDecorView;
    private IRFrameLayout mScreenFrameLayout;
    private IRFrameLayout mCameraFrameLayout;
    /**
     * Null until a decor agent binds, so every camera call below does nothing before then.
     */
    private IRMediaView mCameraView;
    /**
     * Set only from the media view's ready callback, so getCameraSurfaceTexture returns null until
     * the camera view reports its texture.
     */
    private SurfaceTexture mCameraSurfaceTexture;

    public TBLegoMixProcess(Context context, EglManager eglManager, Handler renderHandler, int previewWidth, int previewHeight) {
        this.mContext = context;
        this.mEglManager = eglManager;
        this.mRenderHandler = renderHandler;
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
        // Built once from the render handler and EGL manager, then passed to the decor view when
        // bindLego first runs.
        this.mEglContext = new IREGLManangerContext(this.mRenderHandler, this.mEglManager);
    }

    public void bindLego(EGLSurface mEglSurface, int width, int height) {
        if (this.agentMananger == null) {
            this.agentMananger = new SurfaceAgentMananger(this.mContext, mEglSurface);
            // Routes agent bind callbacks to onAgentBindSuccess, which builds the camera view
            // tree.
            this.agentMananger.addAgentObserver(this);
            this.mDecorView = new IRDecorView(this.agentMananger, this.mEglContext);
            // Only the agent stored under "default" learns of the surface, and nothing is
            // forwarded if the manager has no such agent.
            SurfaceAgentMananger.SurfaceAgentInfo agentInfo = this.agentMananger.getSurfaceAgentInfo("default");
            if (agentInfo != null) {
                EglSurfaceAgent agent = (EglSurfaceAgent) agentInfo.getAgent();
                agent.onEglSurfaceAvailable(mEglSurface, width, height);
            }
        } else {
            // The manager keeps the EGLSurface given on the first call, so later calls only pass
            // the new size to the default agent.
            SurfaceAgentMananger.SurfaceAgentInfo agentInfo = this.agentMananger.getSurfaceAgentInfo("default");
            if (agentInfo != null) {
                EglSurfaceAgent agent = (EglSurfaceAgent) agentInfo.getAgent();
                agent.onEglSurfaceSizeChanged(mEglSurface, width, height);
            }
        }
    }

    /**
     * The agent surface is destroyed before the threaded renderer is released. The fields are not
     * cleared, so a later bindLego takes the resize path.
     */
    public void release() {
        if (this.agentMananger != null) {
            SurfaceAgentMananger.SurfaceAgentInfo agentInfo = this.agentMananger.getSurfaceAgentInfo("default");
            if (agentInfo != null) {
                EglSurfaceAgent agent = (EglSurfaceAgent) agentInfo.getAgent();
                agent.onSurfaceDestroyed();
            }
        }
        if (this.mDecorView != null) {
            this.mDecorView.releaseThreadedRenderer();
        }
    }

    public SurfaceAgentMananger getAgentMananger() {
        return agentMananger;
    }

    public IRDecorView getDecorView() {
        return mDecorView;
    }

    /**
     * Marks the whole decor tree for redraw, and does nothing before bindLego.
     */
    public void preProcess() {
        IRView decorView = this.mDecorView;
        if (decorView != null) {
            decorView.invalidate();
        }
    }

    public SurfaceTexture getCameraSurfaceTexture() {
        return this.mCameraSurfaceTexture;
    }

    public void resetCameraSurfaceTexture() {
        if (this.mCameraView != null) {
            this.mCameraView.resetSurfaceTexture();
        }
    }

    /**
     * Needs onAgentBindSuccess to have run first, because mScreenFrameLayout is set only there.
     */
    public int getCameraTextureId() {
        return this.mScreenFrameLayout.obtainDraingTexture().getName();
    }

    public void setCameraFacing(int cameraId) {
        if (this.mCameraView != null) {
            this.mCameraView.setCameraFacing(cameraId);
        }
    }

    @Override
    public void onAgentBindSuccess(SurfaceAgentMananger.SurfaceAgentInfo agentInfo) {
        if (agentInfo.isDecorAgent() && mScreenFrameLayout == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            mScreenFrameLayout = new IRFrameLayout();
            mScreenFrameLayout.setId(2);
            mDecorView.addView(mScreenFrameLayout, params, agentInfo);
            mCameraFrameLayout = new IRFrameLayout();
            mCameraFrameLayout.setId(3);
            mScreenFrameLayout.addView(mCameraFrameLayout, params, agentInfo);
            mScreenFrameLayout.setFlipType(2);
            mCameraView = new IRMediaView(1, new IRMediaView.MediaStateObserver() {
                @Override
                public void onSurfaceTextureRdy(SurfaceTexture surfaceTexture) {
                    TBLegoMixProcess.this.mCameraSurfaceTexture = surfaceTexture;
                }
            });
            // CENTER_CROP fills the view with the preview and crops whatever overflows.
            mCameraView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mCameraView.setId(4);
            mCameraFrameLayout.addView(mCameraView, params, agentInfo);
            // Sized from the preview dimensions given to the constructor, not from the surface
            // size passed to bindLego.
            mCameraView.updateSize(mPreviewWidth, mPreviewHeight);
        }
    }

    @Override
    public void onAgentRemoved(SurfaceAgentMananger.SurfaceAgentInfo agentInfo) {
    }

}
