// Stand-in for the service-call SDK's listener (com.taobao.android.msoa.callback.MSOAServiceListener):
// told a request's answer or its failure.
package com.taobao.android.msoa.callback;

import java.util.Map;

public interface MSOAServiceListener {
    void onSuccess(Map<String, Object> data);

    void onFail(String errorCode, String errorMsg, boolean isRetry, Map<String, Object> fullErrorData);
}
