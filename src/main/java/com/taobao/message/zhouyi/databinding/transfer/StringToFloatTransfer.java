/*
 * Converts any value to a Float by parsing its toString(); null, empty text and text that
 * Float.parseFloat rejects all yield 0.
 */
package com.taobao.message.zhouyi.databinding.transfer;

import android.text.TextUtils;

public class StringToFloatTransfer implements ITypeTransfer {

  @Override
  public Float transfer(Object value) {
    return null == value ? 0f : TextUtils.isEmpty(value.toString()) ? 0f : parseFloat(value);
  }

  private float parseFloat(Object value) {
    try {
      return Float.parseFloat(value.toString());
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
