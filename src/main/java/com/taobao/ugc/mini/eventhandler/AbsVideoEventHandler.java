/*
 * Adds a video returned from a launched recorder screen to this handler's view-model slice and
 * refreshes the root view. onActivityResult first calls the base method, then acts only on this
 * subclass's request code with RESULT_OK and non-null data. It reparses the configured slice into
 * a VideoViewModel and appends one Video built from the temporary cover and video paths in the
 * Intent. It then writes the list and remaining quota back into the JSONObject, sets
 * globalUi.showType to "video" and rebinds.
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

public abstract class AbsVideoEventHandler extends AbstractEventHandler {

    public AbsVideoEventHandler(Context context,
        ViewResolver rootViewResolver,
        ViewResolver viewResolver) {
        super(context, rootViewResolver, viewResolver);
    }

    /**
     * Must equal the code passed to forResult when the recorder is launched, or the result is
     * ignored.
     */
    public abstract int getRequestCode();

    @Override
    public void onActivityResult(int requestCode,
        int resultCode,
        Intent data) {
        super.onActivityResult(requestCode,
            resultCode,
            data);
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK && data != null) {
            JSONObject viewModel = getConfiguredViewModel();
            if (viewModel == null) {
                return;
            }
            VideoViewModel videoViewModel = JSON.parseObject(viewModel.toString(), VideoViewModel.class);
            List<Video> oldVideos = videoViewModel.videos;
            // Exactly one Video is appended per accepted result. A missing extra leaves that path
            // null, because getStringExtra returns null.
            Video video = new Video();
            video.localCoverUrl = data.getStringExtra("tempCoverPath");
            video.localVideoUrl = data.getStringExtra("tempVideoPath");
            oldVideos.add(video);

            viewModel.put("videos", JSON.parseArray(JSON.toJSONString(oldVideos)));
            // For example, maxNum 1 with an empty list before the result gives 0 after the append.
            viewModel.put("permitCount", videoViewModel.attr.maxNum - oldVideos.size());

            JSONObject globalUIViewModel = getRootViewModel().getJSONObject("globalUi");
            if (globalUIViewModel != null){
                globalUIViewModel.put("showType", "video");
            }
            updateHierarchy();
        }
    }
}
