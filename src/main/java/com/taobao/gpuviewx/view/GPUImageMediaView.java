/*
 * Draws the texture of an ImageMedia into the view, sized by ScaleType. It observes the media and
 * recomputes the destination rectangle and optional texture transform when the media becomes
 * available, its size changes or layout bounds change, and invalidates after media events. Alpha
 * videos count half the media's aspect ratio and are drawn with an alpha-blend program that is
 * created on the render thread at attach time.
 */
package com.taobao.gpuviewx.view;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.gpuviewx.view.video.AlphaMediaProgramDescriptor;
import com.taobao.gpuviewx.view.video.VideoImageMedia;

public class GPUImageMediaView extends GPUView implements ImageMedia.IImageMediaObserver, IMediaView {

    public enum ScaleType {
        FIT_XY(0), CENTER_INSIDE(1), CENTER_CROP(2);
        final int nativeInt;

        private ScaleType(int ni) {
            nativeInt = ni;
        }
    }

    private ScaleType mScaleType = ScaleType.FIT_XY;
    private ImageMedia mImageMedia;
    /**
     * Only CENTER_CROP sets this; the crop matrix is then combined with the media's own matrix on
     * every frame.
     */
    private boolean mUseTransfMatrix = false;
    private int mDX;
    private int mDY;
    private int mWidth;
    private int mHeight;
    /**
     * transform holds the crop matrix from calcImageTransform, and transformRet is reused as
     * scratch space for the per-frame product so rendering allocates nothing.
     */
    private final float[] transform = new float[16];
    private final float[] transformRet = new float[16];
    private GLProgram<AlphaMediaProgramDescriptor> mAlphaTextureProgramDescriptor;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The transform is recomputed only on a bounds change and only with media present, because
        // calcImageTransform reads both the view size and the media size.
        if (changed) {
            if (mImageMedia != null) {
                calcImageTransform();
            }
        }
    }

    @Override
    protected void onRender(GLCanvas canvas, boolean isDirty) {
        if (mImageMedia != null && mImageMedia.isValid()) {
            float[] tras;
            if (mUseTransfMatrix) {
                // The media matrix is the left operand and the crop matrix the right, so the crop
                // is applied to texture coordinates first.
                Matrix.multiplyMM(transformRet, 0, mImageMedia.getTransFromMatrix(), 0, transform, 0);
                tras = transformRet;
            } else {
                tras = mImageMedia.getTransFromMatrix();
            }

            if (isAlphaVideo()) {
                canvas.setBlendFunc(BlendFunc.ALPHA_BLEND);
                canvas.drawTextureWithProgramAndTransformMatrix(mImageMedia.getTexture(), mAlphaTextureProgramDescriptor, mDX, mDY, mWidth, mHeight, tras);
                canvas.restoreBlendFunc();
            } else {
                canvas.drawTextureWithTransformMatrix(mImageMedia.getTexture(), mDX, mDY, mWidth, mHeight, tras);
            }

        } else {
            // With no valid media nothing is drawn; only the clear colour is set to transparent
            // black.
            GLES20.glClearColor(0, 0, 0, 0);
        }
    }

    private boolean isAlphaVideo() {
        return mImageMedia instanceof VideoImageMedia && ((VideoImageMedia) mImageMedia).isAlphaVideo();

    }

    @Override
    protected void onAttachToRootView(final GLRootView root) {
        super.onAttachToRootView(root);
        if (mImageMedia != null) {
            // Removing before adding keeps a reattached view from registering twice.
            mImageMedia.removeObserver(this);
            mImageMedia.addObserver(this);
        }
        // The program is built and attached inside a render runnable so it is created on the
        // thread that owns the GL context.
        root.getContext().postRenderRunnable(new Runnable() {
            @Override
            public void run() {
                mAlphaTextureProgramDescriptor = new GLProgram<>(new AlphaMediaProgramDescriptor());
                root.getContext().attachToGL(mAlphaTextureProgramDescriptor);
            }
        });

    }

    @Override
    protected void onDetachFromRootView(GLRootView root) {
        super.onDetachFromRootView(root);
        if (mImageMedia != null) {
            mImageMedia.removeObserver(this);
        }
    }

    /**
     * The new type takes effect only at the next calcImageTransform call, which happens on a
     * layout change or a media availability or size event.
     */
    public final void setScaleType(ScaleType st) {
        mScaleType = st;
    }

    @Override
    public void setImageMedia(ImageMedia media) {
        if (mImageMedia != null) {
            mImageMedia.removeObserver(this);
        }

        mImageMedia = media;

        if (mImageMedia != null) {
            mImageMedia.addObserver(this);
        }
    }

    @Override
    public void onImageMediaAvailable(ImageMedia media) {
        calcImageTransform();
        invalidate();
    }

    @Override
    public void onImageMediaDestroyed(ImageMedia media) {
        invalidate();
    }

    @Override
    public void onImageMediaUpdated(ImageMedia media, boolean sizeChanged) {
        if (sizeChanged) {
            calcImageTransform();
        }
        invalidate();
    }

    /**
     * Requires mImageMedia to be non-null, since its size is read immediately.
     */
    private void calcImageTransform() {
        float imageAspectRatio = mImageMedia.getSize().aspectRatio();
        if (isAlphaVideo()) {
            // For example, a 1920x1080 alpha video has a ratio of about 1.78, which is treated as
            // about 0.89.
            imageAspectRatio = imageAspectRatio / 2;
        }
        switch (mScaleType) {
            case FIT_XY:
                mUseTransfMatrix = false;
                mDX = mDY = 0;
                mWidth = v_size.width;
                mHeight = v_size.height;
                break;
            case CENTER_INSIDE: {
                mUseTransfMatrix = false;
                // A view wider than the image fits the height and centres horizontally: a 1000x500
                // view (2.0) with a 1.0 image gives width 500 and mDX 250.
                if (v_size.aspectRatio() > imageAspectRatio) {
                    mWidth = (int) (v_size.height * imageAspectRatio);
                    mHeight = v_size.height;
                    mDX = (v_size.width - mWidth) / 2;
                    mDY = 0;
                } else {
                    mWidth = v_size.width;
                    mHeight = (int) (v_size.width / imageAspectRatio);
                    mDX = 0;
                    mDY = (v_size.height - mHeight) / 2;
                }
            }
            break;
            case CENTER_CROP: {
                mUseTransfMatrix = true;
                mDX = 0;
                mDY = 0;
                mWidth = v_size.width;
                mHeight = v_size.height;
                // The rectangle fills the view and the image is cropped in texture space. For a
                // 1000x500 view and a 1.0 image, h=1000, rate=250, sy=0.5 and dy=0.25, so texture
                // y from 0 to 1 samples 0.25 to 0.75, the middle half.
                if (v_size.aspectRatio() > imageAspectRatio) {
                    float h = v_size.width / imageAspectRatio;
                    float rate = (h - v_size.height) / 2.0f;
                    float sx = 1;
                    float sy = v_size.height / h;
                    float dx = 0;
                    float dy = rate / h;

                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, dx, dy, 0);
                    Matrix.scaleM(transform, 0, sx, sy, 1);
                } else {
                    // The mirror case for a view taller than the image scales and offsets x
                    // instead of y.
                    float w = v_size.height * imageAspectRatio;
                    float rate = (w - v_size.width) / 2f;
                    float sx = v_size.width / w;
                    float sy = 1;
                    float dx = rate / w;
                    float dy = 0;

                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, dx, dy, 0);
                    Matrix.scaleM(transform, 0, sx, sy, 1);
                }
            }
        }
    }

}
