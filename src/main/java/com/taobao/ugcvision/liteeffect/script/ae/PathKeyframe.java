/*
 * Turns a point keyframe into one whose motion follows a curve. The constructor copies the start
 * and end values, interpolator and frame range from the given keyframe and keeps it for its
 * pathCp1 and pathCp2 control points. It then calls createPath, which builds a Path from the start
 * point, end point and those control points.
 */
package com.taobao.ugcvision.liteeffect.script.ae;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.taobao.ugcvision.liteeffect.Utils;

/**
 * Internal class to handle difficult bezier path animations.
 */
public class PathKeyframe extends Keyframe<PointF> {

  @Nullable private Path path;

  private final Keyframe<PointF> pointKeyFrame;

  public PathKeyframe(AeComposition composition, Keyframe<PointF> pointKeyframe) {
    super(
        composition,
        pointKeyframe.startValue,
        pointKeyframe.endValue,
        pointKeyframe.interpolator,
        pointKeyframe.startFrame,
        pointKeyframe.endFrame);
    this.pointKeyFrame = pointKeyframe;
    createPath();
  }

  /**
   * Leaves path untouched when there is no end value or when start and end are the same point,
   * since there is no motion to trace. For example, start (3,4) and end (3,4) keep path null after
   * construction.
   */
  public void createPath() {
    boolean pointsEqual =
        endValue != null &&
            startValue != null &&
            startValue.equals(endValue.x, endValue.y);

    if ( endValue == null || pointsEqual) {
      return;
    }
    PointF pathPoint = endValue;
    this.path = Utils.createPath(startValue, pathPoint, pointKeyFrame.pathCp1, pointKeyFrame.pathCp2);
  }
}
