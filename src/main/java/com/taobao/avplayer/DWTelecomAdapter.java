/*
 * Implements the telecom adapter by asking Alitelecom whether a URL qualifies for free data flow
 * and reporting the outcome to the given callback.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWTelecomAdapter;
import com.taobao.avplayer.common.IDWTelecomCallback;
import com.taobao.avplayer.utils.DWLogUtils;
import com.taobao.chargecenter.Alitelecom;
import com.taobao.chargecenter.AlitelecomCallback;
import com.taobao.chargecenter.response.CheckFreeDataFlowResponse;

/**
 * 运营商流量适配器
 *
 */

public class DWTelecomAdapter implements IDWTelecomAdapter {
  @Override
  public void checkFreeDataFlow(String url, final IDWTelecomCallback callback) {
    try {
      // An exception thrown while starting the check is logged and swallowed, so the callback is
      // not invoked in that case.
      Alitelecom.instance().checkFreeDataFlow(url, new AlitelecomCallback<CheckFreeDataFlowResponse>() {

        @Override
        public void onSuccess(String taskId, CheckFreeDataFlowResponse response) {
          // A null callback is allowed and the result is dropped. The task id is not passed on.
          if (callback != null) {
            callback.onSuccess();
          }
        }

        // The failure code and message are passed through unchanged.
        @Override
        public void onFailure(String taskId, int code, String msg) {
          if (callback != null) {
            callback.onFailure(code, msg);
          }
        }
      });
    } catch (Throwable e) {
      DWLogUtils.e(e.getMessage());
    }
  }
}
