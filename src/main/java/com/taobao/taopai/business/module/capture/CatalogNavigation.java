/*
 * Tracks which downloadable content item is selected in a category tree, and notifies observers
 * when the selection changes. Selecting an item whose content is not loaded makes it pending
 * instead: its load starts, and a property callback waits on it. Once hasContent turns true, the
 * callback promotes it to current. Selecting an already loaded item cancels any pending one. Each
 * change of the current item notifies the old and new parent directories so their rows can redraw,
 * then fires a property change on this object.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.dlc.CategoryDirectory;
import com.taobao.taopai.dlc.ContentItem;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.dlc.StyleContentDirectory;

/**
 * 管理用户界面管理分类浏览与交互
 */
public class CatalogNavigation extends BaseObservable {
  private final DownloadableContentCatalog catalog;

  private final CategoryDirectory root;

  private StyleContentDirectory currentDir;

  private ContentItem currentItem;

  /**
   * -1 means no item is selected; it is kept in step with currentDir and currentItem.
   */
  private int currentIndex = -1;

  /**
   * At most one item waits here for its content to load, and its callback is detached whenever it
   * is replaced.
   */
  private StyleContentDirectory pendingDir;

  private ContentItem pendingItem;

  private int pendingIndex;

  private final OnPropertyChangedCallback onPropertyChanged = new OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      onPendingItemChanged();
    }
  };

  public CatalogNavigation(DownloadableContentCatalog catalog, CategoryDirectory root) {
    this.catalog = catalog;
    this.root = root;
  }

  /**
   * 子分类项当前是否与该项匹配
   *
   * @param item 子分类项
   * @return 是否当前项
   */
  public boolean isCurrent(ContentItem item) {
    return currentItem == item;
  }

  public PasterItemBean getCurrentMetadata() {
    return null != currentItem ? currentItem.getMetadata() : null;
  }

  /**
   * 尝试激活分类子项目
   *
   * @param node 所在父分类
   * @param item 子项目
   * @param index 子项在父分类中的索引值
   */
  public void tryActivate(@NonNull StyleContentDirectory node, @NonNull ContentItem item, int index) {
    // An unloaded item is not selected yet; it waits as pending until its content arrives.
    if (!item.hasContent()) {
      setPendingItem(node, item, index);
    } else {
      setPendingItem(null, null, -1);
      // Tapping the item that is already current leaves the selection unchanged.
      if (isCurrent(item) && item.getMetadata().itemId != null) {
        return;
      }
      setCurrent(node, item, index);
    }
  }

  /**
   * 取消当前选中的分类子项目
   */
  public void clearCurrent() {
    setCurrent(null, null, -1);
    setPendingItem(null, null, -1);
  }

  public CategoryDirectory getRootNode() {
    return root;
  }

  /**
   * 设置当前选中的分类子项目
   *
   * @param node 所在父分类
   * @param item 子分类项
   * @param index 子项在父分类中的索引值
   */
  private void setCurrent(@Nullable StyleContentDirectory node, @Nullable ContentItem item, int index) {
    StyleContentDirectory prevNode = currentDir;
    ContentItem prevItem = currentItem;
    int prevIndex = currentIndex;

    // The same item again, including null replaced by null, means no change, so no notifications
    // are sent.
    if (prevItem == item) {
      return;
    }

    currentDir = node;
    currentItem = item;
    currentIndex = index;

    // The old parent is notified first so its row can drop the selected state, then the new parent
    // so the newly selected row can show it.
    if ((null != prevNode) && (null != prevItem)) {
      prevNode.notifyChildChanged(prevItem, prevIndex);
    }
    if ((null != currentDir) && (null != currentItem)) {
      currentDir.notifyChildChanged(currentItem, currentIndex);
    }
    notifyPropertyChanged(15);
  }

  private void setPendingItem(@Nullable StyleContentDirectory node, @Nullable ContentItem item, int index) {
    // Detach from the previous pending item first, so that a late finished load of it cannot
    // promote it.
    if (null != pendingItem) {
      pendingItem.removeOnPropertyChangedCallback(onPropertyChanged);
    }
    pendingDir = node;
    pendingItem = item;
    pendingIndex = index;
    if (null != item) {
      item.addOnPropertyChangedCallback(onPropertyChanged);
      item.loadContent();
    }
  }

  private void onPendingItemChanged() {
    if (null == pendingItem || !pendingItem.hasContent()) {
      return;
    }
    ContentItem item = pendingItem;
    StyleContentDirectory node = pendingDir;
    int index = pendingIndex;
    // Pending is cleared before setCurrent, which detaches the callback so the same item cannot be
    // promoted twice.
    setPendingItem(null, null, -1);
    setCurrent(node, item, index);
  }
}
