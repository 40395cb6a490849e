/*
 * Satisfies the SDK's A/B test interface without any experiment logic.
 */
package com.taobao.live4anchor.adapterImpl.abtest;

import com.taobao.taolive.sdk.abtest.IABTestAdapter;

import java.util.Map;

public class UTABTestAdapter implements IABTestAdapter {

    @Override
    public String activate(String bizCode, String experimentCode, String versionCode, String duration) {
        // Ignores the experiment arguments and returns the duration argument unchanged as the
        // result.
        return duration;
    }

    @Override
    public void activateServer(String versionCodes, Object o) {

    }

    @Override
    public void activateServer(String bizCode, Map<String, Object> params, Object sink) {

    }
}
