package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep public class JLong {
  /**
   * Kept so the native side can read and write it by name.
   */
  @Keep private long value;

  public JLong(long value) {
    this.value = value;
  }

  /**
   * Get the value of the JLong
   */
  public long getValue() {
    return value;
  }
}
