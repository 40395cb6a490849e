package com.taobao.message.datasdk.facade.message.param;

/**
 * What a goods share card is sent with: the item, its price, how many bought it, its stamp and
 * tag picture, the shop, the share id and the page the card opens.
 */
public class ShareGoodsParam extends AbstractShareParam {
    private String itemId;
    private String price;
    private String buyNum;
    private String stamp;
    private String tagImsgUrl;
    private String shopName;
    private String shareId;
    private String actionUrl;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getTagImsgUrl() {
        return tagImsgUrl;
    }

    public void setTagImsgUrl(String tagImsgUrl) {
        this.tagImsgUrl = tagImsgUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
