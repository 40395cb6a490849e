/*
 * Pager adapter that maps each item to a presenter page keyed by the string keyOf derives from the
 * item. It keeps two maps: active pages that are on screen and cached pages that destroyItem has
 * torn down but kept. instantiateItem moves a cached page back to active, or creates one, calls
 * start, resumes it if it is the selected position and attaches its view; destroyItem reverses
 * this. The key also serves as the page title, and items with equal keys share one page.
 */
package com.taobao.tixel.himalaya.business.common.view.pageradapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.himalaya.business.base.BasePresenter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TitleListPagerAdapter<A, B extends BasePresenter2>
    extends PagerAdapter {

  /**
   * Optional; when null, position 0 is the page resumed on instantiation.
   */
  private final PositionProvider positionProvider;

  public TitleListPagerAdapter(List<A> items, PositionProvider provider) {
    positionProvider = provider;
    setItems(items);
  }

  public TitleListPagerAdapter() {
    this(Collections.<A>emptyList(), null);
  }

  public TitleListPagerAdapter(List<A> items) {
    this(items, null);
  }

  /**
   * Field initializers run before the constructor body, so this default never undoes the setItems
   * call made in the constructor.
   */
  private List<A> items = new ArrayList<>();

  /**
   * An empty list is ignored, so the items and both maps keep their earlier values; after the
   * no-arg constructor the maps stay null. A non-empty list is copied, and both maps are replaced
   * with empty ones sized to twice the item count.
   */
  public void setItems(List<A> items) {
    if (!items.isEmpty()) {
      this.items = new ArrayList<>(items);
      cachedPages = new HashMap<>(items.size() * 2);
      activePages = new HashMap<>(items.size() * 2);
    }
  }

  public List<A> getItems() {
    return items;
  }

  /**
   * 展示中/已缓存的一个页面，如果页面未被创建，返回null
   */
  public B getPage(int position) {
    // Active pages take precedence over cached ones; an out-of-range position, or an item with no
    // page yet, gives null.
    if (position >= items.size() || position < 0) {
      return null;
    }
    String key = keyOf(items.get(position));
    B page = activePages.get(key);
    if (page != null) {
      return page;
    }
    page = cachedPages.get(key);
    return page;
  }

  protected abstract B createPage(Context context, int position);

  protected abstract String keyOf(A item);

  private Map<String, B> cachedPages;

  private Map<String, B> activePages;

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    return view == o;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // Out-of-range positions fall back to the base PagerAdapter behaviour.
    if (position >= items.size() || position < 0) {
      return super.instantiateItem(container, position);
    }
    B page;
    String key = keyOf(items.get(position));
    // A cached page was destroyed by destroyItem, so it is started again before it moves back to
    // the active map.
    page = cachedPages.get(key);
    if (null != page) {
      page.start();
      cachedPages.remove(key);
      activePages.put(key, page);
    } else {
      // An already active page is reused as it is, with no second start.
      page = activePages.get(key);
      if (null == page) {
        page = createPage(container.getContext(), position);
        page.start();
        activePages.put(key, page);
      }
    }
    // without a provider only the first page is resumed
    boolean resumeOnCreate = null == positionProvider && position == 0;
    // With a provider, only the current position is resumed: if the current position is 2,
    // instantiating position 1 leaves that page started but not resumed.
    resumeOnCreate = resumeOnCreate || (null != positionProvider && position == positionProvider.getCurrentPos());
    if (resumeOnCreate) {
      page.resume();
    }
    View v = page.getView();
    // A reused page keeps its old view, which may still have a parent; addView throws on a view
    // that already has a parent, so it is detached first.
    if (null != v.getParent()) {
      ((ViewGroup) v.getParent()).removeView(v);
    }
    container.addView(v);
    // The view itself serves as the key object that isViewFromObject compares by identity.
    return v;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    if (position >= items.size() || position < 0) {
      return;
    }
    // Only an active page is destroyed and moved to the cache, but the view is removed from the
    // container in every in-range case.
    String key = keyOf(items.get(position));
    B page = activePages.get(key);
    if (null != page) {
      page.destroy();
      activePages.remove(key);
      cachedPages.put(key, page);
    }
    container.removeView((View) object);
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    if (position >= items.size() || position < 0) {
      return null;
    }
    return keyOf(items.get(position));
  }

  /**
   * Calls destroy on every active page, but leaves both maps as they are and skips cached pages;
   * it does nothing if setItems never received items.
   */
  public void releaseAll() {
    if (null == activePages) {
      return;
    }
    Iterator<B> pageItor = activePages.values().iterator();
    while (pageItor.hasNext()) {
      B page = pageItor.next();
      if (null != page) {
        page.destroy();
      }
    }
  }
}
