/*
 * Appends a video returned in an activity result to the bound video view model and redraws. A
 * result with the subclass's request code, RESULT_OK and non-null data is accepted. The current
 * JSON is parsed into a VideoViewModel, and a Video built from the temporary cover and video paths
 * is added. The list and remaining count are written back into the same JSON object, and globalUi
 * switches to video before an immediate rebind.
 */
package com.taobao.ugc.mini.eventhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.viewmodel.VideoViewModel;
import com.taobao.ugc.mini.viewmodel.data.Video;

import java.util.List;

public abstract class AbstractVideoShareHandler extends BaseEventHandler {

    public AbstractVideoShareHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK && data != null) {
            // 已分享的视频
            JSONObject itemJson = getItemJson();
            if (itemJson == null) {
                return;
            }

            // Parsed into a typed copy; the changes reach the screen only through the puts on
            // itemJson below.
            VideoViewModel videoViewModel = JSON.parseObject(itemJson.toString(), VideoViewModel.class);
            List<Video> videos = videoViewModel.videos;

            // 返回的视频
            Video newVideo = new Video();
            newVideo.localCoverUrl = data.getStringExtra("tempCoverPath");
            // Every accepted result appends one Video; if an extra is absent, getStringExtra
            // leaves that field null.
            newVideo.localVideoUrl = data.getStringExtra("tempVideoPath");

            videos.add(newVideo);

            // 替换旧数据
            itemJson.put("videos", JSON.parseArray(JSON.toJSONString(videos)));
            // Remaining slots, e.g. maxNum 3 with one old video plus the new one gives 3 - 2 = 1.
            itemJson.put("permitCount", videoViewModel.attr.maxNum - videos.size());
            JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
            if (globalUi != null) {
                globalUi.put("showType", "video");
            }
            refresh();
        }
    }

    /**
     * Only results carrying this request code are handled above.
     */
    public abstract int getRequestCode();
}
