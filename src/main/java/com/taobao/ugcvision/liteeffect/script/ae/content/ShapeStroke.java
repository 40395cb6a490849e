/*
 * Holds one stroke item of a shape layer's content, read through ShapeStrokeParser.parse when a
 * content's "ty" is "st". The getters hand out the animated color, opacity, width and dash pattern
 * and the cap type, while toString prints the name, color, width, cap, join and hidden flag.
 * Offset, join type, miter limit and the hidden flag are kept as the stroke was read.
 */
package com.taobao.ugcvision.liteeffect.script.ae.content;

import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableColorValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableFloatValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableIntegerValue;

import java.util.List;

/**
 * Stroke of a shape layer's content: color, opacity and width, the line cap and join, and the dash
 * pattern (dash and gap lengths, with its offset).
 */
public class ShapeStroke implements ContentModel {

  /** In the order the template numbers them, from 1. */
  public enum LineCapType {
    /**
     * Constants are matched to template numbers by their position, so reordering or inserting one
     * changes which number selects it.
     */
    BUTT, ROUND, UNKNOWN
  }

  /** In the order the template numbers them, from 1. */
  public enum LineJoinType {
    /**
     * Position matters here too: the declaration order must follow the template's numbering.
     */
    MITER, ROUND, BEVEL
  }

  private final String name;
  private final AnimatableFloatValue offset;
  /**
   * Entries are kept in list order, which is the order of the dash and gap lengths in the pattern.
   */
  private final List<AnimatableFloatValue> lineDashPattern;
  private final AnimatableColorValue color;
  private final AnimatableIntegerValue opacity;
  private final AnimatableFloatValue width;
  private final LineCapType capType;
  private final LineJoinType joinType;
  /**
   * A plain number, not animated, unlike width and offset.
   */
  private final float miterLimit;
  private final boolean hidden;

  public ShapeStroke(String name, AnimatableFloatValue offset, List<AnimatableFloatValue> lineDashPattern,
      AnimatableColorValue color, AnimatableIntegerValue opacity, AnimatableFloatValue width,
      LineCapType capType, LineJoinType joinType, float miterLimit, boolean hidden) {
    this.name = name;
    this.offset = offset;
    this.lineDashPattern = lineDashPattern;
    this.color = color;
    this.opacity = opacity;
    this.width = width;
    this.capType = capType;
    this.joinType = joinType;
    this.miterLimit = miterLimit;
    this.hidden = hidden;
  }

  public AnimatableColorValue getColor() {
    return color;
  }

  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  public AnimatableFloatValue getWidth() {
    return width;
  }

  public List<AnimatableFloatValue> getLineDashPattern() {
    return lineDashPattern;
  }

  public LineCapType getCapType() {
    return capType;
  }

  @Override
  public String toString() {
    return "ShapeStroke{name=" + name + ", color=" + color + ", width=" + width + ", capType="
        + capType + ", joinType=" + joinType + ", hidden=" + hidden + '}';
  }
}
