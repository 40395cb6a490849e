/*
 * Turns each object in a JSON array into an item carrying its "name" and "type" strings and stores
 * it in the caller's map, keyed by type.
 */
package com.taobao.taopai.container.edit.module.config;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModuleItem extends ModuleConfig {

    public static final String PROPERTY_IS_EDITABLE = "editable";
    public static final String PROPERTY_IS_AUTOSHOW = "autoshow";

    public final String type;
    public final String name;

    public static void parseItems(JSONArray array, HashMap<String, ModuleItem> outItems)
    {
        if (null == array) {
            return;
        }
        ModuleItem m;
        // Entries that are not JSON objects are skipped, and items sharing a type overwrite
        // earlier ones, so the last one in the array wins.
        for (int i = 0, N = array.length(); i < N; ++i) {
            m = parseItem(array.optJSONObject(i));
            if (m != null) {
                outItems.put(m.type, m);
            }
        }
    }

    private static ModuleItem parseItem(JSONObject object) {
        if (null == object) {
            return null;
        }
        return new ModuleItem(object);
    }

    private ModuleItem(JSONObject object) {
        super(object);
        name = object.optString("name");
        type = object.optString("type");
    }
}
