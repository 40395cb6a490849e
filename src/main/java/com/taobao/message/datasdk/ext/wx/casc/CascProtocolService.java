package com.taobao.message.datasdk.ext.wx.casc;

import android.support.annotation.Nullable;

import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;

/**
 * Requests over the casc protocol for an account (identity): data requests to a server service,
 * and tokens of a type. The BC channel registers the implementation (NewCascRequestManager).
 */
public interface CascProtocolService {

    void cascRequest(String identity, String appId, String site, String reqData,
                     RequestCallbackWrapper<String> callback);

    void cascRequest(String identity, CascProtocolReq req, RequestCallbackWrapper<String> callback);

    void getToken(String identity, byte type, @Nullable String userData, RequestCallbackWrapper<String> callback);
}
