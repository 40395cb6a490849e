package com.taobao.message.chat.component.messageflow.view.extend.official.advertising;

/**
 * An official account's ad card as its view binds it: the type label (title), title line
 * (content), text (summary), picture, and the link a click opens.
 */
public class OfficialAdCardContent {
    public String title;
    public String content;
    public String summary;
    public String iconUrl;
    public String actionUrl;
}
