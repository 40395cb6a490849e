/*
 * Shows a stack of child slides in a FrameLayout and shifts the whole container vertically as tabs
 * fold and unfold. Tab and page selection messages pick which slide is laid out, rendered on
 * demand and brought to front. Fold and scroll messages arrive through the engine's message
 * watcher and are forwarded to a TabFoldHandler, which calls back onFoldStatusChanged to animate
 * the container. Nested-scroll messages move it directly in proportion to scroll progress. The
 * handler lives from onViewCreated until detach, so onWidthChanged and message handling rely on
 * onViewCreated having run first.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.TestConfig;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.ContainerComponentInterface;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;

import java.util.Map;

public class ParallaxComponent extends Component<FrameLayout, ParallaxComponent.ParallaxParams> implements TabFoldHandler.TabFoldListener, ContainerComponentInterface, MessageHandler {
    private TabFoldHandler mHandler;
    /**
     * Upward travel in pixels when fully folded, fixed once in onViewCreated and shared by the
     * nested-scroll and fold animations.
     */
    private int totalTranslateY;
    /**
     * Index of the slide currently in front; repeated selections of this index are ignored.
     */
    private int mIndex = 0;
    /**
     * Lets the first applyAttrForView show slide 0 without forcing a re-render.
     */
    private boolean isFirst = true;

    @Override
    public FrameLayout onCreateView(Context context) {
        return new FrameLayout(context);
    }

    @Override
    protected ParallaxParams generateViewParams() {
        return new ParallaxParams();
    }

    @Override
    protected void onViewCreated() {
        TNodeEngine.MessageWatcher messageWatcher = node.getEngine().getMessageWatcher();
        // These message names must match the unwatch list in detach so the component stops
        // receiving messages once detached.
        if (messageWatcher != null) {
            messageWatcher.watch("ontabselected", this);
            messageWatcher.watch("onpageselected", this);
            messageWatcher.watch("weexfoldtab", this);
            messageWatcher.watch("foldtab", this);
            messageWatcher.watch("onnestscroll", this);
        }
        mHandler = new TabFoldHandler(this, this);
        TabBarComponent tabBarComponent = (TabBarComponent) node.getRoot().findComponentByType(TabBarComponent.class);
        if (tabBarComponent != null) {
            // Travel stops when only the tab bar remains below the status bar, e.g. height 600,
            // tab bar 80, status bar 60, diffHeight 20 gives 600 - 80 - 60 + 20 = 480.
            totalTranslateY = measureResult.height - tabBarComponent.getNode().getMeasureResult().height - Util.getSystemStatusBarHeight(node.getContext()) + ((TabBarComponent.TabBarParams)tabBarComponent.getViewParams()).diffHeight;
        } else {
            // Without a tab bar the container keeps hover-height visible, e.g. 600 - 100 = 500.
            totalTranslateY = measureResult.height - viewParams.hoverHeight;
        }
    }

    @Override
    protected void onWidthChanged() {
        if (view != null) {
            // A width change returns the container to unfolded and resets the handler's fold state
            // to match.
            view.setTranslationY(0);
        }
        mHandler.reset();
    }

    @Override
    protected void detach() {
        super.detach();
        // Pending handler callbacks are dropped so none fires on the detached component.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        TNodeEngine.MessageWatcher messageWatcher = node.getEngine().getMessageWatcher();
        if (messageWatcher != null) {
            messageWatcher.unwatch("ontabselected", this);
            messageWatcher.unwatch("onpageselected", this);
            messageWatcher.unwatch("weexfoldtab", this);
            messageWatcher.unwatch("foldtab", this);
            messageWatcher.unwatch("onnestscroll", this);
        }
    }

    @Override
    protected void releaseNode() {
        super.releaseNode();
        // With preload layout enabled, the first slide is laid out ahead of time so its first
        // display needs no layout pass.
        if (TestConfig.enableLayoutInPreload() && !node.subNodes.isEmpty()) {
            TNode firstSlide = node.subNodes.get(0);
            if (firstSlide.isNeedLayout()) {
                firstSlide.layout();
            }
        }
    }

    @Override
    protected boolean onPrepareComponent(Context context) {
        boolean prepared = super.onPrepareComponent(context);
        if (prepared && !node.subNodes.isEmpty()) {
            TNode firstSlide = node.subNodes.get(0);
            // Only the first slide is prepared eagerly, using a preload context; other slides are
            // created when selected.
            if (firstSlide.getView() == null) {
                firstSlide.prepare(Util.getPreloadContext(firstSlide));
            }
        }
        return prepared;
    }

    /**
     * Lays out the slide if needed, renders it when it has no view yet or when refresh is set,
     * then puts its view on top of its siblings.
     */
    private void selectPosition(int index, boolean refresh) {
        TNode slide = node.subNodes.get(index);
        if (slide.isNeedLayout()) {
            slide.layout();
        }
        if (slide.getView() == null || refresh) {
            slide.render(getView().getContext());
        }
        // Slides share one FrameLayout, so bringing a view to front is what makes it the visible
        // one.
        slide.getView().bringToFront();
        mIndex = index;
    }

    @Override
    public void applyAttrForView(FrameLayout frameLayout, ParallaxParams paramsParallaxParams) {
        super.applyAttrForView(frameLayout, paramsParallaxParams);
        if (isFirst) {
            selectPosition(0, false);
            isFirst = false;
        } else {
            // Later attribute passes re-render the currently shown slide so it picks up new data.
            selectPosition(mIndex, true);
        }
    }

    @Override
    public boolean onHandleTNodeMessage(TNode sourceNode, TNode targetNode, String messageName, String category, Map messageParam, EventHandlerCallback callback) {
        if (messageName.equals("ontabselected") || messageName.equals("onpageselected")) {
            int newIndex = (Integer)(messageParam.get("newIndex"));
            // Out-of-range indexes beyond the slide count are ignored, as is reselecting the shown
            // slide.
            if (mIndex != newIndex && newIndex < node.subNodes.size()) {
                selectPosition(newIndex, false);
            }
        } else if (messageName.equals("weexfoldtab")) {
            mHandler.onWeexListScroll(messageParam);
        } else if (messageName.equals("foldtab")) {
            mHandler.onTNodeListScroll(messageParam);
        }  else if (messageName.equals("onforcerefresh")) {
            mHandler.onTNodeListForceScrollDown();
        }  else if (messageName.equals("onnestscroll")) {
            int nestY = Util.getIntValue(messageParam.get("nestY"), 0);
            int maxNestY = Util.getIntValue(messageParam.get("maxNestY"), 0);
            // move the container in proportion to the nested scroll progress
            int translateY = maxNestY != 0 ? totalTranslateY * nestY / maxNestY : 0;
            // With totalTranslateY 500, nestY 30 and maxNestY 120 the integer math gives 125, so
            // the view sits at -125.
            view.setTranslationY(-translateY);
            // Keeps the handler's fold state consistent with the manual translation so later fold
            // animations start from the right state.
            mHandler.updateFoldState(nestY, maxNestY);
        }
        // Every branch returns false.
        return false;
    }

    @Override
    public void onFoldStatusChanged(boolean folded, boolean targetState, int duration) {
        // Folding slides the view up by the full totalTranslateY and unfolding returns it to 0,
        // both with 100 as the duration argument.
        if (folded) {
            if (view != null) {
                Util.doTransLationAnimation(view, -totalTranslateY, 100);
            }
        } else {
            if (view != null) {
                Util.doTransLationAnimation(view, 0, 100);
            }
        }
    }

    class ParallaxParams extends ViewParams {
        public int hoverHeight;

        @Override
        protected void parseExtraViewParams(Context context, String name, Object value) {
            switch (name) {
                case "hover-height":
                    // hover-height is converted to device pixels and only used when no tab bar is
                    // found.
                    hoverHeight = transferDevicePixel(context, value);
                    break;
            }
        }
    }
}
