/*
 * Holds the parsed transform parts of a layer ("ks") or of a shape group's "tr" item, as
 * AeCompositionParser.parseTransform builds them. Implementing ContentModel lets a transform sit
 * in a shape group's item list beside shapes and fills. Any part whose key was absent in the
 * script stays null, so a reader must check each getter before use.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.taobao.ugcvision.liteeffect.script.ae.content.ContentModel;

/**
 * The transform of a layer or a shape group: anchor, position, scale, rotation and opacity (0 to
 * 100), the start and end opacity of a repeater, and skew. Each part may be null when the script
 * does not give it.
 */
public class AnimatableTransform implements ContentModel {

  @Nullable private final AnimatablePathValue anchorPoint;
  /**
   * Either an AnimatablePathValue of point keyframes, or, for a position split into "x" and "y",
   * an AnimatableSplitDimensionPathValue, whose getKeyframes throws UnsupportedOperationException.
   */
  @Nullable private final AnimatableValue<PointF, PointF> position;
  /**
   * Holds factors rather than percent, since ScaleXYParser divides by 100: a script value of 100
   * becomes 1.
   */
  @Nullable private final AnimatableScaleValue scale;
  @Nullable private final AnimatableFloatValue rotation;
  /**
   * Integer keyframes, unlike the float start and end opacities of a repeater below.
   */
  @Nullable private final AnimatableIntegerValue opacity;
  @Nullable private final AnimatableFloatValue startOpacity;
  @Nullable private final AnimatableFloatValue endOpacity;
  @Nullable private final AnimatableFloatValue skew;
  @Nullable private final AnimatableFloatValue skewAngle;

  public AnimatableTransform(@Nullable AnimatablePathValue anchorPoint,
      @Nullable AnimatableValue<PointF, PointF> position, @Nullable AnimatableScaleValue scale,
      @Nullable AnimatableFloatValue rotation, @Nullable AnimatableIntegerValue opacity,
      @Nullable AnimatableFloatValue startOpacity, @Nullable AnimatableFloatValue endOpacity,
      @Nullable AnimatableFloatValue skew, @Nullable AnimatableFloatValue skewAngle) {
    this.anchorPoint = anchorPoint;
    this.position = position;
    this.scale = scale;
    this.rotation = rotation;
    this.opacity = opacity;
    this.startOpacity = startOpacity;
    this.endOpacity = endOpacity;
    this.skew = skew;
    this.skewAngle = skewAngle;
  }

  @Nullable
  public AnimatablePathValue getAnchorPoint() {
    return anchorPoint;
  }

  @Nullable
  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  @Nullable
  public AnimatableScaleValue getScale() {
    return scale;
  }

  @Nullable
  public AnimatableFloatValue getRotation() {
    return rotation;
  }

  @Nullable
  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }
}
