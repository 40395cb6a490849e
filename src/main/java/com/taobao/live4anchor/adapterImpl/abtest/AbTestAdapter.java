/*
 * Stands in for an A/B test service without running experiments. activate always returns the
 * caller's defaultVariation, and both activateServer overloads do nothing.
 */
package com.taobao.live4anchor.adapterImpl.abtest;

import com.taobao.taolive.sdk.abtest.IABTestAdapter;

import java.util.Map;

public class AbTestAdapter implements IABTestAdapter {
    @Override
    public String activate(String module, String entry, String defaultEntry, String defaultVariation) {
        return defaultVariation;
    }

    @Override
    public void activateServer(String module, Object arg) {

    }

    @Override
    public void activateServer(String module, Map<String, Object> extraPaths, Object arg) {

    }
}
