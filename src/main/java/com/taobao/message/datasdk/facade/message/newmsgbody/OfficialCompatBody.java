/*
 * Exposes one card's fields as named lookups into a single map: each getter reads its key from
 * originData on every call, so the class holds no copied state and always reflects the map's
 * current content. Almost all fields come back as strings through ValueUtil.getString; the two
 * structured fields are "subPoints", turned into a list by MessageBodyUtil, and "cardExt", read as
 * a map. setMainPic is the only write, and because the map is held by reference it changes the
 * caller's map too, and the copy that OfficialADCardBody keeps points at the same map.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialCompatSubPoint;
import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;

/**
 * The official accounts' compatible card: its texts, links and pictures read by name from
 * originData on every call, its "subPoints" list and its "cardExt" map.
 */
public class OfficialCompatBody {

    /**
     * Held by reference and never replaced; there is no null fallback here, unlike the local data
     * of the message bodies.
     */
    private final Map<String, Object> originData;

    /**
     * Does not extend BaseMsgBody, so this field is the only place the card's data is kept.
     */
    public OfficialCompatBody(Map<String, Object> originData) {
        this.originData = originData;
    }

    public String getAction() {
        return ValueUtil.getString(originData, "action");
    }

    public String getActionCode() {
        return ValueUtil.getString(originData, "actionCode");
    }

    public String getActionTitle() {
        return ValueUtil.getString(originData, "actionTitle");
    }

    public String getAppName() {
        return ValueUtil.getString(originData, "appName");
    }

    public String getAvatar() {
        return ValueUtil.getString(originData, "avatar");
    }

    public String getBodyNote() {
        return ValueUtil.getString(originData, "bodyNote");
    }

    public String getBodySubtitle() {
        return ValueUtil.getString(originData, "bodySubtitle");
    }

    public String getBodyTagText() {
        return ValueUtil.getString(originData, "bodyTagText");
    }

    /**
     * Returned as text like every other scalar field here; any parsing into a time is left to the
     * caller.
     */
    public String getBodyTagTimestamp() {
        return ValueUtil.getString(originData, "bodyTagTimestamp");
    }

    /**
     * "content" and "contentHighlight" are separate keys; reading one never touches the other.
     */
    public String getContent() {
        return ValueUtil.getString(originData, "content");
    }

    public String getContentHighlight() {
        return ValueUtil.getString(originData, "contentHighlight");
    }

    /**
     * "ext" is read as a string, unlike "cardExt", which getCardExt reads as a map.
     */
    public String getExt() {
        return ValueUtil.getString(originData, "ext");
    }

    public String getFooterAction() {
        return ValueUtil.getString(originData, "footerAction");
    }

    public String getFooterLeftTitle() {
        return ValueUtil.getString(originData, "footerLeftTitle");
    }

    public String getFooterRightIconUrl() {
        return ValueUtil.getString(originData, "footerRightIconUrl");
    }

    public String getHeaderAction() {
        return ValueUtil.getString(originData, "headerAction");
    }

    public String getHeaderIconUrl() {
        return ValueUtil.getString(originData, "headerIconUrl");
    }

    public String getHeaderRightIconUrl() {
        return ValueUtil.getString(originData, "headerRightIconUrl");
    }

    public String getHeaderTitle() {
        return ValueUtil.getString(originData, "headerTitle");
    }

    public String getIconUrl() {
        return ValueUtil.getString(originData, "iconUrl");
    }

    public String getLink() {
        return ValueUtil.getString(originData, "link");
    }

    public String getLogo() {
        return ValueUtil.getString(originData, "logo");
    }

    public String getMailCompanyName() {
        return ValueUtil.getString(originData, "mailCompanyName");
    }

    public String getMailNo() {
        return ValueUtil.getString(originData, "mailNo");
    }

    public String getMainDesc() {
        return ValueUtil.getString(originData, "mainDesc");
    }

    public String getMainPic() {
        return ValueUtil.getString(originData, "mainPic");
    }

    public void setMainPic(String mainPic) {
        // The only setter: it puts into the shared map, so getMainPic and any other holder of the
        // map see the new picture at once.
        originData.put("mainPic", mainPic);
    }

    public String getName() {
        return ValueUtil.getString(originData, "name");
    }

    public String getOrderId() {
        return ValueUtil.getString(originData, "orderId");
    }

    public String getPicUrl() {
        return ValueUtil.getString(originData, "picUrl");
    }

    public String getPlatformMessages() {
        return ValueUtil.getString(originData, "platformMessages");
    }

    public String getSource() {
        return ValueUtil.getString(originData, "source");
    }

    public String getText() {
        return ValueUtil.getString(originData, "text");
    }

    public String getTitle() {
        return ValueUtil.getString(originData, "title");
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    /**
     * Built from the map each call, so repeated calls can return different list objects for the
     * same data.
     */
    public List<OfficialCompatSubPoint> getSubPoints() {
        return MessageBodyUtil.getOfficialCompatSubPoints(originData, "subPoints");
    }

    /**
     * Read straight from originData with ValueUtil.getMap under "cardExt".
     */
    public Map<String, Object> getCardExt() {
        return ValueUtil.getMap(originData, "cardExt");
    }
}
