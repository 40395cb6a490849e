/*
 * Builds an MtopRequest from a parameter map, defaulting the API name to the feed aggregate API
 * and the version to "1.0", with a session required and no ecode.
 */
package com.taobao.android.layoutmanager.container;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.ReflectUtil;

public class MtopContainerRequest {
    public static MtopRequest createContainerRequest(HashMap<String, String> dataParams) {
        MtopRequest request = new MtopRequest();
        // API_NAME and VERSION are removed from the caller's own map, which then becomes both
        // dataParams and the serialized data, so these control keys are not sent as data.
        if (dataParams.containsKey("API_NAME")) {
            request.setApiName(dataParams.get("API_NAME"));
            dataParams.remove("API_NAME");
        } else {
            request.setApiName("mtop.taobao.social.feed.aggregate");
        }
        request.setNeedEcode(false);
        request.setNeedSession(true);
        if (dataParams.containsKey("VERSION")) {
            request.setVersion(dataParams.get("VERSION"));
            dataParams.remove("VERSION");
        } else {
            request.setVersion("1.0");
        }
        request.dataParams = dataParams;
        request.setData(ReflectUtil.converMapToDataStr(dataParams));
        return request;
    }
}
