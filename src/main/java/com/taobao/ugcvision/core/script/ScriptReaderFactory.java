/*
 * Static registry mapping a script type string to a reader class. Each lookup builds a new reader
 * by reflection, and every failure path ends in NoSuchReaderFoundException.
 */
package com.taobao.ugcvision.core.script;

import android.text.TextUtils;

import com.taobao.ugcvision.core.exception.NoSuchReaderFoundException;

import java.util.HashMap;
import java.util.Map;

public class ScriptReaderFactory {
    private static Map<String, Class<? extends IScriptReader>> sScriptReaderMap = new HashMap<>();

    /**
     * Registering the same type again replaces the earlier class.
     */
    public static void registerScriptReader(String scriptType, Class<? extends IScriptReader> reader) {
        sScriptReaderMap.put(scriptType, reader);
    }

    public static IScriptReader getScriptReader(String scriptType) {
        if (TextUtils.isEmpty(scriptType)) {
            throw new NoSuchReaderFoundException();
        }

        Class<? extends IScriptReader> clazz = sScriptReaderMap.get(scriptType);

        if (clazz != null) {
            try {
                // Needs an accessible no-argument constructor; any reflection error is printed and
                // falls through to the throw below.
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new NoSuchReaderFoundException();
    }
}
