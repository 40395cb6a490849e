/*
 * Shows a bottom panel of tool buttons for one tool type, and sends tracking events when a tool is
 * tapped. onCreateView inflates the panel into a ViewStub and binds a ToolParentAdapter over
 * mToolParent, the row list this class fills. handleSuccessData takes the group that matches
 * mToolTypeEnum from a response, removes camera tools that LiveDataManager disables, splits the
 * rest by groupTitle into title and grid rows, and then notifies the adapter. setData and
 * setToolType need to run before onCreateView, because the adapter takes the token and the title
 * is set there. Taps travel from each grid through the adapters back to itemClick, which runs the
 * action and then tells mToolItemUpdate.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtebex.framework.event.bus.EventCenter;
import com.valtebex.framework.event.bus.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.alilive.framework.mediaplatform.container.MediaContainer;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.tblive_opensdk.guide.GuideEntryManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolKeyLabel;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered with EventCenter from construction until onDestroy; as a MediaContainer it offers its
 * root view for bottom placement, with margins computed from the inner container.
 */
public class ToolFrameNew3Anchor extends BaseComponent2 implements EventObserver, MediaContainer {

    private FrameLayout mRoot;
    private ToolParentAdapter mAdapter;
    /**
     * Rebuilt on each successful load; maps each non-empty groupTitle to its tools, in the order
     * the groups first appear.
     */
    Map<String, List<ToolGroup.ToolItem>> mGroupMap;
    /**
     * Row list shared by reference with mAdapter; rows reach the screen by adding to this list and
     * then calling notifyDataSetChanged. Null until onCreateView.
     */
    List<ToolParent> mToolParent;
    private RecyclerView mRecyclerView;
    private LinearLayout mLinearLayoutContainer;
    private String mLiveID;
    private String mToken;
    /**
     * Set when a load starts and cleared only by handleError; while it is set, show() and the
     * error view start no new load.
     */
    private boolean mRequest = false;
    private TextView mTitle;
    private View mErrorView;
    /**
     * Selects which ToolGroup is shown, by key, and supplies the panel title and the container
     * identifier.
     */
    private ToolKeyLabel mToolTypeEnum;
    private ToolItemUpdateListener mToolItemUpdate;
    /**
     * Set in onDestroy so that intData does nothing afterwards.
     */
    private boolean mDestoryed;
    /**
     * Stored only for the isGuideAdded and setGuideAdded pair of the container interface.
     */
    private boolean mIsGuideAdded = false;

    private LivePushControl mOpenCallBackcallback;
    /**
     * Entry animation loaded once and reused by every show(); hide and onDestroy cancel it.
     */
    private Animation mAnimationIn;

    public ToolFrameNew3Anchor(Context context, LivePushControl openCallBackcallback) {
        super(context);
        mOpenCallBackcallback = openCallBackcallback;
        // Matched by the unregister call in onDestroy.
        EventCenter.getInstance().registerObserver(this);
        mAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.talent_anchor_popup_bottom_in);
    }

    @Override
    public void onCreateView(ViewStub container) {
        if (container != null) {
            container.setLayoutResource(R.layout.kb_tool_frame3);

            mRoot = (FrameLayout) container.inflate();

            mLinearLayoutContainer = mRoot.findViewById(R.id.tool_container);

            mRecyclerView = mRoot.findViewById(R.id.tool_recyclerview);
            mToolParent = new LinkedList<ToolParent>();

            // The adapter keeps the value of mToken at this moment, so a later setData does not
            // reach the tool grids.
            mAdapter = new ToolParentAdapter(mContext, mToolParent, mToken);
            // Every tool tap runs the action first and only then lets the listener refresh the
            // current tool type.
            mAdapter.setOnParentItemClickListener((id, action) -> {
                itemClick(id, action);
                if (null != mToolItemUpdate) {
                    mToolItemUpdate.updateTool(mToolTypeEnum);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            mTitle = mRoot.findViewById(R.id.tool_title);
            // The title is set only here, so calling setToolType after onCreateView leaves the
            // title unchanged.
            if (null != mToolTypeEnum) {
                mTitle.setText(mToolTypeEnum.getLabel());
            }
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Taps handled by the root view hide the panel.
            mRoot.setOnClickListener(v -> hide());
            mErrorView = mRoot.findViewById(R.id.tool_error_txt);

            // The error view acts as a retry button; it starts a load only after handleError has
            // cleared mRequest.
            mErrorView.setOnClickListener(v -> intData());
        }
        // The panel starts hidden until show() is called.
        mContainer = container;
        mContainer.setVisibility(View.GONE);
    }

    public void setData(String liveId, String token) {
        mLiveID = liveId;
        mToken = token;
    }

    public void setToolType(ToolKeyLabel type) {
        mToolTypeEnum = type;
        if (null == mToolTypeEnum) {
        }
    }

    public void setToolItemUpdateListener(ToolItemUpdateListener listener) {
        mToolItemUpdate = listener;
    }

    /**
     * Marks a load as started; it returns without change after onDestroy, or while a load is
     * already marked.
     */
    private void intData() {
        if (mDestoryed || mRequest) {
            return;
        }
        mRequest = true;
    }

    public void handleSuccessData(List<ToolGroup> toolGroupList) {
        // Data that arrives before onCreateView is dropped, because there is no list to show it in
        // yet.
        if (null == mRecyclerView) {
            return;
        }
        if (null != toolGroupList && toolGroupList.size() > 0) {
            // Only the group whose id equals the tool type's key is used; a null tool type or no
            // matching group gives null, which leads to the error view.
            List<ToolGroup.ToolItem> tools = findTools(toolGroupList);
            tools = filterTools(tools);
            if (tools == null || tools.size() <= 0) {
                handleError();
                return;
            }
            // Items with an empty groupTitle are skipped, and LinkedHashMap keeps the groups in
            // first-seen order. Example: A(g1), B(g2), C(g1) gives g1:[A, C] and g2:[B].
            mGroupMap = new LinkedHashMap<>();
            for (ToolGroup.ToolItem item : tools) {
                if (TextUtils.isEmpty(item.groupTitle)) {
                    continue;
                }
                if (mGroupMap.containsKey(item.groupTitle)) {
                    List<ToolGroup.ToolItem> temp = mGroupMap.get(item.groupTitle);
                    temp.add(item);
                } else {
                    List<ToolGroup.ToolItem> temp = new LinkedList<>();
                    temp.add(item);
                    mGroupMap.put(item.groupTitle, temp);
                }
            }

            // Each group becomes two rows, a TYPE_TITLE row followed by a TYPE_TOOLS row, so the
            // example gives title g1, grid [A, C], title g2, grid [B]. The rows are appended to
            // mToolParent.
            if (mGroupMap.size() > 0) {
                Set<String> keys = mGroupMap.keySet();

                for (String key : keys) {
                    ToolParent title = new ToolParent();
                    title.content_type = ToolParent.TYPE_TITLE;
                    title.title = key;
                    mToolParent.add(title);

                    ToolParent content = new ToolParent();
                    content.content_type = ToolParent.TYPE_TOOLS;
                    content.items = mGroupMap.get(key);
                    mToolParent.add(content);
                }
            } else {
                // Reached only when no item has a groupTitle; all filtered tools then go into a
                // single grid row with no title.
                ToolParent content = new ToolParent();
                content.content_type = ToolParent.TYPE_TOOLS;
                content.items = tools;
                mToolParent.add(content);
            }

            mAdapter.notifyDataSetChanged();
            // The listener is notified after each successful load, just as it is after a tap.
            if (null != mToolItemUpdate && null != mToolTypeEnum) {
                mToolItemUpdate.updateTool(mToolTypeEnum);
            }

            mRecyclerView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
        } else {
            handleError();
        }
    }

    public void handleError() {
        // Clearing mRequest lets a tap on the error view, or the next show(), try the load again.
        mRequest = false;
        if (null != mErrorView) {
            mErrorView.setVisibility(View.VISIBLE);
        }
        if (null != mRecyclerView) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the camera zoom and multi-camera tools when LiveDataManager reports them disabled.
     * Removal happens in place through the iterator, so the ToolGroup's own list shrinks as well.
     * A null list is returned as it is.
     */
    private List<ToolGroup.ToolItem> filterTools(List<ToolGroup.ToolItem> tools) {
        if (tools != null) {
            Iterator<ToolGroup.ToolItem> tempIterator = tools.iterator();
            while (tempIterator.hasNext()) {
                ToolGroup.ToolItem tempItem = tempIterator.next();
                if (TextUtils.equals(tempItem.id, "cameraVideoZoom")) {
                    if (!LiveDataManager.getInstance().isEnableCameraZoom()) {
                        tempIterator.remove();
                    }

                } else if (TextUtils.equals(tempItem.id, "multiCamera")) {
                    if (!LiveDataManager.getInstance().isEnableDoubleCamera()) {
                        tempIterator.remove();
                    }
                }
            }
        }
        return tools;
    }

    /**
     * Returns the matching group's own items list, not a copy.
     */
    public List<ToolGroup.ToolItem> findTools(List<ToolGroup> toolGroupList) {
        if (mToolTypeEnum == null) {
            return null;
        }
        for (ToolGroup group : toolGroupList) {
            if (mToolTypeEnum.getKey().equals(group.id)) {
                return group.items;
            }
        }
        return null;
    }

    /**
     * Runs a tool's action and sends tracking events. Any exception, including a malformed or null
     * action rejected by URI.create, ends the method at that point and shows a short toast, and
     * the remaining events are not sent.
     */
    public void itemClick(String id, String action) {
        try {
            // Parsed first, so a bad action fails before anything runs; the host becomes the id in
            // the final tracking event.
            URI u = URI.create(action);
            String host = u.getHost();
            // The panel closes only when ActionUtils reports that it handled the action.
            if (ActionUtils.actionClick(action, (Activity) mContext, mOpenCallBackcallback, mToken)) {
                hide();
            }
            // This id also sends gardelix_anchor_live_clear through EventCenter.
            if (id.equals("commentsSize")) {
                EventCenter.getInstance().send("gardelix_anchor_live_clear");
            }

            if (!TextUtils.isEmpty(id)) {
                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                params.put("user_id", Login.getUserId());
                if (LiveDataManager.getInstance().getLiveData() != null) {
                    params.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                params.put("spm-cnt", "a21171.8904213");
                // scene is "game" only when a push control is present and reports game mode.
                params.put("scene", mOpenCallBackcallback != null && mOpenCallBackcallback.isGameMode() ? "game" : "normal");
                UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", 2101, "Button-more_" + id + "_CLK", mToken, mLiveID, params);
            }

            // For this id, an extra event carries the item's extMap fields. Only the first row's
            // items are searched, and the loop stops at the first match.
            if (id.equals("popularize")) {
                if (null != mToolParent && mToolParent.size() > 0) {
                    ToolParent toolParent = mToolParent.get(0);
                    if (null != toolParent.items) {
                        for (ToolGroup.ToolItem item : toolParent.items) {
                            if (item.id.equals(id)) {
                                ToolGroup.ExtMap extMap = item.extMap;
                                if (null != extMap) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("account_id", Login.getUserId());
                                    if (LiveDataManager.getInstance().getLiveData() != null) {
                                        params.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                                    }
                                    params.put("channelKey", extMap.channelKey);
                                    params.put("traceInfo", extMap.traceInfo);
                                    params.put("campaignId", extMap.campaignId);
                                    params.put("businessId", extMap.businessId);
                                    params.put("clickMark", extMap.clickMark);
                                    params.put("scene", extMap.scene);
                                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlPopularizeClick", mToken, mLiveID, params);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            Map<String, String> tempParams = new HashMap<>();
            tempParams.put("id", host);
            tempParams.put("action", action);
            // Sent for every tap that reaches this point, keyed by the host of the action URI.
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBarItemClick", mToken, mLiveID, tempParams);

        } catch (Exception e) {
            Toast.makeText(mContext, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isShowing() {
        return mRoot != null && mRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // Because of intData's own guard, this has an effect only while mRequest is false and the
        // component is not destroyed.
        if (!mRequest || mAdapter == null) {
            intData();
        }

        // The entry animation replays on each show.
        if (mRoot != null) {
            mRoot.setAnimation(mAnimationIn);
            mAnimationIn.start();
        }

        super.show();
        // The panel registers with GuideEntryManager every time it is shown.
        GuideEntryManager.getInstance().addGuide(this);
    }

    @Override
    public void hide() {
        if (mRoot != null) {
            // Stops an entry animation that is still running when the panel is hidden quickly.
            mAnimationIn.cancel();
        }
        super.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener and setting mDestoryed stop later loads and update callbacks.
        mToolItemUpdate = null;
        mDestoryed = true;
        if (null != mAnimationIn) {
            mAnimationIn.cancel();
        }
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onEvent(String eventType, Object object) {
        if ("gardelix_anchor_bobao_setting_total".equals(eventType)) {

        } else if ("gardelix_anchor_mirror_setting".equals(eventType)) {

        } else if ("gardelix_anchor_lensflip_setting".equals(eventType)) {

        } else if ("gardelix_anchor_beauty_filter_on".equals(eventType)) {

        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_bobao_setting_total",
                "gardelix_anchor_mirror_setting",
                "gardelix_anchor_lensflip_setting",
                "gardelix_anchor_brightness_setting",
                "gardelix_anchor_beauty_filter_on"
        };
    }

    @Override
    public String getContainerName() {
        return getClass().getName();
    }

    @Override
    public String getContainerIdentifier() {
        // Uses the tool type's key, so panels for different tool types get different identifiers;
        // falls back to the class name when no type is set.
        if (mToolTypeEnum == null) {
            return getClass().getName();
        }
        return mToolTypeEnum.getKey();
    }

    @Override
    public FrameLayout getContainerView() {
        return mRoot;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public Margins getMargins() {
        // Null until onCreateView has found the container.
        if (mLinearLayoutContainer == null) {
            return null;
        }
        // The bottom margin is the container's measured height plus 32; for example, a container
        // 400 high gives 432. Before measurement the height reads 0, which gives 32.
        return new MediaContainer.Margins(0, 0, 16, mLinearLayoutContainer.getMeasuredHeight() + 32);
    }

    @Override
    public Size2 getSize() {
        return null;
    }

    @Override
    public boolean isPopupWindowEntry() {
        return false;
    }

    @Override
    public boolean isGuideAdded() {
        return mIsGuideAdded;
    }

    @Override
    public void setGuideAdded(boolean isAdded) {
        mIsGuideAdded = isAdded;
    }

    @Override
    public void dismissContainerView() {

    }
}
