/*
 * Builds one FrameLayout that stacks two views: a vertical column with the recommendation strip
 * above the more-music list, and the liked-music list. The show methods toggle their visibility so
 * that one of them is shown at a time. Each lifecycle call is forwarded to the three child
 * presenters in the same order, and hasLikeChanged is true if any of them saw a like change.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.taopai.base.BasePresenter2;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list2.MusicListPresenter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.music.tab.more.MusicMorePage;
import com.taobao.taopai.business.music.tab.recommend.MusicRecommendPage;

/**
 * The music picker's two tabs under its tab titles: recommended music (the recommendation strip
 * over the music list) and the user's liked music. A like changed on one tab is passed to the
 * other.
 */
public class MusicTabPresenter extends BasePresenter2 {

    private final FrameLayout view;
    private final LinearLayout recommendTab;
    private final MusicRecommendPage recommendPage;
    private final MusicMorePage morePage;
    private final MusicListPresenter likePage;

    public MusicTabPresenter(Context context, TaopaiParams params, Intent intent) {
        super(context);
        recommendPage = new MusicRecommendPage(context, params, intent);
        morePage = new MusicMorePage(context, params);
        // The liked tab reuses the generic list presenter. Its overrides load the liked list
        // starting at page 0 and give the page name it reports under.
        likePage = new MusicListPresenter(context, params) {
            @Override
            protected void loadData() {
                musicModel.loadLikedMusicList(0, this);
            }

            @Override
            protected void onMusicItemAction(int position, MusicInfo musicInfo) {
                // Unliking on this tab takes the row off the liked list.
                adapter.removeMusicInfo(musicInfo);
            }

            @Override
            protected String getPageName() {
                return "Page_VideoMusic";
            }
        };
        // Each list is the other's tab listener, so a like toggled in the more-music list reaches
        // the liked list and the other way round. The recommendation strip is not linked to
        // either.
        morePage.setTabListener(likePage);
        likePage.setTabListener(morePage);

        recommendTab = new LinearLayout(context);
        recommendTab.setOrientation(LinearLayout.VERTICAL);
        // The strip takes only its content height, and the list added below it fills the rest of
        // the column.
        recommendTab.addView(recommendPage.getView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recommendTab.addView(morePage.getView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        view = new FrameLayout(context);
        view.addView(recommendTab);
        view.addView(likePage.getView());
        // Both children start out visible in the frame, so this call hides the liked list and the
        // recommended column is shown first.
        showRecommendTab();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void init() {
        super.init();
        recommendPage.refresh(1);
        morePage.init();
        likePage.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        recommendPage.onResume();
        morePage.onResume();
        likePage.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        recommendPage.onPause();
        morePage.onPause();
        likePage.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recommendPage.onDestroy();
        morePage.onDestroy();
        likePage.onDestroy();
    }

    public void showRecommendTab() {
        recommendTab.setVisibility(View.VISIBLE);
        likePage.getView().setVisibility(View.GONE);
    }

    public void showLikeTab() {
        recommendTab.setVisibility(View.GONE);
        likePage.getView().setVisibility(View.VISIBLE);
    }

    public boolean hasLikeChanged() {
        return recommendPage.hasLikeChanged() || morePage.hasLikeChanged() || likePage.hasLikeChanged();
    }
}
