/*
 * Read-only view over a text card map whose title, date, description and remark are structured
 * items rather than plain strings. Those four go through MessageBodyUtil.getOfficialTextCardItem,
 * each with its own key. The "fields" entry becomes a list of row items, and the link and footer
 * values are read as plain strings through ValueUtil.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;
import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;

public class OfficialTextCardBody extends BaseMsgBody{

    public OfficialTextCardBody(Map<String, Object> originData) {
        super(originData);
    }

    /**
     * Returns an OfficialTextCardItem rather than a String, so callers must unwrap the item
     * instead of treating the title as text.
     */
    public OfficialTextCardItem getTitle(){
        return MessageBodyUtil.getOfficialTextCardItem(originData, "title");
    }

    public OfficialTextCardItem getDate(){
        return MessageBodyUtil.getOfficialTextCardItem(originData, "date");
    }

    public OfficialTextCardItem getDesc(){
        return MessageBodyUtil.getOfficialTextCardItem(originData, "desc");
    }

    public OfficialTextCardItem getRemark(){
        return MessageBodyUtil.getOfficialTextCardItem(originData, "remark");
    }

    public String getActionUrl(){
        return ValueUtil.getString(originData, "actionUrl");
    }

    public String getFootText(){
        return ValueUtil.getString(originData, "footText");
    }

    public String getFootIcon(){
        return ValueUtil.getString(originData, "footIcon");
    }

    public List<OfficialTextCardListItem> getFields(){
        return MessageBodyUtil.getOfficialTextCardListItems(originData, "fields");
    }
}
