/*
 * Builds a writer for a script type from a static class map by reflection. It falls back to a new
 * DefaultScriptWriter for an empty type, an unknown type or a failed instantiation, so it never
 * returns null.
 */
package com.taobao.ugcvision.core.script;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ScriptWriterFactory {
    private static Map<String, Class<? extends IScriptWriter>> sScriptWriterMap = new HashMap<>();

    // TODO need init
    public static IScriptWriter getScriptWriter(String scriptType) {
        if (TextUtils.isEmpty(scriptType)) {
            return new DefaultScriptWriter();
        }

        Class<? extends IScriptWriter> clazz = sScriptWriterMap.get(scriptType);
        if (clazz != null) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new DefaultScriptWriter();
    }
}
