/*
 * Read-only view over a text card that adds a jump attachment and a button to the text-card
 * layout. Title, date, description and content are parsed as text-card items and "fields" as a row
 * list. "remark" becomes a dedicated remark item, "attach" a jump item and "btn" a jump button,
 * each through its own MessageBodyUtil converter. Only the action link is read as a plain string.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialJumpBtn;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialJumpItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardRemarkItem;
import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;

public class OfficialTextFuncCardBody extends BaseMsgBody {

    public OfficialTextFuncCardBody(Map<String, Object> originData) {
        super(originData);
    }

    public OfficialTextCardItem getTitle() {
        return MessageBodyUtil.getOfficialTextCardItem(originData, "title");
    }

    public OfficialTextCardItem getDate() {
        return MessageBodyUtil.getOfficialTextCardItem(originData, "date");
    }

    public OfficialTextCardItem getDesc() {
        return MessageBodyUtil.getOfficialTextCardItem(originData, "desc");
    }

    public OfficialTextCardItem getContent() {
        return MessageBodyUtil.getOfficialTextCardItem(originData, "content");
    }

    public String getActionUrl() {
        return ValueUtil.getString(originData, "actionUrl");
    }

    public List<OfficialTextCardListItem> getFields() {
        return MessageBodyUtil.getOfficialTextCardListItems(originData, "fields");
    }

    /**
     * Unlike OfficialTextCardBody, the remark here goes through the remark-specific converter, so
     * the same "remark" key yields a different type in the two cards.
     */
    public OfficialTextCardRemarkItem getRemark() {
        return MessageBodyUtil.getOfficialTextCardRemarkItem(originData, "remark");
    }

    public OfficialJumpItem getAttach() {
        return MessageBodyUtil.getOfficialJumpItem(originData, "attach");
    }

    /**
     * The attachment and the button are both fetched from originData on every call, since this
     * class keeps no cached copies.
     */
    public OfficialJumpBtn getBtn(){
        return MessageBodyUtil.getOfficialJumpBtn(originData, "btn");
    }
}
