package com.taobao.message.datasdk.facade.message.param;

/**
 * What every share card is sent with: its title and picture.
 */
public abstract class AbstractShareParam {
    private String title;
    private String picUrl;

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
}
