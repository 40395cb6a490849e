/*
 * Fetches service account information and maps the response's data.result object onto
 * GetServiceAccountResult. Success bodies go through parseServiceAccountInfo. Error bodies are
 * discarded, so the error path yields null.
 */
package com.alibaba.triver.kit.favor;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class ServiceAccountInfoTask extends AsyncRequestClient<GetServiceAccountResult, GetServiceAccountResult> {

    @Override
    protected Object parseErrorData(byte[] result) {
        return this.parseEmptyAccountResult(result);
    }

    @Override
    protected Object parseData(byte[] result) {
        return this.parseServiceAccountInfo(result);
    }

    public ServiceAccountInfoTask(GetServiceAccountInfoParam param, RequestCallback<GetServiceAccountResult, GetServiceAccountResult> callback) {
        super(param, callback);
    }

    /**
     * A body such as {"data":{"result":{...}}} is converted into GetServiceAccountResult. An empty
     * body, a missing or empty "data" or "result" object, or any parse exception yields null; the
     * exception is logged under the tag GetServiceAccountInfoCl.
     */
    protected GetServiceAccountResult parseServiceAccountInfo(byte[] result) {
        GetServiceAccountResult accountResult = null;
        try {
            if (result == null || result.length == 0) {
                return null;
            }
            JSONObject object = JSON.parseObject(new String(result));
            JSONObject dataJson = object.getJSONObject("data");

            if (dataJson != null && !dataJson.isEmpty()) {
                JSONObject record = dataJson.getJSONObject("result");
                if (record != null && !record.isEmpty()) {
                    accountResult = record.toJavaObject(GetServiceAccountResult.class);
                }
            }
        } catch (Exception e) {
            RVLogger.e("GetServiceAccountInfoCl", e);
        }
        return accountResult;
    }

    /**
     * The error body is not read, so parseErrorData always returns null.
     */
    protected GetServiceAccountResult parseEmptyAccountResult(byte[] result) {
        return null;
    }
}
