/*
 * Draws a live frame stream from a SurfaceTexture, such as a camera preview, inside an IRView.
 * Attaching creates an ExternalTexture and a SurfaceTexture on its texture id, and passes the
 * SurfaceTexture to the observer so a producer can write frames into it. Each new frame
 * invalidates the view. On the first new layout the SurfaceTexture matrix is copied into two
 * matrices, which are rotated for TYPE_CAMERA. onDraw latches the latest frame and draws it with
 * the matrix picked by mFacing, combined with the scale-type crop, through the registered shader
 * if there is one.
 */
package com.taobao.lego.virtualview.view;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.texture.ExternalTexture;
import com.taobao.lego.base.texture.Texture;

/**
 * 通过 SurfaceTexture 绘制相机或其他媒体画面的 {@link IRCustomView}
 */
public class IRMediaView extends IRCustomView {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_OTHER = 2;
    private int mType;

    private SurfaceTexture mSurfaceTexture;
    private SurfaceTextureObserver mObserver;

    // media texture
    private ExternalTexture mTexture;

    // calculated transform
    private boolean mUseTransfMatrix = false;
    // transform matrix if necessary
    private final float[] transform = new float[16];

    // media transform matrix if necessary (for ExternalTexture)
    private final float[] s_transform = new float[16];
    /**
     * Second copy of the SurfaceTexture matrix, used by onDraw whenever mFacing is not 1.
     */
    private final float[] s_transform_facing = new float[16];

    /**
     * Scratch matrix, rebuilt on every draw from the chosen matrix and the crop transform.
     */
    float[] tras = new float[16];
    // SurfaceTexture 的变换矩阵是否已初始化
    private boolean atted = false;

    // calculated clip area if necessary
    private int mDX, mDY, mWidth, mHeight;

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;

    private final DimensionPair<Integer> mMediaSize
            = new DimensionPair<>(0, 0);

    /**
     * A new frame only requests a redraw; onDraw latches the frame itself.
     */
    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            IRMediaView.this.invalidate();
        }
    };

    public IRMediaView(int type, @NonNull SurfaceTextureObserver observer) {
        mObserver = observer;
        // Starts as identity, so until CENTER_CROP computes a crop, multiplying by transform
        // leaves the SurfaceTexture matrix unchanged.
        Matrix.setIdentityM(transform, 0);
        mType = type;
    }

    public void setType(int type) {
        if (mType == type) return;
        mType = type;
        // These steps add to s_transform instead of rebuilding it. The other branch appends the
        // inverse of the camera steps in reverse order, so switching from camera to another type
        // restores the previous matrix; s_transform_facing is left unchanged.
        if (mType == TYPE_CAMERA) {
            Matrix.rotateM(s_transform, 0, 270, 0.0f, 0.0f, 1.0f);
            Matrix.translateM(s_transform, 0, -1.0f, 0.0f, 0.0f);
        } else {
            Matrix.translateM(s_transform, 0, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(s_transform, 0, -270, 0.0f, 0.0f, 1.0f);
        }
    }

    public int getType() {
        return mType;
    }

    public void updateSize(int sizeX, int sizeY) {
        mMediaSize.width = sizeX;
        mMediaSize.height = sizeY;
        // The recalculation needs the view size, so before the first layout it is left to
        // onLayout.
        if (v_size.width != 0 && v_size.height != 0) {
            calcImageTransform();
        }
    }

    public ExternalTexture getTexture() {
        return mTexture;
    }

    /**
     * Returns the live array, so changes made by a caller affect later draws.
     */
    public float[] getTransform() {
        return s_transform;
    }

    public DimensionPair<Integer> getMediaSize() {
        return mMediaSize;
    }

    public final void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    private int mFacing = 1;

    public void setCameraFacing(int facing) {
        mFacing = facing;
    }

    public int getFacing(){
        return mFacing;
    }

    public void setCameraFlip(int flip) {
        mViewNode.setFlipMode(flip);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void resetSurfaceTexture() {
        // Needs mTexture, which onAttachedToSurface creates; the new SurfaceTexture replaces the
        // old one and is handed to the observer again.
        mSurfaceTexture = new SurfaceTexture(mTexture.getTextureId());
        if (mObserver != null) {
            mObserver.onSurfaceTextureRdy(mSurfaceTexture);
        }
    }

    @Override
    protected void onLayout(boolean isNewLayout, int left, int top, int right, int bottom) {
        super.onLayout(isNewLayout, left, top, right, bottom);

        if (isNewLayout && mTexture != null) {

            // atted makes sure the captured matrix is rotated only once; without it every new
            // layout would add another rotation.
            if (!atted) {
                final float[] backMat = new float[16];
                mSurfaceTexture.getTransformMatrix(s_transform);
                mSurfaceTexture.getTransformMatrix(backMat);
                System.arraycopy(backMat, 0, s_transform_facing, 0, 16);

                if (mType == TYPE_CAMERA) {
                    // The first matrix is rotated 270 degrees about z and shifted by -1 in x; the
                    // second is rotated 90 degrees and shifted by -1 in y.
                    Matrix.rotateM(s_transform, 0, 270, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(s_transform, 0, -1.0f, 0.0f, 0.0f);

                    Matrix.rotateM(s_transform_facing, 0, 90, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(s_transform_facing, 0, 0f, -1.0f, 0.0f);
                }
                atted = true;
            }

            calcImageTransform();
        }
    }

    @Override
    protected void onDraw(Canvas2 canvas, String id, long host, boolean right) {
        super.onDraw(canvas, id, host, right);

        // Only CENTER_CROP sets mUseTransfMatrix; FIT_XY and CENTER_INSIDE use the chosen matrix
        // unchanged.
        if (mUseTransfMatrix) {
            if (mFacing == 1) {
                Matrix.multiplyMM(tras, 0, s_transform, 0, transform, 0);
            } else {
                Matrix.multiplyMM(tras, 0, s_transform_facing, 0, transform, 0);
            }
        } else {
            System.arraycopy(mFacing == 1 ? s_transform : s_transform_facing, 0, tras, 0, tras.length);
        }

        try {
            // Latches the newest frame from the SurfaceTexture into mTexture before drawing.
            mSurfaceTexture.updateTexImage();

            // A shader registered through IRCustomView draws the frame if present; otherwise the
            // default textured draw is used.
            if(null != getRegisterShaderProgram()) {
                canvas.drawWithProgram(getRegisterShaderProgram(), mDX, mDY, mWidth, mHeight,
                        tras, getFlipType(), new Texture[]{mTexture});
            }else {
                canvas.drawTransformedTexture(mDX, mDY, mWidth, mHeight,
                        tras, getFlipType(), mTexture);
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException is printed and the frame is skipped; any other runtime
            // failure becomes a new RuntimeException without the original as its cause.
            e.printStackTrace();
        } catch (RuntimeException r) {
            throw new RuntimeException("error;");
        }
    }

    @Override
    protected void onAttachedToSurface() {
        super.onAttachedToSurface();

        // Created once per view: a later attach keeps the existing texture and SurfaceTexture and
        // does not notify the observer again.
        if (mTexture == null) {
            mTexture = new ExternalTexture();
            requestAttachToGL(mTexture);

            // 将 ExternalTexture 纹理绑定到新的 SurfaceTexture 上
            mSurfaceTexture = new SurfaceTexture(mTexture.getTextureId());
            if (mObserver != null) {
                mObserver.onSurfaceTextureRdy(mSurfaceTexture);
            }
        }

    }

    @Override
    protected void onDetachedFromSurface() {
        // The texture and SurfaceTexture are not released here, so a later attach reuses them.
        super.onDetachedFromSurface();
    }

    /**
     * 计算变换矩阵
     */
    private void calcImageTransform() {
        // Media width divided by height, as set by updateSize.
        float assetWidth = mMediaSize.ratio();

        switch (mScaleType) {
            case FIT_XY:
                mUseTransfMatrix = false;
                mDX = 0;
                mDY = 0;
                mWidth = v_size.width;
                mHeight = v_size.height;
                break;
            case CENTER_INSIDE: {
                // Only the centred rectangle is used here, with no crop matrix; e.g. a 200x100
                // view and a square media size give 100x100 at mDX = 50.
                mUseTransfMatrix = false;
                // 将图片的像素按比例缩放(注意:不缩放也是一种比例系数=1)适应屏幕
                if (v_size.ratio() > assetWidth) { // height不足
                    mWidth = (int) (v_size.height * assetWidth);
                    mHeight = v_size.height;
                    mDX = (v_size.width - mWidth) / 2;
                    mDY = 0;
                } else { // width不足
                    mWidth = v_size.width;
                    mHeight = (int) (v_size.width / assetWidth);
                    mDX = 0;
                    mDY = (v_size.height - mHeight) / 2;
                }
                break;
            }
            case CENTER_CROP: {
                mUseTransfMatrix = true;
                mDX = 0;
                mDY = 0;
                mWidth = v_size.width;
                mHeight = v_size.height;
                // 将图片的像素按比例缩放(注意:不缩放也是一种比例系数=1)铺满屏幕，裁剪边框
                if (v_size.ratio() > assetWidth) { // height不足
                    float realHeight = v_size.width / assetWidth;
                    float offsetY = (realHeight - v_size.height) / 2;
                    float offsetYRatio = offsetY / realHeight;
                    float yScaleRatio = (float) v_size.height / realHeight;

                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, 0, offsetYRatio, 0);
                    Matrix.scaleM(transform, 0, 1, yScaleRatio, 1);
                } else { // width不足
                    float realWidth = v_size.height * assetWidth;
                    float offsetX = (realWidth - v_size.width) / 2;
                    float offsetXRatio = offsetX / realWidth;
                    float xScaleRatio = (float) v_size.width / realWidth;

                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, offsetXRatio, 0, 0);
                    Matrix.scaleM(transform, 0, xScaleRatio, 1, 1);
                }
                break;
            }
            case CENTER:
            case MATRIX:
            default:
                break;
        }
    }

    /**
     * Receives each SurfaceTexture that onAttachedToSurface or resetSurfaceTexture creates.
     */
    public interface SurfaceTextureObserver {
        void onSurfaceTextureRdy(SurfaceTexture surfaceTexture);
    }
}
