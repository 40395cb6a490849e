/*
 * Handles the video action in one of two modes, picked by whether the parsed video list is empty.
 * With no videos, it passes the target context and request code 102 through the Nav call chain.
 * Otherwise it sets globalUi.showType to "video" and refreshes if the value changed. A missing
 * item JSON or globalUi node ends the call early.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.viewmodel.VideoViewModel;

public class VideoShowHandler extends AbstractVideoShareHandler{

    public VideoShowHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... args) {
        JSONObject videoJson = getItemJson();
        if (videoJson == null) {
            return;
        }
        VideoViewModel videoViewModel = JSON.parseObject(videoJson.toString(), VideoViewModel.class);
        if (DataUtils.isEmpty(videoViewModel.videos)) {
            Nav.a(getTargetContext())
                    .b(getRequestCode())
                    .b("http://svideo.m.market.example/av/recorder.html?pub=false");
            return;
        }

        JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
        if (globalUi == null) {
            return;
        }

        boolean needRefresh = false;
        // A null or differently cased value other than "video" counts as a change; calling on the
        // literal keeps null from throwing.
        if (!"video".equalsIgnoreCase(globalUi.getString("showType"))) {
            globalUi.put("showType", "video");
            needRefresh = true;
        }
        if (needRefresh) {
            // Refreshing only on change means a repeat while already showing videos redraws
            // nothing.
            refreshView(true);
        }
    }

    @Override
    public int getRequestCode() {
        return 102;
    }
}
