/*
 * Builds a group node from a JSON object: the group's own string fields are copied from its
 * properties, and each object in its "modules" array becomes a ModuleItem stored by type in a
 * private map. parse is the only way to create one, and it returns null for a null object.
 */
package com.taobao.taopai.container.edit.module.config;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModuleGroup extends ModuleConfig {

    public static final String PROPERTY_GROUP_NAME = "group";
    public static final String PROPERTY_SHOW_NAME = "name";
    public static final String PROPERTY_CATEGORY = "category";
    public static final String PROPERTY_SHOW_TYPE = "showType";
    public static final String PROPERTY_AUTOSHOW_TYPE = "autoShowType";
    public static final String PROPERTY_ICON = "icon";

    public static final String CATEGORY_DEFAULT = "default";

    public final String group;
    public final String name;
    public final String category;
    public final String showType;
    public final String autoShowType;

    private final HashMap<String, ModuleItem> items = new HashMap<>();

    private ModuleGroup(final JSONObject object) {
        super(object);
        // optString turns a missing property into an empty string, so these fields are not null
        // even when the JSON omits them.
        name = object.optString("name");
        group = object.optString("group");
        category = object.optString("category");
        showType = object.optString("showType");
        autoShowType = object.optString("autoShowType");
    }

    public static ModuleGroup parse(JSONObject object) {
        if (null == object) {
            return null;
        }
        JSONArray array = object.optJSONArray("modules");
        ModuleGroup group = new ModuleGroup(object);
        // A missing or non-array "modules" value leaves the item map empty.
        if (array != null) {
            ModuleItem.parseItems(array, group.items);
        }
        return group;
    }
}
