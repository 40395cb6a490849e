/*
 * Base for fragments whose layout holds a Toolbar. After the view is created, it installs that
 * toolbar as the host activity's support action bar, styles it and keeps references so subclasses
 * can slide it out and back. The host must be an AppCompatActivity, or the cast in setupActionBar
 * fails.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPViewUtil;

public abstract class ActionBarFragment extends BaseFragment {

  private ActionBar mActionBar;
  private Toolbar mToolbar;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupActionBar(view);
  }

  private void setupActionBar(View view) {
    // The id comes from getToolbarResId, which subclasses may override. The layout must contain
    // that view, or the next line throws NullPointerException.
    mToolbar = view.findViewById(getToolbarResId());
    mToolbar.setTitleTextColor(getResources()
        .getColor(R.color.taopai_pissarro_gray));
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.setSupportActionBar(mToolbar);
    mActionBar = activity.getSupportActionBar();

    mActionBar.setDisplayHomeAsUpEnabled(true);


    mActionBar.setDisplayShowTitleEnabled(true);

    ViewCompat.setElevation(mToolbar, 2f);

    // The navigation icon gets the same gray as the title. It is null when no icon is set, hence
    // the check.
    Drawable drawable = mToolbar.getNavigationIcon();
    if (drawable != null) {
      drawable.setColorFilter(getResources().getColor(R.color.taopai_pissarro_gray),PorterDuff.Mode.SRC_ATOP);
    }
  }

  /**
   * should called after setSupportActionBar
   *
   * @see AppCompatActivity#setSupportActionBar(android.support.v7.widget.Toolbar)
   */
  public ActionBar getActionBar() {
    return mActionBar;
  }

  public Toolbar getToolbar() {
    return mToolbar;
  }

  public int getToolbarResId() {
    return R.id.toolbar;
  }

  /**
   * Slides the toolbar up by its height plus the status bar height, for example 56 + 24 = 80 px,
   * so it also clears the status bar area. showActionBar moves it back to 0.
   */
  public void hideActionBar() {
    mToolbar.animate()
        .translationY(-(mToolbar.getHeight() + TPViewUtil.getStatusBarHeight(getContext())))
        .start();
  }

  public void showActionBar() {
    mToolbar.animate().translationY(0).start();
  }

}
