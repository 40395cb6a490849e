/*
 * Opens a video player for a url and a preview image taken from the parameters, using an
 * IMediaViewerService looked up from DelayInitContainer.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.app.Activity;
import android.content.Context;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.uikit.media.IMediaViewerService;

import java.util.Map;

public class Video implements IkeepClassForProguard{
    private static final String TAG = "Video";

    @WANGWANG
    @WANGX
    public ActionResult opendetail(Context context, Map<String, String> params, Map<String, Object> props) {
        // Success is set first and cleared only when no media viewer service is registered. The
        // context is cast to Activity, so callers must pass one.
        ActionResult result = new ActionResult();
        result.setSuccess(true);
        String url = params.get("url");
        // "url" is the video and "preview" the thumbnail; the service call below takes the
        // thumbnail before the url.
        String thumbnailUrl = params.get("preview");
        IMediaViewerService mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
        if(mediaViewerService == null){
            result.setSuccess(false);
            return result;
        }
        mediaViewerService.startVideoPlayActivity((Activity)context, thumbnailUrl, url);
        return result;
    }
}
