/*
 * Holds one long, double or String value with a tag recording which kind was last stored, so
 * callers check isStr, isI64 or isDbl before the matching conversion.
 */
package com.alibaba.marvel.java;

/**
 * The common variant type
 */

public class JVariant {
  private Object obj;
  private VariantTp tp;

  public JVariant(long val) {
    setValue(val);
  }

  public JVariant(double val) {
    setValue(val);
  }

  public JVariant(String val) {
    setValue(val);
  }

  public void setValue(long val) {
    obj = val;
    tp = VariantTp.kI64;
  }

  public void setValue(double val) {
    obj = val;
    tp = VariantTp.kDbl;
  }

  public void setValue(String val) {
    obj = val;
    tp = VariantTp.kStr;
  }

  public boolean isStr() {
    return tp == VariantTp.kStr;
  }

  public boolean isI64() {
    return tp == VariantTp.kI64;
  }

  public boolean isDbl() {
    return tp == VariantTp.kDbl;
  }

  public String toStr() {
    return (String) obj;
  }

  /**
   * Casts the stored object, so calling this while another kind is held throws ClassCastException.
   */
  public long toI64() {
    return (Long) obj;
  }

  public double toDbl() {
    return (Double) obj;
  }

  private enum VariantTp {
    kI64,
    kDbl,
    kStr
  }
}
