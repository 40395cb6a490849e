/*
 * Builds the scroll container for a layout node and reports exposure of the items it scrolls.
 * onCreateView picks a horizontal observable scroll view when cached attributes exist and the flex
 * direction is ROW, and a vertical ScrollView otherwise; it also creates the per-index visibility
 * map. Horizontal scrolling calls back into onScrollChanged, which runs
 * trackScrollViewChildrenExposure over the children of the first child resolver and fires an
 * item's exposure event when that item becomes visible and is under its exposure limit.
 * trackExposureEvent clears the map and runs the same check, posting it until the view is
 * attached, and cleanPendingExposureEvent cancels that post.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ScrollView;

import com.facebook.yoga.YogaFlexDirection;
import com.taobao.tao.flexbox.layoutmanager.widget.ObservableHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class ScrollViewResolver extends ViewGroupResolver implements ObservableHorizontalScrollView.OnScrollChangedListener {
    /**
     * Scratch rectangle reused across tracking passes, created on first use.
     */
    private Rect scrollBounds;

    /**
     * Last visibility seen for each item index of the content container. A missing entry counts as
     * not visible, so an item's first visible pass reports it. Created in onCreateView, which must
     * run before any tracking.
     */
    private HashMap<Integer, Boolean> childrenStateMap;

    /**
     * One shared instance, so cleanPendingExposureEvent can remove exactly what trackExposureEvent
     * posted.
     */
    private Runnable exposureRunnable = new Runnable() {

        @Override
        public void run() {
            refreshScrollViewExposure();
        }
    };

    @Keep
    public ScrollViewResolver(Context context) {
        super(context);
    }

    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    public int addChild(BaseViewResolver child, BaseViewResolver parent) {
        return super.addChild(child, parent);
    }

    @Override
    public int addChild(BaseViewResolver child, ArrayList<BaseViewResolver> parent) {
        int result = super.addChild(child, parent);
        // offsets the result by the number of added children
        for (BaseViewResolver view : parent) {
            // For example, a base result of 5 and a list of 3 entries returns 8.
            result++;
        }
        return result;
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        super.removeChild(child);
        // Because needAddYogaNodeChild returns true, child yoga nodes hang under this node, so the
        // child's node is detached here as well; an index of -1 means it is not attached and
        // nothing is removed.
        int index = node.indexOf(child.node);
        if (index != -1) {
            node.removeChildAt(index);
        }
    }

    @Override
    public View onCreateView() {
        View scrollView;
        if (cachedAttr != null) {
            if (viewParams.flexDirection == YogaFlexDirection.ROW) {
                scrollView = new ObservableHorizontalScrollView(context, this);
                // Only this branch registers the scroll listener, so scroll-driven tracking
                // happens just for horizontal scrollers; vertical ones are checked only through
                // trackExposureEvent.
                scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                ((ObservableHorizontalScrollView)scrollView).setOnScrollChangedListener(this);
            } else {
                scrollView = new ScrollView(context);
            }

            String vertical = (String) cachedAttr.get("vertical-indicator");
            if (vertical != null) {
                // Only the exact string "true" enables the indicator; any other value disables it,
                // and a missing value keeps the default.
                scrollView.setVerticalScrollBarEnabled(vertical.equals("true"));
            }

            String horizontal = (String) cachedAttr.get("horizontal-indicator");
            if (horizontal != null) {
                scrollView.setHorizontalScrollBarEnabled(horizontal.equals("true"));
            }
        } else {
            scrollView = new ScrollView(context);
        }

        childrenStateMap = new HashMap<>();

        return scrollView;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    @Override
    public void onScrollChanged(ObservableHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
        trackScrollViewChildrenExposure();
    }

    public void trackScrollViewChildrenExposure() {
        if (scrollBounds == null) {
            scrollBounds = new Rect();
        }
        view.getHitRect(scrollBounds);
        // Tracked items are the children of the first child, which is cast to ViewGroupResolver;
        // with no children nothing is tracked.
        ViewGroupResolver childContainerResolver = children.isEmpty() ? null : (ViewGroupResolver)(children.get(0));
        if (childContainerResolver != null) {
            for (int i = 0; i < childContainerResolver.children.size(); i++) {
                BaseViewResolver childResolver = childContainerResolver.children.get(i);
                boolean visible = childResolver.getView().getLocalVisibleRect(scrollBounds);
                // Example: item 2 stored false and now visible fires one event; on the next scroll
                // it is still visible, stored true, so nothing fires; after scrolling out and back
                // it fires again.
                if (visible && (childrenStateMap.get(i) == null || !childrenStateMap.get(i))
                        && !childResolver.exceedMaxExposureNum()) {
                    childResolver.trackExposureEvent();
                }
                // Stored whether or not an event fired, so an item past its exposure cap still has
                // its state kept.
                childrenStateMap.put(i, visible);
            }

        }
    }

    @Override
    public void trackExposureEvent() {
        if (ViewCompat.isAttachedToWindow(view)) {
            refreshScrollViewExposure();
        } else {
            view.post(exposureRunnable);
        }
    }

    private void refreshScrollViewExposure() {
        childrenStateMap.clear();
        trackScrollViewChildrenExposure();
    }

    public void cleanPendingExposureEvent() {
        view.removeCallbacks(exposureRunnable);
    }
}
