/*
 * Opens the image viewer on a list of images passed in the action params. It reads a start index
 * and a JSON array of {"url": ...} objects, builds an ImageBucket from them, then asks the
 * IMediaViewerService from DelayInitContainer to start the viewer with that bucket and index. A
 * parse failure or a missing service makes the result fail.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * 图片大图展示
 *
 */
public class Image implements IkeepClassForProguard {
    @WANGWANG
    @WANGX
    public ActionResult openDetail(Context context, Map<String, String> params, Map<String, Object> callParams) {
        ActionResult actionResult = new ActionResult();
        actionResult.setSuccess(true);
        // Start index used only if parsing succeeds; any parse failure returns before it is read.
        int index = 0;
        ImageBucket imageBucket = new ImageBucket();
        try {
            // A missing or non-numeric "index" throws NumberFormatException, which the catch below
            // turns into a failed result.
            index = Integer.parseInt(params.get("index"));
            ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
            imageBucket.setImageList(imageItems);
            // Example: urls = [{"url":"a.jpg"},{"url":"b.jpg"}] with index "1" gives a two-item
            // bucket and opens on "b.jpg".
            JSONArray jsonArray = JSONArray.parseArray(params.get("urls"));
            int len = jsonArray.size();
            for(int i = 0; i < len; i ++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ImageItem imageItem = new ImageItem();
                String url = jsonObject.getString("url");
                imageItem.setImageUrl(url);
                // The same URL is stored as both the image URL and the image path.
                imageItem.setImagePath(url);
                imageItems.add(imageItem);
            }
        } catch (Exception e) {
            actionResult.setSuccess(false);
            return actionResult;
        }
        IMediaViewerService mediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
        if(mediaViewerService == null) {
            actionResult.setSuccess(false);
            return actionResult;
        }
        Intent intent = new RequestBuilder().setImageBucket(imageBucket).setCurIndex(index).setType(5).build();
        // The context must be an Activity here; this cast sits outside the try block.
        mediaViewerService.startMediaViewerActivityForRemote((Activity) context,0,intent);
        return  actionResult;
    }

}
