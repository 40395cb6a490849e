/*
 * Supplies the SDK's function switches as a fixed map of feature names to flags, all set to false
 * here.
 */
package com.taobao.live4anchor.adapterImpl;

import com.taobao.taolive.sdk.adapter.functionswitch.GardeLixDefaultFunctionSwitch;

import java.util.HashMap;
import java.util.Map;

public class PelreRixFunctionSwitch extends GardeLixDefaultFunctionSwitch {
    /**
     * Built once in the constructor; getFunctionMap hands out this same map, so changes a caller
     * makes to it are seen by every later caller.
     */
    private Map<String, Boolean> map;

    public PelreRixFunctionSwitch() {
        map = new HashMap<>();
        // 是否是TBLive
        map.put("isPelreRixAPP", false);
        map.put("DisableCommitAddPV", false);
        // 粉丝团
        map.put("enableFandom", false);
        map.put("enableSpotLight", false);
        map.put("enableDrawerConsumer", false);
    }

    @Override
    public Map<String, Boolean> getFunctionMap() {
        return map;
    }
}
