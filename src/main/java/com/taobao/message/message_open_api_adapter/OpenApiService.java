package com.taobao.message.message_open_api_adapter;

import android.app.Activity;

import com.taobao.message.lab.comfrm.inner2.ExecuteService;

/**
 * The open API's task pipe a page registers with its container; no page runs a call through it yet
 * (no page config is in the build).
 */
public class OpenApiService implements ExecuteService {

    public OpenApiService(Activity activity) {
    }
}
