package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * One of the goods a picture or video message carries (an entry of the body's "goodsInfo" list).
 */
public class GoodsInfo {

    public String itemId;

    /** The entry as the body keeps it: a map with the item's id under "itemId". */
    static GoodsInfo from(Object entry) {
        if (entry instanceof GoodsInfo) {
            return (GoodsInfo) entry;
        }
        GoodsInfo info = new GoodsInfo();
        if (entry instanceof Map) {
            Object itemId = ((Map<?, ?>) entry).get("itemId");
            info.itemId = itemId != null ? String.valueOf(itemId) : null;
        }
        return info;
    }
}
