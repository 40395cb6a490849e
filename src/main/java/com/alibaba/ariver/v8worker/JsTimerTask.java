/*
 * Runs a JavaScript timer callback on the timers' handler thread each time the scheduled task
 * fires. For a one-shot timer the id is freed before the call and the task is cancelled after it,
 * while a repeating timer keeps both. Cancelling drops the function reference, so runs already
 * posted return early.
 */
package com.alibaba.ariver.v8worker;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSValue;

class JsTimerTask extends TimerTask {
  private final String logTag = "JsTimerTask";
  private JsTimers timers;
  private JSContext jsContext;
  private JSFunction jsFunction;
  private int timerId;
  private boolean repeat;

  public JsTimerTask(JsTimers timers, JSContext jsContext, JSFunction function, int timerId, boolean repeat) {
    this.timers = timers;
    this.jsContext = jsContext;
    this.jsFunction = function;
    this.timerId = timerId;
    this.repeat = repeat;
  }

  @Override
  public void run() {
    try {
      timers.getHandler().post(new Runnable() {
        @Override
        public void run() {
          if (timers == null || jsFunction == null || jsContext == null) {
            return;
          }
          if (!repeat) {
            timers.freeId(timerId);
          }
          JSValue jsValue = jsFunction.call(jsContext, (JSValue) null, (JSValue[]) null);
          if(jsValue != null) {
            jsValue.j();
          }
          if (!repeat) {
            cancel();
          }
        }
      });
    } catch (Throwable t) {
      RVLogger.d(logTag, "JsTimerTask.run error: " + t);
    }
  }

  @Override
  public boolean cancel() {
    // Clearing jsFunction makes any run already posted to the handler return without calling it.
    if (jsFunction != null) {
      jsFunction.j();
      jsFunction = null;
    }
    return super.cancel();
  }
}
