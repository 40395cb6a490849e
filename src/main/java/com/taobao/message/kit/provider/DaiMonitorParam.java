/*
 * Monitoring record for an error. Module, point, error code and message are required, while user
 * id, trace id and an extra-info map are optional. The constructor is private, so instances come
 * only from the nested Builder. The Builder fills the required fields at the start, chains the
 * optional setters and stamps the time in build().
 */
package com.taobao.message.kit.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public class DaiMonitorParam {
  @Nullable public String userId;
  @NonNull public String module;
  @NonNull public String point;
  @NonNull public String errorCode;
  @NonNull public String errorMsg;
  @Nullable public String traceId;
  @Nullable public Map<String, Object> extInfo;
  @NonNull public long timeStamp;

  /**
   * Private so that every instance goes through Builder.
   */
  private DaiMonitorParam() {}

  @Override
  public String toString() {
    return "DaiMonitorParam{" +
            "userId='" + userId + '\'' +
            ", module='" + module + '\'' +
            ", point='" + point + '\'' +
            ", errorCode='" + errorCode + '\'' +
            ", errorMsg='" + errorMsg + '\'' +
            ", traceId='" + traceId + '\'' +
            ", extInfo=" + extInfo +
            ", timeStamp=" + timeStamp +
            '}';
  }

  public static class Builder {
    private DaiMonitorParam daiMonitorParam;

    public Builder(String module, String point, String errorCode, String errorMsg) {
      daiMonitorParam = new DaiMonitorParam();
      daiMonitorParam.module = module;
      daiMonitorParam.point = point;
      daiMonitorParam.errorCode = errorCode;
      daiMonitorParam.errorMsg = errorMsg;
    }

    public Builder userId(String userId) {
      daiMonitorParam.userId = userId;
      return this;
    }

    public Builder traceId(String traceId) {
      daiMonitorParam.traceId = traceId;
      return this;
    }

    public Builder extInfo(Map<String, Object> extInfo) {
      daiMonitorParam.extInfo = extInfo;
      return this;
    }

    public DaiMonitorParam build() {
      // The time is taken when build() runs, not when the builder is created. build() returns the
      // same instance on each call, so a second call restamps the object that was already handed
      // out and returns it again.
      daiMonitorParam.timeStamp = System.currentTimeMillis();
      return daiMonitorParam;
    }
  }
}
