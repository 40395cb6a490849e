/*
 * Wraps IMomoShareAPI to check whether the target app can take a share, to send a text, image or
 * web-page message built from ShareData, and to pass a returned Intent back to the SDK. share
 * reports ERR_START first, and ERR_FAIL when the context or data is null or sending throws. For
 * image and web-page messages, a bitmap is loaded from the data's local image path and turned into
 * thumbnail bytes. If either step fails, the error is printed and the message is still sent with
 * null in place of the missing value.
 */
package com.ut.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.immomo.momo.sdk.openapi.IMomoApiEventHandler;
import com.immomo.momo.sdk.openapi.IMomoShareAPI;
import com.immomo.momo.sdk.openapi.MomoApiFactory;
import com.immomo.momo.sdk.openapi.MomoImageObject;
import com.immomo.momo.sdk.openapi.MomoMessage;
import com.immomo.momo.sdk.openapi.MomoSendMessageRequest;
import com.immomo.momo.sdk.openapi.MomoTextObject;
import com.immomo.momo.sdk.openapi.MomoWebpageObject;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;
import com.ut.share.utils.ShareUtils;

public class ShareMomoController {

    private IMomoShareAPI momoApi;

    public ShareMomoController(Context context, String appid) {
        // Uses the given context as it is, unlike the send step, which needs an Activity.
        this.momoApi = MomoApiFactory.createMomoApi(context, appid);
    }

    public boolean isMMAppAvaliable() {
        // Needs all three: an API object, the app installed, and API support in that app.
        return (this.momoApi != null) && this.momoApi.isMomoAppInstalled() && this.momoApi.isMomoAppSupportAPI();
    }

    public void share(Context context, ShareData shareData, ShareListener listener) {
        if ((context == null) || (shareData == null)) {
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = SharePlatform.Momo;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                listener.onResponse(response);
            }
            return;
        }

        if (listener != null) {
            ShareResponse response = new ShareResponse();
            response.platform = SharePlatform.Momo;
            response.errorCode = ShareResponse.ErrorCode.ERR_START;
            response.data = shareData;
            listener.onResponse(response);
        }
        MomoMessage mm = new MomoMessage();
        // TEXT sends only the text, and no image is loaded for it.
        if (shareData.getType() == ShareData.MessageType.TEXT) {
            MomoTextObject textObject = new MomoTextObject();
            textObject.setText(shareData.getText());

            mm.setMediaObject(textObject);
        } else {
            Bitmap bmp = null;

            // A null or empty path skips loading and leaves bmp null; the image URL in the data is
            // not used on this path.
            if (!TextUtils.isEmpty(shareData.getImagePath())) {
                try {
                    bmp = ShareUtils.imageFromPath(shareData.getImagePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            byte[] byteArray = null;
            // Thumbnail bytes come only from a loaded bitmap, so without one both the image and
            // the thumbnail stay null.
            if (bmp != null) {
                try {
                    byteArray = ShareUtils.bmpToByteArray(bmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // IMAGE sends the bitmap with its bytes as the thumbnail; any other non-text type
            // becomes a web page with the link, title, text and the same thumbnail bytes.
            if (shareData.getType() == ShareData.MessageType.IMAGE) {
                MomoImageObject momoImageObject = new MomoImageObject(bmp);
                momoImageObject.setThumbData(byteArray);
                mm.setMediaObject(momoImageObject);
            } else {
                MomoWebpageObject mediaObject = new MomoWebpageObject();
                mediaObject.setActionUrl(shareData.getLink());
                mediaObject.setTitle(shareData.getTitle());
                mediaObject.setThumbData(byteArray);
                mediaObject.setDescription(shareData.getText());
                mm.setMediaObject(mediaObject);
            }
        }
        MomoSendMessageRequest req = new MomoSendMessageRequest();
        // The current time in milliseconds, as a decimal string, tags the request, so two requests
        // made in the same millisecond get the same tag.
        req.setTransaction(String.valueOf(System.currentTimeMillis()));
        req.setScene(0);
        req.setMessage(mm);
        try {
            // The cast fails for a non-Activity context; that exception is caught below and
            // reported as ERR_FAIL, like any other send error.
            this.momoApi.sendRequest((Activity) context, req);
        } catch (Exception e) {
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = SharePlatform.Momo;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                response.data = shareData;
                listener.onResponse(response);
            }
            e.printStackTrace();
        }
    }

    /**
     * Errors from handleIntent are printed and swallowed, and a null API object skips the call, so
     * the handler may not run.
     */
    public void handleShareResponse(Intent intent, IMomoApiEventHandler handler) {
        if (this.momoApi != null) {
            try {
                this.momoApi.handleIntent(intent, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
