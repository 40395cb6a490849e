/*
 * Holds the styling of one piece of text as an immutable value. The constructor assigns each
 * argument to a public final field, and hashCode mixes only some of them: text, font name, size,
 * justification, tracking, line height and fill color. Stroke settings, baseline shift, the faux
 * italic flag and the two points do not affect the hash.
 */
package com.taobao.ugcvision.liteeffect.script.ae;

import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.RestrictTo;

import com.taobao.ugcvision.core.script.models.TextModel;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DocumentData {
  public final String text;
  public final String fontName;
  public final double size;
  public final TextModel.Justification justification;
  public final int tracking;
  public final @ColorInt int color;
  public final @ColorInt int strokeColor;
  public final double strokeWidth;
  public final double lineHeight;
  public final double baselineShift;
  public final boolean strokeOverFill;
  public final boolean fauxItalic;
  public final PointF sz;
  public final PointF ps;

  /**
   * The parameter order differs from the field order: lineHeight and baselineShift come before
   * color, so callers must pass arguments in this constructor's order.
   */
  public DocumentData(
      String text,
      String fontName,
      double size,
      TextModel.Justification justification,
      int tracking,
      double lineHeight,
      double baselineShift,
      @ColorInt int color,
      @ColorInt int strokeColor,
      double strokeWidth,
      boolean strokeOverFill,
      boolean fauxItalic,
      PointF sz,
      PointF ps) {
    this.text = text;
    this.fontName = fontName;
    this.size = size;
    this.justification = justification;
    this.tracking = tracking;
    this.lineHeight = lineHeight;
    this.baselineShift = baselineShift;
    this.color = color;
    this.strokeColor = strokeColor;
    this.strokeWidth = strokeWidth;
    this.strokeOverFill = strokeOverFill;
    this.fauxItalic = fauxItalic;
    this.sz = sz;
    this.ps = ps;
  }

  /**
   * Uses the usual multiply-by-31 chain. text, fontName and justification are dereferenced, so
   * each must be non-null or this throws NullPointerException.
   */
  @Override
  public int hashCode() {
    int result = text.hashCode();
    result = 31 * result + fontName.hashCode();
    // The sum is computed as a double and truncated by the cast. For example, result 2 and size
    // 12.5 give 31*2+12.5 = 74.5, which becomes 74. A double beyond int range is clamped by the
    // cast, whereas the int steps wrap.
    result = (int) (31 * result + size);
    result = 31 * result + justification.ordinal();
    result = 31 * result + tracking;
    // Folds the 64-bit pattern of lineHeight into 32 bits by XOR-ing its high and low halves.
    result = 31 * result + (int) (Double.doubleToLongBits(lineHeight) ^ (Double.doubleToLongBits(lineHeight) >>> 32));
    result = 31 * result + color;
    return result;
  }
}
