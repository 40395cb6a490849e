/*
 * Result handed to RequestCallback, built from an MtopResponse by NetworkRequest.buildResponse;
 * data may be null.
 */
package com.taobao.pelrerix_push.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TBResponse implements IMTOPDataObject {
    public JSONObject data;
    public String errorCode;
    public String errorMsg;
    public int httpCode;
}
