/*
 * Turns a recommendation module from fastjson into GoodsItem objects, then fills in each item's
 * favourite state with one blocking MTOP request made for the account chosen by mIdentifier.
 * Parsing and the state lookup run in sequence on the caller's thread, so the whole call has to
 * run off the main thread.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.adapter;

import android.support.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.goodsrecommend.adapter.mtop.MtopTaobaoMercuryCheckCollectRequest;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class BcRecommendItemHelper {

    private static final String TAG = "BcRecommendItemHelper";
    private String mIdentifier;

    public BcRecommendItemHelper(String mIdentifier) {
        this.mIdentifier = mIdentifier;
    }

    /**
     * Expects the items under "module" -> "itemInfo". Returns null when that array is missing or
     * empty, or when a JSONException occurs; otherwise it returns one GoodsItem per entry, in the
     * same order, after trying to look up their favourite state.
     */
    @WorkerThread
    public List<GoodsItem> parseGoodsItemList(JSONObject moduleJson) {
        try {
            JSONObject infoJson = moduleJson.getJSONObject("module");
            String iconUrl = "";
            if (infoJson.containsKey("icon")) {
                // One icon URL is shared by every item; it stays "" when the module has none.
                iconUrl = infoJson.getString("icon");
            }
            if (infoJson.containsKey("itemInfo")) {
                JSONArray infoJsonArr = infoJson.getJSONArray("itemInfo");
                if (infoJsonArr.size() > 0) {
                    List<GoodsItem> goodsItemBeanList = new ArrayList<>(infoJsonArr.size());
                    for (int i = 0; i < infoJsonArr.size(); ++i) {
                        GoodsItem goodsItemBean = new GoodsItem();
                        goodsItemBean.setIconImageUrl(iconUrl);
                        JSONObject itemJson = infoJsonArr.getJSONObject(i);
                        if (itemJson.containsKey("itemId")) {
                            // An entry without "itemId" keeps GoodsItem's default id but is still
                            // added to the list.
                            goodsItemBean.setGoodsItemId(itemJson.getLong("itemId"));
                        }
                        if (itemJson.containsKey("recommend")) {
                            goodsItemBean.setRecommendInfo(itemJson.getString("recommend"));
                        }
                        goodsItemBeanList.add(goodsItemBean);
                    }
                    if (goodsItemBeanList.size() > 0) {
                        getCollectedState(goodsItemBeanList);
                    }
                    return goodsItemBeanList;
                }
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, "parseGoodsItemList:", e);
        }
        return null;
    }

    /**
     * Sends every item id in one check request and then updates the items in place; any exception
     * is logged, and the items keep whatever state they had at that point.
     */
    private void getCollectedState(List<GoodsItem> goodsItemBeanList) {
        if (goodsItemBeanList == null || goodsItemBeanList.size() == 0) {
            return;
        }
        try {
            JSONArray itemIdArray = new JSONArray();
            for (GoodsItem goodsItemBean : goodsItemBeanList) {
                itemIdArray.add(goodsItemBean.getGoodsItemId());
            }
            MtopTaobaoMercuryCheckCollectRequest checkCollectRequest = new MtopTaobaoMercuryCheckCollectRequest();
            // The ids are sent as a JSON array string, for example "[1,2]".
            checkCollectRequest.setIds(itemIdArray.toString());
            checkCollectRequest.setType(1L);
            MtopBusiness mtopBusiness = CMMtopBusiness.build(Mtop.instance("INNER", Env.getApplication()),
                                                             checkCollectRequest,
                                                             com.taobao.message.kit.util.Env.getTTID(),
                                                             Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));
            // syncRequest blocks until the response arrives, which is why parseGoodsItemList is
            // marked as running on a worker thread.
            MtopResponse response = mtopBusiness.syncRequest();
            if (response != null) {
                // The response data comes as an org.json object, so it is converted to fastjson
                // through its string form.
                JSONObject resJson = JSON.parseObject(response.getDataJsonObject().toString());
                if (resJson.containsKey("result")) {
                    JSONObject resultJson = resJson.getJSONObject("result");
                    for (GoodsItem goodsItemBean : goodsItemBeanList) {
                        // The result is keyed by the id as a string; a value of "true" sets
                        // collected, any other value clears it, and ids missing from the result
                        // leave the item unchanged.
                        if (resultJson.containsKey(String.valueOf(goodsItemBean.getGoodsItemId()))) {
                            goodsItemBean.setCollected("true".equals(resultJson.getString(String.valueOf(goodsItemBean.getGoodsItemId()))));
                        }
                    }
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "getCollectedState data error!", e);
        }
    }
}
