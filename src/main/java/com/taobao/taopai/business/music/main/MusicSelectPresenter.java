/*
 * Coordinates the music picker. It builds the tab and search sub-presenters, hands their views to
 * a MusicSelectView, forwards lifecycle calls to both, and reacts to view callbacks. It tracks an
 * action type, which starts as "none" and becomes "clear" when the user cancels the current music,
 * and a like-changed flag; finishWithResult packs both into the result intent. Construction order
 * matters: the view must exist before refreshUsingMusic shows or hides the current-music bar.
 */
package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter2;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.player.MusicPlayer;
import com.taobao.taopai.business.music.search.MusicSearchPage;
import com.taobao.taopai.business.music.tab.MusicTabPresenter;
import com.taobao.taopai.business.music.tab.MusicTabSwitcher;
import com.taobao.taopai.business.ut.UsageTracker;
import com.taobao.taopai.material.MaterialDownloader;

public class MusicSelectPresenter extends BasePresenter2 implements MusicSelectView.ViewCallback, MusicSearchPage.OnSearchCloseListener, MusicTabSwitcher {
  private MusicTabPresenter mTabPresenter;
  private MusicSelectView mSelectView;
  private MusicSearchPage mSearchPresenter;
  private UsageTracker mTracker;
  /**
   * Stays "none" until the cancel-using button sets it to "clear"; any other value makes
   * finishWithResult report RESULT_OK.
   */
  private String mActionType = "none";
  private boolean mLikeChanged;
  private final TaopaiParams mParams;

  public MusicSelectPresenter(Context context, TaopaiParams params, Intent intent) {
    super(context);
    mParams = params;
    initPresenters(intent);
    refreshUsingMusic();
  }

  private void initPresenters(Intent intent) {
    // Starts a material prefetch for the business line and scene before any page is built.
    MaterialDownloader.prefetch(context, mParams.bizLine, mParams.bizScene);
    mTracker = new UsageTracker("Page_VideoMusic", "new", "a211fk.10471557");
    mTabPresenter = new MusicTabPresenter(context, mParams, intent);
    mSearchPresenter = new MusicSearchPage(context, mParams, this);
    // Built last because it embeds the views already created by the tab and search presenters.
    mSelectView = new MusicSelectView(context, mTabPresenter.getView(), mSearchPresenter.getView(), this);
  }

  @Override
  public View getView() {
    return mSelectView;
  }

  @Override
  public void onClose() {
    // Runs when the search page closes. It restores the home page and search button, and shows the
    // current-music bar again only if a name exists and the user has not cancelled it.
    mSelectView.showMusicSearchButton();
    if (!TextUtils.isEmpty(mParams.mUsingMusicName) && mActionType == "none") {
      mSelectView.showUsingMusic();
    }
  }

  @Override
  public void init() {
    super.init();
    mTabPresenter.init();
    mSearchPresenter.init();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mTabPresenter.onDestroy();
    mSearchPresenter.onDestroy();
    // The shared player's callback is cleared before release so it no longer points at this
    // screen.
    MusicPlayer.getInstance().setCallback(null);
    MusicPlayer.getInstance().release();
  }

  @Override
  public void showRecommendTab() {
    mTabPresenter.showRecommendTab();
  }

  @Override
  public void showLikeTab() {
    mTabPresenter.showLikeTab();
  }

  @Override
  public void finishWithResult() {
    // ORs in the earlier state so a flag set by setLikeChanged from a child result is kept. For
    // example, mLikeChanged true with both pages reporting false still gives true.
    mLikeChanged = mLikeChanged || mTabPresenter.hasLikeChanged() || mSearchPresenter.hasMore();
    Intent intent = new Intent();
    intent.putExtra("action_type", mActionType);
    intent.putExtra("like_change", mLikeChanged);
    ((Activity)context).setResult(mActionType != "none" ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    ((Activity)context).finish();
  }

  @Override
  public void onSearchClicked() {

    mSearchPresenter.show();
    // Opening search hides the current-music bar and the whole home page, including its search
    // button.
    mSelectView.hideUsingMusic();
    mSelectView.hideMusicSearchButton();
  }

  @Override
  public void onPause() {
    super.onPause();
    mTabPresenter.onPause();
    mSearchPresenter.onPause();
    mTracker.onActivityPause((Activity)context);
  }

  @Override
  public void onResume() {
    super.onResume();
    mTabPresenter.onResume();
    mSearchPresenter.onResume();
    mTracker.onActivityResume((Activity)context, mParams);
  }

  @Override
  public void onCancelUsingClicked() {
    // Marks the result as "clear". The bar stays hidden after search closes because onClose only
    // re-shows it while the type is "none".
    this.mActionType = "clear";
    mSelectView.hideUsingMusic();
  }

  public void setLikeChanged(boolean change) {
    mLikeChanged = change;
  }

  private void refreshUsingMusic() {
    if (!TextUtils.isEmpty(mParams.mUsingMusicName)) {
      mSelectView.setUsingMusic(mParams.mUsingMusicName);
    } else {
      mSelectView.hideUsingMusic();
    }
  }
}
