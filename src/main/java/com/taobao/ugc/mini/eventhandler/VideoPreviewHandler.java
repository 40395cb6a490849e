/*
 * Opens PreviewActivity on the video list. The list is parsed from the item JSON and the current
 * video from the attribute view-model JSON. The list and the current video's index are sent as
 * extras with type 3, where ItemPreviewHandler sends type 1. Without item JSON, the event is
 * ignored.
 */
package com.taobao.ugc.mini.eventhandler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.kit.activity.PreviewActivity;
import com.taobao.ugc.mini.viewmodel.VideoViewModel;
import com.taobao.ugc.mini.viewmodel.data.Video;

import java.util.List;

public class VideoPreviewHandler extends BaseEventHandler {

    public VideoPreviewHandler(Context ctx, ViewResolver resolver, ViewResolver attrResolver) {
        super(ctx, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... args) {
        JSONObject itemJson = getItemJson();
        if (itemJson == null) {
            return;
        }
        List<Video> videos = JSON.parseObject(itemJson.toString(), VideoViewModel.class).videos;
        Video current = JSON.parseObject(getAttrViewModelJson().toString(), Video.class);
        // indexOf compares with Video.equals; when nothing matches, position -1 is passed to the
        // activity.
        int position = videos.indexOf(current);

        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("data", JSON.toJSONString(videos));
        intent.putExtra("type", 3);
        Context ctx = getContext();
        // Starting an activity from a Service requires FLAG_ACTIVITY_NEW_TASK; Activity contexts
        // launch into their current task.
        if (ctx instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
