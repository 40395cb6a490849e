/*
 * A HandlerThread that starts itself in the constructor, so its Looper, and therefore the Handler,
 * exists by the time construction returns. quit clears pending callbacks and messages before the
 * looper stops.
 */
package com.taobao.windmill.bridge;

import android.os.Handler;
import android.os.HandlerThread;

public class BridgeThread extends HandlerThread {

  private Handler handler;

  public BridgeThread(String name) {
    super(name);
    start();
    handler = new Handler(getLooper());
  }

  public Handler getHandler() {
    return handler;
  }

  @Override
  public boolean quit() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    return super.quit();
  }
}
