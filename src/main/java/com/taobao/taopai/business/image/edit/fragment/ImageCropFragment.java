/*
 * Hosts a crop screen around a PissarroCropView. The host passes the bitmap and callback through
 * setters before the view is created. onViewCreated loads the bitmap, applies a fixed ratio from
 * the global ImageManager config if one is set, and shows only the ratio buttons that TaopaiParams
 * allows, preselecting the one named in the arguments. Every button goes through onClick: cancel
 * only removes the fragment, while confirm crops, removes the fragment and then reports the bitmap
 * and crop rect. getAngle and getCurrentImageMatrix let the host read the crop view's state.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.EditStatistics.ExternalEvents;
import com.taobao.taopai.logging.Logger;

import java.io.Serializable;

public class ImageCropFragment extends BaseFragment implements View.OnClickListener {
    private PissarroCropView mCropView;
    private Bitmap mSourceBitmap;
    private RadioGroup mRadioGroup;
    private CropCallback mCallback;
    private View mBottomImage;

    public static ImageCropFragment newInstance() {
        return new ImageCropFragment();
    }

    public void setCallback(CropCallback callback) {
        mCallback = callback;
    }

    /**
     * The bitmap is passed to the crop view only in onViewCreated, so it must be set before the
     * view is created.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        mSourceBitmap = sourceBitmap;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_clip_fragment;
    }

    public PissarroCropView getCropView() {
        return mCropView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = view.findViewById(R.id.crop_image);
        TaopaiParams params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Serializable serializable = getArguments().getSerializable("pissaro_selected_ratio");

        // Default when no ratio argument is given; unless it equals one of the four VideoRatio
        // constants checked below, no button is preselected.
        int ratio = -2;
        if (serializable != null) {
            // The argument is cast to Integer, so any other Serializable type throws
            // ClassCastException.
            ratio = (Integer) serializable;
        }

        AspectRatio cropRatio = ImageManager.getInstance().getConfig().getAspectRatio();

        // Applies only when both parts are positive; multiplying by 1.0f makes the division
        // floating point, so 4 and 3 give about 1.333.
        if (cropRatio != null && cropRatio.getAspectRatioX() > 0 && cropRatio.getAspectRatioY() > 0) {
            // Same three-step setup that each ratio button runs in onClick.
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(cropRatio.getAspectRatioX() * 1.0f / cropRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }

        mCropView.getCropImageView().setImageBitmap(mSourceBitmap);

        View rorate = view.findViewById(R.id.rorate);
        rorate.setOnClickListener(this);

        View reset = view.findViewById(R.id.reset);
        reset.setOnClickListener(this);

        View cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        View confirm = view.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        mRadioGroup = view.findViewById(R.id.radioGroup_size);
        // With state saving off, the framework cannot restore an old check over the one chosen
        // below from the arguments.
        mRadioGroup.setSaveEnabled(false);

        mBottomImage = view.findViewById(R.id.bottom_image);
        // Swallows clicks on the bottom bar.
        mBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // params is dereferenced here, so it must be in the arguments. When cut ratio is off, the
        // buttons get no listeners and only the config ratio, if any, applies.
        if (!params.enableCutRatio) {
            mRadioGroup.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.radioButton_size_9).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_1).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_16).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_34).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_9).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_1).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_16).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_34).setSaveEnabled(false);
            // Each button is hidden unless params lists its ratio, and hidden buttons are skipped
            // by the preselection below.
            if (!params.hasAspectRatio(VideoRatio.VIDEO_RATIO_1_1)) {
                view.findViewById(R.id.radioButton_size_1).setVisibility(View.GONE);
            }
            if (!params.hasAspectRatio(VideoRatio.VIDEO_RATIO_9_16)) {
                view.findViewById(R.id.radioButton_size_9).setVisibility(View.GONE);
            }
            if (!params.hasAspectRatio(VideoRatio.VIDEO_RATIO_16_9)) {
                view.findViewById(R.id.radioButton_size_16).setVisibility(View.GONE);
            }
            if (!params.hasAspectRatio(VideoRatio.VIDEO_RATIO_3_4)) {
                view.findViewById(R.id.radioButton_size_34).setVisibility(View.GONE);
            }
            // performClick runs onClick for the button, so the crop view really gets the ratio,
            // not just the radio state; for 3:4 that is 0.75, replacing any config ratio set
            // earlier.
            if (ratio == VideoRatio.VIDEO_RATIO_3_4) {
                if (view.findViewById(R.id.radioButton_size_34).getVisibility() != View.GONE) {
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_34);
                    view.findViewById(R.id.radioButton_size_34).performClick();
                }
            } else if (ratio == VideoRatio.VIDEO_RATIO_9_16) {
                if (view.findViewById(R.id.radioButton_size_9).getVisibility() != View.GONE) {
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_9);
                    view.findViewById(R.id.radioButton_size_9).performClick();
                }
            } else if (ratio == VideoRatio.VIDEO_RATIO_1_1) {
                if (view.findViewById(R.id.radioButton_size_1).getVisibility() != View.GONE) {
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_1);
                    view.findViewById(R.id.radioButton_size_1).performClick();
                }
            } else if (ratio == VideoRatio.VIDEO_RATIO_16_9) {
                if (view.findViewById(R.id.radioButton_size_16).getVisibility() != View.GONE) {
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_16);
                    view.findViewById(R.id.radioButton_size_16).performClick();
                }
            }
        }

    }

    /**
     * Reflects rotations made through the rotate button, which adds -90 on each tap.
     */
    public float getAngle() {
        return mCropView.getCropImageView().getCurrentAngle();
    }

    public Matrix getCurrentImageMatrix() {
        return mCropView.getCropImageView().getImageMatrix();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rorate) {
            mCropView.rotateByAngle(-90.0f);
        } else if (id == R.id.cancel) {
            removeThis();
        } else if (id == R.id.confirm) {
            // The crop rect is read before the null check; on a null bitmap the error is logged,
            // the fragment stays open and no callback runs.
            Bitmap cropped = mCropView.getCroppedBitmap();
            RectF cropRect = mCropView.getCropRect();
            if (cropped == null) {
                Logger.error(ImageCropFragment.class.getName(), "null bitmap");
                return;
            }
            // The fragment is removed before the callback runs, and the cropped event flag is set
            // even when no callback is registered.
            removeThis();
            if (mCallback != null) {
                mCallback.onCropped(cropped, cropRect);
            }
            ExternalEvents.setCropped(true);

        } else if (id == R.id.reset) {
            reset();
        } else if (id == R.id.radioButton_size_9) {
            mRadioGroup.check(R.id.radioButton_size_9);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            // Width over height: 9 / 16 = 0.5625.
            mCropView.getCropImageView().setTargetAspectRatio(9 * 1.0f / 16);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_1) {
            mRadioGroup.check(R.id.radioButton_size_1);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(1f);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_16) {
            mRadioGroup.check(R.id.radioButton_size_16);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            // 16 / 9 ≈ 1.778.
            mCropView.getCropImageView().setTargetAspectRatio(16 * 1.0f / 9);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_34) {
            mRadioGroup.check(R.id.radioButton_size_34);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            // 3 / 4 = 0.75.
            mCropView.getCropImageView().setTargetAspectRatio(3 * 1.0f / 4);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }

    }

    /**
     * Returns quietly when detached. commitAllowingStateLoss avoids an exception if state was
     * already saved, but the removal may then be lost on restore.
     */
    private void removeThis() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets the crop view only and leaves the radio group's check as it is.
     */
    private void reset() {
        mCropView.reset();

    }

    /**
     * Called once per successful confirm with the cropped bitmap and the crop rectangle read just
     * before it.
     */
    public interface CropCallback {
        void onCropped(Bitmap cropped, RectF cropRect);
    }
}
