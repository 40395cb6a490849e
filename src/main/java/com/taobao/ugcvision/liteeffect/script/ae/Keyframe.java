package com.taobao.ugcvision.liteeffect.script.ae;

import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.view.animation.Interpolator;

/**
 * One keyframe of an animated value: the value at startFrame, the value it moves to by endFrame
 * and the interpolator between them. A keyframe made from a single value has no interpolator and
 * no end frame: it holds that value for the whole layer. pathCp1 and pathCp2 are the bezier
 * control points of a point keyframe that moves along a path.
 */
public class Keyframe<T> {

  @Nullable public final AeComposition composition;
  @Nullable public final T startValue;
  @Nullable public T endValue;
  @Nullable public final Interpolator interpolator;
  public final float startFrame;
  @Nullable public Float endFrame;

  public PointF pathCp1 = null;
  public PointF pathCp2 = null;

  public Keyframe(@Nullable AeComposition composition, @Nullable T startValue, @Nullable T endValue,
      @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * A static keyframe: start and end hold the same value.
   */
  public Keyframe(@Nullable AeComposition composition, @Nullable T value) {
    this(composition, value, value, null, Float.MIN_VALUE, Float.MAX_VALUE);
  }

  public boolean isStatic() {
    return interpolator == null;
  }

  @Override
  public String toString() {
    return "Keyframe{startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame
        + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
  }
}
