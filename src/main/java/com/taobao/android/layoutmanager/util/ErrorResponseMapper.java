/*
 * Two helpers: toError turns an MtopResponse into a uikit Error, and getPlatformValue reads a JSON
 * value, preferring Android- and variant-specific keys.
 */
package com.taobao.android.layoutmanager.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;

import mtopsdk.mtop.domain.MtopResponse;

public class ErrorResponseMapper {
    public static com.taobao.uikit.extend.component.error.Error toError(MtopResponse response) {
        com.taobao.uikit.extend.component.error.Error error;
        // An empty retCode on the passed response is overwritten with its mapping code before the
        // Error is built; a null response yields a generic Error.
        if (response != null) {
            if (TextUtils.isEmpty(response.getRetCode())) {
                response.setRetCode(response.getMappingCode());
            }
            error = com.taobao.uikit.extend.component.error.Error.Factory.fromMtopResponse(response.getResponseCode(), response.getMappingCode(), response.getRetCode(), response.getRetMsg());
        } else {
            error = com.taobao.uikit.extend.component.error.Error.Factory.newError(null, null);
        }
        return error;
    }

    /**
     * Looks up "android-<variant>-key", then "android-key", then the plain key. With key "height"
     * and variant v, "android-v-height" wins over "android-height" when both are present.
     */
    public static <T> T getPlatformValue(JSONObject object, String key, Class<T> clazz) {
        String platformKey = new StringBuffer("android").append("-")
                .append(AssetLoader.getVariant(AppContext2.getContext()))
                .append("-")
                .append(key).toString();
        if (object.containsKey(platformKey)) {
            return object.getObject(platformKey, clazz);
        }
        platformKey = new StringBuffer("android").append("-")
                .append(key).toString();
        if (object.containsKey(platformKey)) {
            return object.getObject(platformKey, clazz);
        }
        return object.getObject(key, clazz);
    }
}
