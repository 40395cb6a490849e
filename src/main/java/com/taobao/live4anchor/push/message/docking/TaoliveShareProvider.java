/*
 * Forwards a share request from the message UI kit to the live app's share adapter.
 * openShareComponent copies title, image, url and description from ShareInfo into a
 * SharePushContent and passes it to PushLiveAdapters.sShareAdapter, along with a listener whose
 * two callbacks have empty bodies.
 */
package com.taobao.live4anchor.push.message.docking;

import android.app.Activity;

import com.taobao.message.uikit.provider.ShareProvider;
import com.taobao.tblive_common.adapter.PushLiveAdapters;
import com.taobao.tblive_common.adapter.common.IShareListener;
import com.taobao.tblive_common.adapter.common.SharePushContent;

import java.util.Map;

public class TaoliveShareProvider implements ShareProvider{
    @Override
    public void openShareComponent(Activity activity, ShareInfo shareInfo) {
        // When no share adapter has been installed, the request is dropped with no fallback and no
        // error.
        if(PushLiveAdapters.sShareAdapter != null){
            SharePushContent content = new SharePushContent();
            content.title = shareInfo.title;
            content.imageUrl = shareInfo.image;
            content.url = shareInfo.url;
            content.description = shareInfo.desc;
            PushLiveAdapters.sShareAdapter.share(activity, content, new IShareListener() {
                @Override
                public void onShare(String s) {

                }

                @Override
                public void onFinish(Map<String, String> map) {

                }
            });
        }
    }
}
