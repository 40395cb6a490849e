/*
 * Keeps the shared-element transition mapping of the engine's activity in step with the nodes that
 * are on screen. Nodes register through addSharedElement, which releases any postponed enter
 * transition. When a node sits under a TabBarController, it is also filed by tab page in the inner
 * handler. The handler recomputes which nodes to leave out whenever a node is filed or the tab
 * changes, and onActivityExit reports the remaining nodes' transition names in the result intent.
 * On return, onActivityReenter stores the names sent back and the exit callback rebuilds its
 * mapping from them, while the enter callback rebuilds from the current tab page.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.shareelement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareElementAnimationController {

    private TNodeEngine engine;
    /**
     * Every node passed to addSharedElement, in call order; null until the first call.
     */
    private List<TNode> sharedElementsNodeList;
    /**
     * Registered nodes minus those last passed to updateVisibleSharedElements; null until that
     * method runs with a non-null list, and read by onActivityExit.
     */
    private List<TNode> visibleSharedElementsNodeList;
    /**
     * Names received in onActivityReenter; the exit callback uses them for one mapping and then
     * resets this to null.
     */
    private List<String> shareElementsList;
    /**
     * Created lazily by whichever of addSharedElement or
     * onTabbarControllerVisibleSharedElementChanged needs it first, then reused, so it stays bound
     * to the first tab bar component it was given.
     */
    private TabBarControllerShareElementHandler tabBarControllerHandler;

    public ShareElementAnimationController(TNodeEngine engine) {
        this.engine = engine;

    }

    /**
     * Stores the node at once, but the transition work is posted to the UI thread and runs only
     * for an Activity context, so nodes in other contexts are kept but never filed by page.
     */
    public void addSharedElement(final TNode node) {
        if (sharedElementsNodeList == null) {
            sharedElementsNodeList = new ArrayList<>();
        }
        sharedElementsNodeList.add(node);

        final Context activity = node.getContext();
        if (activity instanceof Activity) {
            node.getEngine().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // startPostponedEnterTransition exists from API 21; it releases any enter
                    // transition the activity postponed once a shared element is registered.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((Activity) activity).startPostponedEnterTransition();
                    }
                    // Only nodes with a TabBarController ancestor found here are grouped by page;
                    // the others live only in the flat list.
                    TNode tabBarControllerNode = node.findNodeByType("TabBarController", 1);
                    if (tabBarControllerNode != null) {
                        if (tabBarControllerHandler == null) {
                            tabBarControllerHandler = new TabBarControllerShareElementHandler((TabBarControllerComponent) tabBarControllerNode.getComponent());
                        }
                        tabBarControllerHandler.updateShareElementMap(node);
                    }

                }

            });
        }

    }

    /**
     * Removes from the flat list only; a node already filed in the handler's page map stays there.
     */
    public void removeSharedElement(TNode node) {
        if (sharedElementsNodeList != null) {
            sharedElementsNodeList.remove(node);
        }
    }

    /**
     * Computes a complement: a copy of all registered nodes with the given ones removed, e.g.
     * registered A, B, C and argument [B] gives [A, C]. A null argument keeps the previous result,
     * and the copy needs addSharedElement to have run at least once.
     */
    public void updateVisibleSharedElements(List<TNode> visibleSharedElements) {
        if (visibleSharedElements != null) {
            visibleSharedElementsNodeList = new ArrayList<>(sharedElementsNodeList);
            visibleSharedElementsNodeList.removeAll(visibleSharedElements);
        }
    }

    public void onActivityReenter(int resultCode, Intent data) {
        // The returning activity's names under "shareElements" are kept for the exit callback;
        // resultCode is not used.
        shareElementsList = data.getStringArrayListExtra("shareElements");
    }

    /**
     * Sets a RESULT_OK result carrying the transition names of the visible nodes; nothing is set
     * below API 21, for a non-Activity context, or when the visible list is null or empty.
     */
    public void onActivityExit() {
        //exit activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!(engine.getContext() instanceof Activity)) {
                return;
            }
            if (visibleSharedElementsNodeList != null && !visibleSharedElementsNodeList.isEmpty()) {
                ArrayList<String> shareElements = new ArrayList<>();
                for (TNode node : visibleSharedElementsNodeList) {
                    shareElements.add(node.getView().getTransitionName());
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("shareElements", shareElements);
                ((Activity) engine.getContext()).setResult(Activity.RESULT_OK, intent);

            }
        }
    }

    /**
     * The engine's context is cast to Activity without a check; the callback reads the names from
     * onActivityReenter when the return transition maps elements.
     */
    public void setExitSharedElementCallback() {
        ActivityCompat.setExitSharedElementCallback((Activity) engine.getContext(), exitCallback);
    }

    public void onTabbarControllerVisibleSharedElementChanged(TabBarControllerComponent tabBar) {
        if (tabBarControllerHandler == null) {
            tabBarControllerHandler = new TabBarControllerShareElementHandler(tabBar);
        }
        tabBarControllerHandler.updateVisibleSharedElements();
    }

    /**
     * Groups shared nodes by the tab page that holds them and installs, at most once, an enter
     * callback that maps the current page's nodes.
     */
    class TabBarControllerShareElementHandler {
        /**
         * Page index to the nodes filed on that page; null until the first node is filed.
         */
        private HashMap<Integer, List<TNode>> shareElementMap;
        private TabBarControllerComponent component;
        private boolean shareElementCallbackSet;

        public TabBarControllerShareElementHandler(TabBarControllerComponent component) {
            this.component = component;
        }

        /**
         * Collects filed nodes from every page except the current one and passes them to the outer
         * method, which removes them from all registered nodes. Example: with three pages and
         * current item 1, pages 0 and 2 are collected, so page 1's nodes and any nodes outside the
         * tab bar stay visible.
         */
        public void updateVisibleSharedElements() {
            if (shareElementMap != null) {
                int curIndex = component.getView().getCurrentItem();
                List<TNode> visibleShareElementList = new ArrayList<>();
                for (int i = 0; i < component.getNode().subNodes.size(); i++) {
                    if (i != curIndex) {
                        List<TNode> nodes = shareElementMap.get(i);
                        if (nodes != null) {
                            visibleShareElementList.addAll(nodes);
                        }
                    }
                }
                ShareElementAnimationController.this.updateVisibleSharedElements(visibleShareElementList);
            }
        }

        public void updateShareElementMap(TNode node) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int pageIndex = component.getPageIdForChild(node);
                // -1 means the node is in none of this tab bar's pages, so it is not filed and
                // installs no callback.
                if (pageIndex != -1) {
                    final Context context = node.getContext();
                    if (!shareElementCallbackSet) {
                        shareElementCallbackSet = true;
                        //add enter sharedelementpage callback
                        final SharedElementCallback enterCallback = new SharedElementCallback() {
                            @Override
                            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                int curIndex = ((ViewPager) component.getView()).getCurrentItem();
                                List<TNode> curSharedElementsNodes = shareElementMap.get(curIndex);
                                int defaultIndex = component.getInitPageIndex();
                                boolean needReSetElement = defaultIndex != curIndex;
                                if (!needReSetElement && curSharedElementsNodes != null) {
                                    for (TNode sharedNode : curSharedElementsNodes) {
                                        if (!sharedElements.containsKey(sharedNode.getView().getTransitionName())) {
                                            needReSetElement = true;
                                            break;
                                        }
                                    }
                                }
                                if (needReSetElement) {
                                    // Clearing first drops elements of other pages; if the current
                                    // page has no filed nodes, the transition keeps no shared
                                    // elements.
                                    names.clear();
                                    sharedElements.clear();
                                    if (curSharedElementsNodes != null) {
                                        for (TNode sharedNode : curSharedElementsNodes) {
                                            View view = sharedNode.getView();
                                            names.add(view.getTransitionName());
                                            sharedElements.put(view.getTransitionName(), view);
                                        }
                                    }
                                }
                            }
                        };
                        ActivityCompat.setEnterSharedElementCallback((Activity) context, enterCallback);

                    }
                    if (shareElementMap == null) {
                        shareElementMap = new HashMap<>();
                    }
                    // Appends to that page's list, creating it on first use; a node filed twice
                    // appears twice.
                    List<TNode> shareElements = shareElementMap.get(pageIndex);
                    if (shareElements == null) {
                        shareElements = new ArrayList<>();
                        shareElementMap.put(pageIndex, shareElements);
                    }
                    shareElements.add(node);

                    // Recomputing here lets an exit that happens before any tab change report the
                    // correct names.
                    updateVisibleSharedElements();
                }

            }
        }
    }

    /**
     * Return-transition mapping: if any name sent back through onActivityReenter is absent from
     * the proposal, the map is rebuilt from registered nodes whose view carries that name.
     * Example: reported [b] with proposed {a} becomes {b: that node's view}; reported [a] with
     * proposed {a} is left alone.
     */
    private SharedElementCallback exitCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean shouldReset = false;
                if (shareElementsList != null) {

                    for (String tag : shareElementsList) {
                        if (!sharedElements.containsKey(tag)) {
                            shouldReset = true;
                        }
                    }
                }
                if (shouldReset) {
                    names.clear();
                    sharedElements.clear();
                    if (shareElementsList != null) {
                        for (String tag : shareElementsList) {
                            for (TNode node : sharedElementsNodeList) {
                                if (node.getView().getTransitionName().equals(tag)) {
                                    sharedElements.put(tag, node.getView());
                                }
                            }
                        }
                    }
                }
                // Cleared after every mapping so the reported names apply to one return transition
                // only.
                shareElementsList = null;
            }
        }
    };
}
