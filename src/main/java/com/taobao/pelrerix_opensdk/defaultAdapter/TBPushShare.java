/*
 * Bridges share requests to ShareBusiness. getShareContent copies a SharePushContent into a
 * ShareContent and puts the display fields into a templateParams map. share passes that content on
 * with a listener that relays share and finish events to the caller's IShareListener. OpenInit
 * installs an instance as PushLiveAdapters.sShareAdapter.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import android.app.Activity;

import com.taobao.tblive_common.adapter.common.IShare;
import com.taobao.tblive_common.adapter.common.IShareListener;
import com.taobao.tblive_common.adapter.common.SharePushContent;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;
import com.ut.share.business.WWMessageType;

import java.util.HashMap;
import java.util.Map;

public class TBPushShare implements IShare {

    static ShareContent getShareContent(SharePushContent sharePushContent) {
        // A null sharePushContent throws NullPointerException on the first field read; fields are
        // copied by reference, so the images array is shared, not copied.
        ShareContent shareContent = new ShareContent();
        shareContent.businessId = sharePushContent.businessId;
        shareContent.templateId = sharePushContent.templateId;
        shareContent.description = sharePushContent.description;

        Map<String, Object> templateParams = new HashMap<>();
        String[] images = sharePushContent.images;
        // title goes both into templateParams and into shareContent.title below; the map is a
        // fresh HashMap, so null values are kept under their keys.
        templateParams.put("title",  sharePushContent.title);
        templateParams.put("images", images);
        templateParams.put("brandIcon", sharePushContent.brandIcon);
        templateParams.put("headImg", sharePushContent.headImg);
        templateParams.put("userNick", sharePushContent.userNick);
        templateParams.put("statusIcon", sharePushContent.statusIcon);
        shareContent.templateParams = templateParams;

        shareContent.imageUrl = sharePushContent.imageUrl;
        shareContent.url = sharePushContent.url;
        shareContent.title = sharePushContent.title;
        shareContent.wwMsgType = WWMessageType.WWMessageTypeDefault;
        return shareContent;
    }

    @Override
    public void share(Activity activity, SharePushContent sharePushContent, IShareListener listener) {
        ShareBusiness.getInstance();
        ShareBusiness.share(activity, getShareContent(sharePushContent), new ShareBusinessListener() {
            @Override
            public void onShare(ShareContent shareContent, ShareTargetType shareTargetType) {
                // 分享触发了，添加自己的回调逻辑
                if (listener != null) {
                    // A null target type is reported as an empty string, so the listener never
                    // receives null from this path.
                    listener.onShare(shareTargetType != null ? shareTargetType.getValue() : "");
                }
            }

            @Override
            public void onFinished(Map<String, String> resultParams) {
                if (listener != null) {
                    listener.onFinish(resultParams);
                }
            }
        });
    }
}
