package com.taobao.taopai.container.edit.module.descriptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 模块描述文件: one entry of a module group's "modules" array, as config.ModuleItem reads it for
 * the module config.
 */
public final class ModuleDescriptor extends Descriptor {

    public static final String PROPERTY_IS_EDITABLE = "editable";
    public static final String PROPERTY_IS_AUTOSHOW = "autoshow";

    public final String type;
    public final String name;

    private ModuleDescriptor(JSONObject configs) {
        super(configs);
        this.name = configs.optString("name");
        this.type = configs.optString("type");
    }

    /**
     * Modules are keyed by their "type"; a later entry of the same type replaces an earlier one,
     * and entries that are not JSON objects are skipped.
     */
    public static void fillIntoMap(JSONArray modules, HashMap<String, ModuleDescriptor> outModules) {
        if (null == modules) {
            return;
        }
        for (int i = 0, n = modules.length(); i < n; ++i) {
            JSONObject object = modules.optJSONObject(i);
            if (object != null) {
                ModuleDescriptor module = new ModuleDescriptor(object);
                outModules.put(module.type, module);
            }
        }
    }
}
