/*
 * Extends LinearSnapHelper so a listener learns which view it is about to snap to: each time the
 * snap distance is computed for a target view, that view is passed to the listener before the
 * standard distance is returned.
 */
package com.taobao.taopai.business.degrade.record;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自定义 LinearSnapHelper, 可回调当前焦点 View
 */
public class CustomSnapHelper extends LinearSnapHelper {

  private OnTargetViewFindListener listener;

  public void setOnTargetViewFindListener(OnTargetViewFindListener listener) {
    this.listener = listener;
  }

  @Override
  public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
    // The listener is optional; without one, snapping behaves like a plain LinearSnapHelper.
    if (listener != null) {
      listener.onTargetViewFind(targetView);
    }
    return super.calculateDistanceToFinalSnap(layoutManager, targetView);
  }

  public interface OnTargetViewFindListener{
    void onTargetViewFind(View view);
  }
}
