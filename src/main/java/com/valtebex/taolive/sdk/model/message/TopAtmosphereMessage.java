package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/**
 * A banner above the chat: the anchor's certification, a brand's hot moment or a comment many
 * viewers repeat. Its type picks the view that shows it.
 */
public class TopAtmosphereMessage implements Serializable {

    public enum TopAtmosphereMessageType {
        ANCHOR_CERTIFICATE, BRAND_HOT, COMMENT_COMBO
    }

    public TopAtmosphereMessageType messageType;
    public Data data;

    public static class Data implements Serializable {
        public long pushTime;
        public String title;
        public String content;
        public String icon;
        public String backgroundImg;
        /** The count as text (comment combo only). */
        public String countShow;
        /** Names the repeated comment (comment combo only). */
        public String commentHash;
    }

    public TopAtmosphereMessageType getMessageType() {
        return messageType;
    }

    public static TopAtmosphereMessage buildFromAccountTag(String title, String tagName, String tagIcon, String backgroundUrl) {
        TopAtmosphereMessage message = new TopAtmosphereMessage();
        message.messageType = TopAtmosphereMessageType.ANCHOR_CERTIFICATE;
        message.data = new Data();
        message.data.title = title;
        message.data.content = tagName;
        message.data.icon = tagIcon;
        message.data.backgroundImg = backgroundUrl;
        return message;
    }

    public static TopAtmosphereMessage buildFromCommentCountMessage(CommentCountMessage countMessage) {
        TopAtmosphereMessage message = new TopAtmosphereMessage();
        message.messageType = TopAtmosphereMessageType.COMMENT_COMBO;
        message.data = new Data();
        message.data.pushTime = countMessage.pushTime;
        message.data.title = countMessage.backgroundTitle;
        message.data.backgroundImg = countMessage.backgroundImg;
        if (countMessage.data != null) {
            message.data.content = countMessage.data.content;
            message.data.countShow = countMessage.data.countShow;
            message.data.commentHash = countMessage.data.commentHash;
        }
        return message;
    }
}
