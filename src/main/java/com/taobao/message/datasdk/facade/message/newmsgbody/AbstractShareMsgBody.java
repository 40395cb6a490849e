/*
 * Reads and writes three share fields, title, picUrl and actionUrl, directly in the body's content
 * map. A setter changes the map the body was built on, and a getter reads whatever a setter or the
 * server put there.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * Base of the bodies that share something (goods, shop, ...).
 */
public abstract class AbstractShareMsgBody extends BaseMsgBody {

    /**
     * An empty body, whose content map BaseMsgBody creates.
     */
    public AbstractShareMsgBody() {
    }

    public AbstractShareMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getTitle() {
        return ValueUtil.getString(originData, "title");
    }

    public void setTitle(String title) {
        originData.put("title", title);
    }

    public String getPicUrl() {
        return ValueUtil.getString(originData, "picUrl");
    }

    public void setPicUrl(String picUrl) {
        originData.put("picUrl", picUrl);
    }

    public String getActionUrl() {
        return ValueUtil.getString(originData, "actionUrl");
    }

    public void setActionUrl(String actionUrl) {
        originData.put("actionUrl", actionUrl);
    }
}
