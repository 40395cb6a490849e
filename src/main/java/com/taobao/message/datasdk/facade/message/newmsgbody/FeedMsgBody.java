/*
 * Read-only view of a feed message's raw data map: each getter reads one string (title, picture
 * URL, content, action URL) from originData through ValueUtil when called, so nothing is cached.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class FeedMsgBody extends BaseMsgBody {

    public FeedMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getTitle() {
        return ValueUtil.getString(originData, "title");
    }

    public String getPicUrl() {
        return ValueUtil.getString(originData, "picUrl");
    }

    public String getContent() {
        return ValueUtil.getString(originData, "content");
    }

    public String getActionUrl() {
        return ValueUtil.getString(originData, "actionUrl");
    }

}
