/*
 * Merges per-user individuation data from a message's ext map into the message's original JSON
 * content. It can replace the content text and reorder the items list.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class DXMsgDataProcessor {

    /**
     * @param originMessageStr 消息原始内容
     * @param extMsg           消息扩展信息：个性化item和sort
     * @return 拼装处理后的消息数据
     */
    @Nullable
    public static JSONObject processor(String originMessageStr, Map<String, Object> extMsg) {
        // Returns null when the ext map is empty, has no "individuation" key, or that value parses
        // to null; callers must then fall back to the original content.
        if (!CollectionUtil.isEmpty(extMsg) &&
            extMsg.containsKey("individuation")) {
            JSONObject individuationJsonObject = JSON.parseObject(ValueUtil.getString(extMsg, "individuation"));
            if (individuationJsonObject != null) {
                JSONObject individuationcontentJSON = individuationJsonObject.getJSONObject("content");
                JSONObject sortJsonObject = individuationJsonObject.getJSONObject("sort");
                JSONObject contentJSON = JSON.parseObject(originMessageStr);
                if (individuationcontentJSON != null) {
                    // The text is swapped in only when the original content already has a
                    // "content" key, so no new field is added.
                    if (individuationcontentJSON.containsKey("text") && contentJSON.containsKey("content")) {
                        contentJSON.put("content", individuationcontentJSON.getString("text"));
                    }
                }
                if (sortJsonObject != null) {
                    // Items are rebuilt in itemIdList order, and ids with no matching item are
                    // skipped, as are items whose id is not listed. For example, items a, b, c
                    // with list [c, a, x] become [c, a]. A repeated id adds the same item again.
                    if (sortJsonObject.containsKey("itemIdList") && contentJSON.containsKey("items")) {
                        JSONArray itemIdJsonArray = sortJsonObject.getJSONArray("itemIdList");
                        JSONArray itemsJsonArray = contentJSON.getJSONArray("items");
                        // If either list is empty, the items array is left exactly as it was.
                        if (!CollectionUtil.isEmpty(itemsJsonArray) && !CollectionUtil.isEmpty(itemIdJsonArray)) {
                            JSONArray resultJsonArray = new JSONArray();
                            for (int i = 0; i < itemIdJsonArray.size(); i++) {
                                String itemId = itemIdJsonArray.getString(i);
                                for (int j = 0; j < itemsJsonArray.size(); j++) {
                                    if (TextUtils.equals(itemId, itemsJsonArray.getJSONObject(j).getString("itemId"))) {
                                        resultJsonArray.add(itemsJsonArray.getJSONObject(j));
                                        break;
                                    }
                                }
                            }
                            contentJSON.put("items", resultJsonArray);
                        }
                    }
                }
                // The original content is returned with the text and order changes applied; if
                // individuation has neither part, it is returned unchanged.
                return contentJSON;
            }
        }
        return null;
    }
}
