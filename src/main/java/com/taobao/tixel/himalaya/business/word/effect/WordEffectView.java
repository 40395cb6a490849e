/*
 * Shows word effects in a 4-column grid inside a container that adds empty and loading overlays.
 * The base constructor calls getContentView, which builds the RecyclerView, so the adapter can
 * only be set after super returns. The span lookup reads mAdapter only when the grid lays out its
 * items, so that it runs after construction.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

public class WordEffectView extends RecycleContainerBaseView {

    private WordEffectAdapter mAdapter;

    private RecyclerView mRecyclerView;

    public WordEffectView(Context context, WordEffectAdapter adapter) {
        super(context);
        setBackgroundColor(UiConstants.color_0F121D);
        this.mAdapter = adapter;
        // mRecyclerView already exists here, because the base constructor created it through
        // getContentView.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected View getContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Together with the 10dp left offset of each cell, the 10dp right padding gives a row of
        // four cells five 10dp gaps, the same width WordEffectAdapter subtracts when it sizes its
        // cells.
        mRecyclerView.setPadding(0, 0, UiConstants.dp10, UiConstants.dp10);
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) (mRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = UiConstants.dp10;
                outRect.top = UiConstants.dp10;
            }
        });

        // 标题项占满一行（4格），其余每项占1格
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mAdapter is null until the constructor body assigns it; it is set by the time
                // the grid asks for span sizes.
                return mAdapter.getSpanSize(position);
            }
        });

        return mRecyclerView;
    }

}
