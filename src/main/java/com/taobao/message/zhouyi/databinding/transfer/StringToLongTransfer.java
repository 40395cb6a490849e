/*
 * Converts any value to a Long by parsing its toString() as a decimal long; null, empty,
 * unparseable or out-of-range text yields 0.
 */
package com.taobao.message.zhouyi.databinding.transfer;

import android.text.TextUtils;

public class StringToLongTransfer implements ITypeTransfer {

  @Override
  public Long transfer(Object value) {
    return null == value ? 0l : TextUtils.isEmpty(value.toString()) ? 0l : parseLong(value);
  }

  private long parseLong(Object value) {
    try {
      return Long.parseLong(value.toString());
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
