/*
 * Callback that takes a result code and a map of named result values.
 */
package com.taobao.message.kit.network;

import java.util.Map;

public interface IResultListener {

    void onResult(int code, Map<String,Object> result);

}
