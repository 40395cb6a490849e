// Stand-in for the ability kit's engine entry (com.taobao.android.abilitykit.AKAbilityEngine): no
// ability engine runs in this build; init keeps the global configuration it is given.
package com.taobao.android.abilitykit;

public class AKAbilityEngine {
    private static volatile AKAbilityGlobalInitConfig sGlobalConfig;

    public static void init(AKAbilityGlobalInitConfig config) {
        sGlobalConfig = config;
    }
}
