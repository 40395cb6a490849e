/*
 * Shows an Android view as GPU image media. fromNativeView builds a GPUNativeView whose
 * NativeViewImageMedia owns an OES texture. Once the GL context attaches that texture, the media
 * builds a SurfaceTexture on it and binds it to the NativeView, so the view's drawing lands there.
 * It then waits briefly for the first frame. Frame arrivals mark the media valid and request
 * redraws, and getTexture latches the newest frame before it is sampled.
 */
package com.taobao.gpuviewx.view.nativeview;

import android.graphics.SurfaceTexture;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.gpuviewx.base.gl.texture.GLOESTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;
import com.taobao.gpuviewx.base.operate.IResultObserver;
import com.taobao.gpuviewx.view.GPUImageMediaView;

public class GPUNativeView extends GPUImageMediaView {
    private static final String TAG = "GPUNativeView";

    @Override
    protected void onRender(GLCanvas canvas, boolean isDirty) {
        super.onRender(canvas, isDirty);
    }

    /**
     * The media is sized from the view's measured size, so the view should already be measured. A
     * view that has not been measured gives a width and height of zero.
     */
    public static final GPUNativeView fromNativeView(GLContext context, NativeView view) {
        GPUNativeView nativeView = new GPUNativeView();
        NativeViewImageMedia imageMedia = new NativeViewImageMedia(context, view, view.getMeasuredWidth(), view.getMeasuredHeight());
        nativeView.setImageMedia(imageMedia);
        return nativeView;
    }

    public static class NativeViewImageMedia extends ImageMedia implements SurfaceTexture.OnFrameAvailableListener {
        private static final String MEDIA_TAG = "NativeViewImageMedia";
        private SurfaceTexture mSurfaceTexture;
        private GLOESTexture mTexture = new GLOESTexture();
        /**
         * Returned by isValid. It is false until onFrameAvailable sees the first frame, and
         * recycle sets it back to false.
         */
        private boolean isValid = false;
        private final GLContext mGLContext;

        public NativeViewImageMedia(GLContext context, NativeView nativeView, int width, int height) {
            mGLContext = context;
            // Setup runs in the observer of the attach request for mTexture, because the
            // SurfaceTexture is built from that texture's GL name.
            context.postAttachToGL(new IResultObserver<GLOESTexture[]>() {
                @Override
                public void observe(final GLOESTexture[] target, Result result) {
                    mSurfaceTexture = new SurfaceTexture(mTexture.getName());
                    mSurfaceTexture.setDefaultBufferSize(width, height);
                    // The listener is installed through postWorkRunnable. bindSurfaceTexture and
                    // postInvalidate run at once, so the view's next draw targets the new surface.
                    context.postWorkRunnable(() -> mSurfaceTexture.setOnFrameAvailableListener(NativeViewImageMedia.this));
                    nativeView.bindSurfaceTexture(mSurfaceTexture);
                    nativeView.postInvalidate();
                    // Block until the first frame arrives, at most one second
                    synchronized (mSurfaceTexture) {
                        try {
                            Log.d(MEDIA_TAG, "start wait");
                            // onFrameAvailable notifies on this same monitor, which ends the wait
                            // early. On timeout or interrupt, setup simply continues and the
                            // interrupt is swallowed.
                            mSurfaceTexture.wait(1000);
                            Log.d(MEDIA_TAG, "finish wait");
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }, mTexture);
        }

        @Override
        public GLTexture getTexture() {
            // Latches the newest frame into the OES texture and copies its transform into the
            // inherited v_transform. mSurfaceTexture stays null until the attach callback has run.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(v_transform);
            return mTexture;
        }

        @Override
        public boolean isValid() {
            return isValid;
        }

        @Override
        public void recycle() {
            // Validity is cleared first. The listener is removed before release so later frames
            // don't call back, and nothing is released if setup never ran.
            isValid = false;
            if (mSurfaceTexture != null) {
                mSurfaceTexture.setOnFrameAvailableListener(null);
                mSurfaceTexture.release();
                mGLContext.postDetachFromGL(mTexture);
            }
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Wakes the constructor's timed wait through the same monitor, if that wait is still
            // pending.
            synchronized (mSurfaceTexture) {
                Log.d(MEDIA_TAG, "onFrameAvailable");
                mSurfaceTexture.notify();
            }
            // Only the first frame sets isValid and calls notifyAvailable.
            if (!isValid) {

                Log.matrix4x4(v_transform);
                isValid = true;
                notifyAvailable();
            }

            // Every frame, the first included, reports an update.
            notifyUpdate(false);
        }
    }
}
