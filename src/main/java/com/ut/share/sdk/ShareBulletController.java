/*
 * Wraps IBulletApi to test whether the target app can take a share and to send a link request
 * built from ShareData. The listener gets ERR_START before sending, and ERR_FAIL if the context or
 * data is null or the API rejects the request; no success callback is made here. The price decides
 * the kind of request: a nonzero price builds a goods link, and zero builds a news link.
 */
package com.ut.share.sdk;

import android.app.Activity;
import android.content.Context;

import com.jalvivio.messenger.sdk.BulletApiFactory;
import com.jalvivio.messenger.sdk.IBulletApi;
import com.jalvivio.messenger.sdk.ShareLinkReq;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;

public class ShareBulletController {

    /**
     * Set once in the constructor and passed into every request builder.
     */
    private String BULLET_APPID;
    private IBulletApi bulletApi;

    public ShareBulletController(Context context, String appid) {
        this.BULLET_APPID = appid;
        // The cast needs an Activity; the executor checks for that before constructing.
        this.bulletApi = BulletApiFactory.createBulletApi((Activity) context);
    }

    public boolean isAppAvaliable() {
        // All three must hold: an API object exists, the app is installed, and the app supports
        // the call.
        return (this.bulletApi != null) && this.bulletApi.isBulletAppInstalled() && this.bulletApi.isBulletAppSupport();
    }

    public void share(Context context, ShareData shareData, ShareListener listener) {
        if ((context == null) || (shareData == null)) {
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = SharePlatform.Bullet;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                listener.onResponse(response);
            }
            return;
        }

        if (listener != null) {
            ShareResponse response = new ShareResponse();
            response.platform = SharePlatform.Bullet;
            response.errorCode = ShareResponse.ErrorCode.ERR_START;
            response.data = shareData;
            listener.onResponse(response);
        }
        // The API is rebuilt from the context passed to this call, replacing the one made in the
        // constructor, so the request goes through the current Activity.
        this.bulletApi = BulletApiFactory.createBulletApi((Activity) context);
        // If sendReq returns false, a second callback, ERR_FAIL, follows the ERR_START already
        // sent; if it returns true, this method makes no further callback.
        if (!this.bulletApi.sendReq(createBulletReq(context, shareData)) && listener != null) {
            ShareResponse response = new ShareResponse();
            response.platform = SharePlatform.Bullet;
            response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
            listener.onResponse(response);
        }
    }

    private ShareLinkReq createBulletReq(Context context, ShareData shareData) {
        ShareLinkReq req;
        float price = shareData.getPrice();
        // This is an exact float comparison. A price of 0.0F builds a news link with a separate
        // title and description, while any other value, such as 9.9F, builds a goods link that
        // uses the text as its title and has no description.
        if (price != 0.0F) {
            req = new ShareLinkReq.GoodsLinkReqBuilder(context, this.BULLET_APPID)
                    .withTitle(shareData.getText())
                    .withPrice(price)
                    .withImageUrl(shareData.getImageUrl())
                    .withUrl(shareData.getLink()).build();
        } else {
            req = new ShareLinkReq.NewsLinkReqBuilder(context, this.BULLET_APPID)
                    .withTitle(shareData.getTitle())
                    .withDesc(shareData.getText())
                    .withImageUrl(shareData.getImageUrl())
                    .withUrl(shareData.getLink()).build();
        }
        return req;
    }

}
