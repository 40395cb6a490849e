/*
 * Resolves the application-wide Application, TTID and debug flag from an IZyConfiguration once one
 * has been set, and otherwise falls back to Env. setZyConfiguration must run before the getters
 * for the configuration to take effect, and passing null restores the fallback.
 */
package com.taobao.message.zhouyi.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.taobao.message.kit.util.Env;
import com.taobao.message.zhouyi.IZyConfiguration;

public class AppUtil {

  private static String TAG = AppUtil.class.getSimpleName();
  private static IZyConfiguration mZyConfig;

  public static void setZyConfiguration(IZyConfiguration config) {
    mZyConfig = config;
  }

  public static Application getApplication() {
    if (mZyConfig != null) {
      return mZyConfig.getApplication();
    }
    return Env.getApplication();
  }

  public static String getTTID() {
    if (mZyConfig != null) {
      return mZyConfig.getTTID();
    }
    return Env.getTTID();
  }

  public static boolean isDebug() {
    if (mZyConfig != null) {
      return mZyConfig.isDebug();
    }
    // Without a configuration, the debug flag is read from the FLAG_DEBUGGABLE bit of the
    // application's info, and any exception during that lookup yields false.
    try {
      ApplicationInfo info = Env.getApplication().getApplicationInfo();
      if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {

    }
    return false;
  }


}
