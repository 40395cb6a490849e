/*
 * Read/write view over the raw map of a shared goods message. Each getter reads one entry of
 * originData through ValueUtil or MessageBodyUtil, and each setter writes the same key back into
 * that map in place, so the map must be mutable and getters see setter results at once. Most
 * setters skip null or empty input, so a field that already has a value cannot be cleared through
 * them.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.text.TextUtils;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class ShareGoodsMsgBody extends AbstractShareMsgBody{

    public ShareGoodsMsgBody() {
    }

    public ShareGoodsMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getItemId() {
        return ValueUtil.getString(originData, "itemId");
    }

    public void setItemId(String itemId) {
        // TextUtils.isEmpty is true for both null and "", so setItemId(null) or setItemId("")
        // returns early and keeps any earlier item id. The other guarded setters below behave the
        // same way.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        originData.put("itemId", itemId);
    }

    public String getPrice() {
        return ValueUtil.getString(originData, "price");
    }

    public void setPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return;
        }
        originData.put("price", price);
    }

    public String getSubDesc() {
        return ValueUtil.getString(originData, "subDesc");
    }

    public void setSubDesc(String subDesc) {
        if (TextUtils.isEmpty(subDesc)) {
            return;
        }
        originData.put("subDesc", subDesc);
    }

    /**
     * The footer is a structured object converted from the "footer" entry. No setter writes that
     * key in this class, so the footer only comes from the incoming data.
     */
    public ShareMsgFooter getFooter() {
        return MessageBodyUtil.getShareMsgFooter(originData, "footer");
    }

    public String getStamp() {
        return ValueUtil.getString(originData, "stamp");
    }

    public void setStamp(String stamp) {
        if (TextUtils.isEmpty(stamp)) {
            return;
        }
        originData.put("stamp", stamp);
    }

    public String getTagImgUrl() {
        return ValueUtil.getString(originData, "tagImgUrl");
    }

    public void setTagImgUrl(String tagImgUrl) {
        if (TextUtils.isEmpty(tagImgUrl)) {
            return;
        }
        originData.put("tagImgUrl", tagImgUrl);
    }

    public String getBtn() {
        return ValueUtil.getString(originData, "btn");
    }

    public void setBtn(String btn) {
        if (TextUtils.isEmpty(btn)) {
            return;
        }
        originData.put("btn", btn);
    }

    public String getBtnAction() {
        return ValueUtil.getString(originData, "btnAction");
    }

    public void setBtnAction(String btnAction) {
        if (TextUtils.isEmpty(btnAction)) {
            return;
        }
        originData.put("btnAction", btnAction);
    }

    public String getFooterIcon() {
        return ValueUtil.getString(originData, "footerIcon");
    }

    public void setFooterIcon(String footerIcon) {
        if (TextUtils.isEmpty(footerIcon)) {
            return;
        }
        originData.put("footerIcon", footerIcon);
    }

    public String getFooterText() {
        return ValueUtil.getString(originData, "footerText");
    }

    public void setFooterText(String footerText) {
        if (TextUtils.isEmpty(footerText)) {
            return;
        }
        originData.put("footerText", footerText);
    }

    /**
     * Footer tip is read-only in this class, since no setter writes "footerTip".
     */
    public String getFooterTip() {
        return ValueUtil.getString(originData, "footerTip");
    }

    public String getExtShareId() {
        return ValueUtil.getString(originData, "extShareId");
    }

    public void setExtShareId(String extShareId) {
        if (TextUtils.isEmpty(extShareId)) {
            return;
        }
        originData.put("extShareId", extShareId);
    }

    public String getFooterRightText() {
        return ValueUtil.getString(originData, "footerRightText");
    }

    /**
     * No emptiness check here, so passing null or "" overwrites any existing value, unlike the
     * other setters of this class.
     */
    public void setFooterRightText(String footerRightText) {
        originData.put("footerRightText", footerRightText);
    }
}
