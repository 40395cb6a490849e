/*
 * Each call puts the same false entry into one shared HashMap and returns that instance, so caller
 * edits to it persist.
 */
package com.taobao.taolive.sdk.adapter.functionswitch;

import java.util.HashMap;
import java.util.Map;

public class GardeLixDefaultFunctionSwitch implements IGardeLixFunctionSwitch {

    private Map<String,Boolean> map = new HashMap<>();

    @Override
    public Map<String, Boolean> getFunctionMap() {
        map.put(FunctionSwitch.FUNCTION_IS_TBLIVEAPP,false);
        return map;
    }
}
