/*
 * Wraps a string that may be null; the no-argument constructor leaves it null.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep public class JString {
  @Keep private String value;

  public JString(String value) {
    this.value = value;
  }

  public JString() {
  }

  /**
   * Get the value of the string
   */
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    // A null value prints as an empty string, while getValue still returns null.
    return this.value == null ? "" : this.value;
  }
}
