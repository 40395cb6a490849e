/*
 * Animates a progress bar and a time label together: an ObjectAnimator runs the bar's progress
 * from 0 to the duration over that many milliseconds, and each animation frame writes the current
 * play time into both the bar and the text. Callers set the duration first, then start, stop or
 * seek the animator with setCurrentTimeMillis. When no progress bar is given, the animator has no
 * target and only drives the text.
 */
package com.taobao.taopai.lite.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.util.DateUtil;

import java.util.concurrent.TimeUnit;

public class TimeTextProgressBinding {
  private final ProgressBar progressBar;
  private final TextView textView;
  private final ObjectAnimator animator;
  private boolean showFractional;

  public TimeTextProgressBinding(@Nullable ProgressBar progressBar, TextView textView) {
    this.textView = textView;
    this.progressBar = progressBar;

    animator = new ObjectAnimator();
    if (null != progressBar) {
      animator.setTarget(progressBar);
      animator.setPropertyName("progress");
    }
    // A null interpolator makes ValueAnimator progress linearly, so play time, progress and
    // displayed time advance at the same rate.
    animator.setInterpolator(null);
    animator.addUpdateListener(this::onUpdate);
  }

  public void setShowFractional(boolean showFractional) {
    this.showFractional = showFractional;
  }

  public boolean isStarted() {
    return animator.isStarted();
  }

  public void start() {
    animator.start();
  }

  public void stop() {
    animator.cancel();
  }

  public void setDurationMillis(int durationMillis) {
    if (animator.getDuration() != durationMillis) {
      // The range and duration are changed only while the animator is stopped, and the bar's
      // maximum is updated in every case.
      if (false == animator.isStarted()) {
        animator.setIntValues(0, durationMillis);
        animator.setDuration(durationMillis);
      }
    }
    if (null != progressBar) {
      progressBar.setMax(durationMillis);
    }
  }

  public void setCurrentTimeMillis(int currentTimeMillis) {
    animator.setCurrentPlayTime(currentTimeMillis);
  }

  private void onUpdate(ValueAnimator animation) {
    // The play time in milliseconds is used directly as both progress and time, for example 1500
    // ms gives progress 1500 and, without fractions, "00:01".
    int currentTimeMillis = (int)animation.getCurrentPlayTime();

    if (null != progressBar) {
      progressBar.setProgress(currentTimeMillis);
    }
    String text;
    if (showFractional) {
      text = DateUtil.formatElapsedCentiseconds(currentTimeMillis);
    } else {
      text = DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis));
    }
    textView.setText(text);
  }
}
