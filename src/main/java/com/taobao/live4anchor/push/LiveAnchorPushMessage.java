/*
 * Plain holder for one push message, filled by fastjson from the JSON string in a list item body's
 * content; PushLstItemHolder reads only title, tipText, imageUrl and actionUrl from it.
 */
package com.taobao.live4anchor.push;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveAnchorPushMessage implements IMTOPDataObject {
    public String actionUrl;
    public String code;
    public String title;
    public String imageUrl;
    public String callType;
    public String messageTypeId;
    public String id;
    public String summary;
    public String msgAttr;
    public String isRead;
    public String time;
    public String sednerUserIcon;
    public String tipText;
    public String senderUserNick;
    public String canRemindCancel;
    public String templateName;
    public String sourceId;
    public String sourceName;
}
