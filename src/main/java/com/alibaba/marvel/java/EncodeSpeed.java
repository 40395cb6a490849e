/*
 * Enumerates encoder speed presets, each carrying a fixed integer from 0 to 8 in declaration
 * order.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep public enum EncodeSpeed {
  UltraFast(0),
  SuperFast(1),
  VeryFast(2),
  Faster(3),
  Fast(4),
  Medium(5),
  Slow(6),
  Slower(7),
  VerySlow(8);

  private int value;

  EncodeSpeed(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
