/*
 * Decides whether a sampled action runs: the config value for a key is read as a count out of
 * 10000 and passed to SamplingManager, and the result is logged with the count shown as a
 * percentage, so "2500" logs 25.0%.
 */
package com.taobao.message.kit.configurable

import android.util.Log
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

object SamplingConfiger {

  const val DEFAULT_DISABLE = "0";
  const val DEFAULT_ENABLE = "10000";

  fun enable(key: String, def: String, tag: String) : Boolean{
    val currentMax: Int = try {
      Integer.parseInt(getConfig(key, def));
    } catch (throwable: Throwable) {
      MessageLog.e(tag, Log.getStackTraceString(throwable));
      // A missing or non-numeric value counts as 0.
      0;
    }
    val shouldAct = SamplingManager.getInstance().shouldAct(currentMax, 10000, false)
    MessageLog.e(tag, "shouldAct = $shouldAct, $key currentMax is $currentMax,and percentage is ${currentMax / 100.0f}% ");
    return shouldAct
  }

  private fun getConfig(key: String, def: String): String{
    return ConfigManager.getInstance().configCenter.getDataConfig(key, def)
  }
}
