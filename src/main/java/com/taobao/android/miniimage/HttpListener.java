package com.taobao.android.miniimage;

import com.fentetra.mini_media_common.JSContextAdapter;
import com.taobao.windmill.service.IWMLHttpService;

/**
 * Holds the adapter for reporting results; no callback methods are overridden here.
 */
class HttpListener implements IWMLHttpService.OnHttpListener {
    private JSContextAdapter mContext;

    HttpListener(final JSContextAdapter adapter) {
        mContext = adapter;
    }
}
