/*
 * Holds one effect's name, enabled flag and parameter map; the name is what the adapter dispatches
 * on.
 */
package com.taobao.lego.virtualview.effect;

import java.util.Map;

public class EffectConfig {
    /**
     * The map is stored by reference, and getParams returns this same map, so EffectManager
     * changes parameters in place.
     */
    private Map<String, Object> params;
    private String name;
    private boolean enabled;

    public EffectConfig(String name, boolean enabled, Map<String, Object> params) {
        this.name = name;
        this.params = params;
        this.enabled = enabled;
    }

    public EffectConfig(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
        // The two-argument form starts the effect enabled.
        this.enabled = true;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
