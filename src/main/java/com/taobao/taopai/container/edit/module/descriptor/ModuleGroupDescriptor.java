/*
 * Builds a module group descriptor from JSON. The constructor copies the display name, group name,
 * category, show type and auto-show type from fixed keys. createFromJson then fills a private map
 * of module descriptors from the optional "modules" array. The map is filled only here, at
 * creation.
 */
package com.taobao.taopai.container.edit.module.descriptor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块组描述文件
 */
public final class ModuleGroupDescriptor extends Descriptor {

    public static final String CATEGORY_DEFAULT = "default";

    public static final String PROPERTY_SHOW_NAME = "name";

    public static final String PROPERTY_GROUP_NAME = "group";

    public static final String PROPERTY_CATEGORY = "category";

    public static final String PROPERTY_SHOW_TYPE = "showType";

    public static final String PROPERTY_AUTOSHOW_TYPE = "autoShowType";

    public static final String PROPERTY_ICON = "icon";

    /**
     * 在前端展示时的提示名，即name字段
     */
    public final String showName;

    /**
     * 模块组名
     */
    public final String groupName;

    public final String category;
    public final String showType;
    public final String autoShowType;

    private final HashMap<String, ModuleDescriptor> mModules = new HashMap<>();

    /**
     * Private, so instances come only from createFromJson, which returns null for null configs
     * before this constructor dereferences them. Missing keys become empty strings through
     * optString.
     */
    private ModuleGroupDescriptor(JSONObject configs) {
        super(configs);

        this.showName = configs.optString(PROPERTY_SHOW_NAME);
        this.groupName = configs.optString(PROPERTY_GROUP_NAME);
        this.category = configs.optString(PROPERTY_CATEGORY);
        this.showType = configs.optString(PROPERTY_SHOW_TYPE);
        this.autoShowType = configs.optString(PROPERTY_AUTOSHOW_TYPE);
    }

    public static ModuleGroupDescriptor createFromJson(JSONObject configs) {
        if (configs == null) {
            return null;
        }

        final JSONArray modules = configs.optJSONArray("modules");
        ModuleGroupDescriptor groupDescriptor = new ModuleGroupDescriptor(configs);

        // A missing or non-array "modules" entry leaves the module map empty instead of failing.
        if (null != modules) {
            ModuleDescriptor.fillIntoMap(modules, groupDescriptor.mModules);
        }

        return groupDescriptor;
    }

}
