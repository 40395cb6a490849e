package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import com.taobao.ugcvision.liteeffect.script.ae.DocumentData;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.util.List;

/**
 * Wraps DocumentData keyframes in BaseAnimatableValue, so text styling changes keyframe by
 * keyframe, with DocumentData as both type parameters.
 */
public class AnimatableTextFrame extends BaseAnimatableValue<DocumentData, DocumentData> {
  public AnimatableTextFrame(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }
}
