/*
 * Asks the SKU service behind MSOAClient to show the item named by itemId and relays its reply.
 * The call builds exParams with skuId, a bizName that defaults to "minidetail", an H5-forbid flag
 * and its toast text. It maps the caller's sourceType onto the service's codes and sends an
 * MSOARequestV2 built from the fixed constants. Success emits the returned map and completes;
 * failure emits only the error code.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.msoa.MSOAClient;
import com.taobao.android.msoa.MSOARequestV2;
import com.taobao.android.msoa.callback.MSOAServiceListener;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.R;

import java.util.HashMap;
import java.util.Map;

@Call(name = "toolAPI.sku.show")
public class ShowSkuCall implements ICall<Map<String, Object>> {
    /**
     * These four constants fill the biz name, service id, version and scene arguments of
     * MSOARequestV2. The rest are parameter keys.
     */
    private static final String KEY_BIZ_NAME = "msoa.taobao.cart.sdk";
    private static final String KEY_SERVICE_ID = "msoa.taobao.detail.showsku";
    private static final String KEY_VERSION = "2.0";
    private static final String KEY_SCENE_NAME = "cart";
    private static final String KEY_ITEM_ID = "itemId";
    private static final String KEY_SOURCE_TYPE = "sourceType";
    private static final String KEY_SKU_ID = "skuId";
    private static final String KEY_SKIP_H5 = "sku_forbidH5";
    private static final String KEY_SKIP_H5_TOAST = "sku_forbidH5_toast";
    private static final String KEY_MSOA_BIZ_NAME = "bizName";
    private static final String KEY_EXPARAMS = "exParams";


    @Override
    public void call(String name, JSONObject param, Map<String, Object> ext, @NonNull final IObserver<Map<String, Object>> o) {
        // Only itemId is required. sourceType, skuId and bizName may be absent and are then read
        // as null.
        if (!param.containsKey(KEY_ITEM_ID)) {
            o.onError(new CallException("Param is invalid!!!"));
            return;
        }

        String itemId = param.getString(KEY_ITEM_ID);
        String sourceType = param.getString(KEY_SOURCE_TYPE);
        String skuId = param.getString(KEY_SKU_ID);
        String bizName = param.getString(KEY_MSOA_BIZ_NAME);

        JSONObject exParams = new JSONObject();
        exParams.put(KEY_SKU_ID, skuId);
        // A missing or empty bizName becomes "minidetail".
        exParams.put(KEY_MSOA_BIZ_NAME, TextUtils.isEmpty(bizName) ? "minidetail" : bizName);
        exParams.put(KEY_SKIP_H5, true);
        // The toast text is read from the application's string resources through
        // Env.getApplication().
        exParams.put(KEY_SKIP_H5_TOAST, Env.getApplication().getString(R.string.mp_chat_sku_choose_unsupport));

        String finalSourceType = null;
        // The capacity of 3 matches the three entries put below: itemId, sourceType and exParams.
        Map<String, Object> paramsMap = new HashMap<String, Object>(3);
        paramsMap.put(KEY_ITEM_ID, itemId);
        // The mapping is "0"→"5", "1"→"6", "2"→"0" and "3"→"3". Any other value, including null,
        // passes through unchanged, so "7" stays "7".
        if (TextUtils.equals(sourceType, "0")) {
            finalSourceType = "5";
        } else if (TextUtils.equals(sourceType, "1")) {
            finalSourceType = "6";
        } else if (TextUtils.equals(sourceType, "2")) {
            finalSourceType = "0";
        } else if (TextUtils.equals(sourceType, "3")) {
            finalSourceType = "3";
        } else {
            finalSourceType = sourceType;
        }
        // The literal "sourceType" is the same key as KEY_SOURCE_TYPE.
        paramsMap.put("sourceType", finalSourceType);
        paramsMap.put(KEY_EXPARAMS, exParams);
        MSOARequestV2 request = new MSOARequestV2(KEY_BIZ_NAME, KEY_SERVICE_ID, KEY_VERSION, KEY_SCENE_NAME, paramsMap);
        MSOAServiceListener processCallback = new MSOAServiceListener() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                o.onNext(data);
                o.onComplete();
            }

            @Override
            public void onFail(String errorCode, String errorMsg, boolean isRetry, Map<String, Object> fullErrorData) {
                // Only errorCode reaches the observer. The message, retry flag and full error data
                // are only logged under the tag "SKU".
                o.onError(new CallException(errorCode));
                MessageLog.e("SKU", errorCode + "-" + errorMsg + isRetry + "-" + fullErrorData);
                return;
            }
        };
        // call returns after requestService. The observer is fed only from processCallback.
        MSOAClient.getInstance().requestService(request, processCallback);
    }

}
