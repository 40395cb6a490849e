/*
 * Holds a sticker layer's size, scale, timing and animation state, with point offsets packed as
 * x,y pairs in one flat array.
 */
package com.taobao.taopai.stage.content;

import android.animation.ValueAnimator;

public class StickerLayer1
{
  public int width;

  public int height;

  /**
   * Point i uses slots 2i and 2i+1, so the eight floats hold points 0 to 3; point 2 reads slots 4
   * and 5.
   */
  public final float[] offsetData = new float[8];

  public float scale = 1;

  public int aspectModeMask;

  public int animationOffset;

  public float duration;

  public int action;

  public ValueAnimator animator;

  public float getOffsetX(int index)
  {
    return offsetData[(index << 1) | 0];
  }

  public float getOffsetY(int index)
  {
    return offsetData[(index << 1) | 1];
  }

  public void setOffset(int index, float x, float y)
  {
    offsetData[(index << 1) | 0] = x;
    offsetData[(index << 1) | 1] = y;
  }

  public boolean hasAction()
  {
    // Any negative action means none; zero counts as an action.
    return 0 <= action;
  }

  public long getDurationMillis()
  {
    // Truncates toward zero: a duration of 1.2345 gives 1234.
    return (long) (1_000 * duration);
  }
}
