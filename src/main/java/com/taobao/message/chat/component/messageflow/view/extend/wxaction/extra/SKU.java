/*
 * Asks the MSOA service to show an item's SKU selection panel. show copies itemId, sourceType,
 * skuId and bizName from params into the request map, puts skuId and bizName (default
 * "minidetail") under exParams, and sends it with fixed service id, version and scene. The
 * returned result reflects only whether the request was issued; the listener logs failures and
 * does nothing on success.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.msoa.MSOAClient;
import com.taobao.android.msoa.MSOARequestV2;
import com.taobao.android.msoa.callback.MSOAServiceListener;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class SKU implements IkeepClassForProguard {

    /**
     * Fixed MSOA target: the biz name, service id, version and scene sent with every request.
     */
    private static final String KEY_BIZ_NAME = "msoa.taobao.cart.sdk";
    private static final String KEY_SERVICE_ID = "msoa.taobao.detail.showsku";
    private static final String KEY_VERSION = "2.0";
    private static final String KEY_SCENE_NAME = "cart";
    /**
     * Key names shared by the incoming params and the request map.
     */
    private static final String KEY_ITEM_ID = "itemId";
    private static final String KEY_SOURCE_TYPE = "sourceType";
    private static final String KEY_EXPARAMS = "exParams";
    private static final String KEY_SKU_ID = "skuId";
    private static final String KEY_MSOA_BIZ_NAME = "bizName";

    @WANGWANG
    @WANGX
    public ActionResult show(final Context context, Map<String, String> params, Map<String, Object> callParams) {
        ActionResult actionResult = new ActionResult();
        // Starts as success and turns false only if building or sending the request throws.
        actionResult.setSuccess(true);
        try {
            String itemId = params.get(KEY_ITEM_ID);
            String sourceType = params.get(KEY_SOURCE_TYPE);
            String skuId = params.get(KEY_SKU_ID);
            String bizName = params.get(KEY_MSOA_BIZ_NAME);
            JSONObject exParams = new JSONObject();
            exParams.put(KEY_SKU_ID, skuId);
            // An empty or missing bizName falls back to "minidetail".
            exParams.put(KEY_MSOA_BIZ_NAME, TextUtils.isEmpty(bizName) ? "minidetail" : bizName);
            Map<String, Object> map = new HashMap<>(3);
            map.put(KEY_ITEM_ID, itemId);
            map.put(KEY_SOURCE_TYPE, sourceType);
            map.put(KEY_EXPARAMS, exParams);
            MSOARequestV2 msoaRequestV2 = new MSOARequestV2(KEY_BIZ_NAME,
                    KEY_SERVICE_ID, KEY_VERSION, KEY_SCENE_NAME, map);
            // Called later by MSOA. Its outcome never reaches the ActionResult that has already
            // been returned; failures are only logged.
            MSOAServiceListener msoaServiceListener = new MSOAServiceListener() {
                @Override
                public void onSuccess(Map<String, Object> map) {

                }

                @Override
                public void onFail(String errorCode, String errorMsg, boolean isRetry, Map<String, Object> map) {
                    MessageLog.e("SKU", errorCode + "-" + errorMsg + isRetry + "-" + map);
                }
            };
            MSOAClient.getInstance().requestService(msoaRequestV2, msoaServiceListener);
        } catch (Exception e) {
            actionResult.setSuccess(false);
        }

        return actionResult;
    }
}
