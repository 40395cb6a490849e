// Stand-in for the ability kit's global configuration (com.taobao.android.abilitykit.AKAbilityGlobalInitConfig):
// the global abilities (by name) the app registers at start, set through its Builder.
package com.taobao.android.abilitykit;

import java.util.HashMap;
import java.util.Map;

public class AKAbilityGlobalInitConfig {
    private final Map<String, Object> globalAbilityKitMap;

    private AKAbilityGlobalInitConfig(Builder builder) {
        this.globalAbilityKitMap = builder.globalAbilityKitMap;
    }

    public static class Builder {
        private Map<String, Object> globalAbilityKitMap = new HashMap<>();

        public Builder withGlobalAbilityKitMap(Map<String, Object> map) {
            if (map != null) {
                this.globalAbilityKitMap = map;
            }
            return this;
        }

        public AKAbilityGlobalInitConfig build() {
            return new AKAbilityGlobalInitConfig(this);
        }
    }
}
