/*
 * Shows a button that fades and slides into view once a linked scrollable passes a pixel offset,
 * and scrolls that view back to the top when clicked. When attributes are applied, it loads the
 * image URL as a rounded background. It then finds its target: the node named by attach-id, or
 * else a list or scroll view under its parent. A TRecyclerView is tracked by summing scroll deltas
 * and an ObservableScrollView by its reported top, and both feed scrollChageInternal. That
 * method's two flags let each show or hide animation run once per crossing of the offset.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ImageViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.view.ObservableScrollView;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;

/**
 * 一键返回顶部组件
 */
public class GoTopComponent extends DivComponent implements View.OnClickListener, ScrollChangeListener {
    /**
     * Null when no target was found; then no animation runs and the click does nothing.
     */
    private View mScrollableView;
    /**
     * The same object as viewParams, kept with this class's ViewParams type.
     */
    private ViewParams mViewParams;

    /**
     * The in and out flags alternate, so only the first update on each side of the offset starts
     * an animation.
     */
    private boolean mCanInAnimation = true;
    private boolean mCanOutAnimation = true;
    /**
     * True until the first scroll evaluation, which lets an initial hide run with zero duration.
     */
    private boolean mIsFirstEnter = true;

    /**
     * Running sum of the recycler's vertical deltas since the listener was added, used as the
     * scroll position.
     */
    private int mTotalDy;
    private RecyclerView.OnScrollListener mOnScrollListener;

    @Override
    protected ViewParams generateViewParams() {
        return new ViewParams();
    }

    @Override
    public void applyAttrForView(View view, com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams viewParams) {
        super.applyAttrForView(view, viewParams);
        getView().setOnClickListener(this);
        mViewParams = (ViewParams) viewParams;
        AdapterFactory.instance().createImageLoader().loadImage(getView().getContext(), mViewParams.url, -1, -1, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onImageLoaded(BitmapDrawable bitmapDrawable) {
                RoundedBitmapDrawable backgroundDrawable = RoundedBitmapDrawableFactory.create(getView().getResources(), bitmapDrawable.getBitmap());
                // The corner radius comes from the parsed borderRadius, so the image follows the
                // node's border shape.
                backgroundDrawable.setCornerRadius(GoTopComponent.this.viewParams.borderRadius);
                // setBackground only exists from Jelly Bean, so older devices use
                // setBackgroundDrawable.
                if (Util.lowThanJellyBean()) {
                    GoTopComponent.this.view.setBackgroundDrawable(backgroundDrawable);
                } else {
                    GoTopComponent.this.view.setBackground(backgroundDrawable);
                }
            }

            @Override
            public void onImageLoadFailed() {
            }
        });

        Component component = findScrollableComponent(mViewParams);
        if (component != null) {
            mScrollableView = component.getView();
            if (mScrollableView instanceof TRecyclerView) {
                ((TRecyclerView) mScrollableView).addOnScrollListener(mOnScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        mTotalDy += dy;
                        scrollChageInternal(mTotalDy, mViewParams.offset);
                    }
                });
            } else if (mScrollableView instanceof ObservableScrollView) {
                ((ObservableScrollView) mScrollableView).addScrollChangedListener(this);
                // Evaluates position 0 at once so the button starts hidden, and the hide is
                // instant because mIsFirstEnter is still true.
                scrollChageInternal(0, mViewParams.offset);
            }
        }
    }

    @Override
    public void detach() {
        super.detach();
        if (mScrollableView != null) {
            if (mScrollableView instanceof TRecyclerView) {
                ((TRecyclerView) mScrollableView).removeOnScrollListener(mOnScrollListener);
            } else if (mScrollableView instanceof ObservableScrollView) {
                ((ObservableScrollView) mScrollableView).removeScrollChangedListener(this);
            }
        }
    }

    /**
     * At or past the offset, moves the view up 80 px from its current translation while fading in
     * over 250 ms. Below it, the view moves down 80 px and fades out. Example: with offset 300,
     * scrollY 320 shows, a later 310 does nothing, and 200 hides.
     */
    private void scrollChageInternal(int scrollY, int offset) {
        View view = getView();
        if (scrollY >= offset) {
            if (mCanInAnimation) {
                mCanInAnimation = false;
                mCanOutAnimation = true;

                AnimatorSet set = new AnimatorSet();
                set.setDuration(250);
                float transY = view.getTranslationY();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", transY, transY - 80f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                set.playTogether(animator1, animator2);
                set.start();
            }
        } else {
            if (mCanOutAnimation) {
                mCanOutAnimation = false;
                mCanInAnimation = true;

                AnimatorSet set = new AnimatorSet();
                set.setDuration(mIsFirstEnter ? 0 : 250);

                float transY = view.getTranslationY();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", transY, transY + 80f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                set.playTogether(animator1, animator2);
                set.start();
            }
        }
        // Cleared after any evaluation, so only the very first one can be instant.
        mIsFirstEnter = false;
    }

    /**
     * An attach-id is looked up by id from the root, otherwise the search starts at the parent; a
     * missing node gives null.
     */
    private Component findScrollableComponent(ViewParams viewParams) {
        TNode target;
        if (!TextUtils.isEmpty(viewParams.attachId)) {
            target = node.getRoot().findNodeById(viewParams.attachId, false);
        } else {
            target = findScrollableNodeByParent();
        }
        return target == null ? null : target.getComponent();
    }

    private TNode findScrollableNodeByParent() {
        TNode parent = node.getParent();
        if (parent == null) {
            return null;
        }
        // A list view is preferred over a scroll view under the same parent.
        TNode result = parent.findNodeByType(ListViewComponent.class);
        if (result == null) {
            result = parent.findNodeByType(ScrollViewComponent.class);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (mScrollableView != null) {
            if (mScrollableView instanceof TRecyclerView) {
                ((TRecyclerView) mScrollableView).smoothScrollToPosition(0);
            } else if (mScrollableView instanceof ScrollView) {
                ((ScrollView) mScrollableView).smoothScrollTo(0, 0);
            }
        }
    }

    @Override
    public boolean canbeDrawable() {
        return false;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // Uses the new top position directly, while the recycler path adds up deltas.
        scrollChageInternal(t, mViewParams.offset);
    }

    @Override
    public void onNestScroll(int l, int t, int oldl, int oldt) {

    }

    /**
     * attach-id names the target node, and offset is the scroll distance at which the button
     * appears.
     */
    public static class ViewParams extends ImageViewParams {
        public String src;
        public String attachId;
        public int offset = 100;

        @Override
        public void parseViewParams(Context context, HashMap map) {
            super.parseViewParams(context, map);
            attachId = Util.valueOf(map.get("attach-id"));
            // The offset is converted to device pixels, and when the attribute is absent the
            // default 100 is converted as well.
            offset = ResUtil.transferToDevicePixel(context, Util.getIntValue(map.get("offset"), offset));
            src = Util.valueOf(map.get("src"));
        }
    }
}
