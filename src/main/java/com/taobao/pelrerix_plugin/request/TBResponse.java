package com.taobao.pelrerix_plugin.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A plain holder filled by buildResponse with the HTTP code, parsed "data" object, return code and
 * message.
 */
public class TBResponse implements IMTOPDataObject {

    public int httpCode;

    public JSONObject data;

    public String errorCode;

    public String errorMsg;
}
