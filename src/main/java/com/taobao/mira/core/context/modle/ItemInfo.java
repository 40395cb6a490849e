/*
 * Describes one item as parsed from the network, plus download bookkeeping: the fetched bitmaps
 * and the success and failure counters that isBitmapLoaded compares with the planned picture
 * count. Identity rests on itemId alone, through equals and hashCode, so list lookups treat copies
 * that share an id as the same item.
 */
package com.taobao.mira.core.context.modle;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;
import java.util.List;

public class ItemInfo implements INetDataObject {

    public String itemId;
    public String price;
    public String itemName;
    public String itemUrl;
    public String itemPic;
    public List<String> itemPicList;
    public long categoryId;
    public long levelOneCat;
    public String goodsIndex;
    public JSONObject skuInfo;

    public ArrayList<Bitmap> itemBitmaps;
    public int bitmapLoadSuccessCnt = 0;
    public int bitmapLoadFailCnt = 0;

    public int downloadPicSize = 0;

    public ItemInfo() {
    }


    public void setDownloadPicSize(int downloadPicSize) {
        this.downloadPicSize = downloadPicSize;
    }

    /**
     * Without a picture list this is always false. With downloadPicSize 3, one success and two
     * failures count as loaded.
     */
    public boolean isBitmapLoaded() {
        if (itemPicList != null) {
            return downloadPicSize == (bitmapLoadSuccessCnt + bitmapLoadFailCnt);
        } else {
            return false;
        }
    }

    /**
     * Two entries for the same itemId are the same item, so a fresh copy replaces an older one.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ItemInfo && TextUtils.equals(itemId, ((ItemInfo) o).itemId);
    }

    @Override
    public int hashCode() {
        return itemId != null ? itemId.hashCode() : 0;
    }
}
