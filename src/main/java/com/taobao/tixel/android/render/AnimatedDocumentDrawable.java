/*
 * Draws a document tree as an Android Drawable at a time set from outside. setDocument builds
 * ValueAnimators for the document, setProgress seeks them and stores the time, and draw passes the
 * root and that time to a CanvasRenderer sized to the bounds. start and stop do nothing, so the
 * caller drives every frame through setProgress.
 */
package com.taobao.tixel.android.render;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import com.taobao.tixel.android.graphics.FontResolver;
import com.taobao.tixel.api.drawable.DocumentDrawable;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.impl.graphics.DrawingAnimatorBuilder;

public class AnimatedDocumentDrawable extends DocumentDrawable implements Animatable {
  private final CanvasRenderer renderer = new CanvasRenderer();
  private Node2 rootNode;
  private float progress;
  private ValueAnimator[] animators;

  public void setFontProvider(FontResolver provider) {
    this.renderer.setFontProvider(provider);
  }

  @Override
  public void setPlaying(boolean flag) {
    // Flag 2 is the bit mask 4 that CanvasRenderer.visitText checks, so passing false stops all
    // text from being drawn.
    this.renderer.setFlag(2, flag);
  }

  @Override
  public void setDocument(Node2 document) {
    this.rootNode = document;

    if (document != null) {
      DrawingAnimatorBuilder builder = new DrawingAnimatorBuilder();
      animators = builder.buildAnimators(document);
    } else {
      animators = null;
    }

    invalidateSelf();
  }

  public void setProgress(float progress) {
    this.progress = progress;

    if (animators != null) {
      // Progress is taken as seconds and turned into ValueAnimator milliseconds: 1.5 gives 1500,
      // and an animator with start delay 1000 and duration 1000 spans 1000 to 2000, so it is
      // seeked to 500.
      long current = (long) (progress * 1000);

      for (ValueAnimator va : animators) {
        long start = va.getStartDelay();
        long end = va.getDuration() + start;

        // The end is exclusive, and animators outside their window are not touched, so they keep
        // the last value they were seeked to.
        if ((start <= current) && (current < end)) {
          va.setCurrentPlayTime(current - start);
        }
      }
    }

    invalidateSelf();
  }

  public boolean hasAnimators() {
    return animators != null && animators.length > 0;
  }

  @Override
  public void draw(Canvas canvas) {
    if (this.rootNode == null) {
      return;
    }

    canvas.save();
    this.renderer.setCanvas(canvas);

    Rect bounds = getBounds();
    this.renderer.setViewSize(bounds.width(), bounds.height());
    this.renderer.drawNode(this.rootNode, this.progress);

    canvas.restore();
  }

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public int getIntrinsicWidth() {
    return 1;
  }

  @Override
  public int getIntrinsicHeight() {
    return 1;
  }

  @Override
  public void start() {

  }

  @Override
  public void stop() {

  }

  @Override
  public boolean isRunning() {
    return false;
  }
}
