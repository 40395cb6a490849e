/*
 * Plain public-field holder for one item, typed as an MTOP data object; skuInfo keeps raw fastjson
 * content, while itemPicList and itemPic hold images separately.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.itemrecognizer.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemData implements IMTOPDataObject {
    public long itemId;
    public String itemName;
    public long categoryId;
    public long levelOneCat;
    public String price;
    public String itemUrl;
    public ArrayList<String> itemPicList;
    public String itemPic;
    public int goodsIndex;
    public JSONObject skuInfo;
}
