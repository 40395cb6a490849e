/*
 * Wraps ShapeData keyframes in BaseAnimatableValue. Unlike its siblings, its two type parameters
 * differ: keyframes hold ShapeData while the declared output type is Path.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import android.graphics.Path;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeData;

import java.util.List;

public class AnimatableShapeValue extends BaseAnimatableValue<ShapeData, Path> {

  public AnimatableShapeValue(List<Keyframe<ShapeData>> keyframes) {
    super(keyframes);
  }
}
