/*
 * Wraps PointF keyframes in BaseAnimatableValue; both the keyframe and the output type parameters
 * are PointF.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import android.graphics.PointF;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.util.List;

public class AnimatablePointValue extends BaseAnimatableValue<PointF, PointF> {

  public AnimatablePointValue(List<Keyframe<PointF>> keyframes) {
    super(keyframes);
  }
}
