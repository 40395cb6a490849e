package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * An official account's advertising card (type 20): the compatible card's fields plus the link the
 * whole card opens and its one-line summary.
 */
public class OfficialADCardBody extends OfficialCompatBody {

    private final Map<String, Object> originData;

    public OfficialADCardBody(Map<String, Object> originData) {
        super(originData);
        this.originData = originData;
    }

    public String getActionUrl() {
        return ValueUtil.getString(originData, "actionUrl");
    }

    public String getSummary() {
        return ValueUtil.getString(originData, "summary");
    }
}
