/*
 * Keeps one fill item that AeCompositionParser.parseFill reads from a shape content whose "ty" is
 * "fl". Color and opacity are read with scale 1 and stay null when their keys are missing.
 */
package com.taobao.ugcvision.liteeffect.script.ae.content;

import android.support.annotation.Nullable;

import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableColorValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableIntegerValue;

/**
 * Fill of a shape ("fl"): its color and its opacity (0 to 100).
 */
public class ShapeFill implements ContentModel {

  private final String name;
  /**
   * Null when the fill had no "c" key; check before reading keyframes.
   */
  @Nullable private final AnimatableColorValue color;
  /**
   * Null when the fill had no "o" key.
   */
  @Nullable private final AnimatableIntegerValue opacity;
  private final boolean hidden;

  public ShapeFill(String name, @Nullable AnimatableColorValue color,
      @Nullable AnimatableIntegerValue opacity, boolean hidden) {
    this.name = name;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  @Nullable
  public AnimatableColorValue getColor() {
    return color;
  }

  @Nullable
  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  @Override
  public String toString() {
    return "ShapeFill{name=" + name + ", color=" + color + ", hidden=" + hidden + '}';
  }
}
