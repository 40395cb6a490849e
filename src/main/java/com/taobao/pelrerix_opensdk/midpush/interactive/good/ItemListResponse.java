/*
 * Response body for a goods list request. getData returns an ItemListData whose itemList holds
 * groups, each with a goodsIndex and a goodsList of items carrying an id, name, picture, price and
 * link.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.good;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * description:商品列表接口响应内容类
 */
public class ItemListResponse extends BaseOutDo {

    private ItemListData data;

    @Override
    public ItemListData getData() {
        return data;
    }

    public void setData(ItemListData data) {
        this.data = data;
    }

    public static class ItemListData implements IMTOPDataObject {
        public List<ItemGroup> itemList;
    }

    public static class ItemGroup implements IMTOPDataObject {
        public int goodsIndex;

        public List<Item> goodsList;
    }

    public static class Item implements IMTOPDataObject {
        public long itemId;
        public String itemName;
        public String itemPic;
        public float itemPrice;
        public String itemUrl;
    }
}
