/*
 * Reads a configuration value from ConfigurableInfoManager by namespace and key for calls made as
 * "toolAPI.configUtils.getConfig", passing "default" as the fallback. It then reports the result,
 * followed by onComplete.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "toolAPI.configUtils.getConfig")
public class GetConfigCall implements ICall<String> {

  @Override
  public void call(String bizType, JSONObject param, Map<String, Object> extData, IObserver<String> observer) {
    // "default" must be present even though it is only a fallback; a missing key of any of the
    // three gives ERR_CODE_INVALID_PARAM.
    if (!param.containsKey("key") || !param.containsKey("namespace") || !param.containsKey("default")){
      observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"param is invalid!!!"));
      return;
    }

    // The argument order is namespace first, then key, then the default.
    String configResult = ConfigurableInfoManager.getInstance().getConfig(param.getString("namespace"), param.getString("key"), param.getString("default"));
    observer.onNext(configResult);
    observer.onComplete();
  }
}
