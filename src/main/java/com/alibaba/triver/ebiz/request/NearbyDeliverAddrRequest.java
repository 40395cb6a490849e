/*
 * Runs the nearby delivery-address query through the shared async client. Each response body
 * becomes a DeliverAddrInfo on success, or the raw "data" JSON object on error, and the base class
 * hands that to the RequestCallback.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class NearbyDeliverAddrRequest extends AsyncRequestClient<QueryNearbyDeliverAddrParams, DeliverAddrInfo, JSONObject> {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseDataObject(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseDeliverAddrInfo(bytes);
    }

    public NearbyDeliverAddrRequest(
            QueryNearbyDeliverAddrParams params,
            RequestCallback<DeliverAddrInfo, JSONObject> callback
    ) {
        super(params, callback);
    }

    /**
     * Decodes with the platform default charset, reads "data" as a string and maps it onto
     * DeliverAddrInfo. A body that parses to null gives null.
     */
    protected DeliverAddrInfo parseDeliverAddrInfo(byte[] bytes) {
        JSONObject response = JSONObject.parseObject(new String(bytes));

        if (response != null) {
            return JSONObject.parseObject(response.getString("data"), DeliverAddrInfo.class);
        }
        return null;
    }

    protected JSONObject parseDataObject(byte[] bytes) {
        JSONObject response = JSONObject.parseObject(new String(bytes));
        if (response != null)
            return response.getJSONObject("data");
        return null;
    }

}
