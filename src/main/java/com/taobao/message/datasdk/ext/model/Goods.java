/*
 * Serializable product record whose identity is the item id alone: equals and hashCode both look
 * only at itemId, so two records with the same id but different titles, prices or skus count as
 * equal.
 */
package com.taobao.message.datasdk.ext.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.TextUtils;

import java.io.Serializable;

/**
 * Goods info
 */
public class Goods implements Serializable {

    //商品id
    public String itemId;

    //商品标题
    public String title;

    //商品图片
    public String imageUrl;

    //商品价格
    public String price;

    //商品额外价格信息
    public String extraPrice;

    //sku信息
    public JSONArray skus;

    // 可用活动列表-打上角标
    public JSONObject bonus;

    //商品销量
    public String sellCount;

    //商家名称（店铺名）
    public String shopName;

    //卖家id
    public String sellerId;

    public JSONArray keywords;

    public long timeStamp;

    public JSONArray promotionItems;
    public JSONArray floatViewList;
    public JSONObject trade;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Goods goods = (Goods)obj;
        // A record with null itemId equals only itself, even against another with null itemId; two
        // with empty itemId are equal.
        return itemId != null && itemId.equals(goods.itemId);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Null or empty itemId hashes as 0, giving 31 * 17 = 527; otherwise the result is 527 plus
        // the string hash, wrapping on overflow.
        int hashCode = (TextUtils.isEmpty(itemId)) ? 0 : (itemId.hashCode());
        return 31 * result + hashCode;
    }
}
