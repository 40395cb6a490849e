package com.taobao.ugcvision.liteeffect.script.ae;

import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.view.animation.Interpolator;

import com.taobao.ugcvision.liteeffect.Utils;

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

  /**
   * Where the keyframe starts on the composition's timeline, in milliseconds.
   */
  public long getStartTimeMills() {
    return Utils.getInTimeMills(startFrame, composition);
  }

  /**
   * Where the keyframe ends, in milliseconds: the composition's end when it has no end frame (the
   * last keyframe, or a static value) or ends later.
   */
  public long getEndTimeMills() {
    return Utils.getOutTimeMills(endFrame == null ? Float.MAX_VALUE : endFrame, composition);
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
