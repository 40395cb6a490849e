/*
 * Adapts the music list presenter to keyword search. setQuery restarts at page 1 and loads, and
 * loadData asks the music model for 20 items of the current query and page, with this presenter as
 * the listener. A failure message equal to the not-found code shows the empty state; any other
 * message shows the error state. Acting on an item flips its like flag locally and redraws only
 * that row.
 */
package com.taobao.taopai.business.music.search;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list2.MusicListPresenter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

class MusicSearchPresenter extends MusicListPresenter {
    private String query;

    public MusicSearchPresenter(Context context, TaopaiParams params) {
        super(context, params);
    }

    @Override
    protected String getPageName() {
        return "Page_VideoMusicSearch";
    }

    void setQuery(String query) {
        // The same query twice is ignored, so no duplicate first-page request is made.
        if(TextUtils.equals(query, this.query)) {
            return;
        }
        this.page = 1;
        this.query = query;
        loadData();
    }

    @Override
    public void clearList() {
        super.clearList();
        // A cleared list forgets the query, so searching the same word again loads it anew.
        this.query = null;
    }

    @Override
    protected void onMusicItemAction(int position, MusicInfo item) {
        item.hasLike = !item.hasLike;
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void loadData() {
        musicModel.searchMusicList(query, page, 20, this);
    }

    @Override
    public void onMusicListFailed(String msg) {
        if (TextUtils.equals(msg, "FAIL_BIZ_RESOURCE_NOT_FOUND")) {
            view.showEmpty();
        } else {
            view.showError();
        }
    }

}
