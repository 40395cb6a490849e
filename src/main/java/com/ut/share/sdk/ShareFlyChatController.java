/*
 * Wraps RocketAPI to check whether the target app can take a share, to send an image message or a
 * web-page message built from ShareData, and to pass a returned Intent back to the SDK. share
 * reports ERR_START before sending, and ERR_FAIL when the context or data is null or sendReq
 * returns false. Results after sending are not reported by share; handleShareResponse hands an
 * incoming Intent to the SDK with the caller's handler. The API object is made once, in the
 * constructor.
 */
package com.ut.share.sdk;

import android.content.Context;
import android.content.Intent;

import com.rocket.android.opensdk.IRocketAPIEventHandler;
import com.rocket.android.opensdk.RocketAPI;
import com.rocket.android.opensdk.RocketAPIFactory;
import com.rocket.android.opensdk.message.RocketImageContent;
import com.rocket.android.opensdk.message.RocketMediaContent;
import com.rocket.android.opensdk.message.RocketShareMessage;
import com.rocket.android.opensdk.message.RocketWebPageContent;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;

public class ShareFlyChatController {

    /**
     * Holds the same value as the literal written into each message's source field below.
     */
    private static final String FEILIAO_SOURCE = "taobaoshare";
    private RocketAPI rocketAPI;

    public ShareFlyChatController(Context context, String appid) {
        // Only the application context is passed on, so any Context subtype is accepted here, and
        // the app id is not stored in this object.
        this.rocketAPI = RocketAPIFactory.createRocketAPI(context.getApplicationContext(), appid, false);
    }

    public boolean isAppAvaliable() {
        // True only when an API object exists, the app is installed, and the app supports the API.
        return (this.rocketAPI != null) && this.rocketAPI.isRocketInstalled() && this.rocketAPI.isRocketSupportAPI();
    }

    public void share(Context context, ShareData shareData, ShareListener listener) {
        // A null context or null data gives one ERR_FAIL with no data attached, and nothing is
        // sent.
        if ((context == null) || (shareData == null)) {
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = SharePlatform.Flychat;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                listener.onResponse(response);
            }
            return;
        }

        if (listener != null) {
            ShareResponse response = new ShareResponse();
            response.platform = SharePlatform.Flychat;
            response.errorCode = ShareResponse.ErrorCode.ERR_START;
            response.data = shareData;
            listener.onResponse(response);
        }
        // Only IMAGE takes this branch; every other type, text included, is sent as a web page
        // built from the link.
        if (shareData.getType() == ShareData.MessageType.IMAGE) {
            RocketMediaContent mediaContent = new RocketMediaContent();
            // The image is given by its URL, not by a local path or a bitmap.
            RocketImageContent imageContent = new RocketImageContent(shareData.getImageUrl());
            mediaContent.mMediaObject = imageContent;
            mediaContent.mSource = "taobaoshare";

            RocketShareMessage.Req shareRequest = new RocketShareMessage.Req();
            shareRequest.mMediaContent = mediaContent;

            // A false return adds ERR_FAIL after the ERR_START already delivered.
            if (!this.rocketAPI.sendReq(shareRequest)) {
                if (listener != null) {
                    ShareResponse response = new ShareResponse();
                    response.platform = SharePlatform.Flychat;
                    response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                    listener.onResponse(response);
                }
            }
        } else {
            RocketMediaContent mediaContent = new RocketMediaContent();
            // The link becomes the page target, while the title, text and image URL fill the
            // title, body and thumbnail fields.
            RocketWebPageContent webPageContent = new RocketWebPageContent(shareData.getLink());
            mediaContent.mMediaObject = webPageContent;
            mediaContent.mTitle = shareData.getTitle();
            mediaContent.mContent = shareData.getText();
            mediaContent.mThumbUrl = shareData.getImageUrl();
            mediaContent.mSource = "taobaoshare";

            RocketShareMessage.Req shareRequest = new RocketShareMessage.Req();
            shareRequest.mMediaContent = mediaContent;

            if (!this.rocketAPI.sendReq(shareRequest)) {
                if (listener != null) {
                    ShareResponse response = new ShareResponse();
                    response.platform = SharePlatform.Flychat;
                    response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                    listener.onResponse(response);
                }
            }
        }
    }

    /**
     * Exceptions from handleIntent are printed and swallowed, and nothing runs when no API object
     * exists, so the handler may never be called.
     */
    public void handleShareResponse(Intent intent, IRocketAPIEventHandler handler) {
        if (this.rocketAPI != null) {
            try {
                this.rocketAPI.handleIntent(intent, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
