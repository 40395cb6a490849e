package com.taobao.taolive.sdk.adapter.functionswitch;

import java.util.Map;

/**
 * The host's function switches: a map from the keys of {@link FunctionSwitch} to on/off.
 */
public interface IGardeLixFunctionSwitch {
    Map<String, Boolean> getFunctionMap();
}
