package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import android.graphics.PointF;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.util.List;

/**
 * Animated point keyframes of a position or an anchor that moves along a path; the keyframes may
 * be PathKeyframes that carry the bezier between their points.
 */
public class AnimatablePathValue extends BaseAnimatableValue<PointF, PointF> {

  public AnimatablePathValue(List<Keyframe<PointF>> keyframes) {
    super(keyframes);
  }
}
