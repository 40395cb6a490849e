/*
 * Turns goods data attached to chat messages into JSON for card display. parseGoodsTag picks one
 * set of tags from a goods map by a fixed priority. convertData builds one goods entry from remote
 * goods, the message's local goods list or its original data, then adds tags and ids.
 * convertMultiCardData cuts the message text around each goods URL and calls convertData for each
 * match, giving an ordered list of text pieces and goods entries plus a separate items list.
 */
package com.taobao.message.chat.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsUtils {

    private static final String TAG = "GoodsUtils";


    /**
     * Sources are tried in order, each used only if the earlier ones gave nothing: the first
     * floatViewList info whose orderType is "1" becomes a single miniapp tag, then shop coupon
     * titles, then promotion item contents, then category coupon titles. Keyword tags survive only
     * when none of these apply, and the result is null when there are no keywords either. data
     * must not be null.
     */
    public static JSONArray parseGoodsTag(Map<String, Object> data){
        JSONArray keywords = null;
        // Each field is taken only if it has the expected fastjson type; anything else counts as
        // absent.
        if(data.get("keywords") instanceof JSONArray){
            keywords = (JSONArray) data.get("keywords");
        }
        JSONObject bonus = null;
        if(data.get("bonus") instanceof JSONObject){
            bonus = (JSONObject)data.get("bonus");
        }
        JSONArray floatViewList = null;
        if(data.get("floatViewList") instanceof JSONArray){
            floatViewList = (JSONArray)data.get("floatViewList");
        }
        JSONArray promotionItems = null;
        if(data.get("promotionItems") instanceof JSONArray){
            promotionItems = (JSONArray)data.get("promotionItems");
        }
        if (floatViewList != null) {
            int size = floatViewList.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = floatViewList.getJSONObject(i);
                // Entries without params or infos are skipped; the scan stops at the first match
                // across all entries.
                JSONArray infos = item.getJSONObject("params") != null ? item.getJSONObject("params").getJSONArray("infos") : null;
                if (infos != null) {
                    int sizeInfo = infos.size();
                    for (int m = 0; m < sizeInfo; m++){
                        JSONObject info = infos.getJSONObject(m);
                        String orderType = info.getString("orderType");
                        String text = info.getString("text");
                        String icon = info.getString("icon");
                        String url = info.getString("url");
                        if (TextUtils.equals(orderType, "1")) {
                            JSONArray tagsArray = new JSONArray();
                            JSONObject textObj = new JSONObject();
                            textObj.put("text", text);
                            textObj.put("url", url);
                            textObj.put("icon", icon);
                            textObj.put("type", "miniapp");
                            tagsArray.add(textObj);
                            return tagsArray;
                        }
                    }
                }

            }
        }

        JSONArray tagsArray = null;
        if (keywords != null) {
            //关键词
            tagsArray = new JSONArray();
            int size = keywords.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = keywords.getJSONObject(i);
                JSONObject textObj = new JSONObject();
                textObj.put("text", item.getString("word"));
                textObj.put("type", "rate");
                tagsArray.add(textObj);
            }
        }
        String shopCoupon = null;
        if(bonus != null){
            if(bonus.getJSONObject("shopcoupon") != null){
                shopCoupon = bonus.getJSONObject("shopcoupon").getString("title");
            }
        }

        if(!TextUtils.isEmpty(shopCoupon)){
            // A title holds several coupons separated by semicolons, e.g. "A;B" gives two coupon
            // tags; a title made only of separators splits to an empty array and falls through to
            // the next source.
            String[] shopCoupons = shopCoupon.split(";");
            if(shopCoupons != null && shopCoupons.length > 0) {
                tagsArray = new JSONArray();
                for (String text : shopCoupons) {
                    JSONObject textObj = new JSONObject();
                    textObj.put("text", text);
                    textObj.put("type", "coupon");
                    tagsArray.add(textObj);
                }
                return tagsArray;
            }
        }
        // This branch returns, so category coupons are never consulted when promotion items exist.
        if (promotionItems != null && promotionItems.size() > 0) {
            tagsArray = new JSONArray();
            int size = promotionItems.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = promotionItems.getJSONObject(i);
                JSONObject textObj = new JSONObject();
                textObj.put("text", item.getString("content"));
                textObj.put("type", "coupon");
                tagsArray.add(textObj);
            }
            return tagsArray;
        }
        String categoryCoupon = null;
        if(bonus != null){
            if(bonus.getJSONObject("categoryCoupon") != null){
                categoryCoupon = bonus.getJSONObject("categoryCoupon").getString("title");
            }
        }

        // Unlike the branches above, this one does not return early; if the split is empty, the
        // keyword tags built earlier are kept.
        if(!TextUtils.isEmpty(categoryCoupon)){
            String[] shopCoupons = categoryCoupon.split(";");
            if(shopCoupons != null && shopCoupons.length > 0) {
                tagsArray = new JSONArray();
                for (String text : shopCoupons) {
                    JSONObject textObj = new JSONObject();
                    textObj.put("text", text);
                    textObj.put("type", "coupon");
                    tagsArray.add(textObj);
                }
            }
        }

        return tagsArray;
    }


    /**
     * Returns null when the message carries no goods ext. Example: text "look URL1 and URL2" with
     * two matching entries gives listData [text "look ", goods 1, text " and ", goods 2] and items
     * [goods 1, goods 2]; any text after the last URL found is appended as a final text piece.
     */
    public static JSONObject convertMultiCardData(List<Goods> goodsList, Message message){
        List<Map<String, Object>> goodsExt = NewMessageExtUtil.getGoodsExt(message);
        if(goodsExt == null){
            return null;
        }
        // The text must be non-null, since every goods URL is searched for in it.
        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
        String originalText = textMsgBody.getText();
        Map<String, Object> result = new HashMap<>();
        JSONArray items = new JSONArray();
        JSONArray listData = new JSONArray();
        int from = 0;
        int to = 0;
        for (Map item : goodsExt){
            String actionUrl = ValueUtil.getString(item,"actionUrl");
            String itemId = ValueUtil.getString(item,"goodsId");
            // The search starts after the previous URL so repeated URLs map to successive
            // occurrences; an entry whose URL is not found is skipped.
            int urlStart = originalText.indexOf(actionUrl,from);
            if(urlStart < 0){
                continue;
            }
            // to tracks the end of the last URL found, so the trailing text starts there.
            int urlEnd = urlStart+actionUrl.length();
            to = urlEnd;
            JSONObject textObj = new JSONObject();
            // Text between the previous URL and this one becomes its own entry; adjacent URLs
            // produce none.
            if(from != urlStart){
                CharSequence text = originalText.subSequence(from,urlStart);
                textObj.put("text",text);
                listData.add(textObj);
            }
            JSONObject object = new JSONObject();
            object.put("itemId",itemId);
            // skuId comes from the URL's query string and is null when absent.
            object.put("skuId", Uri.parse(actionUrl).getQueryParameter("skuId"));
            object.put("actionUrl",actionUrl);
            items.add(object);
            JSONObject listItem = new JSONObject();
            listItem.put("itemId",itemId);
            listItem.put("skuId",object.getString("skuId"));
            listItem.put("actionUrl",actionUrl);
            Goods remoteGoods = null;
            // Remote goods are matched by itemId and the first match wins; without one,
            // convertData falls back to local data.
            if(goodsList != null){
                for (Goods goods1: goodsList){
                    if(TextUtils.equals(goods1.itemId, itemId)){
                        remoteGoods = goods1;
                        break;
                    }
                }
            }
            listItem.putAll(convertData(remoteGoods, message, listItem.getString("itemId"), listItem.getString("skuId"), actionUrl));
            listData.add(listItem);
            from = urlEnd;
        }
        // If no URL was found, to is still 0 and the whole text becomes a single text entry; an
        // empty text adds nothing.
        if(to != originalText.length()){
            CharSequence text = originalText.subSequence(to,originalText.length());
            JSONObject textObj = new JSONObject();
            textObj.put("text",text);
            listData.add(textObj);
        }
        result.put("items",items);
        result.put("listData",listData);
        return new JSONObject(result);
    }

    /**
     * The base map is the remote goods converted to a map when given, else the matching entry of
     * the message's local goods list, else the message's original data. Display fields are then
     * laid over it, and the chosen map is written to directly rather than copied first.
     */
    public static JSONObject convertData(Goods remoteGoods, Message message, String itemId, String skuId, String actionUrl){
        Map localGoods = null;
        // entry of the message's local goods list that matched itemId, if any
        Map matchedGoods = null;
        List<Map<String, Object>> localGoodsList = NewMessageExtUtil.getGoodsExt(message.getLocalExt());
        if(localGoodsList!=null){
            for (Map goods1: localGoodsList){
                if(TextUtils.equals(itemId,ValueUtil.getString(goods1,"goodsId"))){
                    matchedGoods = goods1;
                    break;
                }
            }
        }
        if(remoteGoods == null){
            localGoods = matchedGoods;
        }else{
            localGoods = (Map)JSONObject.toJSON(remoteGoods);
        }
        if(localGoods == null){
            localGoods = message.getOriginalData();
        }
        if(remoteGoods != null){
            // Remote goods supply the picture and the source name, with a fixed label when the
            // shop name is empty.
            localGoods.put("pic", remoteGoods.imageUrl);
            localGoods.put("sourceName", TextUtils.isEmpty(remoteGoods.shopName) ? "宝贝" : remoteGoods.shopName);
        }
        // Reference check: the SKU overlay is skipped only when the base is the matched local
        // entry itself, i.e. no remote goods and a local match. Otherwise price and picture come
        // from the original data, or for message type 101 from the matched local entry, with
        // picUrl preferred over pic; empty values leave the base untouched.
        if(!TextUtils.isEmpty(skuId) && matchedGoods != localGoods){
            Map metaDate = message.getMsgType() != 101 ?  message.getOriginalData() : matchedGoods;
            String price = ValueUtil.getString(metaDate,"price");
            String pic1 = ValueUtil.getString(metaDate,"picUrl");
            if(TextUtils.isEmpty(pic1)){
                pic1 = ValueUtil.getString(metaDate,"pic");
            }
            if(!TextUtils.isEmpty(price)){
                localGoods.put("price", price);
            }
            if(!TextUtils.isEmpty(pic1)){
                localGoods.put("pic", pic1);
            }
            //sku选择，清空日常价
            localGoods.put("extraPrice", null);
        }
        // Tags are computed from the finished map, so remote, SKU and local fields all feed
        // parseGoodsTag; an empty result leaves any existing tags key as it is.
        JSONArray tagArray = parseGoodsTag(localGoods);
        if(tagArray != null && tagArray.size() > 0){
            localGoods.put("tags", tagArray);
        }
        // The caller's ids and URL always overwrite whatever the base map held.
        localGoods.put("itemId", itemId);
        localGoods.put("skuId", skuId);
        localGoods.put("actionUrl", actionUrl);
        // A non-empty sourceName in the message's original data wins over the remote shop name.
        if(!TextUtils.isEmpty(ValueUtil.getString(message.getOriginalData(), "sourceName"))){
            localGoods.put("sourceName", ValueUtil.getString(message.getOriginalData(), "sourceName"));
        }
        return new JSONObject(localGoods);
    }

}
