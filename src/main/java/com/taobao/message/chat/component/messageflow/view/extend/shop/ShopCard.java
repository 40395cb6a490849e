package com.taobao.message.chat.component.messageflow.view.extend.shop;

/**
 * A shop card the shop picker hands back (a JSON array in the result intent), sent to the chat as
 * a share-shop message.
 */
public class ShopCard {
    private String id;
    private String title;
    private String picUrl;
    private String rankUrl;
    private String actionUrl;
    /** Extra attributes of the card, as JSON text. */
    private String attr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public void setRankUrl(String rankUrl) {
        this.rankUrl = rankUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }
}
