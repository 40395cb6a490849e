/*
 * Read-only view over a single card message's raw map. Title, image, content, action link and a
 * tip icon/text pair are each fetched as strings by a fixed key through ValueUtil on every call,
 * with no conversion or caching.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class OfficialSingleCardBody extends BaseMsgBody{

    public OfficialSingleCardBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getTitle(){
        return ValueUtil.getString(originData, "title");
    }

    public String getImageUrl(){
        return ValueUtil.getString(originData, "imageUrl");
    }

    public String getContent(){
        return ValueUtil.getString(originData, "content");
    }

    public String getActionUrl(){
        return ValueUtil.getString(originData, "actionUrl");
    }

    public String getTipIcon(){
        return ValueUtil.getString(originData, "tipIcon");
    }

    public String getTipText(){
        return ValueUtil.getString(originData, "tipText");
    }


}
