/*
 * Runs a music search screen. It builds a search presenter that loads results and a category page,
 * then hands both views to a MusicSearchView. It receives that view's search, clear and cancel
 * callbacks. The view starts hidden: show() reveals it, opens the keyboard, empties the list and
 * forgets the last keyword. onSearch skips a repeated keyword, empties the list for empty text, or
 * else shows loading and passes the query to the presenter, then logs the search. Resume and pause
 * are forwarded to the presenter, and cancel hides the view and notifies the close listener.
 */
package com.taobao.taopai.business.music.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter2;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list2.MusicListView;
import com.taobao.taopai.business.music.tracking.MusicTracker;
import com.taobao.taopai.business.music.type.MusicTypePage;
import com.taobao.taopai.business.ut.UsageTracker;

public class MusicSearchPage extends BasePresenter2 implements MusicSearchView.SearchCallback {
    private MusicSearchView searchView;
    private MusicSearchPresenter presenter;
    private MusicTypePage typeView;
    private OnSearchCloseListener listener;
    private UsageTracker tracker;
    private TaopaiParams params;
    /**
     * Last keyword seen by onSearch; null after show() or a clear, so the next submit always goes
     * through, even with empty text, since TextUtils.equals(null, "") is false.
     */
    private String keyword;

    public MusicSearchPage(Context context, TaopaiParams params, OnSearchCloseListener listener) {
        super(context);
        init(params, listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        searchView.hideKeyBoard();
    }

    private void init(TaopaiParams params, OnSearchCloseListener listener) {
        this.params = params;
        presenter = new MusicSearchPresenter(context, params);
        typeView = new MusicTypePage(context, params, true, "VideoMusicSearch");
        this.listener = listener;
        // The presenter's view is cast to MusicListView; the search view stacks it under the
        // category page and registers this object as its scroll-to-bottom listener.
        searchView = new MusicSearchView(context, typeView.getView(), (MusicListView)presenter.getView(), this);
        // Hidden until show() is called.
        searchView.setVisibility(View.GONE);
        tracker = new UsageTracker("Page_VideoMusicSearch", "new", "a211fk.musicsearch");
    }

    @Override
    public void onRetry() {
        presenter.loadNextPage();
    }

    @Override
    public View getView() {
        return searchView;
    }

    public void show() {
        searchView.setVisibility(View.VISIBLE);
        searchView.showKeyBoard();
        presenter.clearList();
        keyword = null;
        tracker.onActivityResume((Activity) context, params);
    }

    @Override
    public void onClearClicked() {
        searchView.showKeyBoard();
        presenter.clearList();
        keyword = null;
        tracker.onActivityResume((Activity) context, null);
    }

    @Override
    public void onCancel() {
        searchView.setVisibility(View.GONE);
        searchView.hideKeyBoard();
        listener.onClose();
    }

    @Override
    public void onSearch(String keyword) {
        // A repeat of the current keyword returns here with no query and no tracking call; for
        // example, submitting "rock" twice in a row only searches once.
        if (TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        this.keyword = keyword;
        // Empty text clears the results instead of querying, but the tracking call below still
        // runs with that empty keyword.
        if (TextUtils.isEmpty(keyword)) {
            presenter.clearList();
        } else {
            searchView.showLoading();
            presenter.setQuery(keyword);
        }
        MusicTracker.trackSearch("Page_VideoMusicSearch", keyword, params);
    }

    /**
     * Delegates to the presenter's like-changed flag rather than to any paging state.
     */
    public boolean hasMore() {
        return presenter.hasLikeChanged();
    }

    public interface OnSearchCloseListener {
        void onClose();
    }
}
