/*
 * Uploads two images, each as a combined file and an original file, then sends their four URLs in
 * one request once every upload has ended. report fills mUploadObjList in a fixed order and starts
 * each upload. Each upload callback marks its entry finished and calls sendPics, which does
 * nothing until all four entries are finished. The instance fields hold the state of one report
 * call at a time, because a new call replaces them.
 */
package com.taobao.mira.core.business.pics;

import android.text.TextUtils;

import com.taobao.mira.core.UploaderManager;
import com.taobao.mira.core.adapter.uploader.IMiraTaskListener;
import com.taobao.mira.core.adapter.uploader.IMiraTaskResult;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderTask;
import com.taobao.mira.core.adapter.uploader.MiraTaskError;
import com.taobao.mira.core.context.MiraContext;
import com.taobao.mira.core.model.CombinationImage;
import com.taobao.mira.core.utils.NetUtils;
import com.taobao.mira.core.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimemovingSendPicsBusiness {

    private List<CombinationImage> mImgs;
    private String mContentId;
    private String mItemId;
    private int mType;

    /**
     * Entries in upload order: 0 and 1 are the combined and original files of the first image, and
     * 2 and 3 those of the second. sendPics reads them by these positions.
     */
    private List<UploadObj> mUploadObjList;

    /**
     * Tracks one file upload: its local path, the returned URL (null until a successful upload)
     * and whether any ending callback has fired.
     */
    static class UploadObj {
        String localPath;
        String imgUrl;
        boolean finish;
        int index;
    }

    private UploaderManager mUploaderManager;

    public void report(String itemId, String contentId, List<CombinationImage> imgs, MiraContext miraContext,
                       int type) {
        mItemId = itemId;
        mContentId = contentId;
        mImgs = imgs;
        mType = type;
        // Exactly two images are required; with any other count nothing is uploaded and sendPics
        // never runs.
        if (mImgs == null || mImgs.size() != 2) {
            return;
        }

        mUploadObjList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {//每张图上传两次：合成图和原图
            UploadObj uo = new UploadObj();
            uo.localPath = mImgs.get(i).mCombinationImgPath;
            uo.index = i;
            uo.finish = false;
            mUploadObjList.add(uo);
            upload(uo, miraContext);

            UploadObj uo1 = new UploadObj();
            uo1.localPath = mImgs.get(i).mOrangeImgPath;
            uo1.index = i;
            uo1.finish = false;
            mUploadObjList.add(uo1);
            upload(uo1, miraContext);
        }
    }

    private void sendPics(MiraContext miraContext) {
        // Called from every upload callback. It returns early until all four entries exist and
        // have finished, whether by success, failure or cancel.
        if (mUploadObjList == null || mUploadObjList.size() != 4) {
            return;
        }
        if (!mUploadObjList.get(0).finish || !mUploadObjList.get(1).finish
                || !mUploadObjList.get(2).finish || !mUploadObjList.get(3).finish ) {
            return;
        }
        // At least one URL per image is needed. For example, if the first image's combined upload
        // failed but its original succeeded, the request is still sent, with pic1 set to null.
        if (TextUtils.isEmpty(mUploadObjList.get(0).imgUrl) && TextUtils.isEmpty(mUploadObjList.get(1).imgUrl)) {
            return;
        }
        if (TextUtils.isEmpty(mUploadObjList.get(2).imgUrl) && TextUtils.isEmpty(mUploadObjList.get(3).imgUrl)) {
            return;
        }

        MtopMediaplatformLiveTimemovingSendPicsRequest req = new MtopMediaplatformLiveTimemovingSendPicsRequest();
        req.setAccountId(miraContext.getBroadCasterInfo().accountId);
        req.setContentId(mContentId);
        req.setContentType("item");
        // The type passed to report is sent as its decimal string, so 2 becomes "2".
        req.setGenFrom("" + mType);
        req.setItemId(mItemId);
        req.setLiveId(miraContext.getLiveRoomInfo().liveId);
        // Combined-file URLs go to pic1 and pic2, and original-file URLs go to originPic1 and
        // originPic2, following the list order set in report.
        req.setPic1(mUploadObjList.get(0).imgUrl);
        req.setPic2(mUploadObjList.get(2).imgUrl);
        req.setOriginPic1(mUploadObjList.get(1).imgUrl);
        req.setOriginPic2(mUploadObjList.get(3).imgUrl);

        TrackUtils.track4Click("CombinationImageSuccess", null, miraContext);

        // Sent without a listener, so the response is not handled here.
        TLiveAdapter.getInstance().getNetworkAdapter().request(NetUtils.convertToNetRequest(req));
    }

    private void upload(UploadObj uploadObj, MiraContext miraContext) {
        // An entry with no local path is not uploaded, so its finished flag stays false.
        if (TextUtils.isEmpty(uploadObj.localPath)) {
            return;
        }
        if (mUploaderManager == null) {
            mUploaderManager = new UploaderManager();
        }
        IMiraUploaderTask uploaderTask = new IMiraUploaderTask() {

            @Override
            public String getFilePath() {
                return uploadObj.localPath;
            }

            @Override
            public String getBizType() {
                return "pelrerix";
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }

            @Override
            public String getFileType() {
                return ".jpg";
            }
        };
        mUploaderManager.uploadAsync(uploaderTask, new IMiraTaskListener() {
            @Override
            public void onWait(IMiraUploaderTask iMiraUploaderTask) {

            }

            @Override
            public void onStart(IMiraUploaderTask iMiraUploaderTask) {

            }

            @Override
            public void onResume(IMiraUploaderTask iMiraUploaderTask) {

            }

            @Override
            public void onCancel(IMiraUploaderTask iMiraUploaderTask) {
                // A cancelled upload counts as finished with no URL.
                uploadObj.finish = true;
                sendPics(miraContext);
            }

            @Override
            public void onPause(IMiraUploaderTask iMiraUploaderTask) {

            }

            @Override
            public void onSuccess(IMiraUploaderTask iMiraUploaderTask, IMiraTaskResult iMiraTaskResult) {
                uploadObj.finish = true;
                // On success with a URL, the local file is removed. A success without a URL leaves
                // imgUrl null and the file in place. Both paths still try to send.
                if (iMiraTaskResult != null && iMiraTaskResult.getFileUrl() != null) {
                    uploadObj.imgUrl = iMiraTaskResult.getFileUrl();
                    File f = new File(uploadObj.localPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    sendPics(miraContext);
                } else {
                    sendPics(miraContext);
                }
            }

            @Override
            public void onProgress(IMiraUploaderTask iMiraUploaderTask, int i) {

            }

            @Override
            public void onFailure(IMiraUploaderTask iMiraUploaderTask, MiraTaskError miraTaskError) {
                uploadObj.finish = true;
                sendPics(miraContext);
            }
        }, null);
    }
}
