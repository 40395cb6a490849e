/*
 * Read-only view over a card message's raw key/value map. Each getter looks up one string by a
 * fixed key through ValueUtil. Nothing is parsed or cached here, so every call reads the current
 * contents of the shared originData map.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class OfficialNormalCardBody extends BaseMsgBody{

    public OfficialNormalCardBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getTitle(){
        return ValueUtil.getString(originData, "title");
    }

    public String getImageUrl(){
        return ValueUtil.getString(originData, "imageUrl");
    }

    public String getActionUrl(){
        return ValueUtil.getString(originData, "actionUrl");
    }

    public String getContent(){
        return ValueUtil.getString(originData, "content");
    }

    public String getHeadText(){
        return ValueUtil.getString(originData, "headText");
    }
}
