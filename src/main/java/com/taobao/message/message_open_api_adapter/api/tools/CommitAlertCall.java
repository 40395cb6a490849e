/*
 * Records a success or a failure for a monitoring module/point pair for calls made as
 * "toolAPI.monitor.commitAlert". The keys module, point and isSuc are required, and module and
 * point must be non-empty. On failure, the optional errorCode, errorMsg and args are passed along,
 * with args turned into a JSON string when present.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "toolAPI.monitor.commitAlert")
public class CommitAlertCall implements ICall<Void> {

  @Override
  public void call(String bizType, JSONObject param, Map<String, Object> extData,
                   IObserver<Void> observer) {
    // Presence is checked first; the emptiness check below also rejects keys that exist but hold
    // null or "".
    if (!param.containsKey("module") || !param.containsKey("point") || !param.containsKey("isSuc")){
      observer.onError(new CallException("Param is invalid!!!"));
      return;
    }

    String module = param.getString("module");
    String point = param.getString("point");
    boolean isSuccess = param.getBoolean("isSuc");
    String errorCode = param.getString("errorCode");
    String errorMsg = param.getString("errorMsg");
    JSONObject args = param.getJSONObject("args");

    if (TextUtils.isEmpty(module) || TextUtils.isEmpty(point)) {
      observer.onError(new CallException("Param is invalid!!!"));
      return;
    }

    if(isSuccess){
      MsgAsyncMonitor.commitSuccess(module, point);
    } else {
      // Without args the four-argument commitFail is used; with args, their JSON text is added as
      // a fifth argument.
      if(args == null) {
        MsgAsyncMonitor.commitFail(module, point, errorCode, errorMsg);
      } else {
        String argsJson = args.toJSONString();
        MsgAsyncMonitor.commitFail(module, point, errorCode, errorMsg, argsJson);
      }
    }

    observer.onComplete();
  }
}
