/*
 * Hands the message kit's share request to the app's share adapter. It copies the title, image,
 * url and description from ShareInfo into a SharePushContent and passes that, with the activity,
 * to ShareAdapterHolder.shareAdapter.
 */
package com.taobao.live4anchor.push.message.docking;

import android.app.Activity;

import com.taobao.message.uikit.provider.ShareProvider;
import com.taobao.tblive_common.adapter.ShareAdapterHolder;
import com.taobao.tblive_common.adapter.common.ShareCallback;
import com.taobao.tblive_common.adapter.common.SharePushContent;

public class ShareComponentProvider implements ShareProvider {
    @Override
    public void openShareComponent(Activity activity, ShareInfo shareInfo) {
        // With no share adapter registered, the request is dropped silently, with no fallback and
        // no error.
        if(ShareAdapterHolder.shareAdapter!=null){
            SharePushContent sharePushContent =new SharePushContent();
            sharePushContent.title=shareInfo.title;
            sharePushContent.imageUrl=shareInfo.image;
            sharePushContent.url=shareInfo.url;
            sharePushContent.description=shareInfo.desc;


            ShareAdapterHolder.shareAdapter.share(activity,sharePushContent,new ShareCallback(){

            });

        }
    }
}
