/*
 * Collects environment values into a string map for calls made as "toolAPI.configUtils.getEnvInfo"
 * and reports it once, followed by onComplete. Neither param nor extData is read.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.HashMap;
import java.util.Map;

@Call(name = "toolAPI.configUtils.getEnvInfo")
public class GetInjectInfoCall implements ICall<Map<String, String>> {

  @Override
  public void call(String bizType, JSONObject param, Map<String, Object> extData, IObserver<Map<String, String>> observer) {
    Map<String, String> envMap = new HashMap<>();
    // The three Env lookups all use the same "im_cc" argument.
    envMap.put("mtopKey", Env.getMtopAccessKey("im_cc"));
    envMap.put("mtopToken", Env.getMtopAccessToken("im_cc"));
    envMap.put("appKey", Env.getAppKey("im_cc"));
    envMap.put("appVersion", ApplicationBuildInfo.getAppVersionName());
    // platform is always "android"; the app version and TTID come from ApplicationBuildInfo and
    // Env.
    envMap.put("platform", "android");
    envMap.put("appTTID", Env.getTTID());
    observer.onNext(envMap);
    observer.onComplete();
  }
}
