/*
 * Response body for an item-list request: getData() returns the parsed ItemListData, whose groups
 * each hold a goods index and a list of items with id, name, picture, price and URL.
 */
package com.taobao.live4anchor.live.good;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemListResponse extends BaseOutDo {

    private ItemListData data;

    /**
     * Overrides the base accessor with the list-specific type.
     */
    @Override
    public ItemListData getData() {
        return data;
    }

    public void setData(ItemListData itemListData) {
        this.data = itemListData;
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
