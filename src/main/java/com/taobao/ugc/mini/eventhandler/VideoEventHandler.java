/*
 * Handles taps on the video slot. With no videos, it opens the recorder through Nav forResult with
 * request code 102, and AbsVideoEventHandler appends the recorded video on return. With videos, it
 * only switches globalUi.showType to "video" and rebinds after a delay. Nothing happens when the
 * configured slice or globalUi is missing, or when "video" is already shown.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.Utils;
import com.taobao.ugc.mini.viewmodel.VideoViewModel;

public class VideoEventHandler extends AbsVideoEventHandler {


    public VideoEventHandler(Context context, ViewResolver rootViewResolver, ViewResolver viewResolver) {
        super(context, rootViewResolver, viewResolver);
    }

    @Override
    public void onHandle(Object[] obj) {

        JSONObject viewModel = getConfiguredViewModel();

        if (viewModel == null) {
            return;
        }

        VideoViewModel videoViewModel = JSON.parseObject(viewModel.toString(),VideoViewModel.class);
        if (Utils.isCollectionEmpty(videoViewModel.videos)) {
            // The launch uses getActivity, so a Context registered in ContextHolder under the tag
            // is preferred.
            Nav.from(getActivity()).forResult(getRequestCode()).toUri("http://svideo.m.taobao.com/av/recorder.html?pub=false");
        } else {
            JSONObject globalViewModel = getRootViewModel().getJSONObject("globalUi");
            if (globalViewModel == null) {
                return;
            }
            String globalUiShowType = globalViewModel.getString("showType");
            if ("video".equalsIgnoreCase(globalUiShowType)) {
                return;
            }
            globalViewModel.put("showType", "video");
            // A delayed rebind, dropped if onDestory runs before DELAY_TIME passes.
            updateHierarchy(true);
        }

    }

    @Override
    public int getRequestCode() {
        // Must match the forResult code above, because AbsVideoEventHandler accepts results only
        // with this code.
        return 102;
    }
}
