/*
 * Bridges the live SDK's share request to the ShareBusiness component. share converts a
 * SharePushContent with toShareContent and opens the share flow for the given activity, passing a
 * listener for the component's callbacks.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

import android.app.Activity;

import com.taobao.tblive_common.adapter.common.SharePushAdapter;
import com.taobao.tblive_common.adapter.common.ShareCallback;
import com.taobao.tblive_common.adapter.common.SharePushContent;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;
import com.ut.share.business.WWMessageType;

import java.util.HashMap;
import java.util.Map;

public class ShareAdapter implements SharePushAdapter {
    @Override
    public void share(Activity activity, SharePushContent shareContent, final ShareCallback shareListener) {
        ShareBusiness.getInstance().share(activity, toShareContent(shareContent), new ShareBusinessListener() {
            @Override
            public void onShare(ShareContent shareContent, ShareTargetType shareTargetType) {
                if (shareListener != null && shareTargetType != null){
                   shareTargetType.getValue();
                }
            }

            @Override
            public void onFinished(Map<String, String> stringMap) {

            }
        });
    }
    /**
     * 将 SharePushContent 转换为分享组件使用的 ShareContent
     */
    static ShareContent toShareContent(SharePushContent shareContent) {
        // shareContent must not be null, because its fields are read without a check. Plain fields
        // are copied directly. title, images, brand icon, head image, nick and status icon also go
        // into templateParams under fixed keys, and null values are stored as they are, since
        // HashMap accepts them.
        ShareContent share = new ShareContent();
        share.businessId = shareContent.businessId;
        share.templateId = shareContent.templateId;
        share.description = shareContent.description;
        Map<String, Object> data = new HashMap<>();
        String images[] = shareContent.images;
        data.put("title",shareContent.title);
        data.put("images",images);
        data.put("brandIcon", shareContent.brandIcon);
        data.put("headImg", shareContent.headImg);
        data.put("userNick", shareContent.userNick);
        data.put("statusIcon", shareContent.statusIcon);
        share.templateParams = data;
        share.imageUrl = shareContent.imageUrl;
        share.url = shareContent.url;
        // title is set both at top level and in templateParams; changing one without the other
        // lets the two differ.
        share.title = shareContent.title;
        // The message type is always the default; nothing in SharePushContent selects another.
        share.wwMsgType = WWMessageType.WWMessageTypeDefault;
        return share;
    }
}
