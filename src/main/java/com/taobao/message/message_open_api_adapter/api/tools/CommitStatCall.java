/*
 * Commits a statistics sample for a module/point pair for calls made as
 * "toolAPI.monitor.commitStat". The first time a pair is seen in the process, its dimension and
 * measure key names are registered with MsgAsyncMonitor. Before commitStat is called, dimension
 * values become strings and measure values become doubles. A static set remembers the registered
 * pairs, so registration uses only the key names from the first call for each pair.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Call(name = "toolAPI.monitor.commitStat")
public class CommitStatCall implements ICall<Void> {

  private static final String TAG = "CommitStatCall";

  /**
   * Process-wide set of module+point strings that are already registered; entries are never
   * removed.
   */
  private static Set<String> sRegisterMap = new HashSet<>();

  @Override
  public void call(String bizType, JSONObject param, Map<String, Object> extData,
                   IObserver<Void> observer) {
    if (!param.containsKey("module") || !param.containsKey("point")) {
      observer.onError(new CallException("Param is invalid!!!"));
      return;
    }

    String module = param.getString("module");
    String point = param.getString("point");
    JSONObject dimension = param.getJSONObject("dimension");
    JSONObject measure = param.getJSONObject("measure");
    // Missing dimension or measure objects become empty ones, so the registration and conversion
    // steps below need no null checks.
    if (dimension == null) dimension = new JSONObject();
    if (measure == null) measure = new JSONObject();

    if (TextUtils.isEmpty(module) || TextUtils.isEmpty(point)) {
      observer.onError(new CallException("Param is invalid!!!"));
      return;
    }

    // Plain concatenation, so module "ab" with point "c" and module "a" with point "bc" both give
    // "abc" and share one registration.
    String registerKey = module + point;
    if(!sRegisterMap.contains(registerKey)) {
      // An empty object yields an empty list; the capacity argument 1 only sizes the backing
      // array.
      List<String> dimensions = dimension.size() > 0 ? new ArrayList<>(dimension.keySet()) : new ArrayList<String>(1);
      List<String> measures = measure.size() > 0 ? new ArrayList<>(measure.keySet()) : new ArrayList<String>(1);
      MsgAsyncMonitor.register(module, point, dimensions, measures);
      sRegisterMap.add(registerKey);
    }
    MsgAsyncMonitor.commitStat(module, point, convert(dimension.getInnerMap()), convertD(measure.getInnerMap()));

    observer.onComplete();
  }

  /**
   * Uses each value's toString, e.g. 3 becomes "3" and true becomes "true".
   */
  private Map<String, String> convert(Map<String, Object> obj) {
    Map<String, String> map = new HashMap<>();
    for (Map.Entry<String, Object> entry : obj.entrySet()) {
      map.put(entry.getKey(), entry.getValue().toString());
    }
    return map;
  }

  /**
   * Values such as 2 or "1.5" become 2.0 and 1.5. Values that do not parse as a double, e.g.
   * "abc", are logged and left out of the map rather than failing the call.
   */
  private Map<String, Double> convertD(Map<String, Object> obj) {
    Map<String, Double> map = new HashMap<>();
    for (Map.Entry<String, Object> entry : obj.entrySet()) {
      try {
        map.put(entry.getKey(), Double.valueOf(entry.getValue().toString()));
      } catch (Exception e) {
        MessageLog.e(TAG, Log.getStackTraceString(e));
      }
    }
    return map;
  }
}
