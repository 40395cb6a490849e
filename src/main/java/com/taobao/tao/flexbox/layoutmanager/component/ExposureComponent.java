/*
 * Tracks whether a node lies within its root view's height and sends onviewappear and
 * onviewdisappear messages to the node on each change. It checks once on the main thread after the
 * view is created. It checks again on every onscroll message from the engine's message watcher
 * until detach unregisters. The position is estimated from the top of the container's parent view
 * plus the node's y offset up to its nearest cell or header ancestor.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.MeasureResult;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.util.CacheUtil;
import com.taobao.tao.flexbox.layoutmanager.view.FlatViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ExposureComponent extends Component implements MessageHandler {

    /**
     * Starts false, so the first visible check counts as an appear.
     */
    private boolean currentVisibility = false;
    /**
     * Time in milliseconds of the latest appear, used for the disappear duration.
     */
    private long visibleTime;
    /**
     * Cached offset; 0 means not yet computed.
     */
    private int offsetYInCell;

    @Override
    public View onCreateView(Context context) {
        FlatViewGroup view = CacheUtil.acquireFlatViewGroup(context);
        view.setMeasure(measureResult);
        return view;
    }

    @Override
    protected void onViewCreated() {
        Util.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sendExposureMessageIfNeeded();

            }
        });

        TNodeEngine.MessageWatcher watcher = node.getEngine().getMessageWatcher();
        if (watcher != null) {
            watcher.watch("onscroll", this);

        }

    }

    /**
     * Any exception along the view chain, such as a missing container or parent, yields 0.
     */
    private int getViewTop() {
        try {
            int top = ((View) node.getContainer().getView().getParent()).getTop();
            return top + getOffsetYInCell();

        } catch (Exception e) {
            return 0;
        }

    }

    private boolean isGone() {
        // Gone when the bottom is at or above 0, or the top is at or below the root's height.
        // Example: with a root 800 high, top 750 and height 100 is visible, while top 800 is gone.
        return getViewBottom() <= 0 || getViewTop() >= node.getRoot().getView().getHeight();
    }

    private int getViewBottom() {
        try{
            int top = ((View) node.getContainer().getView().getParent()).getTop() + getOffsetYInCell();
            int bottom = top + measureResult.height;
            return bottom;
        }catch (Exception e){
            // A failure returns 0, which isGone treats as off screen.
            return 0;
        }


    }

    /**
     * Adds the node's y to each ancestor's y, stopping before the first cell or header, e.g. y 10
     * under a div at y 30 inside a cell gives 40. A true result of 0 is recomputed on every call.
     */
    private int getOffsetYInCell() {
        if (offsetYInCell == 0) {
            int offsetYInCell = measureResult.y;
            TNode parent = node.getParent();
            while (parent != null) {
                if (parent.getType().equals("cell") || parent.getType().equals("header")) {
                    break;
                }
                offsetYInCell += parent.getMeasureResult().y;
                parent = parent.getParent();
            }
            this.offsetYInCell = offsetYInCell;
        }
        return offsetYInCell;
    }

    private boolean checkVisible() {
        if (view == null) {
            return false;

        } else {
            return !isGone();
        }
    }

    @Override
    public void addOrUpdateView(boolean newView, View view, MeasureResult measureResult, TNode node) {
        FlatViewGroup flatViewGroup = (FlatViewGroup) this.view;
        if (newView) {
            // Children are placed flat into the pooled group at their measured rectangle; existing
            // ones are only moved.
            flatViewGroup.addView(view, measureResult.x, measureResult.y, measureResult.width, measureResult.height, node);
        } else {
            flatViewGroup.updateNewPositionForView(view, measureResult.x, measureResult.y, measureResult.width, measureResult.height);
        }
    }

    @Override
    public void detach() {
        //unwatch message
        TNodeEngine.MessageWatcher watcher = node.getEngine().getMessageWatcher();
        if (watcher != null) {
            watcher.unwatch("onscroll", this);
        }

        // Returns the view to the CacheUtil pool it came from in onCreateView, and the resets
        // below make a reattach start as not visible.
        if (view != null && view instanceof FlatViewGroup) {
            CacheUtil.releaseFlatViewGroup((FlatViewGroup) view);
        }
        super.detach();
        view = null;
        currentVisibility = false;
        visibleTime = 0l;

    }

    @Override
    public boolean onHandleTNodeMessage(TNode source, TNode target, String type, String message, Map data, EventHandlerCallback callback) {
        if (type.equals("onscroll")) {
            sendExposureMessageIfNeeded();
        }
        // Returns false for every message type.
        return false;
    }

    /**
     * Acts only when visibility changes. An appear is sent only if the node has an onviewappear
     * attribute, while a disappear is always sent. Example: visible at 1000 ms and gone at 3500 ms
     * gives duration 2500.
     */
    private void sendExposureMessageIfNeeded(){
        boolean preVisibility = currentVisibility;
        currentVisibility = checkVisible();
        if (preVisibility != currentVisibility) {
            HashMap data = new HashMap();
            if (currentVisibility) {
                visibleTime = System.currentTimeMillis();
                if (node.getAttr("onviewappear") != null) {
                    data.put("time", visibleTime);
                    //send appear message
                    sendMessage(getNode(), "onviewappear", null, data, null);

                }
            } else {
                long time = System.currentTimeMillis();
                data.put("time", time);
                data.put("duration", time - visibleTime);
                //send disappear message
                sendMessage(getNode(), "onviewdisappear", null, data, null);

            }
        }
    }
}
