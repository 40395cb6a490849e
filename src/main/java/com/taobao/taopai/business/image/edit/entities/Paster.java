package com.taobao.taopai.business.image.edit.entities;

/** One sticker of the image editor: its image URL (what is shown and placed) and its resource package URL. */
public class Paster {

    private String imgUrl;
    private String resourceUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
