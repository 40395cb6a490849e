/*
 * Static helpers that link the share module's current content and its target names to the share
 * SDK. getShareContent copies the TBShareContent held by TBShareContentContainer into a new
 * ShareContent, which notifyToTarget and cacheShareContent then pass to ShareBusiness.
 * turn2SharePlatform maps target strings to SharePlatform values, and shareThroughShareSDK calls
 * ShareApi only when the mapping is not Other. copyStarted and concatSM split text at the first
 * "http" and replace the URL part with its TPGenerateManager-encrypted form. copyStarted also
 * appends a localized tip.
 */
package com.taobao.share.core.services;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.clipboard_share.R;
import com.taobao.share.core.config.ShareGlobals;
import com.taobao.share.core.share.mtop.TBShareContentStoreService;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.taopassword.genpassword.TPGenerateManager;
import com.ut.share.ShareApi;
import com.ut.share.SharePlatform;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;

public class SharePublicMethodsService {
    public static void storeMyShare(String source) {
        // Each call builds a new request object tagged with the given source and sends it at once.
        TBShareContentStoreService storeService = new TBShareContentStoreService(source);
        storeService.request();
    }

    public static void notifyToTarget(ShareTargetType shareTargetType) {
        // Uses a fresh snapshot of the container's current content, which may be null.
        ShareContent shareContent = getShareContent();
        ShareBusiness.getInstance().targetSelectedNotify(shareContent, shareTargetType);
    }

    public static void shareThroughShareSDK(Context context, String shareTarget, ShareData shareData, ShareListener shareListener) {
        SharePlatform platform = turn2SharePlatform(shareTarget);
        // Empty and unrecognised targets, including Laiwang and Other, return here without calling
        // ShareApi or the listener.
        if (SharePlatform.Other.equals(platform)) {
            return;
        }
        ShareApi.getInstance().share(context, platform, shareData, shareListener);
    }

    /**
     * Compares the string against each ShareTargetType's value in turn and returns the first
     * match. Null, empty and unmatched strings give Other. For example, Share2WeixinTimeline's
     * value gives WeixinPengyouquan.
     */
    public static SharePlatform turn2SharePlatform(String shareTarget) {
        if (TextUtils.isEmpty(shareTarget)) {
            return SharePlatform.Other;
        }
        if (ShareTargetType.Share2Alipay.getValue().equals(shareTarget)) {
            return SharePlatform.Alipay;
        }
        if (ShareTargetType.Share2Copy.getValue().equals(shareTarget)) {
            return SharePlatform.Copy;
        }
        if (ShareTargetType.Share2QQ.getValue().equals(shareTarget)) {
            return SharePlatform.QQ;
        }
        if (ShareTargetType.Share2Qzone.getValue().equals(shareTarget)) {
            return SharePlatform.QZone;
        }
        if (ShareTargetType.Share2Wangxin.getValue().equals(shareTarget)) {
            return SharePlatform.Wangxin;
        }
        if (ShareTargetType.Share2Weixin.getValue().equals(shareTarget)) {
            return SharePlatform.Weixin;
        }
        if (ShareTargetType.Share2WeixinTimeline.getValue().equals(shareTarget)) {
            return SharePlatform.WeixinPengyouquan;
        }
        if (ShareTargetType.Share2SinaWeibo.getValue().equals(shareTarget)) {
            return SharePlatform.SinaWeibo;
        }
        if (ShareTargetType.Share2Momo.getValue().equals(shareTarget)) {
            return SharePlatform.Momo;
        }
        if (ShareTargetType.Share2DingTalk.getValue().equals(shareTarget)) {
            return SharePlatform.DingTalk;
        }
        if (ShareTargetType.Share2SMS.getValue().equals(shareTarget)) {
            return SharePlatform.SMS;
        }
        if (ShareTargetType.Share2FeiLiao.getValue().equals(shareTarget)) {
            return SharePlatform.Flychat;
        }
        if (ShareTargetType.Share2Bullet.getValue().equals(shareTarget)) {
            return SharePlatform.Bullet;
        }
        return SharePlatform.Other;
    }

    public static ShareTargetType sharePlatform2ShareTargetType(SharePlatform sharePlatform) {
        // This is not the inverse of turn2SharePlatform: QQ, QZone, Momo and DingTalk fall through
        // to Share2Other here. LaiwangChat, which turn2SharePlatform never returns, maps to
        // Share2Laiwang. A null argument throws NullPointerException at the enum switch.
        switch (sharePlatform) {
            case Copy:
                return ShareTargetType.Share2Copy;
            case SinaWeibo:
                return ShareTargetType.Share2SinaWeibo;
            case Weixin:
                return ShareTargetType.Share2Weixin;
            case WeixinPengyouquan:
                return ShareTargetType.Share2WeixinTimeline;
            case Wangxin:
                return ShareTargetType.Share2Wangxin;
            case LaiwangChat:
                return ShareTargetType.Share2Laiwang;
            case Alipay:
                return ShareTargetType.Share2Alipay;
            case SMS:
                return ShareTargetType.Share2SMS;
            case Flychat:
                return ShareTargetType.Share2FeiLiao;
            case Bullet:
                return ShareTargetType.Share2Bullet;
            default:
                return ShareTargetType.Share2Other;
        }
    }

    public static void cacheShareContent() {
        ShareContent shareContent = getShareContent();
        // Stores the current snapshot with the application context, not with any Activity context.
        ShareBusiness.getInstance().cacheLastShareContent(ShareGlobals.getApplication().getApplicationContext(), shareContent);
    }

    /**
     * Only the fields assigned below reach the SDK object. A field added to TBShareContent must
     * also be copied here to take effect.
     */
    private static ShareContent getShareContent() {
        TBShareContent content = TBShareContentContainer.getInstance().getContent();
        // With no current content, the callers pass null on to ShareBusiness.
        if (content == null) {
            return null;
        }
        ShareContent shareContent = new ShareContent();
        shareContent.businessId = content.businessId;
        shareContent.shareId = content.shareId;
        shareContent.suId = content.suId;
        shareContent.isActivity = content.isActivity;
        shareContent.needSaveContent = content.needSaveContent;

        shareContent.weixinAppId = content.weixinAppId;
        shareContent.weixinMsgType = content.weixinMsgType;
        shareContent.shareScene = content.shareScene;
        shareContent.title = content.title;
        shareContent.description = content.description;
        shareContent.imageUrl = content.imageUrl;
        shareContent.url = content.url;
        shareContent.imageSoure = content.imageSoure;
        shareContent.wwMsgType = content.wwMsgType;
        shareContent.activityParams = content.activityParams;
        shareContent.extraParams = content.extraParams;
        return shareContent;
    }

    /**
     * Null or empty input returns null, while concatSM returns its input unchanged in that case.
     */
    public static String copyStarted(String mBuildedTaobaoCode) {
        if (TextUtils.isEmpty(mBuildedTaobaoCode)) {
            return null;
        }
        int index = -1;
        index = mBuildedTaobaoCode.indexOf("http");

        // Text without "http" is returned as is, with no encryption and no tip.
        if (index < 0) {
            return mBuildedTaobaoCode;
        }

        String str1 = null;
        String str2 = null;
        if (index < 0) {
            str1 = mBuildedTaobaoCode;
        } else {
            str1 = mBuildedTaobaoCode.substring(0, index);
        }

        if (index >= 0) {
            str2 = mBuildedTaobaoCode.substring(index);
        }
        // The encrypted URL replaces the original. Then " (" is added, followed by the tip from
        // R.string.share_copy_tips between three emoji characters on each side, and a closing ")".
        return str1 + TPGenerateManager.instance().encryptURLByDefault(str2) + " (\uD83D\uDC49\uD83D\uDC49\uD83D\uDC49"
                + ShareGlobals.getApplication().getString(R.string.share_copy_tips) + "\uD83D\uDC48\uD83D\uDC48\uD83D\uDC48)";
    }

    public static String concatSM(String originStr) {
        if (TextUtils.isEmpty(originStr)) {
            return originStr;
        }
        int index = originStr.indexOf("http");
        if (index < 0) {
            return originStr;
        }
        String str1 = originStr.substring(0, index);
        String str2 = originStr.substring(index);
        // Same split as copyStarted but with no tip. Everything after the first "http", including
        // any trailing words, goes to encryptURLByDefault as one string.
        str2 = TPGenerateManager.instance().encryptURLByDefault(str2);
        StringBuffer sb = new StringBuffer();
        sb.append(str1).append(str2);
        return sb.toString();
    }
}
