/*
 * A serializable record for one logged step, whose toString renders the fields as a JSON string.
 * The error code and message are folded into the info payload instead of being written as
 * top-level keys.
 */
package com.taobao.windmill.analyzer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogModel implements Serializable {

  public String traceId;
  public String requestId;
  public String wmlId;
  public String stage;
  public String tag;
  public LogStatus status;
  public Serializable info;
  public String appType;
  public String preRender;
  public String wmlVersion;
  public String templateId;
  public String templateVersion;
  public String errorCode;
  public String errorMsg;
  public String label;//标签
  public String subProcess;

  @Override
  public String toString() {
    JSONObject json = new JSONObject();
    json.put("traceId", traceId);
    // requestId is the only field that is checked explicitly, so an empty string here is left out
    // of the output.
    if (!TextUtils.isEmpty(requestId)) {
      json.put("requestId",requestId);
    }
    json.put("wmlId", wmlId);
    json.put("stage", stage);
    json.put("tag", tag);
    // status must be set before toString is called, because its own toString is called directly.
    json.put("status", status.toString());
    // This replaces or changes the info field itself, so after one call info already holds the
    // error keys. Example: errorCode "E1" with info set to the String "x" gives info
    // {errorCode:E1, errorMsg:null, data:x}, while a Map info just gets the two keys added in
    // place.
    if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMsg)) {
      if (info == null) {
        Map<String, String> newInfo = new HashMap<>();
        newInfo.put("errorCode", errorCode);
        newInfo.put("errorMsg", errorMsg);
        info = (Serializable) newInfo;
      } else {
        if (info instanceof Map) {
          Map<Object, Object> data = (Map<Object, Object>) info;
          data.put("errorCode", errorCode);
          data.put("errorMsg", errorMsg);
        } else {
          Map<String, Object> newInfo = new HashMap<>();
          newInfo.put("errorCode", errorCode);
          newInfo.put("errorMsg", errorMsg);
          newInfo.put("data", info);
          info = (Serializable) newInfo;
        }
      }
    }
    json.put("info", info);
    return json.toJSONString();
  }

}
