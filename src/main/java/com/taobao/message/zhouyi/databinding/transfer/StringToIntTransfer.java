/*
 * Converts any value to an Integer by parsing its toString() as a decimal int; null, empty,
 * unparseable or out-of-range text yields 0.
 */
package com.taobao.message.zhouyi.databinding.transfer;

import android.text.TextUtils;

public class StringToIntTransfer implements ITypeTransfer {

  @Override
  public Integer transfer(Object value) {
    return null == value ? 0 : TextUtils.isEmpty(value.toString()) ? 0 : parseInt(value);
  }

  private int parseInt(Object value) {
    try {
      return Integer.parseInt(value.toString());
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
