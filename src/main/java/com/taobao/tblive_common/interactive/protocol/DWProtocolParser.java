/*
 * Turns an interactive message JSON into a DWInteractiveObject. It copies jsData and utParams,
 * stamps jsData with msgId and bizCode, and builds a URL map keyed like urlMap. Any parse failure
 * is logged and committed to the monitor under interactive_parse, and the result is null. parseURL
 * can also be called alone, and its exceptions propagate to the caller.
 */
package com.taobao.tblive_common.interactive.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveObject;
import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveUrl;
import com.taobao.tblive_common.interactive.TBDWInteractiveCenter;
import com.taobao.tblive_common.interactive.utils.TrackUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DWProtocolParser {

    public static DWInteractiveObject parse(String msgId, String topicId, String jsonStr) {
        // An empty or null jsonStr returns null without any monitor report.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                DWInteractiveObject interactiveObject = new DWInteractiveObject();
                interactiveObject.jsData = jsonObject.optJSONObject("jsData");
                interactiveObject.utParams = jsonObject.optJSONObject("utParams");
                // put overwrites any msgId or bizCode already in jsData. When jsData is absent,
                // nothing is stamped.
                if (interactiveObject.jsData != null) {
                    // 灌入msgId
                    interactiveObject.jsData.put("msgId", msgId);
                    // 灌入bizCode
                    interactiveObject.jsData.put("bizCode", TBDWInteractiveCenter.getBizCode());
                }
                // getJSONObject throws when urlMap is missing or is not an object, so such a
                // message ends in the catch and returns null.
                interactiveObject.urlMap = parseURL(jsonObject.getJSONObject("urlMap"));
                interactiveObject.name = jsonObject.optString("name");
                // 素材名
                interactiveObject.materialName = jsonObject.optString("materialName");
                interactiveObject.topic = topicId;
                return interactiveObject;
            } catch (Exception e) {
                Log.e("DWProtocolParser", "parse error --- " + e.toString());
                TLiveAdapter.getInstance().getAppMonitor().commitFail(TrackUtils.MODULE_TAOLIVE, TrackUtils.MONITOR_POINT_INTERACTIVE_PARSE, TrackUtils.buildArgs(msgId), e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * A null argument yields an empty map. Each key maps to one DWInteractiveUrl, and a value that
     * is not an object throws.
     */
    public static Map<String, DWInteractiveUrl> parseURL(JSONObject urlParentObject) throws Exception {
        Map<String, DWInteractiveUrl> map = new HashMap<>();
        if (urlParentObject != null) {
            Iterator<String> iter = urlParentObject.keys();
            while (iter.hasNext()) {
                String key = String.valueOf(iter.next());
                JSONObject urlObject = urlParentObject.getJSONObject(key);
                if (urlObject != null) {
                    DWInteractiveUrl url = new DWInteractiveUrl();
                    // A non-empty default URL from TBDWInteractiveCenter replaces every entry's
                    // url, while the other fields still come from the entry.
                    if (!TextUtils.isEmpty(TBDWInteractiveCenter.getDefaultUrl())) {
                        url.url = TBDWInteractiveCenter.getDefaultUrl();
                    } else {
                        url.url = urlObject.optString("url");
                    }
                    // Missing fields become empty strings through optString.
                    url.urlContent = urlObject.optString("urlContent");
                    url.type = urlObject.optString("type");
                    url.urlV2 = urlObject.optString("urlV2");
                    map.put(key, url);
                }
            }
        }
        return map;
    }
}
