/*
 * Plain holder for one effect's id, label, icon and tint color, read by the effect list, its cells
 * and the track visualizer.
 */
package com.taobao.taopai.business.edit.effect;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public final class EffectItem {

  public int effectId;

  public String label;

  @DrawableRes
  public int iconResId;

  @ColorInt
  public int tintColor;
}
