/*
 * Builds a popup where the user picks one product, one of that product's recent live sessions and
 * one local video, uploads the video, and then publishes the three ids together. The product and
 * video pickers are separate activities started through the host-supplied ActivityStarter, and the
 * host must pass their results back into onActivityResult, which routes them by code. Choosing a
 * product clears the chosen live and queries that product's recent lives, preselecting the first
 * one; the user can change it from a secondary popup. Upload state lives in mFilePath, mFileType,
 * mMediaCloudFileId and mIsUploading, which the upload callbacks, the cancel and delete dialogs,
 * the file picker guard and the save button all share.
 */
package com.taobao.live4anchor.livevideo.upload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.upload.business.MtopTaobaoDreamwebTimemovePublishMaterialResponse;
import com.taobao.live4anchor.livevideo.upload.business.MtopTaobaoDreamwebTimemovePublishMaterialResponseData;
import com.taobao.live4anchor.livevideo.upload.business.MtopTaobaoDreamwebTimemoveQueryRecentLivesResponse;
import com.taobao.live4anchor.livevideo.upload.business.MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData;
import com.taobao.live4anchor.livevideo.upload.business.TimemovePublishMaterialBusiness;
import com.taobao.live4anchor.livevideo.upload.business.TimemoveQueryRecentLivesBusiness;
import com.taobao.tao.log.TLog;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DateFormatUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;
import com.taobao.pelrerix_opensdk.videopicker.VideoPickerActivity;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.MsgCenterShareGoodsActivity;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.uploader.a.d;
import com.uploader.a.e;
import com.uploader.a.i;
import com.uploader.a.k;
import com.uploader.a.l;
import com.uploader.a.n;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeMovingUploadPopupWindow extends LiveBasePopupWindow {

    private static final String TAG = "TimeMovingUploadPopupWindow";
    /**
     * Replaced on every product choice; updateSelectItem destroys the previous instance before
     * creating a new one, and onDetachedFromWindow destroys the current one.
     */
    private TimemoveQueryRecentLivesBusiness timemoveQueryRecentLivesBusiness;
    /**
     * Set by the host. Without it, addItem and openSelectFile still build their intents but start
     * nothing, so no picker ever opens.
     */
    private ActivityStarter addItemStartActivityListener;

    public void setAddItemStartActivityListener(ActivityStarter addItemStartActivityListener) {
        this.addItemStartActivityListener = addItemStartActivityListener;
    }

    /**
     * The popup starts pickers only through this callback, and picker results come back only
     * through onActivityResult, so the host has to wire both ends.
     */
    public interface ActivityStarter {
        void startActivity(Intent intent, int requestCode);
    }

    public TimeMovingUploadPopupWindow(Context context) {
        super(context);
    }

    private FrameLayout mContentView;
    /**
     * One dialog shared by selectBtnCancel and cancelUpload; each use resets its text and both
     * buttons before showing, so no stale handler from the other caller survives.
     */
    private ConfirmPopupWindow mConfirmPop;
    /**
     * Created on the first save and reused for later saves; destroyed and nulled on detach.
     */
    private TimemovePublishMaterialBusiness mTimemovePublishMaterialBusiness;

    private TextView mSelectGoodsDes;
    private TUrlImageView mSelectGoodsLayoutPic;
    private TextView mSelectGoodsLayoutTitle;
    private TextView mSelectGoodsLayoutDes;
    private LinearLayout mSelectLiveLayout;
    private TextView mSelectLiveLayoutDes;
    private TextView mSelectLiveLayoutName;
    private TextView mSelectLiveLayoutId;
    private TextView mSelectLiveLayoutTime;
    private TextView mSelectFileLayoutDes;
    private TextView mSelectFileLayoutName;
    private TextView mSelectFileLayoutDel;
    private ProgressBar mSelectFileLayoutProgress;

    /**
     * Codes passed with the two pickers (4098 for products, 4099 for videos); onActivityResult
     * switches on the same values.
     */
    public static final int ITEM_ACTIVITY_CODE = 0x1002;
    public static final int ITEM_ACTIVITY_CODE_2 = 0x1003;

    /**
     * Obtained from n.a() on the first upload, kept for later uploads, and set to null on detach.
     */
    private i mUploaderManager;
    /**
     * Main-looper handler created once and passed together with mTaskListener for every upload.
     */
    private Handler mHandler;

    /**
     * Set only by a successful upload. Its presence lets save proceed and makes the delete dialog
     * ask about removing an uploaded video instead of cancelling an upload.
     */
    private String mMediaCloudFileId;
    private String mFilePath;
    private String mFileType;
    /**
     * True from the start of uploadVideo until a success, failure or cancel callback arrives;
     * resetUploadUI leaves it unchanged, so every path that ends an upload clears it separately.
     */
    private boolean mIsUploading = false;

    private GoodCard mGoodCard;
    /**
     * Null means no answer yet or a failed query, while an empty list means the query succeeded
     * with no lives; openSelectLive shows a different toast for each case.
     */
    private List<MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData.QueryRecentLive> queryRecentLives;
    private MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData.QueryRecentLive mRecentLive;

    /**
     * Listener for the upload task; only success, failure, cancel and progress do any work, and
     * the other callbacks are left empty.
     */
    private d mTaskListener = new d() {
        @Override
        public void onStart(k kVar) {

        }

        @Override
        public void onWait(k kVar) {

        }

        @Override
        public void onSuccess(k kVar, e eVar) {
            TLog.loge("Page_upload_kandian", TAG, "uploadVideo onSuccess " + eVar.a());

            mIsUploading = false;
            // The result is read as JSON carrying mediaCloudFileId; an empty result or a null
            // parse falls through to the failure handling below.
            String result = eVar.a();
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = JSONObject.parseObject(result);
                if (object != null) {
                    mMediaCloudFileId = object.getString("mediaCloudFileId");
                    if (!TextUtils.isEmpty(kVar.getFilePath())) {
                        // Shows the last path segment as the file name, for example
                        // /sdcard/DCIM/clip.mp4 shows clip.mp4.
                        String[] splits = kVar.getFilePath().split("/");
                        if (splits == null || splits.length <= 0) {
                            mSelectFileLayoutName.setText(kVar.getFilePath());
                        } else {
                            mSelectFileLayoutName.setText(splits[splits.length - 1]);
                        }
                    }
                    // Both progress values are filled to 100, and the same button that offered
                    // cancel during the upload now offers delete.
                    mSelectFileLayoutProgress.setProgress(100);
                    mSelectFileLayoutProgress.setSecondaryProgress(100);
                    mSelectFileLayoutDel.setVisibility(View.VISIBLE);
                    mSelectFileLayoutDel.setText("删除");
                    ToastUtils2.showToast(getContext(),"上传成功");
                    // Returning here skips the shared failure handling below, which also covers
                    // empty or unparsable results.
                    return;
                }
            }

            TLog.loge("Page_upload_kandian", TAG, "uploadVideo onSuccess onFailure " + eVar.a());
            ToastUtils2.showToast(getContext(),"上传失败");
            // resetUploadUI clears the file path, type and id, so openSelectFile accepts a new
            // pick afterwards.
            resetUploadUI();
        }

        @Override
        public void onFailure(k kVar, l lVar) {
            TLog.loge("Page_upload_kandian", TAG, "uploadVideo onFailure " + lVar.a);
            ToastUtils2.showToast(getContext(),"上传失败");
            // The flag is cleared before the reset, so the picker guard in openSelectFile no
            // longer blocks.
            mIsUploading = false;
            resetUploadUI();
        }

        @Override
        public void onCancel(k kVar) {
            TLog.loge("Page_upload_kandian", TAG, "uploadVideo onCancel " + kVar.getFilePath());
            mIsUploading = false;
            resetUploadUI();
        }

        @Override
        public void onPause(k kVar) {

        }

        @Override
        public void onResume(k kVar) {

        }

        @Override
        public void onProgress(k kVar, int i) {
            // While uploading, the name view doubles as percentage text, for example 42 shows 42%;
            // onSuccess later replaces it with the file name.
            mSelectFileLayoutName.setText(i + "%");
            mSelectFileLayoutProgress.setProgress(i);
        }
    };

    /**
     * Each getter reads the current fields, so this one object serves every upload and reflects
     * whatever uploadVideo last stored.
     */
    private k iUploaderTask = new k() {
        @NonNull
        @Override
        public String getFilePath() {
            return mFilePath;
        }

        @NonNull
        @Override
        public String getFileType() {
            // Prepends a dot to the configured extension, for example mp4 becomes .mp4.
            return "." + mFileType;
        }

        @NonNull
        @Override
        public String getBizType() {
            return "timemoving_upload";
        }

        @Nullable
        @Override
        public Map<String, String> getMetaInfo() {
            return null;
        }
    };

    @Override
    public View onCreateContentView() {
        // Inflated without a parent; the base popup takes the returned view as its content.
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_timemoving_upload_popup, null);

        // The title-bar button opens a rules dialog with two linked titles and a single dismiss
        // button.
        mContentView.findViewById(R.id.tb_upload_title_right).setOnClickListener(v -> {
            ConfirmPopupWindow confirmPopWin = new ConfirmPopupWindow(getContext());
            confirmPopWin.hideCloseView();
            confirmPopWin.setTitle("内容标准");
            SpannableString spannableString = new SpannableString("一、您上传的讲解需要符合《淘宝直播管理规则》\n二、您上传的讲解需要符合《直播讲解内容规范》\n1.需要有商品实物展示；\n2.口播需要包含对该商品的讲解；\n3.场景为直播间场景；");
            TaoUrlSpan rule = new TaoUrlSpan("https://rulechannel.taobao.com/?type=detail&ruleId=11003132&cId=1145#/rule/detail?ruleId=11003132&cId=1145");
            // Link spans start at fixed character offsets into the text, and each ends at its
            // start plus the length of its bracketed title, so editing the text means moving 12
            // and 35 as well.
            spannableString.setSpan(rule, 12, 12 + "《淘宝直播管理规则》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TaoUrlSpan spec = new TaoUrlSpan("https://market.m.taobao.com/app/mtb/app-live-anchor-growth/anchordetail.html?id=375718415230");
            spannableString.setSpan(spec, 35, 35 + "《直播讲解内容规范》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            confirmPopWin.setDesc(spannableString, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            confirmPopWin.setPositiveBtn("我知道了", v1 -> confirmPopWin.dismiss());
            confirmPopWin.show();
        });

        //商品部分
        mContentView.findViewById(R.id.layout_select_goods).setOnClickListener(v -> addItem());
        mSelectGoodsDes = mContentView.findViewById(R.id.layout_select_goods_des);
        mSelectGoodsLayoutPic = mContentView.findViewById(R.id.layout_select_goods_layout_pic);
        mSelectGoodsLayoutTitle = mContentView.findViewById(R.id.layout_select_goods_layout_title);
        mSelectGoodsLayoutDes = mContentView.findViewById(R.id.layout_select_goods_layout_des);

        //直播部分
        mSelectLiveLayout = mContentView.findViewById(R.id.layout_select_live);
        // Picking a live only works after a product is chosen, because openSelectLive depends on
        // the recent-lives query that the product choice starts.
        mSelectLiveLayout.setOnClickListener(v -> openSelectLive());
        mSelectLiveLayoutDes = mContentView.findViewById(R.id.tb_upload_layout_select_live_des);
        mSelectLiveLayoutName = mContentView.findViewById(R.id.tb_upload_layout_select_live_name);
        mSelectLiveLayoutId = mContentView.findViewById(R.id.tb_upload_layout_select_live_id);
        mSelectLiveLayoutTime = mContentView.findViewById(R.id.tb_upload_layout_select_live_time);

        //文件部分
        mContentView.findViewById(R.id.layout_select_file).setOnClickListener(v -> openSelectFile());
        mSelectFileLayoutDes = mContentView.findViewById(R.id.tb_upload_layout_select_file_des);
        mSelectFileLayoutName = mContentView.findViewById(R.id.tb_upload_layout_select_file_name);
        mSelectFileLayoutDel = mContentView.findViewById(R.id.tb_upload_layout_select_file_del);
        mSelectFileLayoutProgress = mContentView.findViewById(R.id.tb_upload_layout_select_file_progress);

        // The same button either cancels an active upload or deletes an uploaded video;
        // cancelUpload chooses the wording.
        mSelectFileLayoutDel.setOnClickListener(v -> cancelUpload());

        //底部ActionBar
        mContentView.findViewById(R.id.layout_select_btn_cancel).setOnClickListener(v -> selectBtnCancel());
        mContentView.findViewById(R.id.layout_select_btn_save).setOnClickListener(v -> selectBtnSave());

        return mContentView;
    }

    /**
     * Publishing needs a product, a live and an uploaded file id; if any is missing, the user only
     * gets a toast and nothing is sent.
     */
    private void selectBtnSave() {
        if (mGoodCard == null || mRecentLive == null || TextUtils.isEmpty(mMediaCloudFileId)) {
            ToastUtils2.showToast(getContext(), "上传信息不完善");
            return;
        }
        if (mTimemovePublishMaterialBusiness == null) {
            // The listener is attached once, when the business object is first created, and it
            // stays in place for later saves.
            mTimemovePublishMaterialBusiness = new TimemovePublishMaterialBusiness(new INetworkListener() {
                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                    if (netBaseOutDo instanceof MtopTaobaoDreamwebTimemovePublishMaterialResponse) {
                        MtopTaobaoDreamwebTimemovePublishMaterialResponse outDo = (MtopTaobaoDreamwebTimemovePublishMaterialResponse) netBaseOutDo;
                        MtopTaobaoDreamwebTimemovePublishMaterialResponseData responseData = outDo.getData();
                        // Success needs a non-empty result string. Otherwise, and on any error,
                        // the popup stays open so the user can retry.
                        if (responseData != null && !TextUtils.isEmpty(responseData.result)) {
                            dismiss();
                            ToastUtils2.showToast(getContext(), "保存成功");
                            return;
                        }
                    }
                    ToastUtils2.showToast(getContext(), "抱歉，保存失败");
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    ToastUtils2.showToast(getContext(), "抱歉，保存失败");
                }

                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    // System errors are handled exactly like ordinary errors.
                    onError(i, netResponse, o);
                }
            });
        }
        // Sends the live id, the uploaded file id and the product id in one request.
        mTimemovePublishMaterialBusiness.publishMaterial(mRecentLive.liveId, mMediaCloudFileId, mGoodCard.getId());

        // 上传保存
        final HashMap<String, String> utParamsMap = new HashMap<>();
        utParamsMap.put("MediaCloudFileId", mMediaCloudFileId);
        utParamsMap.put("GoodCardId", mGoodCard.getId());
        utParamsMap.put("liveId", mRecentLive.liveId);
        UTTracker.sendCustomEvent("explain_manage", 2101, "upload_save", "", "", utParamsMap);
    }

    /**
     * Both the cancel button and the overridden cancel() come here, so every cancel goes through
     * the upload check.
     */
    private void selectBtnCancel() {
        // 上传取消
        UTTracker.sendCustomEvent("explain_manage", 2101, "upload_cancel", "", "", null);

        // During an upload, the user must confirm; choosing yes passes the task to the manager and
        // closes the popup.
        if (mIsUploading) {
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setDesc("是否确认取消视频上传");
            mConfirmPop.setNegativeBtn("否", v -> mConfirmPop.dismiss());
            mConfirmPop.setPositiveBtn("是", v -> {
                mConfirmPop.dismiss();
                if (mUploaderManager != null) {
                    mUploaderManager.a(iUploaderTask);
                }
                TimeMovingUploadPopupWindow.this.dismiss();
            });
            mConfirmPop.show();
        } else {
            // Calls the base cancel directly, because calling this.cancel() would re-enter
            // selectBtnCancel and recurse.
            TimeMovingUploadPopupWindow.super.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        TLog.loge("Page_upload_kandian", TAG, "show ");
    }

    @Override
    public void cancel() {
        TLog.loge("Page_upload_kandian", TAG, "cancel ");
        // Redirects the base cancel path through the confirmation logic instead of closing at
        // once.
        selectBtnCancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TLog.loge("Page_upload_kandian", TAG, "dismiss ");
    }

    /**
     * Releases both network helpers and, if an upload manager exists, passes it the task the same
     * way the cancel paths do before dropping it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimemovePublishMaterialBusiness != null) {
            mTimemovePublishMaterialBusiness.destroy();
            mTimemovePublishMaterialBusiness = null;
        }
        if (timemoveQueryRecentLivesBusiness != null) {
            timemoveQueryRecentLivesBusiness.destroy();
        }
        if (mUploaderManager != null) {
            mUploaderManager.a(iUploaderTask);
            mUploaderManager = null;
        }
    }

    /**
     * Must be fed by the host with the picker results; null data is ignored. A result with an
     * empty message, or one whose parsed list is null or empty, changes nothing.
     */
    public void onActivityResult(Context context, Intent data,int resultCode) {
        if (data == null) {
            return;
        }
        TLog.loge("Page_upload_kandian", TAG, "result_code " + resultCode + " " + data.getDataString());
        switch (resultCode) {
            case ITEM_ACTIVITY_CODE: {//商品
                String message = data.getStringExtra("msg_return_share_good_card");
                if (TextUtils.isEmpty(message)) {
                    break;
                }
                // Only the first card is used, which matches the picker being opened with a
                // maximum of one item.
                List<GoodCard> goodCardList = JSON.parseArray(message, GoodCard.class);
                if (goodCardList != null && !goodCardList.isEmpty()) {
                    mGoodCard = goodCardList.get(0);
                    updateSelectItem();
                }
            }
            break;
            case ITEM_ACTIVITY_CODE_2: {//视频
                String message = data.getStringExtra("check_infos");
                if (TextUtils.isEmpty(message)) {
                    break;
                }
                // Only the first video is used, which matches the picker being opened in
                // single-select mode.
                List<VideoInfo> videoInfos = JSON.parseArray(message, VideoInfo.class);
                if (videoInfos != null && !videoInfos.isEmpty()) {
                    uploadVideo(videoInfos.get(0));
                }
            }
            break;
        }
    }

    /**
     * Stores the path and extension that iUploaderTask reads, then switches the file row to
     * progress mode; a video without a path resets the row instead.
     */
    private void uploadVideo(VideoInfo videoInfo) {
        TLog.loge("Page_upload_kandian", TAG, "uploadVideo " + videoInfo);
        if (!TextUtils.isEmpty(videoInfo.getPath())) {
            mFilePath = videoInfo.getPath();
            // The extension comes from configuration, keyed by the video's media type.
            mFileType = TaoLiveOrangeConfig.getUploadVideoMimeExtension(videoInfo.getMediaType());
            if (mUploaderManager == null) {
                mUploaderManager = n.a();
            }
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            // The task is handed over together with the listener and the main-looper handler, and
            // the flag is set right after; the UI then shows 0% with a cancel button.
            mUploaderManager.a(iUploaderTask, mTaskListener, mHandler);
            mIsUploading = true;
            mSelectFileLayoutName.setVisibility(View.VISIBLE);
            mSelectFileLayoutName.setText("0%");
            mSelectFileLayoutProgress.setVisibility(View.VISIBLE);
            mSelectFileLayoutProgress.setMax(100);
            mSelectFileLayoutProgress.setProgress(0);
            mSelectFileLayoutProgress.setSecondaryProgress(0);
            mSelectFileLayoutDes.setVisibility(View.GONE);
            mSelectFileLayoutDel.setVisibility(View.VISIBLE);
            mSelectFileLayoutDel.setText("取消");
        } else {
            resetUploadUI();
        }
    }

    /**
     * Asks for confirmation first; on yes, an upload in progress is passed to the manager, and in
     * either case the local file state is cleared.
     */
    public void cancelUpload() {
        if (mConfirmPop == null) {
            mConfirmPop = new ConfirmPopupWindow(getContext());
            mConfirmPop.hideCloseView();
        }
        // The wording depends on whether a file id already exists, which tells an uploaded video
        // apart from one still uploading.
        String tip = TextUtils.isEmpty(mMediaCloudFileId) ? "是否确认取消视频上传" : "是否确认删除已上传视频";
        mConfirmPop.setDesc(tip);
        mConfirmPop.setNegativeBtn("否", v -> mConfirmPop.dismiss());
        mConfirmPop.setPositiveBtn("是", v -> {
            mConfirmPop.dismiss();
            // An already uploaded video is only forgotten locally; the manager is involved only
            // while the upload flag is set.
            if (mIsUploading) {
                if (mUploaderManager != null) {
                    mUploaderManager.a(iUploaderTask);
                }
            }
            resetUploadUI();
        });

        mConfirmPop.show();
    }

    /**
     * Clears the file path, type and id and shows the empty file row again; the upload flag is
     * left to the callers.
     */
    public void resetUploadUI() {
        mFilePath = null;
        mFileType = null;
        mMediaCloudFileId = null;
        mSelectFileLayoutName.setVisibility(View.GONE);
        mSelectFileLayoutProgress.setVisibility(View.GONE);
        mSelectFileLayoutDes.setVisibility(View.VISIBLE);
        mSelectFileLayoutDel.setVisibility(View.GONE);
    }

    /**
     * Shows the chosen product or the empty placeholder, starts a fresh recent-lives query for a
     * product, and always clears the chosen live.
     */
    private void updateSelectItem() {
        if (mGoodCard != null) {
            mSelectLiveLayout.setVisibility(View.VISIBLE);

            mSelectGoodsLayoutPic.setVisibility(View.VISIBLE);
            mSelectGoodsLayoutPic.setImageUrl(mGoodCard.itemPic);
            mSelectGoodsLayoutTitle.setVisibility(View.VISIBLE);
            mSelectGoodsLayoutTitle.setText(mGoodCard.itemName);
            mSelectGoodsLayoutDes.setVisibility(View.VISIBLE);
            mSelectGoodsLayoutDes.setText("ID:" + mGoodCard.itemId);

            mSelectGoodsDes.setVisibility(View.GONE);

            if (timemoveQueryRecentLivesBusiness != null) {
                timemoveQueryRecentLivesBusiness.destroy();
            }
            queryRecentLives = null;
            // The product captured here lets the response handler spot replies that belong to an
            // earlier product choice.
            final GoodCard queriedGoodCard = mGoodCard;
            timemoveQueryRecentLivesBusiness = new TimemoveQueryRecentLivesBusiness(new INetworkListener() {
                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                    // If the user picked another product before this reply arrived, the reply is
                    // dropped so it cannot overwrite the newer choice.
                    if (queriedGoodCard != mGoodCard) {
                        return;
                    }
                    if (netBaseOutDo instanceof MtopTaobaoDreamwebTimemoveQueryRecentLivesResponse) {
                        MtopTaobaoDreamwebTimemoveQueryRecentLivesResponse liveResponse = (MtopTaobaoDreamwebTimemoveQueryRecentLivesResponse) netBaseOutDo;
                        MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData data = liveResponse.getData();
                        if (data != null) {
                            queryRecentLives = data.result;
                            if (queryRecentLives != null && !queryRecentLives.isEmpty()) {
                                // The first returned live is preselected; an empty list leaves no
                                // live chosen, and openSelectLive then reports that case.
                                mRecentLive = queryRecentLives.get(0);
                                updateSelectLive();
                            }
                        }
                    }
                }

                // A query error leaves queryRecentLives null, and openSelectLive then asks the
                // user to pick the product again.
                @Override
                public void onError(int i, NetResponse netResponse, Object o) {

                }

                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    onError(i, netResponse, o);
                }
            });
            timemoveQueryRecentLivesBusiness.queryRecentLives(mGoodCard.itemId);
        } else {
            mSelectLiveLayout.setVisibility(View.GONE);

            mSelectGoodsLayoutPic.setVisibility(View.GONE);
            mSelectGoodsLayoutTitle.setVisibility(View.GONE);
            mSelectGoodsLayoutDes.setVisibility(View.GONE);

            mSelectGoodsDes.setVisibility(View.VISIBLE);
        }

        // This runs in both branches, so a live from a previous product never survives a product
        // change; a live for the new product can only come from the response handler or the
        // selection popup.
        mRecentLive = null;
        updateSelectLive();
    }

    /**
     * Fills the live row from mRecentLive, formatting its start time, or shows the placeholder
     * when no live is chosen.
     */
    private void updateSelectLive() {
        if (mRecentLive != null) {
            mSelectLiveLayoutName.setVisibility(View.VISIBLE);
            mSelectLiveLayoutName.setText(mRecentLive.title);
            mSelectLiveLayoutId.setVisibility(View.VISIBLE);
            mSelectLiveLayoutId.setText("ID:" + mRecentLive.liveId);
            mSelectLiveLayoutTime.setVisibility(View.VISIBLE);
            mSelectLiveLayoutTime.setText(DateFormatUtils.formatTimestamp(mRecentLive.startTime));

            mSelectLiveLayoutDes.setVisibility(View.GONE);
        } else {
            mSelectLiveLayoutName.setVisibility(View.GONE);
            mSelectLiveLayoutId.setVisibility(View.GONE);
            mSelectLiveLayoutTime.setVisibility(View.GONE);

            mSelectLiveLayoutDes.setVisibility(View.VISIBLE);
        }
    }

    protected void addItem() {
        // The share-goods page is asked for at most one item, in portrait, with multi-select mode
        // disabled.
        Uri uri = Uri.parse("https://h5.m.taobao.com/sharegoods.html")
                .buildUpon()
                .appendQueryParameter("msg_share_max_num", "1")
                .appendQueryParameter("msg_share_displayname", "选择宝贝")
                .appendQueryParameter("isLandScape", Boolean.toString(false))
                .appendQueryParameter("token", "upload_kandian")
                .appendQueryParameter("disable_multi_mode", Boolean.toString(true))
                .build();
        Intent intent = new Intent();
        intent.setClass(mContext, MsgCenterShareGoodsActivity.class);
        intent.setData(uri);

        if (addItemStartActivityListener != null) {
            addItemStartActivityListener.startActivity(intent, ITEM_ACTIVITY_CODE);
        }
    }

    /**
     * Opens the live chooser only when the query has answered with at least one live, and shows a
     * toast for an empty list or a missing answer.
     */
    private void openSelectLive() {
        if (queryRecentLives != null) {
            if (queryRecentLives.isEmpty()) {
                ToastUtils2.showToast(getContext(), "您近365天未开播过该商品");
                return;
            }
            if (timeMovingUploadSelectLivePopupWindow == null) {
                timeMovingUploadSelectLivePopupWindow = new TimeMovingUploadSelectLivePopupWindow(getContext());
            }
            // The listener is set again on every open so it always writes into this popup's chosen
            // live.
            timeMovingUploadSelectLivePopupWindow.setOnClickListener(new TimeMovingUploadSelectLivePopupWindow.SelectLiveListener() {
                @Override
                public void onLiveSelected(MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData.QueryRecentLive recentLive) {
                    mRecentLive = recentLive;
                    updateSelectLive();
                }
            });
            timeMovingUploadSelectLivePopupWindow.show(queryRecentLives);
        }else{
            ToastUtils2.showToast(getContext(), "数据错误请重新选择商品");
        }
    }

    /**
     * Created on the first open and reused for later ones.
     */
    private TimeMovingUploadSelectLivePopupWindow timeMovingUploadSelectLivePopupWindow;

    /**
     * Opens the video picker only when the file row is empty, so a new video can be chosen only
     * after the current one has been cancelled, failed or deleted.
     */
    private void openSelectFile() {
        // Any stored path, type or file id, or an upload still running, blocks the picker.
        if (!TextUtils.isEmpty(mFilePath) ||
                !TextUtils.isEmpty(mFileType) ||
                !TextUtils.isEmpty(mMediaCloudFileId) ||
                mIsUploading) {
            return;
        }

        Intent intent = new Intent(mContext, VideoPickerActivity.class);
        intent.putExtra("ForLocalRender", false);
        intent.putExtra("is_single_select", true);
        intent.putExtra("isNeedFilterResolution", false);
        // Resolution, duration, size, ratio range and allowed types all come from configuration,
        // while the hint text shown to the user is fixed and has to be kept in line with those
        // values by hand.
        intent.putExtra("minResolution", TaoLiveOrangeConfig.getUploadVideoMinResolution());
        intent.putExtra("isNeedFilterRatio", false);
        intent.putExtra("MaxDuration", TaoLiveOrangeConfig.getUploadVideoMaxDuration()); // 视频时长
        intent.putExtra("MaxVideoSize", TaoLiveOrangeConfig.getUploadVideoMaxSize()); //视频大小
        intent.putExtra("isNeedFilterRatioRange", TaoLiveOrangeConfig.isUploadVideoFilterRatioRangeEnabled());
        intent.putExtra("minRatioRange", TaoLiveOrangeConfig.getUploadVideoRangeMinRange()); //比例范围
        intent.putExtra("maxRatioRange", TaoLiveOrangeConfig.getUploadVideoRangeMaxRange()); //比例范围
        intent.putExtra("isNeedFilterVideoType", TaoLiveOrangeConfig.isUploadVideoFilterVideoEnabled());
        intent.putExtra("filter_desc", "提示：时长不超过10min，文件不超过1G；分辨率720p以上，仅支持竖屏，比例范围9:20-1:1；推荐使用mp4、flv、mkv、mov格式");
        intent.putStringArrayListExtra("mFilterVideoTypeList", TaoLiveOrangeConfig.getUploadVideoTypes());
        if (addItemStartActivityListener != null) {
            addItemStartActivityListener.startActivity(intent, ITEM_ACTIVITY_CODE_2);
        }
    }
}
