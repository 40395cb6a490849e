package com.taobao.taopai.business.image.edit.tag;

import java.io.Serializable;

/**
 * One goods tag placed on an image: its text, the goods it names (item id, cover), the side its
 * label points to ("left"/"right"), its place as a fraction of the image (posX/posY, -1 when not
 * placed) and in view pixels (realX/realY, -1 when unknown), its index on the image and its type.
 * Saved with drafts as JSON.
 */
public class Tag implements Serializable {

    private String tagName;
    private String itemId;
    private String coverUrl;
    private String direction;
    private float posX = -1f;
    private float posY = -1f;
    private float realX = -1f;
    private float realY = -1f;
    private int index;
    private int type;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getRealX() {
        return realX;
    }

    public void setRealX(float realX) {
        this.realX = realX;
    }

    public float getRealY() {
        return realY;
    }

    public void setRealY(float realY) {
        this.realY = realY;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
