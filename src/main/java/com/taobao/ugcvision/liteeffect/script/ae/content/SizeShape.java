package com.taobao.ugcvision.liteeffect.script.ae.content;

import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePointValue;

/**
 * A shape with an animated size (width and height as the point's x and y), such as a rectangle
 * or an ellipse.
 */
public abstract class SizeShape implements ContentModel {

  protected final AnimatablePointValue size;

  public SizeShape(AnimatablePointValue size) {
    this.size = size;
  }

  public AnimatablePointValue getSize() {
    return size;
  }
}
