/*
 * Generic callback for asynchronous results: data, completion, or an error with its domain, code
 * and context.
 */
package com.taobao.messagesdkwrapper.internal.tool.callback;

import android.support.annotation.Keep;

@Keep
public interface DataCallback<T> {
  void onData(T object);

  void onComplete();

  void onError(String domain, String errorCode, Object errorContext);
}
