package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import android.graphics.PointF;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.util.List;

/**
 * A position animated as two separate values, x and y, each with its own keyframes.
 */
public class AnimatableSplitDimensionPathValue implements AnimatableValue<PointF, PointF> {

  private final AnimatableFloatValue animatableXDimension;
  private final AnimatableFloatValue animatableYDimension;

  public AnimatableSplitDimensionPathValue(AnimatableFloatValue animatableXDimension,
      AnimatableFloatValue animatableYDimension) {
    this.animatableXDimension = animatableXDimension;
    this.animatableYDimension = animatableYDimension;
  }

  public List<Keyframe<Float>> getXDimensionKeyFrames() {
    return animatableXDimension.getKeyframes();
  }

  public List<Keyframe<Float>> getYDimensionKeyFrames() {
    return animatableYDimension.getKeyframes();
  }

  /**
   * A split position has no point keyframes: read its x and y keyframes instead.
   */
  @Override
  public List<Keyframe<PointF>> getKeyframes() {
    throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isStatic() {
    return animatableXDimension.isStatic() && animatableYDimension.isStatic();
  }
}
