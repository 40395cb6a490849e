/*
 * A frame holding a horizontal RecyclerView, in normal order, that displays whatever adapter the
 * constructor receives. The list has a fixed 36dp height, a 3dp left margin and 12dp spacing on
 * each side of every item.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

public class CommonSecondClassifyTitleView extends FrameLayout {
    private RecyclerView mRecyclerView;

    public CommonSecondClassifyTitleView(@NonNull Context context, RecyclerView.Adapter adapter) {
        super(context);
        // initView must run before setAdapter because it creates mRecyclerView; reversing the two
        // calls would throw a NullPointerException.
        initView();
        mRecyclerView.setAdapter(adapter);
    }

    private void initView() {
        initRecycleView();
    }

    private void initRecycleView() {
        mRecyclerView = new RecyclerView(getContext());
        // Declares that adapter changes do not change the list's own size, which fits its fixed
        // height and full width.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 12dp on both sides, so two neighbouring titles sit 24dp apart.
                outRect.left = outRect.right = UiConstants.dp12;
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UiConstants.dp36);
        params.leftMargin = UiConstants.dp3;
        addView(mRecyclerView, params);
    }
}
