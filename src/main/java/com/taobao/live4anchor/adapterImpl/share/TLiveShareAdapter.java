/*
 * Turns the live SDK's share call into a SharePushContent and hands it to the app's share panel.
 * The channel and isQrCode arguments are not passed on.
 */
package com.taobao.live4anchor.adapterImpl.share;

import android.app.Activity;

import com.taobao.tblive_common.adapter.PushLiveAdapters;
import com.taobao.tblive_common.adapter.common.SharePushContent;
import com.taobao.taolive.sdk.adapter.share.IShareAdapter;

import java.util.Map;

/**
 * The live SDK's share adapter: hands the content to the app's share panel
 * (PushLiveAdapters.sShareAdapter); does nothing while no share panel is installed.
 */
public class TLiveShareAdapter implements IShareAdapter {
    @Override
    public void share(Activity activity, String title, String text, String imageUrl, String targetUrl,
                      String channel, boolean isQrCode, Map<String, String> extraParam) {
        if (PushLiveAdapters.sShareAdapter == null) {
            return;
        }
        SharePushContent content = new SharePushContent();
        content.title = title;
        content.description = text;
        content.imageUrl = imageUrl;
        // The image URL is also written to the first slot of images, besides imageUrl.
        content.images[0] = imageUrl;
        content.url = targetUrl;
        // extraParam may be null; only businessId and templateId are read, and a missing key
        // leaves that field null.
        if (extraParam != null) {
            content.businessId = extraParam.get("businessId");
            content.templateId = extraParam.get("templateId");
        }
        PushLiveAdapters.sShareAdapter.share(activity, content, null);
    }
}
