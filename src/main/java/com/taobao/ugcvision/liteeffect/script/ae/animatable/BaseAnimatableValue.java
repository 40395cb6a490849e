package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.util.Arrays;
import java.util.List;

/**
 * Keyframes of one animated property, in the order they were parsed.
 *
 * @param <V> the value each keyframe holds
 * @param <O> the value the property is read as
 */
public abstract class BaseAnimatableValue<V, O> implements AnimatableValue<V, O> {

  final List<Keyframe<V>> keyframes;

  BaseAnimatableValue(List<Keyframe<V>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override
  public List<Keyframe<V>> getKeyframes() {
    return keyframes;
  }

  @Override
  public boolean isStatic() {
    return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (!keyframes.isEmpty()) {
      sb.append("values=").append(Arrays.toString(keyframes.toArray()));
    }
    return sb.toString();
  }
}
