/*
 * Builds one emoticon grid page: inflates the grid layout, sets its column count from the page
 * entity, binds an EmoticonGridAdapter over that entity, and turns cell clicks into emoticon or
 * delete actions for the entity's click listener.
 */
package com.taobao.ugc.mini.emoticon.builder.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.emoticon.ActionType;
import com.taobao.ugc.mini.emoticon.OnEmoticonItemClickListener;
import com.taobao.ugc.mini.emoticon.adapter.EmoticonGridAdapter;
import com.taobao.ugc.mini.emoticon.builder.PageViewBuilder;
import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;
import com.taobao.ugc.mini.emoticon.entity.PageEmoticonEntity;

public class GridPageViewBuilder implements PageViewBuilder<EmoticonEntity> {

    @Override
    public View createPageView(ViewGroup parent, int position,
                               final PageEmoticonEntity<EmoticonEntity> entity) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.emoticon_grid_page_view_layout, parent, false);
        GridView gridView = (GridView) view.findViewById(R.id.emoticon_grid);
        gridView.setNumColumns(entity.getColumn());
        final EmoticonGridAdapter adapter = new EmoticonGridAdapter(parent.getContext(), entity);
        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EmoticonGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener is read from the entity at click time, so clicks do nothing while
                // it is null.
                OnEmoticonItemClickListener onEmoticonItemClickListener = entity.getOnEmoticonItemClickListener();
                if (onEmoticonItemClickListener != null) {
                    // When the page shows a delete button, the last adapter position is treated as
                    // that button and reports DELETE with a null item; if getCount() is 24,
                    // position 23 deletes and positions 0 to 22 select emoticons.
                    if (entity.isShowDeleteButton() && position == adapter.getCount() - 1) {//页面需要删除按钮并且当前点击是最后一个
                        onEmoticonItemClickListener.onEmoticonItemClick(null, ActionType.DELETE);
                    } else {
                        onEmoticonItemClickListener.onEmoticonItemClick(adapter.getItem(position), ActionType.EMOTICON);
                    }
                }
            }
        });
        return view;
    }

}
