package com.taobao.ugc.mini.service;

import android.content.Intent;

import com.taobao.android.ugc.service.ICallback;

/**
 * Entry point for the popup that hosts the mini publish UI.
 */
public interface IPopupController {
    /**
     * True only between a successful show and onDestory.
     */
    boolean isShowing();

    /**
     * 入口函数
     *
     * @param key         context 在 ContextHolder 中的 key
     * @param data
     * @param templateUrl 可传可不传
     * @param callback
     */
    void show(String key, String templateUrl, String data, ICallback callback);

    /**
     * Forwards activity results to the shown container.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestory();
}
