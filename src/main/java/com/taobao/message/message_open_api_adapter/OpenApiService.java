package com.taobao.message.message_open_api_adapter;

import android.app.Activity;

import com.taobao.message.lab.comfrm.inner2.ExecuteService;

/** The open API's task pipe for a page: its calls run against the page's activity. */
public class OpenApiService implements ExecuteService {
    private final Activity activity;

    public OpenApiService(Activity activity) {
        this.activity = activity;
    }
}
