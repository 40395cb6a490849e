// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// told how an asynchronous request ended.
package com.taobao.taobao.message.monitor.upload.sls.core.callback;

import com.taobao.taobao.message.monitor.upload.sls.LogException;

public interface CompletedCallback<T1, T2> {

    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, LogException exception);
}
