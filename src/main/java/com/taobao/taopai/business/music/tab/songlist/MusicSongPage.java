/*
 * Presents the playlist categories. It owns the adapter and list view, receives category data from
 * outside through setCategoryList, and handles taps and exposure events from the items and the
 * RecyclerView. A tap opens the sub-music page for the chosen category and records a click; each
 * exposed item records an exposure.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.base.BasePresenter2;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.base.CommonRecycleViewAdapter;
import com.taobao.taopai.business.music.tracking.MusicCategoryUtils;
import com.taobao.taopai.business.music.tracking.MusicTracker;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

public class MusicSongPage extends BasePresenter2 implements ItemClickListener, ExposureDetectRecyclerView.ExposureListener {

    private MusicSongListView listView;
    private CommonRecycleViewAdapter<MusicCategoryBean> adapter;
    private TaopaiParams params;

    public MusicSongPage(Context context, TaopaiParams params) {
        super(context);
        this.params = params;
        // The item factory passes this page as the click listener to every item view, so taps come
        // back to onItemClick.
        adapter = new CommonRecycleViewAdapter<>(itemContext -> new MusicSongItemView(itemContext, MusicSongPage.this));

        listView = new MusicSongListView(context, adapter, this);
    }

    @Override
    public View getView() {
        return listView;
    }

    @Override
    public void onItemClick(int position, MusicCategoryBean item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tp_music_category",item);
        bundle.putSerializable("taopai_enter_param", params);
        // The context is cast to Activity, so the page must be built with an Activity context. The
        // chosen category and the entry parameters travel in the bundle.
        RouterHolder.getRouter((Activity)context).openForResultWithTag(RouteConstants.selectSubMusicUrl, bundle,5,"musicCategory");
        MusicTracker.trackCategoryClick("Page_VideoMusic", position, params, "Playlist_Selected", item);
    }

    public void setCategoryList(List<MusicCategoryBean> categoryList){
        // A null or empty list hides the section without clearing the adapter, so items added
        // earlier remain in it.
        if(categoryList != null && !categoryList.isEmpty()){
            listView.setVisibility(View.VISIBLE);
            adapter.addItems(categoryList);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemExposed(RecyclerView recyclerView, int position) {
        // Positions outside the adapter's current range are ignored, which keeps getItem from
        // being called with a stale or negative position.
        if(position < 0 || position >= adapter.getItemCount()){
            return;
        }

        MusicCategoryBean item = adapter.getItem(position);
        MusicTracker.trackPlaylistExposure(
            position,
            MusicCategoryUtils.buildCategoryParams(item),
            params
        );
    }
}
