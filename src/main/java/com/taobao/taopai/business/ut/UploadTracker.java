/*
 * Reports the video upload, cover upload, publish and image upload steps as page events, and
 * raises fail alarms on errors. Each start method stamps a start time on the ShareVideoInfo, and
 * the matching succeed or failed method sends elapsedRealtime minus that stamp. The start call
 * must therefore come before its result call on the same info object. Share events carry the
 * info's url params plus its ids and biz fields; image events carry only their name.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.ut.mini.UTHitBuilders;

import java.util.Map;
import java.util.concurrent.CancellationException;

public class UploadTracker extends TaopaiPageTracker {
    public static final UploadTracker TRACKER = new UploadTracker();

    public static final String PUBLISH_MODE_ADD_VIDEO = "AddVideo";
    public static final String PUBLISH_MODE_BIND_GOODS = "BindGoods";
    public static final String PUBLISH_MODE_WEITAO = "Weitao";
    public static final String PUBLISH_MODE_MATERIAL = "MaterialSave";


    private UTHitBuilders.UTHitBuilder buildUploadHit(String eventName, ShareVideoInfo info) {
        UTHitBuilders.UTHitBuilder builder = newEventBuilder(eventName);

        // Url params are applied first and the fixed fields below after them, so on a key clash
        // the fixed field is set last.
        if (info.urlParams != null) {
            for (Map.Entry<String, String> entry : info.urlParams.entrySet()) {
                builder.setProperty(entry.getKey(), entry.getValue());
            }
        }

        // Note the key mapping: itemIds is sent as itemId, mUploadVideoBizCode as bizCode and
        // mBizType as bizType.
        return builder.setProperty("videoId", info.videoId)
                .setProperty("fileId", info.fileId)
                .setProperty("srcScene", info.srcScene)
                .setProperty("templateId", info.templateId)
                .setProperty("itemId", info.itemIds)
                .setProperty("bizScene", info.bizScene)
                .setProperty("bizCode", info.mUploadVideoBizCode)
                .setProperty("bizType", info.mBizType)
                .setProperty("session", info.session);
    }

    private void sendShareHit(String eventName, ShareVideoInfo info) {
        UTHitBuilders.UTHitBuilder builder = buildUploadHit(eventName, info);
        sendHit(builder);
    }

    private void sendResultHit(String eventName, ShareVideoInfo info, Throwable exception, long elapsedTime) {
        UTHitBuilders.UTHitBuilder builder = buildUploadHit(eventName, info);
        // Example: a start stamp of 1000 and a result at 4500 send elapsedTime "3500".
        builder.setProperty("elapsedTime", "" + elapsedTime);
        if (exception != null) {
            // getMessage may be null, in which case errorMsg is set to null.
            builder.setProperty("errorMsg", exception.getMessage());
        }
        sendHit(builder);
    }

    public void onVideoUploadStart(ShareVideoInfo info) {
        // The stamp lives on the info object, so concurrent uploads with separate ShareVideoInfo
        // objects time independently.
        info.videoUploadStartTime = elapsedRealtime();
        sendShareHit("upload_video-begin", info);
    }

    public void onVideoUploadSucceed(ShareVideoInfo info) {
        sendResultHit("upload_video-succeed", info, null, elapsedRealtime() - info.videoUploadStartTime);
    }

    public void onVideoUploadFailed(ShareVideoInfo info, Throwable exception) {
        sendResultHit("upload_video-failed", info, exception, elapsedRealtime() - info.videoUploadStartTime);
        // The hit goes out first and the alarm follows, under the Video_Upload key with an empty
        // srcModel.
        reportError("Video_Upload", exception, "");
    }

    public void onCoverUploadStart(ShareVideoInfo info) {
        info.posterUploadStartTime = elapsedRealtime();
        sendShareHit("upload_cover-begin", info);
    }

    public void onCoverUploadSucceed(ShareVideoInfo info) {
        sendResultHit("upload_cover-succeed", info, null, elapsedRealtime() - info.posterUploadStartTime);
    }

    public void onCoverUploadFailed(ShareVideoInfo info, Throwable exception, String uploadUrl) {
        sendResultHit("upload_cover-failed", info, exception, elapsedRealtime() - info.posterUploadStartTime);
        // Cover failures raise their alarm under Image_Publish rather than under an upload key.
        reportError("Image_Publish",exception,"");
    }

    public void onPublishStart(ShareVideoInfo info, String srcModel) {
        info.publishStartTime = elapsedRealtime();
        sendShareHit("publish-begin", info);
    }

    public void onPublishSucceed(ShareVideoInfo info, String srcModel) {
        sendResultHit("publish-succeed", info, null, elapsedRealtime() - info.publishStartTime);
    }

    public void onPublishFailed(ShareVideoInfo info, String srcModel, Throwable exception) {
        sendResultHit("publish-failed", info, exception, elapsedRealtime() - info.publishStartTime);
        // Only publish failures pass srcModel, so their alarm message is prefixed with it.
        reportError("Publish",exception,srcModel);
    }

    public void onImageUploadSucceed(String imageUrl){
        // Sent through sendNamedHit, so no ShareVideoInfo fields or timing are attached.
        sendNamedHit("image_upload-succeed");
    }

    public void onImageUploadFailed(Throwable exception, String imageUrl) {
        sendNamedHit("image_upload-failed");
        reportError("Image_Upload",exception,"");
    }

    private void reportError(String subKey, Throwable throwable, String srcModel) {
        // Failures default to code "3". A cancellation is reported as code "0" with the message
        // onCancel. Other errors produce "srcModel : detail"; for example, srcModel "BindGoods"
        // with message "timeout" gives "BindGoods : timeout", and an empty srcModel gives " :
        // timeout".
        String errorCode = "3";
        String errorMessage = "";
        if (throwable instanceof UploaderTaskException) {
            // For UploaderTaskException the detail comes from its error object rather than from
            // getMessage.
            errorMessage = srcModel + " : " + ((UploaderTaskException) throwable).error.c;
        } else if (throwable instanceof CancellationException) {
            errorMessage = "onCancel";
            errorCode = "0";
        } else {
            errorMessage = srcModel + " : " + throwable.getMessage();
        }
        commitFailAlarm(subKey, "", errorCode, errorMessage);
    }

}
