/*
 * Declares experiment activation: a client lookup that takes a default value, and two server-side
 * activation calls with optional extra data.
 */
package com.taobao.taolive.sdk.abtest;

import java.util.Map;

public interface IABTestAdapter {
    public String activate(String expName, String defaultVal, String bCode, String tag);
    public void activateServer(String expName, Object context);
    public void activateServer(String expName, Map<String, Object> exdata, Object context);
}
