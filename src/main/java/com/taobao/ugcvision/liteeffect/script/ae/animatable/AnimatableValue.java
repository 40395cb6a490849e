package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.util.List;

/**
 * An animated property of a layer: its keyframes of raw values K, read as values of type A.
 */
public interface AnimatableValue<K, A> {

  List<Keyframe<K>> getKeyframes();

  /**
   * True when the value never changes: no keyframes, or one static keyframe.
   */
  boolean isStatic();
}
