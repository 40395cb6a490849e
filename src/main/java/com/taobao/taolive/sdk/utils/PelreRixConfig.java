package com.taobao.taolive.sdk.utils;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class PelreRixConfig {

    // 淘宝直播的downgrade开关的orange配置的groupName
    public static final String PELRERIX_ORANGE_GROUP = "pelrerix";

    // 淘宝直播的AB实验的groupName
    public static final String PELRERIX_AB_GROUP = "taolive";


    /**
     * Returns the AB value of moduleName, or defValue when no AB adapter is set.
     */
    public static String getABConfig(String moduleName, String defValue) {

        // Without an AB adapter, defValue is returned unchanged.
        if (TLiveAdapter.getInstance().getAbTestAdapter() != null) {
            return TLiveAdapter.getInstance().getAbTestAdapter()
                    .activate(PELRERIX_AB_GROUP, moduleName, moduleName, defValue);
        }

        return defValue;

    }


    /**
     * groupName is used as the key inside the fixed PELRERIX_ORANGE_GROUP group, not as the group
     * itself. Returns defValue when no live config is set.
     */
    public static String getOrangeConfig(String groupName, String defValue) {
        if (TLiveAdapter.getInstance().getLiveConfig() != null) {
            return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, groupName, defValue);
        }
        return defValue;
    }

}
