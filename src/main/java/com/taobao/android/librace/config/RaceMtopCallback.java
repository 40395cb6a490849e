/*
 * Callback that receives the wrapped response of a finished request.
 */
package com.taobao.android.librace.config;

/**
 * 请求回调
 */

public interface RaceMtopCallback {
  void onSuccess(RaceMtopResponse responseObject);
  void onFailure(RaceMtopResponse responseObject);
}
