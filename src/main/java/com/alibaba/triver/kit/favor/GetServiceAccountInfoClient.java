/*
 * Turns a raw response body into a GetServiceAccountResult by parsing it as JSON and reading the
 * object at data.result. The success hook returns null when the body is null or empty, when data
 * or result is missing or empty, or when parsing throws. The failure hook returns null
 * unconditionally, so a result object comes only from a well-formed, non-empty data.result.
 */
package com.alibaba.triver.kit.favor;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class GetServiceAccountInfoClient extends AsyncRequestClient<GetServiceAccountInfoParam, GetServiceAccountResult, GetServiceAccountResult> {

    private static final String TAG = "GetServiceAccountInfoCl";

    public GetServiceAccountInfoClient(GetServiceAccountInfoParam param, CommonListener<GetServiceAccountResult, GetServiceAccountResult> listener) {
        super(param, listener);
    }

    @Override
    protected GetServiceAccountResult configSuccessResponse(byte[] outputData) {

        try {
            if (outputData == null || outputData.length == 0) {
                return null;
            }
            // The bytes are decoded with the platform default charset. If the body parses to
            // something other than an object, or the dereference on the next line fails, the
            // exception is caught below.
            JSONObject jsonRets = JSON.parseObject(new String(outputData));
            JSONObject jsonData = jsonRets.getJSONObject("data");
            if (jsonData == null || jsonData.isEmpty()) {
                return null;
            }

            JSONObject result = jsonData.getJSONObject("result");
            // An empty result object, as in {"data":{"result":{}}}, is treated like a missing one
            // and falls through to the null return.
            if (result != null && !result.isEmpty()) {
                return result.toJavaObject(GetServiceAccountResult.class);
            }

        } catch (Exception e) {
            // Errors are logged and then end in the null return below; they are not rethrown to
            // the caller.
            RVLogger.e(TAG, e);
        }

        return null;
    }

    @Override
    protected GetServiceAccountResult configFailureResponse(byte[] outputData) {
        return null;
    }
}
