/*
 * Builds the playlist section: a bold title above a single-row, horizontally scrolling
 * RecyclerView that reports item exposure. The adapter and exposure listener come from the caller
 * and are attached once, at construction, and this class keeps no field for them.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.imgpicker.a.StorageUtils;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

public class MusicSongListView extends LinearLayout {

    public MusicSongListView(Context context, RecyclerView.Adapter adapter, ExposureDetectRecyclerView.ExposureListener itemExposureListener) {
        super(context);
        initView(adapter, itemExposureListener);
    }

    private void initView(RecyclerView.Adapter adapter, ExposureDetectRecyclerView.ExposureListener itemExposureListener) {
        setOrientation(VERTICAL);
        addTitleView();
        addRecycleView(adapter, itemExposureListener);
    }

    /**
     * The title text comes from a string resource, and its dp margins are converted to pixels so
     * the spacing scales with density.
     */
    private void addTitleView() {
        TextView  textView = new TextView(getContext());
        textView.setTextSize(18);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(0xffffffff);
        textView.setText(getContext().getResources().getString(R.string.taopai_music_title_list));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.topMargin = StorageUtils.dp2px(getContext(), 40);
        params.leftMargin = StorageUtils.dp2px(getContext(), 15);
        params.bottomMargin = StorageUtils.dp2px(getContext(),24);
        addView(textView, params);
    }

    private void addRecycleView(RecyclerView.Adapter adapter, ExposureDetectRecyclerView.ExposureListener itemExposureListener){
        ExposureDetectRecyclerView recyclerView = new ExposureDetectRecyclerView(getContext());
        // Exposure events for visible items go to the listener passed in, which for the song page
        // is the page itself.
        recyclerView.setOnItemExposureListener(itemExposureListener);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // A horizontal LinearLayoutManager puts every item in one sideways-scrolling row, unlike
        // the three-row grid used for recommendations.
        manager.setOrientation(HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // The list is full width with only a left margin, so items start inset but can scroll to
        // the right edge.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil2.dp2px(getContext(), 15);
        params.bottomMargin = DensityUtil2.dp2px(getContext(), 20);
        addView(recyclerView, params);
    }
}
