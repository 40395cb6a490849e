/*
 * Holds an enabled flag that starts true and has no setter; create() returns a fresh instance.
 */
package com.taobao.tixel.himalaya.business.word.effect;

public class EnabledFlag {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public static EnabledFlag create() {
        return new EnabledFlag();
    }
}
