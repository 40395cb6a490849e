package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * A custom message (type 109): the sender's own data with a summary and a degraded text for
 * clients that can't show it; internal holds the JSON that says which custom kind it is
 * (customType).
 */
public class CustomMsgBody extends BaseMsgBody {

    @SuppressWarnings("unchecked")
    public CustomMsgBody(Map<String, ?> originData) {
        super((Map<String, Object>) originData);
    }

    public String getSummary() {
        return ValueUtil.getString(originData, "summary");
    }

    public void setSummary(String summary) {
        originData.put("summary", summary);
    }

    public String getDegrade() {
        return ValueUtil.getString(originData, "degrade");
    }

    public void setDegrade(String degrade) {
        originData.put("degrade", degrade);
    }

    public String getData() {
        return ValueUtil.getString(originData, "data");
    }

    public void setData(String data) {
        originData.put("data", data);
    }

    public String getTransparentFlag() {
        return ValueUtil.getString(originData, "transparentFlag");
    }

    public void setTransparentFlag(String transparentFlag) {
        originData.put("transparentFlag", transparentFlag);
    }

    public String getInternal() {
        return ValueUtil.getString(originData, "internal");
    }

    public void setInternal(String internal) {
        originData.put("internal", internal);
    }
}
