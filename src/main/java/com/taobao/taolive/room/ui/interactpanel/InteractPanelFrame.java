/*
 * Wraps an InteractPanelView in a ViewComponent. onCreateView(ViewGroup) builds the panel inside
 * the given container. After that, show and hide toggle the container's visibility and forward to
 * the panel, and onDestroy destroys the panel. Before onCreateView runs, the null checks turn
 * these calls into no-ops for the panel and container.
 */
package com.taobao.taolive.room.ui.interactpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

/**
 * 互动面板的容器
 */
public class InteractPanelFrame extends ViewComponent {
    private InteractPanelView mInteractPanelView;

    private View mCover;

    public InteractPanelFrame(Context context, boolean landscape, View cover) {
        super(context, landscape);
        mCover = cover;
    }

    public void onCreateView(ViewGroup viewGroup) {
        mContainer = viewGroup;
        // Landscape mode uses the four-argument panel constructor with true. Portrait uses the
        // three-argument one.
        if (mLandscape) {
            mInteractPanelView = new InteractPanelView(mContext, mContainer, mCover, true);
        } else {
            mInteractPanelView = new InteractPanelView(mContext, mContainer, mCover);
        }
    }

    @Override
    public void onCreateView(ViewStub stub) {

    }

    @Override
    public void show() {
        super.show();

        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
        if (mInteractPanelView != null) {
            mInteractPanelView.show();
        }
    }

    @Override
    public void hide() {
        super.hide();

        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
        if (mInteractPanelView != null) {
            mInteractPanelView.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mInteractPanelView != null) {
            mInteractPanelView.destroy();
        }
    }
}
