/*
 * Removes the video given by the attribute view-model JSON and re-renders. The videos array is
 * parsed from the item JSON into a typed model, the first equal video is dropped, and the videos
 * array and permitCount are written back. Then the whole view model is bound again. If no video
 * matches, nothing changes.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.viewmodel.VideoViewModel;
import com.taobao.ugc.mini.viewmodel.data.Video;

import java.util.List;

public class VideoRemoveHandler extends BaseEventHandler{

    public VideoRemoveHandler(Context ctx, ViewResolver resolver, ViewResolver attrResolver) {
        super(ctx, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... args) {
        JSONObject videoJson = getItemJson();
        if (videoJson == null) {
            return;
        }
        VideoViewModel videoViewModel = JSON.parseObject(videoJson.toString(), VideoViewModel.class);
        List<Video> videos = videoViewModel.videos;
        Video item = JSON.parseObject(getAttrViewModelJson().toString(), Video.class);

        // Matching uses Video.equals on a copy parsed from the attribute JSON, so only the first
        // equal entry is removed.
        boolean suc = videos.remove(item);
        if (suc) {
            videoJson.put("videos", JSON.parseArray(JSON.toJSONString(videos)));
            // permitCount is the free slots, e.g. maxNum 3 with 1 video left gives 2.
            videoJson.put("permitCount", videoViewModel.attr.maxNum - videos.size());
            getViewResolver().bindData(getViewModelJson());
        }
    }
}
