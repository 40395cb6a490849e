/*
 * Builds the picker layout in code: a vertical root holding a title bar above a full-size content
 * frame. The frame stacks three layers in the order they are added: the home page (search button,
 * tab titles, tab content), the search page view, and a bottom-aligned current-music bar with a
 * cancel button, which is drawn on top. The presenter switches these layers through the
 * package-level show and hide methods. Taps on the search button, tab titles, title bar and cancel
 * button all go to a single ViewCallback.
 */
package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.tab.MusicTabSwitcher;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.util.StatusBarUtil;
import com.taobao.taopai.container.edit.util.DrawableFactory;

class MusicSelectView extends LinearLayout {

  /**
   * Combines tab switching and title-bar callbacks with the search and cancel-using clicks raised
   * by this view, so one presenter can serve every child view.
   */
  public interface ViewCallback extends MusicTabSwitcher, MusicTitleView.TitleCallback {
    void onSearchClicked();

    void onCancelUsingClicked();
  }

  private LinearLayout mHomePageView;
  private FrameLayout mUsingMusicView;
  private TextView mSearchView;
  private TextView mUsingNameTv;
  private FrameLayout mContentView;
  private ViewCallback mViewCallback;

  public MusicSelectView(Context context, View tabView, View searchPageView, ViewCallback callback) {
    super(context);
    // Stored before initView because the child views created there receive this callback.
    mViewCallback = callback;
    initView(tabView, searchPageView);
    // configNavigationBarColor casts the context to Activity, so this view must be constructed
    // with an Activity context.
    configNavigationBarColor();
  }

  void setUsingMusic(String name) {
    // Prefixes the name with the localized "using" label and a single space.
    mUsingNameTv.setText(getResources().getString(R.string.taopai_music_using) + " " + name);
  }

  void showUsingMusic() {
    mUsingMusicView.setVisibility(View.VISIBLE);
  }

  void hideUsingMusic() {
    mUsingMusicView.setVisibility(View.GONE);
  }

  void hideMusicSearchButton() {
    // Hides the whole home page container, tabs included, not just the button, while the search
    // page is in use.
    mSearchView.setVisibility(View.GONE);
    mHomePageView.setVisibility(View.GONE);
  }

  void showMusicSearchButton() {
    mSearchView.setVisibility(View.VISIBLE);
    mHomePageView.setVisibility(View.VISIBLE);
  }

  private void initView(View tabView, View searchPageView) {
    // The call order fixes the child order in the vertical root: the title first, then the content
    // frame. addUsingMusicView must run after the frame exists because it adds the bar into it.
    initRootView();
    addTitleView();
    addPageContentView(tabView, searchPageView);
    addUsingMusicView();
  }

  private void addPageContentView(View tabView, View searchPageView) {
    mContentView = new FrameLayout(getContext());
    LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    addView(mContentView, contentParams);
    addHomePageView(tabView);
    // The home page is added before the search page, so inside the frame the search page draws
    // over it.
    addSearchPageView(searchPageView);
  }

  private void addHomePageView(View tabView) {
    addHomePageContainer();
    addSearchButtonView();
    addTabTitleView();
    addTabView(tabView);
  }

  private void addHomePageContainer() {
    mHomePageView = new LinearLayout(getContext());
    mHomePageView.setOrientation(VERTICAL);
    mContentView.addView(mHomePageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  private void initRootView() {
    this.setOrientation(VERTICAL);
    this.setBackgroundColor(getResources().getColor(R.color.taopai_music_bg_color));
  }

  private void addTitleView() {
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    MusicTitleView musicTitleView = new MusicTitleView(getContext(), mViewCallback);
    addView(musicTitleView, layoutParams);
  }

  private void addSearchButtonView() {
    TextView searchTv = new TextView(getContext());
    // dip values are converted to pixels for the screen density; here the text gets 12 dp of left
    // padding.
    searchTv.setPadding(DensityUtil2.dipToPx(getContext(), 12), 0, 0, 0);
    searchTv.setTextColor(getResources().getColor(R.color.taopai_gray_9));
    searchTv.setTextSize(14);
    searchTv.setGravity(Gravity.CENTER_VERTICAL);
    searchTv.setText(getResources().getString(R.string.taopai_music_search));
    searchTv.setCompoundDrawablePadding(DensityUtil2.dipToPx(getContext(), 4));
    Drawable drawable = getResources().getDrawable(R.drawable.tp_search);
    // Bounds are set by hand because setCompoundDrawables draws the drawable at its current
    // bounds; the icon is 16 by 16 dp.
    drawable.setBounds(0, 0, DensityUtil2.dipToPx(getContext(), 16), DensityUtil2.dipToPx(getContext(), 16));
    searchTv.setCompoundDrawables(drawable, null, null, null);
    searchTv.setBackgroundDrawable(DrawableFactory.createPressableBackground(DensityUtil2.dipToPx(getContext(), 17),
      getResources().getColor(R.color.taopai_search_bg_color)));
    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(getContext(), 35));
    // The button is 35 dp tall, with 12 dp above and below it and 15 dp on each side.
    layoutParams.topMargin = layoutParams.bottomMargin = DensityUtil2.dipToPx(getContext(), 12);
    layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil2.dipToPx(getContext(), 15);
    mHomePageView.addView(searchTv, layoutParams);
    searchTv.setOnClickListener(v -> {
      mViewCallback.onSearchClicked();
    });
    mSearchView = searchTv;
  }

  private void addSearchPageView(View view) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // Offsets the search page 12 dp below the top of the frame.
    params.topMargin = DensityUtil2.dipToPx(getContext(), 12);
    mContentView.addView(view, params);
  }

  private void addTabView(View view) {
    LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    listParams.topMargin = DensityUtil2.dipToPx(getContext(), 12);
    mHomePageView.addView(view, listParams);
  }

  private void addUsingMusicView() {
    mUsingMusicView = new FrameLayout(getContext());
    mUsingMusicView.setBackgroundColor(getResources().getColor(R.color.taopai_music_using_bg_color));
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
      DensityUtil2.dipToPx(getContext(), 61));
    // Bottom gravity pins the 61 dp bar to the bottom edge of the frame, over the lists.
    layoutParams.gravity = Gravity.BOTTOM;

    // Added last to the frame, so it draws on top of both the home and search pages.
    mContentView.addView(mUsingMusicView, layoutParams);
    addUsingTv(mUsingMusicView);
    addCancelUseButton(mUsingMusicView);
    // consume clicks so they don't reach the views underneath
    mUsingMusicView.setOnClickListener(v -> {
    });
  }

  private void configNavigationBarColor() {
    // Sets an opaque black navigation bar.
    StatusBarUtil.setNavigationBarColor((Activity)getContext(), 0xff000000);
  }

  private void addCancelUseButton(FrameLayout usingMusicView) {
    TextView cancelTV = new TextView(getContext());
    cancelTV.setTextSize(14);
    cancelTV.setTextColor(Color.WHITE);
    int padding = DensityUtil2.dipToPx(getContext(), 10);
    int verticalPadding = DensityUtil2.dipToPx(getContext(), 4);
    cancelTV.setPadding(padding, verticalPadding, padding, verticalPadding);
    cancelTV.setText(getResources().getString(R.string.taopai_music_cancel_using));
    cancelTV.setGravity(Gravity.CENTER_VERTICAL);
    cancelTV.setBackgroundDrawable(DrawableFactory.createPressableBackground(DensityUtil2.dipToPx(getContext(), 14),
      getResources().getColor(R.color.taopai_music_cancel_using_bg_color)));
    cancelTV.setCompoundDrawablePadding(DensityUtil2.dipToPx(getContext(), 8));

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Right-aligned and vertically centred in the bar, 18 dp from the right edge.
    layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    layoutParams.rightMargin = DensityUtil2.dipToPx(getContext(), 18);
    usingMusicView.addView(cancelTV, layoutParams);

    cancelTV.setOnClickListener(v -> {
      mViewCallback.onCancelUsingClicked();
    });
  }

  private void addUsingTv(FrameLayout playLayout) {
    TextView usingMusicTV = new TextView(getContext());
    mUsingNameTv = usingMusicTV;
    usingMusicTV.setTextSize(14);
    usingMusicTV.setGravity(Gravity.CENTER_VERTICAL);
    usingMusicTV.setEllipsize(TextUtils.TruncateAt.END);
    // Single line with end ellipsis, so a long name is cut with "…" instead of wrapping inside the
    // 61 dp bar.
    usingMusicTV.setSingleLine();
    Drawable drawable = getResources().getDrawable(R.drawable.tp_music_icon);
    int size = DensityUtil2.dipToPx(getContext(), 20);
    drawable.setBounds(0, 0, size, size);
    usingMusicTV.setCompoundDrawablePadding(DensityUtil2.dipToPx(getContext(), 8));
    usingMusicTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.LEFT;
    // The 120 dp right margin keeps the name text clear of the cancel button on the right.
    layoutParams.rightMargin = DensityUtil2.dipToPx(getContext(), 120);
    layoutParams.leftMargin = DensityUtil2.dipToPx(getContext(), 18);
    playLayout.addView(usingMusicTV, layoutParams);
  }

  private void addTabTitleView() {
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Gets the same callback, which as a MusicTabSwitcher receives the recommend and like tab
    // switches.
    MusicTabTitleView musicTitleView = new MusicTabTitleView(getContext(), mViewCallback);
    mHomePageView.addView(musicTitleView, layoutParams);
  }
}
