/*
 * A panel component that inflates a four-column RecyclerView of tool items into its ViewStub,
 * loads the items through ActionUtils.onToolResult, and lets the user switch the container between
 * a 106dp collapsed height and a 250dp expanded height. Loaded groups are stored in toolGroups,
 * and findSingleItems feeds the "single" group's items to a new ToolItemAdapter whose clicks come
 * back to onToolClick. onToolClick runs the item's action, collapses the panel when an action
 * succeeds while it is expanded, and sends tracking events. configure should run before a load
 * starts, and the loading flag controls whether show and the error view start another load.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.RecyclerViewGridLayoutManager;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.tblive_opensdk.util.ToolGroupCallback;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolPanel extends BaseComponent2 {
    private String spmCnt; //传递进来的
    /**
     * sceneId, sceneName and pageName are passed to onToolResult and to the custom tracking
     * events.
     */
    private String sceneId;
    private String sceneName;
    private String pageName;
    private ViewGroup containerView;
    private ToolCallback callback;
    /**
     * The last list from onLoadSuccess; onToolClick searches only its first group for the
     * popularize item.
     */
    private List<ToolGroup> toolGroups;

    RecyclerViewGridLayoutManager layoutManager;
    RecyclerView itemsGrid;
    View errorView;
    private ToolItemAdapter adapter;
    /**
     * Set to true by loadTools and cleared only in onLoadStart; show and the error view start a
     * load only while it is false.
     */
    private boolean loading = false;
    /**
     * Whether the container is at the 250dp height; animateExpand flips it on each call.
     */
    boolean expanded;

    public ToolPanel(Context context) {
        super(context);
    }


    /**
     * Inflates the grid layout into the stub, wires the expand/collapse toggle and the error-view
     * retry, then starts a load. containerView is the stub's former parent, because the inflated
     * view takes the stub's place there.
     */
    @Override
    public void onCreateView(ViewStub mContainer) {
        if(mContainer != null) {
            mContainer.setLayoutResource(R.layout.kb_tool_grid_layout);
            View view = mContainer.inflate();
            itemsGrid = (RecyclerView) view.findViewById(R.id.tool_items_grid);
            errorView = view.findViewById(R.id.assistant_tool_error);
            layoutManager = new RecyclerViewGridLayoutManager(mContext, 4);
            itemsGrid.setLayoutManager(layoutManager);
            containerView = (ViewGroup) view.getParent();
            containerView.findViewById(R.id.assistant_tool_action_parent).setVisibility(View.VISIBLE);
            containerView.findViewById(R.id.assistant_container_tool_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateExpand(true);
                }
            });

            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        loadTools();
                    }
                }
            });
        }
        this.mContainer = mContainer;
        this.loadTools();
    }

    /**
     * Toggles between collapsed and expanded; a false argument does nothing. The expanded flag,
     * label and arrow change before the 300ms animation runs, so a second tap during the animation
     * toggles from the new state.
     */
    private void animateExpand(boolean act) {
        if (!act) {
            return;
        }
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();

        // Collapse: the container slides down by the current height minus 106dp, and when the
        // animation ends or is cancelled the height becomes 106dp and the offset returns to 0. At
        // density 3, 250dp is 750px and 106dp is 318px, so the container moves from 0 to 432px.
        if (act && expanded) {
            final int targetHeight = DisplayUtils2.dpToPx(mContext, 106.0F);
            TextView actionText = containerView.findViewById(R.id.assistant_container_tool_action_txt);
            actionText.setText("展开");
            ImageView actionImg = containerView.findViewById(R.id.assistant_container_tool_action_img);
            actionImg.setImageResource(R.drawable.tb_assistant_exhibition_up);
            expanded = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(containerView, "translationY", 0, lp.height - targetHeight);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lp.height = targetHeight;
                    containerView.setTranslationY(0);
                    containerView.requestLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    lp.height = targetHeight;
                    containerView.setTranslationY(0);
                    containerView.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else if (act) {
            // Expand: the height jumps to 250dp at once, and the container starts pushed down by
            // 250dp minus 106dp (432px at density 3). It then slides up to 0 over 300ms, so the
            // added rows rise from the collapsed position.
            final int targetHeight = DisplayUtils2.dpToPx(mContext, 250.0F);
            lp.height = targetHeight;
            TextView actionText = containerView.findViewById(R.id.assistant_container_tool_action_txt);
            actionText.setText("收起");
            ImageView actionImg = containerView.findViewById(R.id.assistant_container_tool_action_img);
            actionImg.setImageResource(R.drawable.tb_assistant_exhibition_down);
            expanded = true;
            final int translateFrom =  lp.height - DisplayUtils2.dpToPx(mContext, 106.0F);
            ObjectAnimator animator = ObjectAnimator.ofFloat(containerView, "translationY", translateFrom, 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Marks a load as in progress and calls ActionUtils.onToolResult with sceneId, the fixed
     * "single" argument, sceneName and pageName; results come back through the callback below.
     */
    public void loadTools() {
        loading = true;
        ActionUtils.onToolResult(new ToolGroupCallback() {
            @Override
            public void onLoadStart() {
                // Clears loading and shows the error view in place of the grid; only onLoadSuccess
                // shows the grid again.
                loading = false;
                errorView.setVisibility(View.VISIBLE);
                itemsGrid.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess(List<ToolGroup> toolGroups) {
                // Each success stores the groups and installs a new adapter over the "single"
                // group's items; a null item list gives an empty grid. loading is not cleared
                // here.
                ToolPanel.this.toolGroups = toolGroups;
                adapter = new ToolItemAdapter(mContext, findSingleItems(ToolPanel.this.toolGroups), ToolPanel.this.spmCnt);
                itemsGrid.setAdapter(adapter);
                itemsGrid.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                adapter.setClickListener(new ToolItemAdapter.ToolClickListener() {
                    @Override
                    public void onItemClick(String id, String action) {
                        String msg = "id:" + id + " action:" + action;
                        onToolClick(id, action);
                        if (callback != null) {
                            ToolCallback toolCallback = callback;
                        }
                    }
                });
                if (callback != null) {
                    ToolCallback toolCallback = callback;
                }
            }
        }, sceneId, "single", sceneName, pageName);
    }

    /**
     * Returns the item list of the first group whose id is "single", or null when no group
     * matches; groups must not be null for the loop.
     */
    private List<ToolGroup.ToolItem> findSingleItems(List<ToolGroup> groups) {
        for (ToolGroup group : groups) {
            if ("single".equals(group.id)) {
                return group.items;
            }
        }
        return null;
    }

    /**
     * Resuming goes through show, which reloads unless a load is in flight; pausing only hides the
     * panel.
     */
    @Override
    public void onResume() {
        super.onResume();
        show();
    }

    @Override
    public void onPause() {
        super.onPause();
        hide();
    }

    /**
     * Every step sits inside one try block. URI.create throws for a malformed or null action, and
     * any exception here, from parsing through tracking, ends in the toast below instead of
     * propagating.
     */
    public void onToolClick(String id, String action) {
        try {
            URI acctionURI = URI.create(action);
            String part = acctionURI.getHost();
            // The component's context is cast to Activity, so a context that is not an Activity
            // throws here and shows the toast.
            boolean acted = ActionUtils.actionClick(action, (Activity) mContext);
            // After a handled action the expanded panel collapses; because animateExpand toggles,
            // this runs only while expanded.
            if (acted && expanded) {
                animateExpand(acted);
            }
            if (!TextUtils.isEmpty(id)) {
                Map<String,String> argsMap = new HashMap<>();
                argsMap.put("account_id", Login.getUserId());
                if (LiveDataManager.getInstance().getLiveData() != null) {
                    argsMap.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                argsMap.put("spm-cnt", spmCnt);
                UTTracker.sendButtonClickEventWithMap(pageName, "more_"+id+"_CLK", argsMap);
            }
            //action popularize
            if (id.equals("popularize")) {
                if (toolGroups != null && toolGroups.size() > 0) {
                    ToolGroup group = toolGroups.get(0);
                    if (group.items != null && group.items.size() > 0) {
                        ToolGroup.ToolItem popularizeItem = null;
                        for (ToolGroup.ToolItem item : group.items) {
                            if (item.id.equals(id)) {
                                popularizeItem = item;
                                break;
                            }
                        }
                        if (popularizeItem != null && popularizeItem.extMap != null) {
                            Map<String, String> args = new HashMap<>();
                            args.put("account_id", Login.getUserId());
                            if (LiveDataManager.getInstance().getLiveData() != null) {
                                args.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                            }
                            args.put("channelKey", popularizeItem.extMap.channelKey);
                            args.put("traceInfo", popularizeItem.extMap.traceInfo);
                            args.put("campaignId", popularizeItem.extMap.campaignId);
                            args.put("businessId", popularizeItem.extMap.businessId);
                            args.put("clickMark", popularizeItem.extMap.clickMark);
                            args.put("scene", popularizeItem.extMap.scene);
                            UTTracker.sendCustomEvent(pageName, 2101, "mlPopularizeClick", sceneName, sceneId, args);
                        }
                    }
                }
            }
            // Runs for every action that parses; the id arg is the URI host, which is null when
            // the action has no authority, not the item id.
            Map<String, String> args = new HashMap<>();
            args.put("id", part);
            args.put("action", action);
            UTTracker.sendCustomEvent(pageName, 2101, "mlToolBarItemClick", sceneName, sceneId, args);
        } catch (Exception e) {
            // Shows a short toast saying the feature is not yet available in this version.
            Toast.makeText(mContext, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reloads before showing unless a load is in flight. Because only onLoadStart clears loading,
     * a load that reports success alone stops later shows from reloading.
     */
    @Override
    public void show() {
        if (!loading) {
            loadTools();
        }
        super.show();
    }

    /**
     * Sets the values that later loads and tracking read; call it before onCreateView or show
     * starts a load, or the request goes out without them.
     */
    public void configure(String sceneId, String pageName, String spmCnt) {
        this.sceneId = sceneId;
        this.pageName = pageName;
        this.spmCnt = spmCnt;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback reference once the component is destroyed.
        callback = null;
    }
}
