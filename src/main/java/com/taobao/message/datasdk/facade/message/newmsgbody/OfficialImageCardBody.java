package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * An official account's picture message (type 65): the picture's url, its width and its height, as
 * text.
 */
public class OfficialImageCardBody extends BaseMsgBody {

    public OfficialImageCardBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    public String getWidth() {
        return ValueUtil.getString(originData, "width");
    }

    public String getHeight() {
        return ValueUtil.getString(originData, "height");
    }
}
