package com.taobao.ugcvision.liteeffect.script.ae.content;

import android.graphics.PointF;

import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePointValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableValue;

/**
 * Ellipse shape ("el"). Its animated size is held by SizeShape; the script reader draws it as a
 * rect rounded into a circle or ellipse.
 */
public class CircleShape extends SizeShape {

  private final String name;
  private final AnimatableValue<PointF, PointF> position;
  private final boolean hidden;

  public CircleShape(String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size, boolean hidden) {
    super(size);
    this.name = name;
    this.position = position;
    this.hidden = hidden;
  }

  @Override
  public String toString() {
    return "CircleShape{" +
        "position=" + position +
        ", size=" + size +
        '}';
  }
}
