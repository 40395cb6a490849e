/*
 * Declares what a publishing page's container presenter offers: rendering its UI from an AST
 * string or a URL, applying config, passing on activity results and keyboard requests, triggering
 * publish, and teardown.
 */
package com.taobao.ugc.mini.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ugc.mini.callback.PublishCallback;

public interface ContainerPresenter {

    /**
     * 渲染界面
     */
    void render(String ast);

    /**
     * 远程获取UI进行渲染
     */
    void renderByUrl(String url);

    /**
     * 隐藏底部区域
     */
    void hideBottomArea();

    /**
     * 设置Tag，用于界面容器的查找
     */
    void setTag(Object tag);

    /**
     * 发送数据
     */
    void publish();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setPublishCallback(PublishCallback callback);

    void onDestory();

    void showSoftInput();

    void hideSoftInput();

    void setConfig(JSONObject data);
}
