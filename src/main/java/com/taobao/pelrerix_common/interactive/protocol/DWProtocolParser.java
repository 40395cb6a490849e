/*
 * Turns a raw interactive message into a DWInteractiveObject. parse reads the top-level JSON, tags
 * jsData with the message id and current biz code, and delegates the urlMap object to parseUrlMap.
 * Any exception in either step is logged, reported to the app monitor under interactive_parse, and
 * turns into a null result.
 */
package com.taobao.pelrerix_common.interactive.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.pelrerix_common.interactive.InteractiveCenter;
import com.taobao.pelrerix_common.interactive.utils.DWTrackUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息解析器
 */
public class DWProtocolParser {

    public static DWInteractiveObject parse(String messageId, String topic, String data) {
        // Empty or null data skips parsing and returns null without a monitor report.
        DWInteractiveObject config = null;
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONObject jData = new JSONObject(data);
                config = new DWInteractiveObject();
                config.jsData = jData.optJSONObject("jsData");
                config.utParams = jData.optJSONObject("utParams");
                if(config.jsData != null) {
                    // Only done when jsData exists; a message without it keeps jsData null.
                    config.jsData.put("msgId", messageId);
                    config.jsData.put("bizCode", InteractiveCenter.getBizCode());
                }
                // getJSONObject throws when urlMap is missing, so unlike the optional fields it is
                // required for a non-null result.
                config.urlMap = parseUrlMap(jData.getJSONObject("urlMap"));
                config.name = jData.optString("name");
                config.materialName = jData.optString("materialName");
                config.topic = topic;
            } catch (Exception e) {
                Log.e("DWProtocolParser", "parse error --- " + e.toString());
                TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive","interactive_parse", DWTrackUtils.buildMonitorArgs(messageId), e.toString());
                return null;
            }
        }
        return config;
    }

    public static Map<String, DWInteractiveUrl> parseUrlMap(JSONObject data) throws Exception {
        Map<String, DWInteractiveUrl> urlMap = new HashMap<>();
        if(data != null) {
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                // Each value must itself be an object; a string or number makes getJSONObject
                // throw and fails the whole parse. For {"weex":{"url":"a"}} the map holds key
                // "weex" with url "a" and empty urlContent, type and urlV2.
                JSONObject item = data.getJSONObject(key);
                if (item != null) {
                    DWInteractiveUrl interactiveUrl = new DWInteractiveUrl();
                    interactiveUrl.url = item.optString("url");
                    interactiveUrl.urlContent = item.optString("urlContent");
                    interactiveUrl.type = item.optString("type");
                    interactiveUrl.urlV2 = item.optString("urlV2");
                    urlMap.put(key, interactiveUrl);
                }
            }
        }
        return urlMap;
    }

}
