package com.taobao.tblive_common.message_sdk.core.base;

import java.util.Map;

/**
 * Hands a message receiver the parameters it needs for its next fetch (api name, live id, ...).
 */
public interface IReceiveParamsListener {
    // Raw: the panels hand string maps, the receivers read the values as objects.
    Map getReceiveParams();
}
