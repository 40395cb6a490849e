/*
 * Receives voice data chunks with their length and an active flag.
 */
package com.taobao.android.librace.platform;

import android.support.annotation.Keep;

@Keep
public interface IVoiceListener {
  @Keep
  void onVoice(byte[] data, long length, boolean active);
}
