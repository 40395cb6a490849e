/*
 * Share message carrying only a description. The getter reads the "desc" entry of the shared
 * originData map, and the setter writes it back with no null or empty check.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class ShareExtraMsgBody extends AbstractShareMsgBody{

    public ShareExtraMsgBody() {
    }

    public ShareExtraMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getDesc() {
        return ValueUtil.getString(originData, "desc");
    }

    public void setDesc(String desc) {
        originData.put("desc", desc);
    }
}
