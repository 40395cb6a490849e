package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep public class JDouble {
  /**
   * Kept so the native side can read and write it by name.
   */
  @Keep private double value;

  public JDouble(double value) {
    this.value = value;
  }


  /**
   * Get the value of the JDouble
   */
  public double getValue() {
    return value;
  }
}
