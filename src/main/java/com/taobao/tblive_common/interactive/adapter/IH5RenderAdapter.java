package com.taobao.tblive_common.interactive.adapter;

import android.content.Context;

import com.taobao.tblive_common.interactive.component.DWComponent;

public interface IH5RenderAdapter {

    /**
     * 打开 H5 容器弹层
     *
     * @param ctx
     * @param jsonStr
     * @param component
     */
    void openWebViewLayer(Context ctx, String jsonStr, DWComponent component);

    /***
     * 打开url
     * @param url
     */
    void openUrl(String url);
}
