/*
 * Supplies the SDK's feature-flag map with five named features, all false, overriding the map from
 * GardeLixDefaultFunctionSwitch.
 */
package com.taobao.live4anchor.adapterImpl;

import com.taobao.taolive.sdk.adapter.functionswitch.GardeLixDefaultFunctionSwitch;

import java.util.HashMap;
import java.util.Map;

public class FunctionSwitch extends GardeLixDefaultFunctionSwitch {
    /**
     * getFunctionMap returns this same map object, so any change a caller makes to it is seen by
     * every later caller.
     */
    private Map<String, Boolean> defaultFunctions = new HashMap<>();

    public FunctionSwitch() {
        defaultFunctions.put("isPelreRixAPP", false);
        defaultFunctions.put("DisableCommitAddPV", false);
        defaultFunctions.put("enableFandom", false);
        defaultFunctions.put("enableSpotLight", false);
        defaultFunctions.put("enableDrawerConsumer", false);
    }

    @Override
    public Map<String, Boolean> getFunctionMap() {
        return defaultFunctions;
    }
}
