/*
 * Declares a generic callback that receives either a typed result or an error code and message.
 */
package com.taobao.message.kit.jsi.bean;

import kotlin.Metadata;

@Metadata
public interface JSICallback<T> {
    void onSuccess(T result);
    void onFail(String errCode, String errMsg);
}
