/*
 * Shows the "more" music list by reusing the shared list presenter. The presenter's list view is
 * wrapped in a titled container. Each page of music is loaded through the presenter's model, and
 * every item is tagged with its source before the base class handles it. Tapping an item's action
 * toggles its like flag locally.
 */
package com.taobao.taopai.business.music.tab.more;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list2.MusicListPresenter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

public class MusicMorePage extends MusicListPresenter {
    private View mMoreView;

    public MusicMorePage(Context context, TaopaiParams params) {
        super(context,params);
    }

    @Override
    public View getView() {
        // The wrapper is built on the first call and reused afterwards, so every call returns the
        // same container holding the presenter's view.
        if(mMoreView == null){
            mMoreView = new MusicMoreListView(context, (View) view);
        }
        return mMoreView;
    }

    @Override
    protected void loadData() {
        musicModel.loadMusicList(page, 0, 200, this);
    }

    @Override
    public void onMusicListLoaded(int category, int page, List<MusicInfo> list) {
        // Items are tagged before delegation, so the base class and anything it passes them to see
        // the tag. A null or empty list is passed on unchanged.
        if(list != null && !list.isEmpty()){
            for( MusicInfo info : list){
                info.dataFrom = "feeds";
            }
        }

        super.onMusicListLoaded(category,page,list);
    }

    @Override
    protected void onMusicItemAction(int itemCount, MusicInfo info) {
        // Only the local flag flips, and just that one row is redrawn; nothing here sends the
        // change elsewhere.
        info.hasLike = !info.hasLike;
        adapter.notifyItemChanged(itemCount);
    }

    @Override
    protected void appendMusic(List<MusicInfo> musicCategoryBeans) {
        adapter.appendMusicInfos(musicCategoryBeans);
    }

    @Override
    protected String getPageName() {
        return "Page_VideoMusic";
    }
}
