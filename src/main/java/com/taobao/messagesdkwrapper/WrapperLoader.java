/*
 * Loads native libraries in a static initializer, so they load once, when this class or a subclass
 * such as MessageSDKBizMgr is first initialized. The order is CameraManualFocusCompat's library,
 * then "aim", then PrgliteLoader's library, then "messagesdkwrapper", and each load is timed.
 */
package com.taobao.messagesdkwrapper;

import android.support.annotation.Keep;

import com.ali.alidatabasees.CameraManualFocusCompat;
import com.taobao.android.prglite.PrgliteLoader;

@Keep
public class WrapperLoader {
  static {
    // All loads share one try. If any load throws, the later ones are skipped and the Throwable is
    // only printed, so class initialization still completes, and a native method whose library did
    // not load throws UnsatisfiedLinkError when it is called.
    try {
      long preTime = System.currentTimeMillis();
      // The boolean result goes only into the timing text, so a false return does not stop the
      // remaining loads.
      boolean sucess = CameraManualFocusCompat.loadLibrary();
      String ftsLog = "load FTSEngine: " + (System.currentTimeMillis() - preTime) + "ms" + "ret=" + sucess;
      long aimPreTime = System.currentTimeMillis();
      System.loadLibrary("aim");
      String aimLog = "load aim: " + (System.currentTimeMillis() - aimPreTime) + "ms";
      long prglitePreTime = System.currentTimeMillis();
      PrgliteLoader.loadLibrary();
      String prgliteLog = "load Peregrine_lite: " + (System.currentTimeMillis() - prglitePreTime) + "ms";
      long wrapperPreTime = System.currentTimeMillis();
      System.loadLibrary("messagesdkwrapper");
      String wrapperLog = "load  messagesdkwrapper: " + (System.currentTimeMillis() - wrapperPreTime) + "ms";
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
