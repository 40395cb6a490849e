/*
 * Stores the JS invoke context given at construction as an HTTP listener; it declares no callback
 * methods of its own.
 */
package com.taobao.android.miniimage;

import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.service.IWMLHttpService;

class HttpListener implements IWMLHttpService.OnHttpListener {
    private JSInvokeContext mContext;

    HttpListener(final JSInvokeContext adapter) {
        mContext = adapter;
    }
}
