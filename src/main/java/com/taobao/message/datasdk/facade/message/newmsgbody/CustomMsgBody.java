package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.ValueUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * A custom message (type 109): a header (the summary shown for it, the text shown where it can't
 * be, and whether it is transparent: cstmMsgTrans "1"), the sender's own data, and internal, the
 * JSON that says which custom kind it is (customType).
 */
public class CustomMsgBody extends BaseMsgBody {

    /** The header of a custom message, under "header" in its content. */
    public static class Header implements Serializable {
        public String summary;
        public String degrade;
        public String cstmMsgTrans;
    }

    @SuppressWarnings("unchecked")
    public CustomMsgBody(Map<String, ?> originData) {
        super((Map<String, Object>) originData);
    }

    public Header getHeader() {
        return MessageBodyUtil.getCustomHeader(originData, "header");
    }

    public void setHeader(Header header) {
        originData.put("header", header);
    }

    public String getData() {
        return ValueUtil.getString(originData, "data");
    }

    public void setData(String data) {
        originData.put("data", data);
    }

    public String getInternal() {
        return ValueUtil.getString(originData, "internal");
    }

    public void setInternal(String internal) {
        originData.put("internal", internal);
    }

    /** The whole content map as JSON (for logs). */
    public String getOriginDataStr() {
        return JSON.toJSONString(originData);
    }
}
