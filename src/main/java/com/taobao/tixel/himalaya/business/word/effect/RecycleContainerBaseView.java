/*
 * A frame that stacks a content view supplied by a subclass with a centered empty hint and a
 * centered loading indicator, and both overlays start hidden. Subclasses provide the content
 * through getContentView. Callers toggle the overlays with the show and hide methods. The content
 * is added first, so the hint and the loader draw above it.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;
import com.taobao.tixel.himalaya.business.common.view.ItemLoadMore;
import com.taobao.tixel.himalaya.business.common.view.ViewFactory;

public abstract class RecycleContainerBaseView extends FrameLayout {

    private TextView mTvEmpty;
    private ItemLoadMore mLoadingView;

    public RecycleContainerBaseView(@NonNull Context context) {
        super(context);
        // initView runs inside this super constructor, before subclass field initializers and
        // constructor bodies; getContentView must not rely on subclass fields set there, and any
        // field it assigns must have no initializer that would later overwrite it.
        initView();
    }

    protected void initView(){
        initContentView();
        initEmptyView();
        // This order sets the drawing order: content at the bottom, then the empty hint, then the
        // loading view on top.
        initLoadingView();
    }

    /**
     * Called once, during construction; the view it returns fills the whole frame.
     */
    protected abstract View getContentView();

    private void initContentView() {
        addView(getContentView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initLoadingView() {
        mLoadingView = new ItemLoadMore(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mLoadingView, params);
        // Added and then set to GONE, so it takes no layout space until shown.
        hideLoadingView();
    }

    private void initEmptyView() {
        mTvEmpty = ViewFactory.createSingleLineTextView(getContext(), UiConstants.color_74798D, 14);
        mTvEmpty.setText(R.string.empty_hint);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mTvEmpty, params);
        // Hidden with GONE as well, so the hint appears only after showEmptyView.
        hideEmptyView();

    }

    public void showLoadingView() {
        mLoadingView.setVisibility(VISIBLE);
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(GONE);
    }

    public void showEmptyView() {
        mTvEmpty.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        mTvEmpty.setVisibility(GONE);
    }
}
