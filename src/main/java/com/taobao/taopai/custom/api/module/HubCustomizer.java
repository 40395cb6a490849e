/*
 * A customizer that builds named CustomModule objects on demand and caches them by name, so
 * repeated lookups return the same instance.
 */
package com.taobao.taopai.custom.api.module;

import android.text.TextUtils;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.Customizer;

import java.util.HashMap;

public abstract class HubCustomizer extends Customizer {

    public static final String NAME_HUB = "customizer_hub";

    protected final HashMap<String, CustomModule> modules = new HashMap<String, CustomModule>();

    public final CustomModule getModule(String name){
        if (TextUtils.isEmpty(name)){
            return null;
        }
        CustomModule module;
        // A null from createModule is not cached, so the next lookup retries it. Null or empty
        // names return null before this check.
        if (!modules.containsKey(name)){
            module = createModule(name);
            if (module != null){
                modules.put(name, module);
            }
        } else {
            module = modules.get(name);
        }
        return module;
    }

    public abstract CustomModule createModule(String name);
}
