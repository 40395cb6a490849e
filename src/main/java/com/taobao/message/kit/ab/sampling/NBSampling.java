/*
 * Wraps a configured sampling provider behind a lazily created singleton. It also adds a local
 * check that buckets a key by its hash modulo 5000.
 */
package com.taobao.message.kit.ab.sampling;

import com.taobao.message.kit.ConfigManager;

public class NBSampling {

  private static final String TAG = ">>NBSampling>>";

  public static final float MOD_DEFAULT = 5000.0f;

  private NBSampling() {
  }

  private static class SingletonHolder {
    private static NBSampling instance = new NBSampling();
  }

  public static NBSampling getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Both hit overloads delegate to the provider held by ConfigManager, which is looked up again on
   * each call.
   */
  public boolean hit(String utHashKey) {
    return ConfigManager.getInstance().getNBSamplingProvider().hit(utHashKey);
  }

  public boolean hit(String configNameSpace, String configKey, boolean enable, String sampleKey) {
    return ConfigManager.getInstance().getNBSamplingProvider().hit(configNameSpace, configKey,
        enable, sampleKey);
  }

  /**
   * 采样
   */
  public static boolean samplingDefaultMod5K(int sampleStart, int sampleEnd, String hitKey) {
    double mod = computeModNumber(hitKey);
    // Both bounds are inclusive, and they are compared against the hash remainder computed below.
    return mod >= sampleStart && mod <= sampleEnd;
  }

  public static double computeModNumber(String neededSampleString) {
    if (neededSampleString != null && !"".equals(neededSampleString)) {

      int strDot = 0;
      int neededSampleStringLength = neededSampleString.length();
      int step = 31;

      if (neededSampleStringLength > 0) {

        for (int index = 0; index < neededSampleStringLength; index++) {
          // Polynomial hash with multiplier 31 that wraps on int overflow, so the remainder can be
          // negative. For "ab", 97*31+98 = 3105, and 3105 % 5000 gives 3105.
          strDot = strDot * step + neededSampleString.codePointAt(index);
        }
      }

      return strDot % MOD_DEFAULT;
    } else {
      return 0.0D;
    }
  }
}
