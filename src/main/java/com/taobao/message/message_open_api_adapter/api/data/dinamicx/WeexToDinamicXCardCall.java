/*
 * Handles the bridge call that hands the request's data object to WeexCallNativeCenter and then
 * reports true and completes.
 */
package com.taobao.message.message_open_api_adapter.api.data.dinamicx;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.unit.center.model.WeexCallNativeCenter;

import java.util.Map;

/**
 * 动态卡片模板渲染
 * componentAPI.dinamicx.callNative
 * Input  :
 *  data: 数据
 *
 * Output: true
 */
@Call(name = "componentAPI.dinamicx.callNative")
public class WeexToDinamicXCardCall implements ICall<Boolean> {
  private String TAG = "cbq@dxjs";

  @Override
  public void call(String name, JSONObject params, Map<String, Object> extra, IObserver<Boolean> result) {

    // When params is null or empty, the call only completes and sends neither a value nor an
    // error.
    if (params == null || params.isEmpty()) {
      MessageLog.e(TAG, "api:" + name + ", param is empty");
      result.onComplete();
      return;
    }

    // If the params object has no data key, getJSONObject yields null and that null is passed
    // along.
    WeexCallNativeCenter.weexCallNative(params.getJSONObject("data"));
    // True is reported as soon as the hand-off returns, whatever that call did with the data.
    result.onNext(true);
    result.onComplete();

  }
}
