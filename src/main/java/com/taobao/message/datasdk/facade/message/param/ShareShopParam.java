/*
 * Mutable parameters that extend AbstractShareParam with four strings. Unlike the
 * constructor-built params beside it, it has a default constructor and setters. So each field
 * stays null until it is set and can change afterwards, and no setter validates its input.
 */
package com.taobao.message.datasdk.facade.message.param;

public class ShareShopParam extends AbstractShareParam{
    private String actionUrl;
    private String shareId;
    private String ranckPicUrl;
    private String text;

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getRanckPicUrl() {
        return ranckPicUrl;
    }

    public void setRanckPicUrl(String ranckPicUrl) {
        this.ranckPicUrl = ranckPicUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
