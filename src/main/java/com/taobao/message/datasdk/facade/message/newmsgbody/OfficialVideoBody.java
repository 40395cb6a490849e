/*
 * Read-only view over a video message map. Duration and picture width and height come back as ints
 * through ValueUtil.getInteger, while size, cover picture, title, content and video url are read
 * as strings.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class OfficialVideoBody extends BaseMsgBody{

    public OfficialVideoBody(Map<String, Object> originData) {
        super(originData);
    }

    public int getDuration(){
        return ValueUtil.getInteger(originData, "duration");
    }

    /**
     * Size is kept as a string, so no unit or numeric range is applied here, and callers format or
     * parse it themselves.
     */
    public String getSize(){
        return ValueUtil.getString(originData, "size");
    }

    public int getPicW(){
        return ValueUtil.getInteger(originData, "picW");
    }

    public int getPicH(){
        return ValueUtil.getInteger(originData, "picH");
    }

    public String getPic(){
        return ValueUtil.getString(originData, "pic");
    }

    public String getTitle(){
        return ValueUtil.getString(originData, "title");
    }

    public String getContent(){
        return ValueUtil.getString(originData, "content");
    }

    public String getUrl(){
        return ValueUtil.getString(originData, "url");
    }

}
