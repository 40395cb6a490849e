/*
 * Shows a bottom popup where the current cover of a live session can be viewed, replaced and
 * submitted. Building the popup requests the cover audit info for the liveId and registers for
 * engine messages; handleResult turns an API response or a pushed message into the picture, status
 * text and clickability of the views, and preCover is the fallback when there is no cover URL.
 * Choosing a photo opens a chooser, then a picker whose results come back through
 * onActivityResult, which crops the image and passes the file to uploadPhoto. A successful upload
 * stores the new URL in photoUrl and sets mStatus to 3, so the next status-button click submits it
 * through onSubmitCover. photoUrl, mStatus and isUploading are the state these steps share, and
 * dismiss undoes the message registration.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.publish4.KBCoverChoosePopupWindow;
import com.taobao.pelrerix_opensdk.util.PhotoPicker;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.uploader.a.d;
import com.uploader.a.e;
import com.uploader.a.i;
import com.uploader.a.k;
import com.uploader.a.l;
import com.uploader.a.n;

import java.util.HashMap;
import java.util.Map;

public class CoverPopWindow extends LiveBasePopupWindow implements MessageCenter.MessageListener {

    private TUrlImageView mIvUpdateCoverImg;
    private TextView mIvUpdatedText;
    private TextView mIvUpdateDescription;
    private TextView mIvUpdateCoverStatusMsg;
    /**
     * Only passed as an argument to tracking events.
     */
    private String mToken;
    /**
     * The cover URL that is displayed and that onSubmitCover sends; audit results and finished
     * uploads set it, and while it is empty the status button does nothing.
     */
    private String photoUrl;
    private Fragment mFragment;
    private ViewGroup mContentView;
    private KBCoverChoosePopupWindow mKBCoverChoosePopupWindow;
    private PhotoPicker imageUtils;
    private LivePushControl mTBOpenCallback;
    private TextView mStatusView;
    private View mUpdateCoverContainer;
    private View mUpdateCoverEmptyMask;
    private String mLiveId;
    /**
     * Obtained once from n.a() here; uploadPhoto passes every upload task to its a method.
     */
    private final i manager;
    /**
     * True from the start of uploadPhoto until the upload listener reports success, failure or
     * cancel; while it is set, onChoosePhoto only shows a toast, so a second upload cannot start.
     */
    protected boolean isUploading = false;
    /**
     * Starts at 3, the value at which a status-button click submits photoUrl; handleResult
     * replaces it with the server status and a finished upload sets it back to 3.
     */
    private int mStatus = 3;
    /**
     * Created on the main looper and passed to manager.a with each upload task and its listener.
     */
    private Handler handler;


    /**
     * Both the audit-info request and the message registration begin as soon as the popup is
     * built; the registration stays in place until dismiss.
     */
    public CoverPopWindow(Context context, String token, String liveId, LivePushControl tbOpenCallback, Fragment fragment) {
        super(context);
        mToken = token;
        mLiveId = liveId;
        mTBOpenCallback = tbOpenCallback;
        mFragment = fragment;
        manager = n.a();
        handler = new Handler(Looper.getMainLooper());
        requestCover();
        initMsg();
    }


    @Override
    public View onCreateContentView() {
        // Every view lookup here feeds fields that handleResult, preCover and the upload listener
        // later change.
        mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_update_cover, null);
        mUpdateCoverContainer = mContentView.findViewById(R.id.iv_update_cover_container);
        mUpdateCoverContainer.setOnClickListener(view -> {
            onChoosePhoto();
        });
        mUpdateCoverEmptyMask = mContentView.findViewById(R.id.iv_update_cover_empty_mask);
        mIvUpdateCoverImg = mContentView.findViewById(R.id.iv_update_cover_img);
        mIvUpdatedText = mContentView.findViewById(R.id.iv_update_cover_updated_txt);
        mIvUpdateDescription = mContentView.findViewById(R.id.iv_update_cover_detail_description);
        mIvUpdateCoverStatusMsg = mContentView.findViewById(R.id.iv_update_cover_status_detail_msg);
        mStatusView = mContentView.findViewById(R.id.iv_update_cover_status);
        // Returns early while no cover URL is known. With mStatus 3 (the initial value or a fresh
        // upload) a click submits photoUrl; any other server status reopens the chooser instead,
        // so the cover can be replaced.
        mStatusView.setOnClickListener(view -> {
            if (TextUtils.isEmpty(photoUrl)) {
                return;
            }
            if (mStatus == 3) {
                onSubmitCover();
            } else {
                onChoosePhoto();
            }
        });
        // The cover area, this entry and the description text below all lead to the same chooser.
        mContentView.findViewById(R.id.iv_highlevel_cover).setOnClickListener(view -> {
            onChoosePhoto();
        });

        mIvUpdateDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChoosePhoto();
            }
        });

        mContentView.findViewById(R.id.cover_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the overridden dismiss, which also unregisters the message
                // listener.
                dismiss();
            }
        });
        return mContentView;
    }

    /**
     * Queries the audit-info API for this liveId. A start event is tracked right after the request
     * is sent, and the callbacks later track either a succeed or a failed event.
     */
    public void requestCover() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.live.cover.auditinfo";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        map.put("liveId", mLiveId);
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse object) {
                // A missing response or missing data falls back to preCover and returns early, so
                // no succeed event is tracked on this path.
                if (object == null || object.data == null) {
                    preCover();
                    return;
                } else {
                    CoverPopWindow.this.handleResult(object.data);
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", "succeed");
                if (object.data != null) {
                    map.put("result", object.data.toJSONString());
                }
                UTTracker.sendCustomEvent(getPageName(), 2101, "mlRequestCoverInfo", "", mLiveId, map);
            }

            @Override
            public void onError(TBResponse object) {
                // Shows the server's error message when there is one, and otherwise a fixed retry
                // hint.
                ToastUtils2.showToast(getContext(), object == null ? "获取封面出错，请关闭后重试" : object.errorMsg);
                Map<String, String> map = new HashMap<>();
                map.put("status", "failed");
                if (object != null) {
                    map.put("errorCode", object.errorCode);
                    map.put("errorMsg", object.errorMsg);
                }
                UTTracker.sendCustomEvent(getPageName(), 2101, "mlRequestCoverInfo", "", mLiveId, map);
            }
        }, request);
        Map<String, String> startMap = new HashMap<>();
        startMap.put("status", "start");
        JSONObject params = new JSONObject();
        params.put("liveId", mLiveId);
        startMap.put("params", params.toJSONString());
        UTTracker.sendCustomEvent(getPageName(), 2101, "mlRequestCoverInfo", "", mLiveId, startMap);
    }


    /**
     * Maps the JSON onto CoverAuditinfo and renders it. An empty coverImgUrl hands off to preCover
     * before mStatus is touched. Otherwise the audit text, image and status are shown, and the
     * status decides whether the controls stay usable.
     */
    private void handleResult(JSONObject object) {
        CoverAuditinfo coverAuditinfo = JSON.parseObject(object.toJSONString(), CoverAuditinfo.class);
        // Overwritten even when the result has no URL, so an empty result also makes later
        // status-button clicks return early.
        photoUrl = coverAuditinfo.coverImgUrl;
        if (TextUtils.isEmpty(photoUrl)) {
            preCover();
            return;
        }
        mIvUpdateCoverStatusMsg.setText(coverAuditinfo.auditInfo);
        mIvUpdateCoverStatusMsg.setVisibility(View.VISIBLE);
        mIvUpdateCoverImg.asyncSetImageUrl(photoUrl);
        mIvUpdateCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mUpdateCoverEmptyMask.setVisibility(View.GONE);
        // Example: a server status of 1 is stored here, so a later status click reopens the
        // chooser rather than submitting, because only 3 submits.
        mStatus = coverAuditinfo.status;
        //0：审核中
        if (coverAuditinfo.status == 0) {
            mStatusView.setText("正在进行封面图安全检测…");
            mStatusView.setBackgroundResource(R.drawable.kb_start_live_bg_disabled);
            mStatusView.setClickable(false);
            mUpdateCoverContainer.setClickable(false);
            mIvUpdatedText.setVisibility(View.GONE);
        } else {
            mIvUpdatedText.setVisibility(View.VISIBLE);
            mStatusView.setText("重新上传");
            mStatusView.setBackgroundResource(R.drawable.kb_start_live_bg);
            mStatusView.setClickable(true);
            mUpdateCoverContainer.setClickable(true);
        }
    }

    /**
     * Shows the cover from LiveDataHolder's video info when one is set, and in every case disables
     * the status button with the confirm label, which only a finished upload enables again.
     */
    private void preCover() {
        if (LiveDataHolder.getVideoInfo() != null && !TextUtils.isEmpty(LiveDataHolder.getVideoInfo().coverImg)) {
            mIvUpdateCoverImg.asyncSetImageUrl(LiveDataHolder.getVideoInfo().coverImg);
            mIvUpdateCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mUpdateCoverEmptyMask.setVisibility(View.GONE);
            mIvUpdatedText.setVisibility(View.VISIBLE);
        }
        mStatusView.setBackgroundResource(R.drawable.kb_start_live_bg_disabled);
        mStatusView.setClickable(false);
        mStatusView.setText("确认使用");
    }

    /**
     * Sends photoUrl to the modify API for this liveId and tracks start, succeed and failed events
     * as requestCover does.
     */
    private void onSubmitCover() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.live.cover.modify";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        map.put("liveId", mLiveId);
        map.put("coverImgUrl", photoUrl);
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse object) {
                // A response with data is rendered through handleResult, so the returned status
                // replaces mStatus; a response without data leaves the views as they are but is
                // still tracked as succeed.
                if (object != null && object.data != null) {
                    CoverPopWindow.this.handleResult(object.data);
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", "succeed");
                if (object != null && object.data != null) {
                    map.put("result", object.data.toJSONString());
                }

                UTTracker.sendCustomEvent(getPageName(), 2101, "mlUpdateCoverInfo", "", mLiveId, map);
            }

            @Override
            public void onError(TBResponse object) {
                ToastUtils2.showToast(getContext(), object == null ? "提交失败，请重试" : object.errorMsg);
                Map<String, String> map = new HashMap<>();
                map.put("status", "failed");
                if (object != null) {
                    map.put("errorCode", object.errorCode);
                    map.put("errorMsg", object.errorMsg);
                }
                UTTracker.sendCustomEvent(getPageName(), 2101, "mlUpdateCoverInfo", "", mLiveId, map);
            }
        }, request);

        Map<String, String> startMap = new HashMap<>();
        startMap.put("status", "start");
        JSONObject params = new JSONObject();
        params.put("liveId", mLiveId);
        params.put("coverImgUrl", photoUrl);
        startMap.put("params", params.toJSONString());
        UTTracker.sendCustomEvent(getPageName(), 2101, "mlUpdateCoverInfo", "", mLiveId, startMap);
    }

    /**
     * Registers for default-type engine messages only; onMessageReceived checks the type again
     * before handing each message to handleStatus.
     */
    protected void initMsg() {
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int messageType) {
                return messageType == MessageCenter.MSG_TYPE_DEFAULT;
            }
        });
    }

    /**
     * Casts the message to TLiveMsg before the try block and acts only on type 180001. Its data
     * bytes are decoded into a string, parsed as JSON and rendered exactly like an API result.
     */
    private void handleStatus(Object object) {
        TLiveMsg tLiveMsg = (TLiveMsg) object;
        try {
            if (tLiveMsg.type == 180001) {
                JSONObject jsonObject = JSONObject.parseObject(new String(tLiveMsg.data));
                Map<String, String> map = new HashMap<>();
                map.put("action", "pm");
                if (jsonObject != null) {
                    map.put("result", jsonObject.toJSONString());
                }
                // The update is tracked before it is rendered, so the event is still sent if
                // rendering fails.
                UTTracker.sendCustomEvent(getPageName(), 2101, "mlCoverInfoUpdated", mToken, mLiveId, map);
                handleResult(jsonObject);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.width = dm.widthPixels;
        return params;
    }

    /**
     * Without a push control the events go to the data-assistant page. Otherwise the create-live
     * page maps to its own trace page, and any other page name, null included, maps to the live
     * trace page.
     */
    private String getPageName() {
        if (mTBOpenCallback == null) {
            return "Page_DataAssistant";
        } else {
            return "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "Page_Trace_Anchor_CreateLive" : "Page_Trace_Anchor_Live";
        }
    }

    /**
     * While an upload runs this only shows a toast. Otherwise the chooser is built once and reused
     * on later calls until onDetachedFromWindow discards it.
     */
    protected void onChoosePhoto() {
        if (isUploading) {
            ToastUtils2.showToast(getContext(), "正在上传，请稍后...");
        } else {
            if (mKBCoverChoosePopupWindow == null) {
                mKBCoverChoosePopupWindow = new KBCoverChoosePopupWindow(getContext(), false);
                mKBCoverChoosePopupWindow.setOnCoverChooseInterface(new KBCoverChoosePopupWindow.CoverChooseListener() {
                    @Override
                    public void onAlbumUpload() {
                        // The PhotoPicker is created on the first album choice and reused
                        // afterwards; onActivityResult depends on it to crop the image.
                        if (imageUtils == null) {
                            imageUtils = new PhotoPicker(mContext, mFragment);
                            // The manufacturer check is an exact, case-sensitive match, and the
                            // two branches differ only in the first two crop arguments.
                            if (android.os.Build.MANUFACTURER.equals("HUAWEI")) {
                                imageUtils.setCropParams(9998, 9999, 500, 500);
                            } else {
                                imageUtils.setCropParams(1, 1, 500, 500);
                            }
                        }
                        imageUtils.showPickDialog();
                        UTTracker.sendCustomEvent(getPageName(), 2101, "clAlbumPhoto", mToken, "", null);
                    }

                    // The camera and guide options have empty handlers, so choosing them does
                    // nothing here.
                    @Override
                    public void onCameraUpload() {

                    }

                    @Override
                    public void onGuideCoverClick() {

                    }
                });
            }
            mKBCoverChoosePopupWindow.show();
        }
    }

    /**
     * Gives the push instance's last preview frame to the picker to save and crop. Nothing happens
     * without a push control, a frame or an existing PhotoPicker, but the capture event is tracked
     * either way.
     */
    protected void onCapturePhoto() {
        LivePushInstance instance = mTBOpenCallback != null ? mTBOpenCallback.getLivePushInstance() : null;
        if (instance != null) {
            Bitmap bitmap = instance.getLastPreviewFrame();
            if (bitmap != null && imageUtils != null) {
                imageUtils.saveAndCrop(bitmap);
            }
        }
        UTTracker.sendCustomEvent(getPageName(), 2101, "clCapturePhoto", mToken, mLiveId, null);
    }


    /**
     * Of these callbacks only success, failure and cancel act, and each of the three clears
     * isUploading so a new photo can be chosen.
     */
    private d taskListener = new d() {
        @Override
        public void onStart(k task) {
        }

        @Override
        public void onProgress(k task, int progress) {
        }

        @Override
        public void onPause(k task) {
        }

        @Override
        public void onResume(k task) {
        }

        @Override
        public void onSuccess(k task, e result) {
            // Whatever result.b() returns becomes photoUrl; with mStatus then set to 3, the next
            // status click submits this picture rather than reopening the chooser.
            photoUrl = result.b();
            // The button is enabled even if the URL is empty, but the click handler still returns
            // early in that case.
            mStatusView.setBackgroundResource(R.drawable.kb_start_live_bg);
            if (!TextUtils.isEmpty(photoUrl)) {
                mIvUpdateCoverImg.asyncSetImageUrl(photoUrl);
                mIvUpdateCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            mStatus = 3;
            mIvUpdatedText.setVisibility(View.VISIBLE);
            mStatusView.setClickable(true);
            mUpdateCoverEmptyMask.setVisibility(View.GONE);
            mStatusView.setText("确认使用");
            isUploading = false;

            Map<String, String> map = new HashMap<>();
            map.put("status", "succeed");
            JSONObject resultJson = new JSONObject();
            resultJson.put("photoUrl", photoUrl);
            map.put("result", resultJson.toJSONString());
            UTTracker.sendCustomEvent(getPageName(), 2101, "clUploadPhoto", mToken, mLiveId, map);
        }

        @Override
        public void onWait(k task) {
        }

        @Override
        public void onFailure(k task, l error) {
            // photoUrl and mStatus stay as they were, so the previous cover remains the one a
            // submit would send. The failure is tracked only when an error object is given, and
            // the error's a and b fields, joined by an underscore, form the code.
            ToastUtils2.showToast(getContext(), "上传失败");
            isUploading = false;
            if (error != null) {
                Map<String, String> map = new HashMap<>();
                map.put("status", "failed");
                map.put("errorCode", error.a + "_" + error.b);
                map.put("errorMsg", error.c);
                UTTracker.sendCustomEvent(getPageName(), 2101, "clUploadPhoto", mToken, mLiveId, map);
            }
        }

        @Override
        public void onCancel(k task) {
            isUploading = false;
        }
    };

    /**
     * Acts only when resultCode is RESULT_OK. Request 8 clears the push control's need-stop flag
     * and starts cropping the returned URI, or a null URI when no intent came back. Request 9
     * reads the cropped path and uploads it when it is not empty. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 8: // 相册
                        // With no PhotoPicker the album result is dropped and no crop event is
                        // tracked.
                        if (imageUtils != null) {
                            if (mTBOpenCallback != null) {
                                mTBOpenCallback.setNeedStopPushInstance(false);
                            }
                            if (data == null) {
                                imageUtils.startCrop((Uri) null);
                            } else {
                                Uri imageUri = data.getData();
                                imageUtils.startCrop(imageUri);
                            }
                            UTTracker.sendCustomEvent(getPageName(), 2101, "clCropPhoto", mToken, mLiveId, null);
                        }
                        break;
                    case 9: // 截图
                        // Any exception from reading the cropped path or starting the upload is
                        // printed, and the result is dropped without a toast.
                        try {
                            String pathAfterEdit = imageUtils.getCroppedPath(data);
                            if (!TextUtils.isEmpty(pathAfterEdit)) {
                                uploadPhoto(pathAfterEdit);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }

    }

    /**
     * Sets the uploading flag before anything else so onChoosePhoto blocks a second upload. It
     * then describes the file as a task with a fixed biz type, a .jpg file type and no meta info.
     */
    protected void uploadPhoto(String filePath) {
        isUploading = true;
        k task = new k() {
            @Override
            @NonNull
            public String getFilePath() {
                return filePath;
            }

            @NonNull
            @Override
            public String getBizType() {
                return "pelrerix";
            }

            @NonNull
            @Override
            public String getFileType() {
                return ".jpg";
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        // Hides the audit message from the previous cover while the new picture uploads.
        mIvUpdateCoverStatusMsg.setVisibility(View.GONE);
        // Every upload shares the single taskListener, so its callbacks update this popup's
        // fields.
        manager.a(task, taskListener, handler);
        Map<String, String> map = new HashMap<>();
        map.put("status", "start");
        JSONObject params = new JSONObject();
        params.put("photoPath", filePath);
        map.put("params", params.toJSONString());
        // The start event records the local file path; the resulting URL appears only in the
        // success event.
        UTTracker.sendCustomEvent(getPageName(), 2101, "clUploadPhoto", mToken, mLiveId, map);
    }

    @Override
    public void dismiss() {
        // Unregistering here pairs with the registration made by initMsg in the constructor.
        super.dismiss();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the chooser's listener, closes it and drops the reference, so a later
        // onChoosePhoto builds a new chooser.
        if (mKBCoverChoosePopupWindow != null) {
            mKBCoverChoosePopupWindow.setOnCoverChooseInterface(null);
            mKBCoverChoosePopupWindow.hide();
            mKBCoverChoosePopupWindow.dismiss();
            mKBCoverChoosePopupWindow = null;
        }
    }

    @Override
    public void onMessageReceived(int type, Object object) {
        // Repeats the filter's type check before handing the message to handleStatus.
        if (type == MessageCenter.MSG_TYPE_DEFAULT) {
            handleStatus(object);
        }
    }
}
