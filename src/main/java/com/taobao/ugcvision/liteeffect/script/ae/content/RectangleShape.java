/*
 * Describes a rectangle by an animatable position, an animatable size kept in the SizeShape
 * superclass, an animatable corner radius, a name and a hidden flag. All are set once in the
 * constructor.
 */
package com.taobao.ugcvision.liteeffect.script.ae.content;

import android.graphics.PointF;

import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableFloatValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePointValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableValue;

public class RectangleShape extends SizeShape {

  private final String name;
  private final AnimatableValue<PointF, PointF> position;
  private final AnimatableFloatValue cornerRadius;
  private final boolean hidden;

  /**
   * Position accepts any AnimatableValue of PointF, while size must be an AnimatablePointValue
   * because SizeShape takes it.
   */
  public RectangleShape(String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size, AnimatableFloatValue cornerRadius, boolean hidden){
    super(size);
    this.name = name;
    this.position = position;
    this.cornerRadius = cornerRadius;
    this.hidden = hidden;
  }

  public AnimatableFloatValue getCornerRadius() {
    return cornerRadius;
  }

  @Override
  public String toString() {
    // Only position and size are printed. Name, corner radius and the hidden flag are left out.
    return "RectangleShape{" +
        "position=" + position +
        ", size=" + size +
        '}';
  }
}
