/*
 * Bridges an ExposeManager built by RecyclerViewExposeZone to the listeners held by
 * ExposeHelperBuilder. The zone calls back isExposable, shouldExpose and recordExpose or
 * onBatchExposed per position, and recordExpose fires the builder's ExposeListener.onAppear. When
 * DXSwitches key recording is on, exposedKeys stops repeated onAppear calls for the same item key,
 * and reportedKeys gates the optional ExposeLifecycle onShow. onViewDetached clears an item from
 * reportedKeys and calls onHide. The builder is kept by reference, so its getters are read on
 * every callback.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

import com.taobao.android.dinamicx.config.DXSwitches;
import com.taobao.android.dinamicx.videoc.base.BasePreStat;
import com.taobao.android.dinamicx.videoc.expose.RecyclerViewExposeZone;
import com.taobao.android.dinamicx.videoc.expose.zone.ExposeCache;
import com.taobao.android.dinamicx.videoc.expose.zone.ExposeManager;
import com.taobao.android.dinamicx.videoc.expose.callback.ExposeCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ExposeRatioProvider;
import com.taobao.android.dinamicx.widget.recycler.expose.callback.ItemKeyProvider;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView 的曝光追踪，把曝光结果回调给 ExposeHelperBuilder 中的监听
 */
class RecyclerExposeTracker extends BasePreStat implements ExposeCallback<Integer, WeakReference<View>> {

  /**
   * 自己管理的曝光
   * 曝光过的产品
   */
  private final HashSet<String> exposedKeys = new HashSet<>();

  /**
   * 伪自己管理的曝光
   * 曝光上报过的产品
   */
  private final HashSet<String> reportedKeys = new HashSet<>();

  private final RecyclerView recyclerView;

  private final ExposeManager<Integer, WeakReference<View>> exposeTracker;

  private final ExposeHelperBuilder builder;

  /**
   * Registers itself as the zone callback, using the builder's duration and a scene name built
   * from the RecyclerView's hashCode.
   */
  public  RecyclerExposeTracker(@NonNull RecyclerView recyclerView, @NonNull ExposeHelperBuilder builder) {
    super(null, "dinamicx");
    this.builder = builder;
    this.recyclerView = recyclerView;
    this.exposeTracker = new RecyclerViewExposeZone.Builder<>(recyclerView, this)
            .setCallback(this, builder.getDuration(), "recyclerLayoutExpose" + recyclerView.hashCode()).build();
  }

  @Override
  public void onScrolled(ExposeCache<Integer, WeakReference<View>> exposeCache, String scene, RecyclerView recyclerView, int dx, int dy) {
    // Each scroll calls flushTracking, which calls release on the exposure manager.
    flushTracking();
  }

  @Override
  public void onViewDetached(ExposeCache<Integer, WeakReference<View>> exposeCache, String scene, RecyclerView recyclerView, View view) {
    super.onViewDetached(exposeCache, scene, recyclerView, view);

    // Only applies when a lifecycle tracker is set (repeat mode other than NONE). Removing the key
    // from reportedKeys lets the item's next recordExpose fire onShow again. Without an adapter
    // position the string removed is "-1", while onHide still receives the raw position.
    if (builder.getExposeTracker() != null) {
      int position = recyclerView.getChildAdapterPosition(view);
      reportedKeys.remove(position != RecyclerView.NO_POSITION ? recordKey(position) : "" + position);
      builder.getExposeTracker().onHide(position);
    }

  }

  @Override
  public boolean shouldExpose(Integer position, WeakReference<View> viewWeakReference, String scene) {

    // A missing filter rejects every position here.
    if (builder == null || builder.getExposeChecker() == null) {
      return false;
    }
    return builder.getExposeChecker().isExposable(position);
  }

  @Override
  public void recordExpose(Integer position, WeakReference<View> viewWeakReference, String scene) {

    if (builder != null) {
      // In key-record mode, the first exposure of a key calls onAppear and marks the key exposed
      // and reported. A later exposure of an exposed key only calls onShow, and only after
      // onViewDetached has removed it from reportedKeys. Example: item "a" appears and gets
      // onAppear; it detaches and gets onHide, leaving reportedKeys; it reappears and gets onShow,
      // with no second onAppear.
      if (DXSwitches.isExposeKeyRecordEnabled()) {
        // Key checks and the sets use the provider's item key, or the position string without a provider.
        String key = recordKey(position);
        if (exposedKeys.contains(key)) {
          if (!reportedKeys.contains(key)) {
            if (builder.getExposeTracker() != null) {
              builder.getExposeTracker().onShow(position);
            }
            reportedKeys.add(key);
          }
          return;
        }

        if (builder.getExposeListener() != null) {
          builder.getExposeListener().onAppear(position);
        }
        exposedKeys.add(key);
        reportedKeys.add(key);
      } else {
        if (builder.getExposeListener() != null) {
          builder.getExposeListener().onAppear(position);
        }
      }

    }
  }

  @Override
  public void onBatchExposed(@NonNull List visibleItems, String scene) {
    for (Object item : visibleItems) {
      //判断index是否已经曝光过
      Pair<Integer, WeakReference<View>> pair = (Pair<Integer, WeakReference<View>>) item;
      recordExpose(pair.first, pair.second, scene);
    }
  }

  @Override
  public boolean isExposable(Integer position, WeakReference<View> viewWeakReference, String scene, Map<Integer, WeakReference<View>> visibleViews) {
    // In key-record mode, isViewExposable decides per view, and the view the layout manager finds
    // may be null.
    if (DXSwitches.isExposeKeyRecordEnabled()) {
      View itemView = recyclerView.getLayoutManager().findViewByPosition(position);

      return isViewExposable(position, itemView);
    }

    // Otherwise, with a key provider, positions (stored as position strings, not item keys) are
    // added to exposedKeys once they pass the ratio, and those positions are refused on later
    // calls. With no key provider, every position is exposable. A found view with no ratio
    // provider falls through to false.
    if (builder != null) {
      ItemKeyProvider keyProvider = builder.getKeyProvider();
      if (keyProvider != null) {
        if (exposedKeys.contains(String.valueOf(position))) {
            return false;
        }
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView != null && builder.getVisibleRatioProvider() != null) {
          boolean ret = SdkLog.isVisible(itemView, builder.getVisibleRatioProvider().getRatio());
          if (ret) {
            exposedKeys.add(String.valueOf(position));
          }
          return ret;
        }
      } else {
        return true;
      }

    }

    return false;
  }


  /**
   * A null view or builder gives false. With a key provider, an item whose key is in reportedKeys
   * is rejected until onViewDetached removes it. After that the ratio provider decides if one is
   * set, and with none the view is accepted.
   */
  private boolean isViewExposable(int position, View view) {

    if (builder != null && view != null) {
      ItemKeyProvider keyProvider = builder.getKeyProvider();
      ExposeRatioProvider ratioProvider = builder.getVisibleRatioProvider();
      if (keyProvider != null) {
        String key = keyProvider.getItemKey(position);
        if (reportedKeys.contains(key)) {
          return false;
        }
        if (ratioProvider != null) {
          return SdkLog.isVisible(view, ratioProvider.getRatio());
        } else {
          return true;
        }
      } else {
        if (ratioProvider != null) {
          return SdkLog.isVisible(view, ratioProvider.getRatio());
        } else {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Item key from the provider, otherwise the decimal position; for example, position 7 gives "7".
   */
  private String recordKey(int position) {
    ItemKeyProvider keyProvider = builder.getKeyProvider();
    return keyProvider != null ? keyProvider.getItemKey(position) : String.valueOf(position);
  }

  /**
   * With both sets emptied, every item can fire onAppear again in key-record mode.
   */
  public void clearExposeRecords() {
    exposedKeys.clear();
    reportedKeys.clear();
  }

  public void pauseTracking() {
    if (exposeTracker == null) {
      return;
    }
    exposeTracker.pause();
  }

  public void resumeTracking() {
    if (exposeTracker == null) {
      return;
    }
    exposeTracker.resume();
  }

  /**
   * Releases and then destroys the manager; the field keeps the reference afterwards.
   */
  public void stopTracking() {
    if (exposeTracker == null) {
      return;
    }
    exposeTracker.release();
    exposeTracker.destroy();
  }

  public void flushTracking() {
    if (exposeTracker == null) {
      return;
    }
    exposeTracker.release();
  }

  /**
   * Exposure end changes no state here; only onViewDetached and clearExposeRecords remove recorded
   * keys.
   */
  @Override
  public void onExposeEnd(Integer position, WeakReference<View> viewWeakReference, String scene) {
  }
}
