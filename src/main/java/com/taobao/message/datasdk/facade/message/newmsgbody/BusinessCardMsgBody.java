/*
 * Adds the card's own fields to the share fields it inherits: subtitle, background image, footer
 * icon and text, and extUserId, each kept under a key of the same name in the content map. Getters
 * read through ValueUtil.getString and setters put values directly, so the body stays a view on
 * the map it was given.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * A business card message (type 120): a user's picture, name and subtitle on a card that opens
 * the user's profile page.
 */
public class BusinessCardMsgBody extends AbstractShareMsgBody {

    public BusinessCardMsgBody(Map<String, Object> originData) {
        // A null map gives an empty card body, as BaseMsgBody makes.
        super(originData);
    }

    public String getSubTitle() {
        return ValueUtil.getString(originData, "subTitle");
    }

    public void setSubTitle(String subTitle) {
        originData.put("subTitle", subTitle);
    }

    public String getBackImageUrl() {
        return ValueUtil.getString(originData, "backImageUrl");
    }

    public void setBackImageUrl(String backImageUrl) {
        originData.put("backImageUrl", backImageUrl);
    }

    public String getFooterIcon() {
        return ValueUtil.getString(originData, "footerIcon");
    }

    public void setFooterIcon(String footerIcon) {
        originData.put("footerIcon", footerIcon);
    }

    public String getFooterText() {
        return ValueUtil.getString(originData, "footerText");
    }

    public void setFooterText(String footerText) {
        originData.put("footerText", footerText);
    }

    public String getExtUserId() {
        return ValueUtil.getString(originData, "extUserId");
    }

    public void setExtUserId(String extUserId) {
        originData.put("extUserId", extUserId);
    }
}
