/*
 * A goods card record whose picture, name, price, id and extendVal are read by the share goods
 * binder; three getters expose the id, source id and picture URL.
 */
package com.taobao.tao.msgcenter.ui.model;

public class GoodCard {

    public String itemId;
    public String itemPic;
    public String itemIcon;
    public String itemName;
    public String itemH5TaokeUrl;
    public String itemPrice;
    public boolean hasDiscount;
    public boolean favored;
    public boolean duplicate;
    public ExtendVal extendVal;
    public int groupNum;
    public int sourceId;

    public String getId() {
        return itemId;
    }
    public int getSourceID(){return sourceId;}
    public String getPicUrl() {
        return itemPic;
    }

}
