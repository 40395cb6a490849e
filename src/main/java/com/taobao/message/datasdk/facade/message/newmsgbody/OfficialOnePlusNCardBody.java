/*
 * Read-only view over the raw map of a card that pairs one main entry with extra recommended
 * entries. Plain fields are read as strings, or as a boolean, through ValueUtil. The nested
 * recommendation list and the bottom bar are converted by MessageBodyUtil from the values under
 * the "recommand" and "bottom" keys. No getter stores its result on this object, so each call
 * re-reads the map entry.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialFeedBottomItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialRecommandItem;
import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;

public class OfficialOnePlusNCardBody extends BaseMsgBody{

    public OfficialOnePlusNCardBody(Map<String, Object> originData) {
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

    public List<OfficialRecommandItem> getRecommand(){
        return MessageBodyUtil.getOfficialRecommandItem(originData, "recommand");
    }

    public OfficialFeedBottomItem getBottom(){
        return MessageBodyUtil.getOfficialFeedBottomItem(originData, "bottom");
    }

    /**
     * The image array comes back as one string, not a list, so any splitting or parsing is up to
     * the caller.
     */
    public String getImageArray(){
        return ValueUtil.getString(originData, "imageArray");
    }

    public boolean isVideo(){
        return ValueUtil.getBoolean(originData, "isVideo");
    }

    public String getTipTitle(){
        return ValueUtil.getString(originData, "tipTitle");
    }

    public String getActionContent(){
        return ValueUtil.getString(originData, "actionContent");
    }

}
