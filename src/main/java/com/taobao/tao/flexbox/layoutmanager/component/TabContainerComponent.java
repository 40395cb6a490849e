/*
 * A scrolling container that keeps one child, the first with a "hover-top" attribute, pinned at
 * that offset from its top. It sizes another child, the first with scroll-child set to true, to
 * the height left below the pinned one. releaseNode finds both children and lays out the pinned
 * child to measure the remaining gap, which the scroll child then receives. onScrollChange
 * compares the pinned view's on-screen position with the container's to switch the view's own
 * scrolling on or off, then broadcasts the scroll position. Page and tab selection events from the
 * event bus decide whether the view should scroll back to the pinned position.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;
import com.taobao.tao.flexbox.layoutmanager.core.Bounds;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.NodeLifecycleListener;
import com.taobao.tao.flexbox.layoutmanager.core.NodeListener;
import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.resolver.NodeStyle;
import com.taobao.tao.flexbox.layoutmanager.view.TabContainerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabContainerComponent extends Component<TabContainerView> implements
    NestedScrollView.OnScrollChangeListener,
    NodeListener,
    MessageHandler,
    NodeLifecycleListener {

    static class TabContainerParams extends ScrollViewComponent.ScrollViewParams {

        TabContainerParams() {
            super();
        }

        @Override
        public void applyStyle(Context context, HashMap attrs) {
            super.applyStyle(context, attrs);
        }
    }

    /**
     * These drive the clamp at the end of onScrollChange; stickyScrollY receives the clamped
     * value.
     */
    private int minScrollY = 0;
    private int lastScrollY = 0;
    private int stickyScrollY = 0;

    /**
     * A value of -1 means the offset has not been resolved. Once it is positive, updateHoverView
     * stops searching for the hover child.
     */
    private int hoverTopOffset = -1;
    private TNode hoverNode;
    private View hoverView;

    /**
     * Stays -1 until releaseNode measures a positive gap.
     */
    private int hoverGap = -1;
    private TNode scrollChildNode;

    @Override
    protected NodeStyle generateViewParams() {
        return createViewParams();
    }

    @Override
    public View onCreateView(Context context) {
        TabContainerView view = new TabContainerView(context);
        view.setOnScrollChangeListener(this);
        return view;
    }

    /**
     * The registrations let onHandleTNodeMessage react to selection events; detach removes them.
     */
    protected void onViewCreated() {
        AppContext2.EventBus eventHub = node.getAppContext().getEventBus();
        if (eventHub != null) {
            eventHub.register("onpageselected", this);
            eventHub.register("ontabselected", this);
        }
    }

    protected void detach() {
        super.detach();
        AppContext2.EventBus eventHub = node.getAppContext().getEventBus();
        if (eventHub != null) {
            eventHub.unregister("onpageselected", this);
            eventHub.unregister("ontabselected", this);
        }
        List<TNode> children = node.children;
        if (children != null) {
            for (int i=0; i<children.size(); ++i) {
                children.get(i).detach();
            }
        }
    }

    public void applyViewParams(TabContainerView view, TabContainerParams attr) {
        super.applyAttrForView(view, attr);
        // This indexes children without a null check, unlike the find helpers.
        updateHoverView();
        final List<TNode> children = node.children;
        for (int i = 0; i < children.size(); i++) {
            children.get(i).bindContext(view.getContext());
        }
    }

    @Override
    public void applyAttrForView(View view, NodeStyle viewParams) {
        this.applyViewParams((TabContainerView) view, (TabContainerParams) viewParams);
    }

    @Override
    public void setLayoutParams(HashMap layoutParams) {
        super.setLayoutParams(layoutParams);
    }

    @Override
    protected void releaseNode() {
        super.releaseNode();

        final List<TNode> children = node.children;
        updateHoverView();
        updateScrollChild();

        for (int i = 0; i < children.size(); i++) {
            TNode childNode = children.get(i);
            // The hover child is laid out first so its frame height is known. For example, a
            // container of 1000 with a hover child of 100 at offset 50 gives a gap of 850.
            if (hoverNode != null && hoverNode == childNode) {
                childNode.layout();

                // Height left below the hovering node is handed to the scroll child
                int hoverHeight = childNode.getFrame().height;
                int contentHeight = node.getFrame().height;
                if (hoverTopOffset > 0 && contentHeight > 0 && hoverHeight > 0) {
                    int gap = contentHeight - hoverHeight - hoverTopOffset;
                    if (gap > 0) {
                        hoverGap = gap;
                    }
                }
            } else if (scrollChildNode != null && scrollChildNode == childNode) {
                // This receives hoverGap as set so far. It is -1 if no positive gap has been
                // measured yet, for example when the scroll child comes before the hover child in
                // the list.
                childNode.layoutWithHeight((float) hoverGap);
            } else {
                childNode.layout();
            }
        }
    }

    private void updateHoverView() {
        // Once the offset is known, only the view is retried, because the hover child may not have
        // created its view yet.
        if (hoverTopOffset > 0) {
            if (hoverView == null && hoverNode != null) {
                hoverView = hoverNode.getView();
            }
            return;
        }
        if (node == null || node.children == null || node.children.size() == 0) {
            return;
        }
        TNode hoverNode = findHoverNode();
        if (hoverNode == null) return;

        this.hoverNode = hoverNode;
        Object valueObject = hoverNode.getAttr("hover-top");
        if (valueObject != null) {
            try {
                // If parsing fails, the offset stays -1 and the search runs again on the next
                // call.
                hoverTopOffset = DensityUtils.parseSize(node.getContext(), valueObject.toString());
            } catch (NumberFormatException je) {
                je.printStackTrace();
            }
        }

        if (hoverNode.getComponent() != null) {
            this.hoverView = hoverNode.getView();
        }
    }

    private void updateScrollChild() {
        scrollChildNode = findScrollChildNode();
    }

    private TNode findScrollChildNode() {
        if (node == null || node.children == null || node.children.size() == 0) {
            return null;
        }

        for (int i=0; i<node.children.size(); ++i) {
            TNode childNode = node.children.get(i);
            if (childNode == null) continue;
            // Boolean.parseBoolean accepts "true" in any case; any other value is skipped.
            if (childNode.getAttr("scroll-child") != null
                    && Boolean.parseBoolean(childNode.getAttr("scroll-child").toString())) {
                return childNode;
            }
        }
        return null;
    }

    private TNode findHoverNode() {
        if (node == null || node.children == null || node.children.size() == 0) {
            return null;
        }

        for (int i=0; i<node.children.size(); ++i) {
            TNode childNode = node.children.get(i);
            if (childNode == null) continue;
            // Any non-null value matches, even one that later fails to parse.
            if (childNode.getAttr("hover-top") != null) {
                return childNode;
            }
        }
        return null;
    }

    @Override
    protected void addOrUpdateView(boolean isExist, View view, Bounds bounds, TNode childNode) {
        // A view already inside the container's single child is left in place. A view under any
        // other parent is detached first, because Android does not allow a view to have two
        // parents.
        if (view.getParent() != null) {
            if (view.getParent() == this.view.getSingleChild()) return;
            ((ViewGroup) view.getParent()).removeView(view);
        }

        this.view.addView(view);
    }

    protected TabContainerParams createViewParams() {
        return new TabContainerParams();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateHoverView();

        if (getView() == null) return;

        // With no hover view or offset there is nothing to pin, so the container keeps scrolling.
        if (hoverView == null || hoverTopOffset < 0) {
            getView().setNeedScroll(true);
            return;
        }

        int[] hoverLoc = new int[2];
        hoverView.getLocationOnScreen(hoverLoc);
        int[] scrollLoc = new int[2];
        getView().getLocationOnScreen(scrollLoc);
        // The difference is the hover view's top relative to the container. When it reaches the
        // offset, the container stops scrolling and records the smallest scrollY at which this
        // happened. For example, with an offset of 50 and a top 40 below the container, scrolling
        // stops; a recorded 300 then becomes 280 if scrollY is 280.
        if (hoverLoc[1] - scrollLoc[1] <= hoverTopOffset) {
            getView().setNeedScroll(false);
            if (getView().getHoverTopScrollY() < 0 || scrollY < getView().getHoverTopScrollY()) {
                getView().setHoverTopScrollY(scrollY);
            }
        } else {
            getView().setNeedScroll(true);
        }

        // Clamp the reported scroll position while the previous one was below the minimum
        if (lastScrollY < minScrollY) {
            scrollY = Math.min(minScrollY, scrollY);
            stickyScrollY = scrollY <= minScrollY ? scrollY : minScrollY;
        }
        lastScrollY = scrollY;


        Map param = new HashMap();
        param.put("totalY", scrollY);
        // Broadcasts the possibly clamped value under "totalY".
        sendMessage(getNode(), "ontabcontainerscroll", null, param, null);
    }

    @Override
    public boolean onHandleTNodeMessage(TNode sender, TNode target, String eventId, String targetId, Map param, EventCallback callback) {
        if (eventId.equals("onpageselected") || eventId.equals("ontabselected")) {
            int index = -1;
            try {
                if (param != null && param.get("newIndex") != null) {
                    // newIndex is read through its string form. A missing or negative index
                    // returns early. Any other failure, such as a bad index or no list component,
                    // is printed and swallowed.
                    index = Integer.parseInt(param.get("newIndex").toString());
                }
                if (index < 0) return false;
                // The index selects among the target node's children, not this node's.
                TNode childNode = target.children.get(index);
                View childView = childNode.findNodeByComponent(ListViewComponent.class).getView();
                if (childView instanceof RecyclerView) {
                    // If the selected page's list has scrolled away from its top, the view is told
                    // to return to the hover position.
                    if (!isRecyclerAtTop((RecyclerView) childView)) {
                        getView().setNeedToScrollToHoverPosition(true);
                    } else {
                        getView().setNeedToScrollToHoverPosition(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This returns false in every case, including after a selection event is handled.
        return false;
    }

    private boolean isRecyclerAtTop(RecyclerView recyclerView) {
        if (recyclerView == null) return true;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The list counts as at the top when its first visible item's top is 0; layout
            // managers other than LinearLayoutManager always count as at the top.
            View view = llm.findViewByPosition(llm.findFirstVisibleItemPosition());
            return view.getTop() == 0;
        }

        return true;
    }
}
