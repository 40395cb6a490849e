/*
 * Shows a bitmap through a GPU compositor on an inner TextureView and sizes the view to a chosen
 * width-to-height ratio. setCompositor sends the compositor's surface output to the TextureView
 * and installs an image-reader listener used by capture. setImage stores the bitmap and renders it
 * once the TextureView's layout has settled, and every layout change of that view retries the
 * render. Attaching to the window starts the compositor and renders; detaching stops and closes it
 * and recycles the bitmap. Filters are applied by editing the session's project and then notifying
 * the compositor.
 */
package com.taobao.taopai.business.image.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.surface.PreviewSurface;
import com.taobao.taopai.util2.ResourceCleaner;
import com.taobao.taopai.stage.BitmapRenderer;
import com.taobao.taopai.stage.ImageReaderRenderer;
import com.taobao.taopai.stage.SurfaceHolderOutput;
import com.taobao.taopai.stage.StageOutput2;

public class GpuImageView extends FrameLayout {
    private static final String TAG = "GpuImageView";
    /**
     * -1 serves both as "no ratio type chosen" for ratioType and as the failure result of
     * getTargetSize.
     */
    private static final int GET_TARGET_SIZE_ERROR_CODE = -1;
    private TaopaiParams mParams;

    /**
     * A fixed pixel size that the inner TextureView measures itself to, ignoring its parent's
     * specs, whenever mForceSize is non-null.
     */
    public static class ForceSize {
        int width;
        int height;
    }

    public ForceSize mForceSize = null;
    /**
     * Width divided by height for this view; 0 means the parent's specs are used unchanged.
     */
    private float mRatio = 0;
    private int ratioType = GET_TARGET_SIZE_ERROR_CODE;
    /**
     * Compared with each ratio type's width/height to decide whether the width or the height gets
     * trimmed.
     */
    private double bitmapRatio;
    private Bitmap mBitmap;
    private CaptureCallback gpuImageCallback;
    private GpuTextureView mGpuTextureView;
    private StageOutput2 imageCompositor;
    private Session session;

    public GpuImageView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GpuImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GpuImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The single TextureView child is the render target, and its layout listener re-runs
     * checkedSetBitmap, so a bitmap set before layout still appears once the sizes are final.
     */
    private void init(Context context, AttributeSet attrs) {
        mGpuTextureView = new GpuTextureView(context);
        addView(mGpuTextureView);
        mGpuTextureView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onCompositorViewLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        );
    }

    private void onCompositorViewLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        checkedSetBitmap();
    }

    /**
     * setBitmap, crop and capture call methods on imageCompositor directly, so this must run
     * before any of them. The session stored here is what setFilter edits.
     */
    public void setCompositor(Session session, StageOutput2 imageCompositor) {
        this.imageCompositor = imageCompositor;
        this.session = session;

        imageCompositor.getEffect(SurfaceHolderOutput.class).setSurfaceHolder(new PreviewSurface(mGpuTextureView));

        imageCompositor.getEffect(ImageReaderRenderer.class).setListener(new ImageReaderRenderer.Listener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                ResourceCleaner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gpuImageCallback != null) {
                            CaptureCallback callback = gpuImageCallback;
                        }
                    }
                });
            }
        });
    }


    /**
     * With a ratio set, the largest box of that ratio that fits the given size is forced as an
     * exact size. For example, 1080x1920 at ratio 0.75 gives 1080 / 0.75 = 1440, which is less
     * than 1920, so the box is 1080x1440.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            int imageWidth = width;
            int imageHeight = height;

            if (width / mRatio < height) {
                imageHeight = Math.round(width / mRatio);
            } else {
                imageWidth = Math.round(height * mRatio);
            }

            // A ratio type trims the box again using bitmapRatio; for 1:1 the shorter side wins,
            // so 1080x1440 becomes 1080x1080.
            if (ratioType != GET_TARGET_SIZE_ERROR_CODE) {
                if (ratioType == VideoRatio.VIDEO_RATIO_1_1) {
                    int min = Math.min(imageWidth, imageHeight);
                    imageWidth = min;
                    imageHeight = min;
                } else if (ratioType == VideoRatio.VIDEO_RATIO_3_4) {
                    if (bitmapRatio - 0.75 > 0) {
                        imageWidth = (imageHeight * 3) / 4;
                    } else {
                        imageHeight = (imageWidth * 4) / 3;
                    }
                } else if (ratioType == VideoRatio.VIDEO_RATIO_16_9) {
                    if (bitmapRatio - 16d / 9 > 0) {
                        imageWidth = (imageHeight * 16) / 9;
                    } else {
                        imageHeight = (imageWidth * 9) / 16;
                    }
                } else if (ratioType == VideoRatio.VIDEO_RATIO_9_16) {
                    if (bitmapRatio - 9d / 16 > 0) {
                        imageWidth = (imageHeight * 9) / 16;
                    } else {
                        imageHeight = (imageWidth * 16) / 9;
                    }
                }
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Does nothing before setCompositor; otherwise it starts the compositor and pushes the current
     * bitmap again.
     */
    public void onResume() {
        if (null != imageCompositor) {
            imageCompositor.start();
            setBitmap();
        }
    }

    public void onPause() {
        if (null != this.imageCompositor) {
            imageCompositor.stop();
            // The compositor is stopped and then closed. onResume only calls start(), so the
            // compositor must support starting again after close.
            imageCompositor.close();
        }
    }

    // 设置比例变化之后，重新设置视图
    public void setRatio(float ratio) {
        // requestLayout on the child propagates up to this view, so onMeasure reapplies the new
        // mRatio.
        this.mRatio = ratio;
        mGpuTextureView.requestLayout();
    }

    public void setParams(TaopaiParams params) {
        mParams = params;
    }

    /**
     * The view takes over the bitmap: it is recycled and dropped when the view detaches from the
     * window.
     */
    public void setImage(Bitmap bitmap) {
        this.mBitmap = bitmap;
        checkedSetBitmap();
    }

    private void checkedSetBitmap() {
        // A current size that differs from the measured size means a layout pass is still pending;
        // the layout-change listener calls back here once the sizes match.
        if (mGpuTextureView.getWidth() != mGpuTextureView.getMeasuredWidth() || mGpuTextureView.getHeight() != mGpuTextureView.getMeasuredHeight()) {
            return;
        }

        if (mBitmap == null) {
            return;
        }
        setBitmap();
    }

    /**
     * The source rectangle is in bitmap pixels and covers the whole bitmap unless a ratio type is
     * set. A null or recycled bitmap renders nothing, and an IllegalArgumentException raised while
     * rendering is printed and swallowed.
     */
    private void setBitmap() {
        BitmapRenderer bitmapRenderer = imageCompositor.getEffect(BitmapRenderer.class);
        try {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                int imageWidth = mBitmap.getWidth();
                int imageHeight = mBitmap.getHeight();

                int left = 0, top = 0, right = imageWidth, bottom = imageHeight;

                if (ratioType != GET_TARGET_SIZE_ERROR_CODE) {
                    // Centre crop to a square: a 1000x800 bitmap gives left 100 and right 900 at
                    // full height.
                    if (ratioType == VideoRatio.VIDEO_RATIO_1_1) {
                        if (imageWidth <= imageHeight) {
                            top = (imageHeight - imageWidth) / 2;
                            bottom = imageWidth + top;
                        } else {
                            left = (imageWidth - imageHeight) / 2;
                            right = imageHeight + left;
                        }
                    } else if (ratioType == VideoRatio.VIDEO_RATIO_3_4) {
                        // A bitmap wider than the target ratio has its width trimmed and centred;
                        // otherwise its height is trimmed and centred.
                        if (bitmapRatio - 0.75 > 0) {
                            int cropWidth = (imageHeight * 3) / 4;
                            left = (imageWidth - cropWidth) / 2;
                            right = cropWidth + left;
                        } else {
                            int cropHeight = (imageWidth * 3) / 4;
                            top = (imageHeight - cropHeight) / 2;
                            bottom = cropHeight + top;
                        }
                    } else if (ratioType == VideoRatio.VIDEO_RATIO_16_9) {
                        if (bitmapRatio - 16d / 9 > 0) {
                            int cropWidth = (imageHeight * 16) / 9;
                            left = (imageWidth - cropWidth) / 2;
                            right = cropWidth + left;
                        } else {
                            int cropHeight = (imageWidth * 9) / 16;
                            top = (imageHeight - cropHeight) / 2;
                            bottom = cropHeight + top;
                        }
                    } else if (ratioType == VideoRatio.VIDEO_RATIO_9_16) {
                        if (bitmapRatio - 9d / 16 > 0) {
                            int cropWidth = (imageHeight * 9) / 16;
                            left = (imageWidth - cropWidth) / 2;
                            right = cropWidth + left;
                        } else {
                            int cropHeight = (imageWidth * 16) / 9;
                            top = (imageHeight - cropHeight) / 2;
                            bottom = cropHeight + top;
                        }
                    }
                }
                if (null != bitmapRenderer) {
                    bitmapRenderer.render(mBitmap, new Rect(left, top, right, bottom));
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前bitmap渲染的区域，参数为bitmap坐标系下的坐标
     */
    public void crop(int left, int top, int right, int bottom) {
        // Renders the given rectangle directly, with none of the null, recycled or ratio handling
        // that setBitmap applies.
        imageCompositor.getEffect(BitmapRenderer.class).render(mBitmap, new Rect(left, top, right, bottom));
    }

    /**
     * Stores the callback and sizes the image reader to the TextureView's current pixel size. The
     * result comes back through the listener installed in setCompositor. A null callback only
     * clears the stored one.
     */
    public void capture(CaptureCallback gpuImageCallback) {
        this.gpuImageCallback = gpuImageCallback;

        if (null != gpuImageCallback) {
            ImageReaderRenderer imageReaderRenderer = imageCompositor.getEffect(ImageReaderRenderer.class);
            imageReaderRenderer.setSourceSize(mGpuTextureView.getWidth(), mGpuTextureView.getHeight());
            imageReaderRenderer.resize(mGpuTextureView.getWidth(), mGpuTextureView.getHeight());
            imageReaderRenderer.clearImagePath();
        }
    }

    /**
     * Returns without effect until setCompositor has supplied a session; otherwise it writes the
     * filter into the project and tells the compositor that the project changed.
     */
    public void setFilter(FilterRes1 filterRes) {
        if(session == null){
            return;
        }
        Project project = session.getProject();

        ProjectEditUtils.setEditorFilter(project, filterRes);

        imageCompositor.getContentTypes().onProjectChanged(project, 1);
    }

    /**
     * Same flow as the single-argument setFilter, except that the weight is stored along with the
     * filter.
     */
    public void setFilter(FilterRes1 filterRes, float weight) {
        if(session == null){
            return;
        }
        Project project = session.getProject();

        ProjectEditUtils.setEditorFilterWithWeight(project, filterRes, weight);

        imageCompositor.getContentTypes().onProjectChanged(project, 1);
    }

    public interface CaptureCallback {
    }

    private class GpuTextureView extends TextureView {
        public GpuTextureView(Context context) {
            super(context);
        }

        public GpuTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A non-null mForceSize takes priority over whatever size the parent offers.
            if (mForceSize != null) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mForceSize.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mForceSize.height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts rendering through the same path as onResume.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the compositor is closed and the bitmap is recycled, so setImage needs
        // a fresh bitmap if the view is attached again.
        onPause();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Looks up both ratio ids; if either lookup returns null, the result is -1. The same id gives
     * the product of its two sizes. Otherwise one side of the first size is rescaled by the second
     * size's proportions, chosen by whether each size is portrait (width smaller than height), and
     * the area is returned. For example, sizes {3,4} and {9,16} are both portrait, so the width
     * becomes 3*16/9 ≈ 5.33 and the result is about 21.3.
     */
    private float getTargetSize(int widthRatio, int heightRatio) {
        int[] ratioSize1 = VideoRatio.getRatioSize(widthRatio);
        int[] ratioSize2 = VideoRatio.getRatioSize(heightRatio);
        if (ratioSize1 == null || ratioSize2 == null) {
            return GET_TARGET_SIZE_ERROR_CODE;
        }

        float[] targetSize = new float[]{ratioSize1[0], ratioSize1[1]};

        if (widthRatio == heightRatio) {
            return targetSize[0] * targetSize[1];
        }

        // 0: 宽小于高，1: 宽不小于高
        int ratioSize1Type = (ratioSize1[0] < ratioSize1[1]) ? 0 : 1;
        int ratioSize2Type = (ratioSize2[0] < ratioSize2[1]) ? 0 : 1;
        if (ratioSize1Type == 0 && ratioSize2Type == 0) {
            targetSize[0] = (targetSize[0] * ratioSize2[1]) / ratioSize2[0];
        } else if (ratioSize1Type == 1 && ratioSize2Type == 1) {
            targetSize[1] = (targetSize[1] * ratioSize2[0]) / ratioSize2[1];
        } else if (ratioSize1Type == 0 && ratioSize2Type == 1) {
            targetSize[1] = (targetSize[0] * ratioSize2[1]) / ratioSize2[0];
        } else if (ratioSize1Type == 1 && ratioSize2Type == 0) {
            targetSize[0] = (targetSize[1] * ratioSize2[0]) / ratioSize2[1];
        }

        return targetSize[0] * targetSize[1];
    }
}
