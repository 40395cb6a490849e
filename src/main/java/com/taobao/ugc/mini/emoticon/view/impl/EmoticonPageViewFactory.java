/*
 * Builds a page as a GridView with the page's column count, backed by a new EmoticonGridAdapter
 * over that page. Taps on grid cells become actions on the page's EmoticonActionListener: a tap on
 * the trailing delete cell sends DELETE with no entity, and any other tap sends EMOTICON with the
 * tapped entity.
 */
package com.taobao.ugc.mini.emoticon.view.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.emoticon.ActionType;
import com.taobao.ugc.mini.emoticon.EmoticonActionListener;
import com.taobao.ugc.mini.emoticon.adapter.EmoticonGridAdapter;
import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;
import com.taobao.ugc.mini.emoticon.entity.PageEmoticonEntity;
import com.taobao.ugc.mini.emoticon.view.PageViewFactory;

public class EmoticonPageViewFactory implements PageViewFactory<EmoticonEntity> {

    @Override
    public View createPageView(ViewGroup container, int index,
                               final PageEmoticonEntity<EmoticonEntity> pageEntity) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.emoticon_grid_page_view_layout, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.emoticon_grid);
        gridView.setNumColumns(pageEntity.getColumns());
        // One adapter per page; the click handler below keeps a reference to it to map positions
        // back to entities and to find the last cell.
        final EmoticonGridAdapter adapter = new EmoticonGridAdapter(container.getContext(), pageEntity);
        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EmoticonGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EmoticonActionListener<EmoticonEntity> listener = pageEntity.getOnEmoticonItemClickListener();
                // Taps are dropped when the page has no listener.
                if (listener != null) {
                    // the last cell is the delete button when it is shown
                    if (pageEntity.isShowDeleteButton() && position == adapter.getCount() - 1) {
                        listener.onAction(null, ActionType.DELETE);
                    } else {
                        // On a 23-emoticon page with delete, positions 0 to 22 reach here, and
                        // position 23 went to DELETE above.
                        EmoticonEntity emoticonEntity = adapter.getItem(position);
                        listener.onAction(emoticonEntity, ActionType.EMOTICON);
                    }
                }
            }
        });
        return view;
    }
}
