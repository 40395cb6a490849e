package com.taobao.message.datasdk.ext.wx.goods;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

public interface IGoodService {
    /**
     * Base item page URL; an item id is appended to the end.
     */
    public static final String BASEURL = "http://item.shop.example/item.htm?id=";
    /**
     * 查询goods
     *
     * @param itemId
     * @param callback
     */
    public void listGoods(String itemId, DataCallback<Goods> callback);

    /**
     * call method listGoods ,if callback is finished ,then call method listGoodsFromCache
     *
     * @param itemId
     * @return
     */
    public Goods listGoodsFromCache(String itemId);

    /**
     * Stores SKU info for an item asynchronously and notifies the registered change listeners.
     */
    void saveSkuInfo(String itemId, JSONObject skuInfo);

    /**
     * Returns stored SKU info with a derived skuText field, or error -3 if none is stored.
     */
    void getSkuInfo(String itemId, DataCallback<JSONObject> callback);

    void registerSkuChangeListener(IChangeLisenter listener);

    void unRegisterSkuChangeListener(IChangeLisenter listener);


    public interface IChangeLisenter{
        public void onChange(JSONObject skuInfo);
    }
}
