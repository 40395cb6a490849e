/*
 * Forwards pull-to-refresh callbacks from TBSwipeRefreshLayout to a DX recycler widget node as DX
 * events, then to an optional extra listener. A refresh always posts the same refreshEvent
 * instance. Each pull-distance change builds a new DXRecyclerLayoutOnPullDistanceEvent, but only
 * when the node declares a handler for that event id. checkPullDistanceHandler caches that answer
 * at construction, and setWidgetNode swaps the node without re-running it, so the flag keeps
 * describing the first node unless the check is called again. Node events are always posted before
 * the extra listener is called.
 */
package com.taobao.android.dinamicx.widget.recycler;

import android.support.v4.util.LongSparseArray;

import com.taobao.android.dinamicx.expression.DXExprNode;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.model.DXReadWriteLongSparseArray;
import com.taobao.android.dinamicx.widget.DXRecyclerWidgetNode;
import com.taobao.android.dinamicx.widget.recycler.event.DXRecyclerLayoutOnPullDistanceEvent;
import com.taobao.android.dinamicx.widget.recycler.refresh.TBSwipeRefreshLayout;
import com.taobao.android.dxv4common.model.node.EventHandlerNode;

/**
 * @ClassName RecyclerPullListener
 * @Description 用于添加下拉刷新监听
 * 1. 下拉刷新监听
 * 2. 下拉刷新距离监听
 * 3. 下拉刷新额外监听（原始监听）
 */
public class RecyclerPullListener implements TBSwipeRefreshLayout.PullRefreshListener {

    /**
     * Event id posted to the widget node on every refresh, carried by the single refreshEvent
     * instance below.
     */
    public static final long DXRECYCLERLAYOUT_ONPULLTOREFRESH = 3436304507723682587L;

    // native 层 event，用于下拉刷新监听
    protected DXEvent refreshEvent = new DXEvent(DXRECYCLERLAYOUT_ONPULLTOREFRESH);
    // 接收事件的 widget 节点
    private DXRecyclerWidgetNode widgetNode;
    // 是否有 pullDistance 监听
    private boolean hasPullDistanceHandler;
    // 原始监听
    private TBSwipeRefreshLayout.PullRefreshListener extraListener;

    public RecyclerPullListener(DXRecyclerWidgetNode widgetNode) {
        this.widgetNode = widgetNode;
        checkPullDistanceHandler();
    }

    /**
     * Holds at most one extra listener: a later call replaces the earlier one, and passing null
     * stops forwarding.
     */
    public void addExtraListener(TBSwipeRefreshLayout.PullRefreshListener listener) {
        this.extraListener = listener;
    }

    @Override
    public void onRefresh() {
        if (widgetNode != null) {
            widgetNode.postEvent(refreshEvent);
        }
        if (extraListener != null) {
            extraListener.onRefresh();
        }
    }

    @Override
    public void onPullDistance(int distance) {
        // When no handler exists, no event object is allocated for a distance callback, and the
        // node receives nothing for it.
        if (widgetNode != null && hasPullDistanceHandler) { // 有监听的时候才触发
            DXRecyclerLayoutOnPullDistanceEvent event = new DXRecyclerLayoutOnPullDistanceEvent(distance);
            widgetNode.postEvent(event);
        }
        if (extraListener != null) {
            extraListener.onPullDistance(distance);
        }
    }

    public void setWidgetNode(DXRecyclerWidgetNode widgetNode) {
        this.widgetNode = widgetNode;
    }

    /**
     * 校验是否有 pullDistance 监听
     */
    void checkPullDistanceHandler() {
        if (widgetNode == null) {
            hasPullDistanceHandler = false;
            return;
        }

        // V4 nodes keep handlers in their dxv4 properties and other nodes in an expression-node
        // map; both are looked up by the same event id, and a non-null entry sets the flag.
        if (widgetNode.isV4Node()) {
            DXReadWriteLongSparseArray<EventHandlerNode> eventHandlers = widgetNode.getDxv4Properties().getEventHandlers();
            hasPullDistanceHandler = eventHandlers != null && eventHandlers.get(DXRecyclerLayoutOnPullDistanceEvent.DXRECYCLERLAYOUT_ONPULLDISTANCE_ANDROID) != null;
        } else {
            LongSparseArray<DXExprNode> eventHandlers = widgetNode.getEventHandlersExprNode();
            hasPullDistanceHandler = eventHandlers != null && eventHandlers.get(DXRecyclerLayoutOnPullDistanceEvent.DXRECYCLERLAYOUT_ONPULLDISTANCE_ANDROID) != null;
        }
    }
}
