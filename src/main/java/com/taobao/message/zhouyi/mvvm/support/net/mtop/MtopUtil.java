package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import com.alibaba.fastjson.JSON;
import com.taobao.message.zhouyi.mvvm.support.net.MtopApi;

import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Builds the MtopRequest of a request object: an MtopApi names the call in its fields and carries
 * its parameters as map entries; any other object goes through MtopConvert. The extra params are
 * added to the parameters.
 */
public class MtopUtil {

    public static MtopRequest convertToMtopRequest(Object requestDO, Map<String, String> extraParams) {
        MtopRequest request;
        Map<String, String> params = new LinkedHashMap<>();
        if (requestDO instanceof MtopApi) {
            MtopApi api = (MtopApi) requestDO;
            request = new MtopRequest();
            request.setApiName(api.API_NAME);
            request.setVersion(api.VERSION);
            request.setNeedEcode(api.NEED_ECODE);
            request.setNeedSession(api.NEED_SESSION);
            for (Object entry : api.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (e.getKey() != null && e.getValue() != null) {
                    Object value = e.getValue();
                    params.put(e.getKey().toString(), value instanceof String ? (String) value : JSON.toJSONString(value));
                }
            }
        } else {
            request = MtopConvert.inputDoToMtopRequest(requestDO);
            if (request.dataParams != null) {
                params.putAll(request.dataParams);
            }
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        request.dataParams = params;
        request.setData(ReflectUtil.converMapToDataStr(params));
        return request;
    }
}
