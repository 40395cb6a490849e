/*
 * Lets the user replace the brand logo and the product cover image. Tapping either image records
 * which one was tapped in isLogoUpload, registers this object with EventCenter and shows a shared
 * image-picker dialog. When an upload event tagged "autoCard" arrives, onEvent shows the uploaded
 * path on the image chosen by that flag, keeps it, and closes the dialog. detach copies only the
 * paths uploaded since the last attachData into FormData. The owner must call onDetachedFromWindow
 * to unregister.
 */
package com.taobao.tblive_opensdk.extend.auto.editForm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.common.event.EventCenter;
import com.valtebex.core.common.event.EventObserver;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.extend.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/***
 * 动态(方案2)编辑页面：图片处理
 */
public class FormImageProcess implements EventObserver {
    private TUrlImageView mLogoImageView;
    /**
     * Set when the image is tapped and read when the upload event arrives. Tapping the other image
     * before the upload finishes sends the result there.
     */
    private boolean isLogoUpload;

    private TUrlImageView mGoodCoverView;

    private FormData mFormData;
    /**
     * The constructor casts the given Context, so it must be a FragmentActivity or a
     * ClassCastException is thrown.
     */
    private FragmentActivity mActivity;

    //相册dialog
    private ImagePickerDialogFragment mImagePickerDialogFragment;

    /**
     * These stay null unless an upload happens after the latest attachData, and detach then keeps
     * the values already loaded.
     */
    private String mLogoUploadUrl;//上传品牌的图片url
    private String mGoodCoverUploadUrl;//上传商品封面的图片url

    public FormImageProcess(View contentView, Context context) {
        mActivity = (FragmentActivity) context;
        mLogoImageView = (TUrlImageView) contentView.findViewById(R.id.brand_image_view);
        mGoodCoverView = (TUrlImageView) contentView.findViewById(R.id.form2_cover_view);
        mLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLogoUpload = true;
                loadDialog();
            }
        });

        mGoodCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLogoUpload = false;
                loadDialog();
            }
        });

    }

    /***
     * 注册上传事件并展示相册dialog
     */
    private void loadDialog() {
        // Registration happens on tap rather than in the constructor, so events are only received
        // once a picker has been opened.
        EventCenter.getInstance().register(this);
        if (mImagePickerDialogFragment == null) {
            mImagePickerDialogFragment = new ImagePickerDialogFragment();
            Bundle bundle = new Bundle();
            // onEvent ignores uploads whose "from" is anything but "autoCard", the same tag set
            // here.
            bundle.putString("from", "autoCard");
            mImagePickerDialogFragment.setArguments(bundle);
        }
        // Showing a fragment that is already added makes FragmentManager throw, so repeated taps
        // while the dialog is open or closing do nothing.
        if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()) {
            mImagePickerDialogFragment.show(mActivity.getSupportFragmentManager(), "ImagePickerDialogFragment");
        }
    }

    public void attachData(FormData formData) {
        mFormData = formData;
        // Earlier uploads are cleared so that detach cannot write a previous form's image into the
        // new data.
        mLogoUploadUrl = null;
        mGoodCoverUploadUrl = null;
        // The images are blanked first, so an image from earlier data does not stay on screen when
        // the new value is empty.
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
        // Overwrites only when something was uploaded. Otherwise the loaded URL is kept.
        if (!TextUtils.isEmpty(mLogoUploadUrl)) {
            mFormData.id_brand_child_1.value = mLogoUploadUrl;
        }
        if (!TextUtils.isEmpty(mGoodCoverUploadUrl)) {
            mFormData.id_goods_cover.value = mGoodCoverUploadUrl;
        }
    }

    public void onDetachedFromWindow() {
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onEvent(String eventName, Object data) {
        if (eventName.equals("decorate_imagepicker_upload")) {
            // data is expected to be a JSON string carrying "upload_path" and "from".
            JSONObject jsonObject = JSONObject.parseObject((String) data);
            String uploadPath = jsonObject.getString("upload_path");
            String from = jsonObject.getString("from");

            if (from.equals("autoCard")) {//动态组件相册
                if (isLogoUpload) {
                    mLogoImageView.setImageUrl(uploadPath);
                    mLogoUploadUrl = uploadPath;//上传品牌的图片url
                } else {
                    mGoodCoverView.setImageUrl(uploadPath);
                    mGoodCoverUploadUrl = uploadPath;//上传商品封面的图片url
                }
                if (mImagePickerDialogFragment != null) {
                    // dismissAllowingStateLoss still closes the dialog when the event arrives
                    // after the activity saved its state, where a plain dismiss would throw.
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Only this upload event is delivered to onEvent.
        return new String[]{"decorate_imagepicker_upload"};
    }
}
