package com.taobao.gardelix.framework.message;

import java.util.Map;

/**
 * A live-room notification as the message channel delivers it (parsed from JSON): a title and
 * text, an avatar image, an optional action button (text and URL), an optional icon with a count,
 * whether it also goes into the comment list, and the extra values of its template (extend).
 */
public class LiveNotifyMessage extends NotifyMessage {
    public String title;
    public String content;
    public String imgUrl;
    public String action;
    public String actionUrl;
    public String icon;
    public int iconNum;
    public boolean insertToComments;
    public Map<String, Object> extend;
}
