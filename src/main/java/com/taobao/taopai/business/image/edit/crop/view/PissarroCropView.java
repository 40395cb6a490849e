/*
 * Builds the crop screen from an inflated layout that holds a gesture-driven image view and an
 * overlay drawing the crop frame, and keeps the two in step. The image view reports aspect-ratio
 * changes to the overlay, and the overlay pushes its crop rectangle back to the image view.
 * Rotation runs as a 250 ms animation that hides the overlay until it ends, then rescales the
 * image and inverts the overlay's target ratio. The crop rectangle and cropped bitmaps are read
 * from the image view.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.crop.callback.AspectRatioChangeListener;
import com.taobao.taopai.business.image.edit.crop.callback.CropRectChangeListener;

/**
 * 裁剪操作的总View
 **/
public class PissarroCropView extends FrameLayout {

    final OverlayView mViewOverlay;

    private ValueAnimator mValueAnimator;

    GestureCropImageView mGestureCropImageView;

    /**
     * Last aspect ratio reported by the image view; reset() gives it back to the overlay.
     */
    private float mTargetAspectRatio;

    public PissarroCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Part of the angle the running animation has already applied, so each update rotates only by
     * the difference; set back to 0 when the animation ends or is canceled.
     */
    float mPreviousAngle;

    public PissarroCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.taopai_crop_view, this, true);
        mGestureCropImageView = (GestureCropImageView) findViewById(R.id.image_view_crop);
        // Gesture rotation is off, so the angle changes only through rotateByAngle and
        // resetRotation.
        mGestureCropImageView.setRotateEnabled(false);
        mViewOverlay = (OverlayView) findViewById(R.id.view_overlay);
        mViewOverlay.setFreestyleCropMode(1);
        mGestureCropImageView.setImageToWrapCropBounds();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PissarroCropView);
        //先调用 OverlayView的方法进行样式设置，最后调用图片的
        mViewOverlay.processStyledAttributes(a);
        mGestureCropImageView.processStyledAttributes(a);
        a.recycle();

        // Gives the overlay a reference to the image view it frames.
        mViewOverlay.setImageView(mGestureCropImageView);
        setListenersToViews();
    }

    @NonNull
    public RectF getCropRect(){
        // Keeps the @NonNull promise by returning an empty rectangle when there is no image view.
        if(mGestureCropImageView!=null){
            return mGestureCropImageView.getCropRect();
        }else {
            return new RectF();
        }
    }

    private void setListenersToViews() {

        // Ratio changes flow from the image view into the overlay and are remembered for reset().
        mGestureCropImageView.setCropBoundsChangeListener(new
                AspectRatioChangeListener() {
                    @Override
                    public void onAspectRatioChanged(float aspectRatio) {
                        mTargetAspectRatio = aspectRatio;
                        mViewOverlay.setTargetAspectRatio(mTargetAspectRatio);
                    }
                });

        // Crop rectangle changes flow from the overlay into the image view.
        mViewOverlay.setOverlayViewChangeListener(new CropRectChangeListener() {
            @Override
            public void onCropRectChanged(RectF cropRect) {
                mGestureCropImageView.setCropRect(cropRect);
            }
        });

    }

    //重置旋转
    public void resetRotation() {
        // Rotating by the negative of the current angle brings it back to zero; the image is then
        // fitted to the crop bounds again.
        mGestureCropImageView.postRotate(-mGestureCropImageView.getCurrentAngle());
        mGestureCropImageView.setImageToWrapCropBounds();
    }

    public void rotateByAngle(float angle) {
        // A request made while an animation runs is dropped, so two animations never share
        // mPreviousAngle.
        if (mValueAnimator != null && mValueAnimator.isRunning()) return;
        mValueAnimator = ValueAnimator.ofFloat(0, angle).setDuration(250);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // For angle 90 with animated values 0, 30, 90, this rotates by 0, then 30, then
                // 60, for 90 in total.
                mGestureCropImageView.postRotate(value - mPreviousAngle);
                mPreviousAngle = value;
            }
        });
        mValueAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mViewOverlay.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPreviousAngle = 0;
                //重要,设置旋转之后，要重新调整布局
                float inverseScale = mViewOverlay.getTargetAspectRatio();
                mGestureCropImageView.postScale(inverseScale);
                mViewOverlay.setTargetAspectRatio(1f / inverseScale);
                mViewOverlay.setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A canceled rotation skips the rescale and ratio swap and only shows the overlay
                // again.
                mPreviousAngle = 0;
                mViewOverlay.setVisibility(VISIBLE);

            }
        });
        mValueAnimator.start();
    }

    /**
     * Gives empty bodies for all four callbacks, so the listener above overrides only the ones it
     * needs.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows children's pressed state at once instead of after the delay used
        // by scrolling containers.
        return false;
    }

    public Bitmap getCroppedBitmap() {
        return mGestureCropImageView.getCroppedBitmap();
    }

    public Bitmap getFixedCroppedBitmap(float fixedAspectRatio) {
        return mGestureCropImageView.getFixCroppedBitmap(fixedAspectRatio);
    }

    @NonNull
    public GestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    @NonNull
    public OverlayView getOverlayView() {
        return mViewOverlay;
    }

    public void reset() {
        //恢复目标适配
        mViewOverlay.setTargetAspectRatio(mTargetAspectRatio);
        //恢复旋转
        resetRotation();
        // Runs after the ratio and rotation are restored, so the image is laid out against the
        // restored state.
        mGestureCropImageView.onImageLaidOut();
    }
}
