/*
 * One recognised good as read from the JSON goods list; ItemMiraCompat copies each field into an
 * ItemInfo, with itemId and goodsIndex turned into strings.
 */
package com.taobao.pelrerix_opensdk.extend.itemrecognizer.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemData implements IMTOPDataObject {
    public long itemId;
    public int goodsIndex;
    public String price;
    public String itemPic;
    public ArrayList<String> itemPicList;
    public String itemName;
    public long levelOneCat;
    public long categoryId;
    public JSONObject skuInfo;
    public String itemUrl;
}
