/*
 * Shows video preview in a GLSurfaceView with an OpenGL ES 2.0 context and passes control calls to
 * the one VideoPlayerSurfaceRenderer it builds in its constructor. Filter and effect changes,
 * pause and resume go through queueEvent so they run on the GL thread. Video size, listener,
 * paster and face data go straight to the renderer on the caller's thread.
 */
package com.taobao.taopai.business.opengl;

import android.opengl.GLSurfaceView;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.request.paster.PasterItemBean;

public class TPGLSurfaceView extends GLSurfaceView {

    private BaseActivity mContext;
    private VideoPlayerSurfaceRenderer mVideoPlayerSurfaceRenderer;

    public TPGLSurfaceView(BaseActivity context) {
        this(context, 0);
    }

    public TPGLSurfaceView(BaseActivity context, int videoRotation) {
        super(context);
        mContext = context;
        init(videoRotation);
        // The flags make GLSurfaceView check for GL errors after each call and log every GL call.
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
    }

    private void init(int rotation) {
        mVideoPlayerSurfaceRenderer = new VideoPlayerSurfaceRenderer(mContext);
        // The rotation picks the flip flags the renderer passes to the filter adapter; the
        // one-argument constructor uses 0.
        mVideoPlayerSurfaceRenderer.setRotation(rotation);
        // GLSurfaceView needs the client version set before setRenderer, because setRenderer
        // starts the GL thread.
        setEGLContextClientVersion(2);
        setRenderer(mVideoPlayerSurfaceRenderer);
    }

    public void updateFilter(final int type) {
        if (mVideoPlayerSurfaceRenderer != null) {
            // Queued so the lock-guarded filter swap and the effect module calls it makes run on
            // the GL thread with the context current.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mVideoPlayerSurfaceRenderer.updateFilter(type);
                }
            });
        }
    }

    public void updateEffectFilter(final int type) {
        if (mVideoPlayerSurfaceRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mVideoPlayerSurfaceRenderer.updateEffectFilter(type);
                }
            });
        }
    }

    public void setVideoFrame(int w, int h) {
        // The renderer divides the surface size by these values in onSurfaceChanged, so this has
        // to be set before the surface is sized.
        mVideoPlayerSurfaceRenderer.setVideoFrame(w, h);
    }

    public void setISurfaceRenderListener(VideoPlayerSurfaceRenderer.ISurfaceRenderListener surfaceRenderListener) {
        mVideoPlayerSurfaceRenderer.setSurfaceRenderListener(surfaceRenderListener);
    }

    public void updatePasterItemBean(PasterItemBean pasterItemBean) {
        if (mVideoPlayerSurfaceRenderer != null) {
            mVideoPlayerSurfaceRenderer.updatePasterItemBean(pasterItemBean);
        }
    }

    public void updateFaceInfo(int facenum, int[] faceRect, float[] ppFaceLandmark) {
        if (mVideoPlayerSurfaceRenderer != null) {
            mVideoPlayerSurfaceRenderer.updateFaceInfo(facenum, faceRect, ppFaceLandmark);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mVideoPlayerSurfaceRenderer.onResume();
            }
        });
    }

    @Override
    public void onPause() {
        if (mVideoPlayerSurfaceRenderer != null) {
            // The renderer's pause is queued before super.onPause() suspends the GL thread; when
            // it runs it tears down the effect module and deletes the video texture.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mVideoPlayerSurfaceRenderer.onPause();
                }
            });
        }
        super.onPause();
    }
}
