/*
 * Wraps GradientColor keyframes in BaseAnimatableValue, keeping GradientColor as both the keyframe
 * type and the produced type.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.content.GradientColor;

import java.util.List;

public class AnimatableGradientColorValue extends BaseAnimatableValue<GradientColor, GradientColor> {

  public AnimatableGradientColorValue(List<Keyframe<GradientColor>> keyframes) {
    super(keyframes);
  }
}
