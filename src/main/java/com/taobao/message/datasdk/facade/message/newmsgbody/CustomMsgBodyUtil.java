package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;

import java.util.HashMap;

/**
 * Builds the body of a custom message from what the sender passes.
 */
public class CustomMsgBodyUtil {

    /** The param's summary, degrade text and transparent flag make the header; its extra is the internal JSON. */
    public static CustomMsgBody createCustomMsgBody(CustomMsgParam param) {
        CustomMsgBody body = new CustomMsgBody(new HashMap<String, Object>());
        CustomMsgBody.Header header = new CustomMsgBody.Header();
        header.summary = param.getSummary();
        header.degrade = param.getDegrade();
        header.cstmMsgTrans = param.getTransparentFlag();
        body.setHeader(header);
        body.setData(param.getData());
        body.setInternal(param.getExtra());
        return body;
    }
}
