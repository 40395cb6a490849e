/*
 * Handles the two image slots of the edit form, the brand logo and the goods cover. Tapping either
 * slot records which one was tapped, registers this object with the event center and shows an
 * image picker dialog. When an upload event arrives whose from equals autoCard, the uploaded URL
 * is shown in that slot and kept, and the dialog is dismissed. detach writes only newly uploaded
 * URLs back into the FormData, and onDetachedFromWindow is what unregisters this object from the
 * event center.
 */
package com.taobao.tblive_opensdk.auto.editForm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class FormImageProcess implements IEventObserver {

    // logo选择与商品图片选择。
    private TUrlImageView mLogoImageView;
    private TUrlImageView mGoodCoverView;

    /**
     * Chosen at tap time and read when the upload event arrives, so the result goes to whichever
     * slot was tapped last.
     */
    private boolean isLogoUpload; // true，logo上传。
    private FormData mFormData;
    private FragmentActivity mActivity;
    /**
     * Null until an upload for this slot arrives; attachData clears it so that a previous form's
     * upload is not written into new data.
     */
    private String mLogoUploadUrl;
    private String mGoodCoverUploadUrl;
    private ImagePickerDialogFragment mImagePickerDialogFragment;

    public FormImageProcess(View parentView, Context context) {
        // The context must be a FragmentActivity, both for this cast and for the support fragment
        // manager used to show the picker.
        mActivity = (FragmentActivity) context;
        mLogoImageView = parentView.findViewById(R.id.brand_image_view);
        mGoodCoverView = parentView.findViewById(R.id.form2_cover_view);

        mLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogoUpload = true;
                loadDialog();
            }
        });

        mGoodCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogoUpload = false;
                loadDialog();
            }
        });
    }

    private void loadDialog() {
        PelreRixEventCenter.getInstance().registerObserver(this);

        // The dialog is created once and reused; its from argument is the same value that onEvent
        // requires before it acts on an upload.
        if (mImagePickerDialogFragment == null) {
            mImagePickerDialogFragment = new ImagePickerDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("from","autoCard");
            mImagePickerDialogFragment.setArguments(arguments);
        }
        // Showing a fragment that is already added would make the fragment manager throw, so a
        // second tap while the picker is up does nothing.
        if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible()
                && !mImagePickerDialogFragment.isRemoving()) {
            mImagePickerDialogFragment.show(mActivity.getSupportFragmentManager(),
                    "ImagePickerDialogFragment");
        }
    }

    public void attachData(FormData formData) {
        this.mFormData = formData;
        mLogoUploadUrl = null;
        mGoodCoverUploadUrl = null;
        // Clearing both images first means that an empty URL in the data leaves a blank slot
        // instead of the previous form's image.
        mGoodCoverView.setImageUrl(null);
        mLogoImageView.setImageUrl(null);
        if (!TextUtils.isEmpty(mFormData.id_goods_cover.value)) {
            mGoodCoverView.setImageUrl(mFormData.id_goods_cover.value);
        }

        if (!TextUtils.isEmpty(mFormData.id_brand_child_1.value)) {
            mLogoImageView.setImageUrl(mFormData.id_brand_child_1.value);
        }
    }

    public void detach() {
        // Without a new upload, the existing URL in the data is kept unchanged.
        if (!TextUtils.isEmpty(mLogoUploadUrl)) {
            mFormData.id_brand_child_1.value = mLogoUploadUrl;
        }

        if (!TextUtils.isEmpty(mGoodCoverUploadUrl)) {
            mFormData.id_goods_cover.value = mGoodCoverUploadUrl;
        }
    }

    public void onDetachedFromWindow() {
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onEvent(String event, Object data) {
        if (event.equals("decorate_imagepicker_upload")) {
            JSONObject jsonObject = JSON.parseObject((String) data);
            String uploadPath = jsonObject.getString("upload_path");
            String from = jsonObject.getString("from");
            if (from.equals("autoCard")) {
                if (isLogoUpload) {
                    mLogoImageView.setImageUrl(uploadPath);
                    mLogoUploadUrl = uploadPath;
                } else {
                    mGoodCoverView.setImageUrl(uploadPath);
                    mGoodCoverUploadUrl = uploadPath;
                }
                if (null != mImagePickerDialogFragment) {
                    // dismissAllowingStateLoss lets the dismiss go through even if the activity
                    // has already saved its state.
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }
            }
        }
    }


    @Override
    public String[] observeEvents() {
        return new String[] {"decorate_imagepicker_upload"};
    }
}
