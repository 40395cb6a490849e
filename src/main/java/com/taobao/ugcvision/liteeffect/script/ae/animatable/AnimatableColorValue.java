/*
 * Wraps a list of Integer keyframes in BaseAnimatableValue, with Integer as both the keyframe and
 * the output type.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.util.List;

public class AnimatableColorValue extends BaseAnimatableValue<Integer, Integer> {

  public AnimatableColorValue(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }
}
