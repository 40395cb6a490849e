/*
 * Serializable holder for one recommended goods card: id, title, link, two image URLs,
 * recommendation text, original and current price, and a collected flag. An item whose link is
 * empty counts as not yet loaded, and the model uses that to decide whether to fetch details.
 * Equality and hashing use only the id, main image URL, current price and recommendation text. So
 * a copy returned with its link or title filled in still matches the original in hash sets and
 * list lookups.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.model;

import android.text.TextUtils;

import java.io.Serializable;

public class GoodsItem implements Serializable {
    long goodsItemId;
    String mainImageUrl;
    String iconImageUrl;
    String recommendInfo;
    String originPrice;
    String nowPrice;
    String goodsItemTitle;
    String goodsItemUrl;
    /**
     * The full constructor does not set this, so it stays false until setCollected is called.
     */
    boolean isCollected;

    public GoodsItem() {
    }

    public GoodsItem(long goodsItemId, String goodsItemTitle, String goodsItemUrl,  String mainImageUrl, String iconImageUrl, String recommendInfo, String originPrice, String nowPrice) {
        this.goodsItemId = goodsItemId;
        this.goodsItemTitle = goodsItemTitle;
        this.goodsItemUrl = goodsItemUrl;
        this.mainImageUrl = mainImageUrl;
        this.iconImageUrl = iconImageUrl;
        this.recommendInfo = recommendInfo;
        this.originPrice = originPrice;
        this.nowPrice = nowPrice;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(String recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public long getGoodsItemId() {
        return goodsItemId;
    }

    public void setGoodsItemId(long goodsItemId) {
        this.goodsItemId = goodsItemId;
    }

    public String getGoodsItemTitle() {
        return goodsItemTitle;
    }

    public void setGoodsItemTitle(String goodsItemTitle) {
        this.goodsItemTitle = goodsItemTitle;
    }

    public String getGoodsItemUrl() {
        return goodsItemUrl;
    }

    public void setGoodsItemUrl(String goodsItemUrl) {
        this.goodsItemUrl = goodsItemUrl;
    }

    /**
     * True when the link is null or empty. The model fetches details only for such items, so
     * filling in the link marks the item as loaded.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(goodsItemUrl);
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XOR of its high and low halves. For an id of 5 the
        // high half is 0, giving 31 * 1 + 5 = 36 before the string fields are mixed in.
        result = prime * result + (int) (goodsItemId ^ (goodsItemId >>> 32));
        // Null strings add 0. Changing any of these four fields while the item is in a HashSet
        // changes its hash, and contains or remove then cannot find it.
        result = prime * result + ((mainImageUrl == null) ? 0 : mainImageUrl.hashCode());
        result = prime * result + ((nowPrice == null) ? 0 : nowPrice.hashCode());
        result = prime * result + ((recommendInfo == null) ? 0 : recommendInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj==null){
            return false;
        }
        if (!(obj instanceof GoodsItem)){
            return false;
        }
        if (obj == this){
            return true;
        }
        GoodsItem goodsItem = (GoodsItem) obj;
        // TextUtils.equals treats two nulls as equal. Title, link, icon URL, original price and
        // the collected flag are ignored, which matches hashCode.
        if (goodsItem.goodsItemId == goodsItemId && TextUtils.equals(goodsItem.mainImageUrl, this.mainImageUrl) && TextUtils.equals(goodsItem.nowPrice, this.nowPrice) && TextUtils.equals(goodsItem.recommendInfo, this.recommendInfo)){
            return true;
        }else {
            return false;
        }
    }
}
