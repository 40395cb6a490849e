package com.taobao.tblive_common.message_sdk.core.base;

import java.util.Map;

/**
 * Hands a message receiver the parameters it needs for its next fetch (api name, live id, ...).
 */
public interface IReceiveParamsListener {
    Map<String, Object> getReceiveParams();
}
