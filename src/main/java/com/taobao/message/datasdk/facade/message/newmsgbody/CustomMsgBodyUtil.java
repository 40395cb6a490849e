package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;

import java.util.HashMap;

/**
 * Builds the body of a custom message from what the sender passes.
 */
public class CustomMsgBodyUtil {

    /** The param's extra is the body's internal JSON. */
    public static CustomMsgBody createCustomMsgBody(CustomMsgParam param) {
        CustomMsgBody body = new CustomMsgBody(new HashMap<String, Object>());
        body.setSummary(param.getSummary());
        body.setDegrade(param.getDegrade());
        body.setData(param.getData());
        body.setTransparentFlag(param.getTransparentFlag());
        body.setInternal(param.getExtra());
        return body;
    }
}
