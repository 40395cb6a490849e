/*
 * Runs a picker that keeps a single pick: each new pick replaces the only PickedItem. An image
 * confirms at once. A video is first cropped to the length of clip 0 and confirmed when
 * onClipCompeleted delivers the result. Confirming builds the pick info in the background and
 * hands it to the "branch_unwind" route.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.constant.UGCMediaPickConstant;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.HashMap;

public class UGCSingleMediaPickUI extends UGCMediaPickUI {

    public UGCSingleMediaPickUI(Activity activity) {
        super(activity);
    }

    /**
     * Refreshes the old pick's grid position before replacing it, then clears the list and adds
     * the new item. The list therefore holds at most one entry, with the current focusAt as its
     * slot.
     */
    private void updateData(IMediaPickClient pickClient, Media media, int position) {
        if (GlobalData.get(mActivity).pickedItemList.size() >= 1) {
            if (pickClient != null) {
                pickClient.notifyItemChange(GlobalData.get(mActivity).pickedItemList.get(0).position);
            }
        }
        GlobalData.PickedItem item = new GlobalData.PickedItem();
        item.media = media;
        item.index = GlobalData.get(mActivity).focusAt;
        item.position = position;
        GlobalData.get(mActivity).pickedItemList.clear();
        GlobalData.get(mActivity).pickedItemList.add(item);
    }

    @Override
    public void onPickMedia(IMediaPickClient pickClient, Media media, int position) {
        super.onPickMedia(pickClient, media, position);
        // Runs before branching so that pickConfirm and onClipCompeleted find the new item at
        // position 0.
        updateData(pickClient, media, position);
        if (media instanceof ImageMedia) {
            onPickImage((ImageMedia) media);
        } else if (media instanceof VideoMedia) {
            onPickVideo((VideoMedia) media);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (isFromMultiTab) {
            mBtnCamera.setVisibility(View.GONE);
        }
    }

    private void onPickImage(ImageMedia imageMedia) {
        pickConfirm();
    }

    private void onPickVideo(VideoMedia videoMedia) {
        // A single pick always uses the first clip's duration as the crop length.
        GlobalData.Clip currclip = GlobalData.get(mActivity).clipList.get(0);
        doClipVideo(videoMedia, currclip.duration);
    }

    @Override
    protected void onClipCompeleted(String clipPath, long[] timeRange) {
        super.onClipCompeleted(clipPath, timeRange);
        Toast.makeText(mActivity, "视频剪裁成功", Toast.LENGTH_SHORT).show();
        // Reads the item that updateData stored; the list holds just that one entry.
        GlobalData.PickedItem pickedItem = GlobalData.get(mActivity).pickedItemList.get(0);
        if (pickedItem == null) {
            return;
        }
        pickedItem.clipPath = clipPath;
        pickedItem.setTimeRange(timeRange);
        pickConfirm();
    }

    /**
     * Unlike the multi-slot confirm, there is no GlobalData.check here. Whatever generatePickInfo
     * returns, null included, is routed on.
     */
    private void pickConfirm() {
        showLoading();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return GlobalData.get(mActivity).generatePickInfo(mActivity);
            }

            @Override
            protected void onPostExecute(String pickInfo) {
                super.onPostExecute(pickInfo);
                hideLoading();
                Bundle bundle = new Bundle();
                bundle.putString("pick_info", pickInfo);
                TPControllerInstance.getInstance(mActivity).next(bundle, "branch_unwind");
            }
        }.execute();
    }

    @Override
    protected void goCamera() {
        super.goCamera();
        // Unlike the multi-slot version, a full state only shows the toast and tracks nothing. The
        // recording limit rounds the clip length up to whole seconds in the same way.
        if (GlobalData.get(mActivity).focusAt == -1) {
            Toast.makeText(mActivity, mActivity.getString(R.string.str_mediapick_enough_media), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> ut = new HashMap<>(GlobalData.get(mActivity).globalUTData);
        ut.put("is_full", "0");
        UmiUTUtil.clickTrack("Page_UmiMaterial", "TakePhoto", ut);

        int focusAt = GlobalData.get(mActivity).focusAt;
        GlobalData.Clip focusClip = GlobalData.get(mActivity).clipList.get(focusAt);
        Bundle bundle = new Bundle();
        TaopaiParams taopaiParams = TPControllerInstance.getInstance(mActivity).getParams();
        taopaiParams.outPutDir = UGCMediaPickConstant.EXPORT_PATH;
        taopaiParams.enableImport = false;
        taopaiParams.recordMaxLimited = true;
        taopaiParams.defaultLensFacing = 1;
        taopaiParams.mediaType = mCurrTab == TAB_VIDEO ? "video|photo" : "photo|video";
        taopaiParams.setMaxDurationS((int) Math.ceil(focusClip.duration / 1000.f));
        bundle.putSerializable("taopai_enter_param", taopaiParams);
        TPControllerInstance.getInstance(mActivity).next(bundle, "branch_record");
    }
}
