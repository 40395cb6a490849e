/*
 * Shows a grid panel of tool buttons for a live anchor page, fetched through ActionUtils and
 * filtered down to the one group chosen by setToolGroup. show triggers requestTools, whose
 * callback fills the adapter through showTools or switches to the error view through showError; a
 * tap on the error view retries. Tapping a tool runs its action URI through ActionUtils, sends
 * tracking events and passes the current group to the listener. The panel listens on EventCenter
 * from construction until onDestroy and mirrors four on/off settings into matching items. The
 * loading flag is set by requestTools and cleared only in showError, which keeps show from
 * refetching after a successful load.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtebex.framework.event.bus.EventCenter;
import com.valtebex.framework.event.bus.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.RecyclerViewGridLayoutManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolKeyLabel;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.ToolGroupCallback;
import com.taobao.pelrerix_opensdk.util.TrackUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseComponent2 for mContext, mContainer, show and hide, and implements EventObserver
 * so EventCenter can deliver the events listed in observeEvents.
 */
public class ToolPanel extends BaseComponent2 implements EventObserver {
    private RecyclerView recyclerView;
    private ToolFrameAdapter3 adapter;
    private boolean destroyed;
    private FrameLayout rootView;
    private ToolItemUpdateListener listener;
    private Animation popupAnimation;
    private ToolKeyLabel toolGroup;
    private boolean loading = false;
    private View errorView;
    private TextView titleView;
    private String pageName;
    private String pageTrace;
    /**
     * Extra items appended after the fetched group's items in showTools; null means nothing is
     * appended.
     */
    List<ToolGroup.ToolItem> items;
    private LivePushControl liveContext;

    public ToolPanel(Context context, LivePushControl liveContext) {
        super(context);
        this.liveContext = liveContext;
        // Registered here rather than in onCreateView, so events can arrive before the view
        // exists; updateItemSelected then returns early because getItems is still null.
        EventCenter.getInstance().register(this);
        // Loaded once and reused by every show; hide and onDestroy cancel it.
        popupAnimation = AnimationUtils.loadAnimation(mContext, R.anim.talent_anchor_popup_bottom_in);
    }

    @Override
    public void onCreateView(ViewStub container) {
        if (container != null) {
            container.setLayoutResource(R.layout.kb_tool_frame3);
            // With a null container, rootView, recyclerView, adapter, titleView and errorView all
            // stay null; showTools, showError, isShowing and getItems each check for that.
            rootView = (FrameLayout) container.inflate();
            recyclerView = rootView.findViewById(R.id.tool_recyclerview);
            // Five columns per row, so ten tools fill two rows.
            RecyclerViewGridLayoutManager gridLayoutManager = new RecyclerViewGridLayoutManager(mContext, 5);
            // pageTrace is read now, so setTraceInfo has to run before onCreateView for the
            // adapter to get it; a later call only reaches requestTools and handleAction.
            adapter = new ToolFrameAdapter3(mContext, "a21171.8904213", pageTrace);
            // The adapter reports the item key as pos, and the action string is handed to
            // handleAction.
            adapter.setItemClickListener((pos, action) -> onToolPicked(pos, action));
            recyclerView.setAdapter(adapter);

            titleView = rootView.findViewById(R.id.tool_title);
            // The title is only set if setToolGroup ran before inflation; a group set later leaves
            // the title unchanged.
            if (toolGroup != null) {
                titleView.setText(toolGroup.getLabel());
            }

            recyclerView.setLayoutManager(gridLayoutManager);
            // A tap that reaches the root frame closes the panel.
            rootView.setOnClickListener((view) -> onCloseClick(view));
            errorView = rootView.findViewById(R.id.tool_error_txt);
            errorView.setOnClickListener((view) -> onRetryClick(view));
        }

        mContainer = container;
        // The panel starts hidden; visibility afterwards is left to BaseComponent2's show and
        // hide.
        mContainer.setVisibility(View.GONE);
    }

    /**
     * Runs the action, then notifies the listener with the current group even when the action
     * ended in the toast.
     */
    private void onToolPicked(String key, String action) {
        handleAction(key, action);
        if (listener != null) {
            listener.updateTool(toolGroup);
        }
    }

    private void onCloseClick(View view) {
        hide();
    }

    private void onRetryClick(View view) {
        requestTools();
    }

    public void setTraceInfo(String pageName, String pageTrace) {
        this.pageName = pageName;
        this.pageTrace = pageTrace;
    }

    public void setToolGroup(ToolKeyLabel group) {
        this.toolGroup = group;
        if (toolGroup == null) {

        }
    }

    public void setListener(ToolItemUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's current list, or null before onCreateView has created the adapter.
     */
    public List<ToolGroup.ToolItem> getItems() {
        if (adapter != null) {
            return adapter.getItems();
        }
        return null;
    }

    private void requestTools() {
        // Ignored after onDestroy and whenever loading is still set.
        if (destroyed || loading)
            return;
        loading = true;
        // Taobao and Qianniu hosts, as well as game and voice chat modes, load tools through the V3 request
        if (ExtendsCompat.isTaoBao() || ExtendsCompat.isQianNiu()
                || (liveContext != null && liveContext.isGameMode())
                || (liveContext != null && liveContext.isVoiceChatMode())) {
            // Game mode wins when both game and voice chat are set; when only the host check
            // matched, the scene stays null.
            String sence = null;
            if (liveContext != null && liveContext.isGameMode()) {
                sence = "game";
            } else if (liveContext != null && liveContext.isVoiceChatMode()) {
                sence = "chatroom";
            }
            // Without a group, all five known group keys are requested as one comma-separated
            // string, e.g. ITEM_KEY,ADD_ITEM_KEY,INTERACT_KEY,PROMOTION_KEY,MORE_KEY; with a
            // group, only its own key.
            ActionUtils.onToolResultV3(sence,
                    new ToolGroupCallback() {

                        @Override
                        public void onLoadStart() {
                            // The load-start callback also goes to showError, which shows the
                            // error view and clears loading before any result arrives; a later
                            // onLoadSuccess replaces it with the grid.
                            showError();
                        }

                        @Override
                        public void onLoadSuccess(List<ToolGroup> groups) {
                            showTools(groups);
                        }
                    }, pageName, toolGroup == null ?
                            ToolKeyLabel.ITEM_KEY +
                                    "," +
                                    ToolKeyLabel.ADD_ITEM_KEY +
                                    "," +
                                    ToolKeyLabel.INTERACT_KEY +
                                    "," +
                                    ToolKeyLabel.PROMOTION_KEY +
                                    "," +
                                    ToolKeyLabel.MORE_KEY : toolGroup.getKey(), pageTrace, "Page_Trace_Anchor_Live");
        } else {
            // Same callbacks and key list as the branch above, but without a scene argument.
            ActionUtils.onToolResult(new ToolGroupCallback() {

                @Override
                public void onLoadStart() {
                    showError();
                }

                @Override
                public void onLoadSuccess(List<ToolGroup> groups) {
                    showTools(groups);
                }
            }, pageName, toolGroup == null ?
                            ToolKeyLabel.ITEM_KEY +
                            "," +
                            ToolKeyLabel.ADD_ITEM_KEY +
                            "," +
                            ToolKeyLabel.INTERACT_KEY +
                            "," +
                            ToolKeyLabel.PROMOTION_KEY +
                            "," +
                            ToolKeyLabel.MORE_KEY : toolGroup.getKey(), pageTrace, "Page_Trace_Anchor_Live");
        }
    }

    public void showTools(List<ToolGroup> tools) {
        // Nothing is shown before onCreateView. Example: with group key k and fetched groups with
        // ids j and k, the grid gets k's items plus any extra items; no matching id, an empty
        // match or a null toolGroup ends on the error view.
        if (recyclerView == null)
            return;
        if (tools != null && tools.size() > 0) {
            List<ToolGroup.ToolItem> list = filterItems(tools);
            if (list != null && list.size() > 0) {
                if (items != null) {
                    // filterItems returns the group's own list, so the extra items are added into
                    // that same list object.
                    list.addAll(items);
                }
                adapter.setItems(list);
                // loading is left true on this path, so a later show skips refetching while the
                // adapter holds items.
                if (listener != null && toolGroup != null) {
                    listener.updateTool(toolGroup);
                }
                recyclerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                showError();
            }
        } else {
            showError();
            return;
        }
    }

    public void showError() {
        loading = false;
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public List<ToolGroup.ToolItem> filterItems(List<ToolGroup> tools) {
        // Without a group nothing can match, so showTools always ends on the error view in that
        // case.
        if (toolGroup == null)
            return null;
        for (ToolGroup t : tools) {
            // The first group whose id equals the key wins; its items list is returned itself, not
            // copied.
            if (toolGroup.getKey().equals(t.id)) {

                return t.items;
            }
        }
        return null;
    }

    public void handleAction(String pos, String action) {
        try {
            String id = URI.create(action).getHost();
            // Hides the panel only when ActionUtils reports true; the cast needs mContext to be an
            // Activity, and a ClassCastException also lands in the catch.
            if (ActionUtils.actionClick(action, (Activity) mContext, liveContext, pageTrace)) {
                hide();
            }
            // The per-key click event is only sent when a key is given; the generic click event
            // below is sent on every successful pass.
            if (!TextUtils.isEmpty(pos)) {
                Map<String, String> args = new HashMap<String, String>();
                args.put("account_id", Login.getUserId());
                args.put("user_id", Login.getUserId());
                // live_id is added only when live data is present.
                if (LiveDataManager.getInstance().getLiveData() != null) {
                    args.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                args.put("spm-cnt", "a21171.8904213");
                args.put("scene", (liveContext != null && liveContext.isGameMode()) ? "game" : "normal");
                TrackUtils.trackEvent("Page_TaobaoLiveWatch_On", 2101, "Button-more_" +
                        pos + "_CLK", pageTrace, pageName, args);
            }
            Map<String, String> args = new HashMap<String, String>();
            args.put("id", id);
            args.put("action", action);
            TrackUtils.trackEvent("Page_Trace_Anchor_Live", 2101, "mlToolBarItemClick", pageTrace, pageName, args);
        } catch (Exception e) {
            // Any exception from parsing, the action or tracking shows a short toast instead of
            // propagating; events already sent before the failure stay sent.
            Toast.makeText(mContext, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isShowing() {
        // False before onCreateView, since rootView is still null.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // After a failed load loading is false, so each show retries; after a successful one
        // loading stays true and the adapter has items, so no request is sent.
        if (!loading || adapter == null || adapter.getItems() == null) {
            requestTools();
        }
        if (rootView != null) {
            // The same animation object is attached and restarted on every show.
            rootView.setAnimation(popupAnimation);
            popupAnimation.start();
        }
        super.show();
    }

    @Override
    public void hide() {
        if (rootView != null) {
            // Stops a popup animation that is still running before the panel is hidden.
            popupAnimation.cancel();
        }
        super.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        // Makes any later requestTools return at once, including a retry tap.
        destroyed = true;
        if (popupAnimation != null) {
            popupAnimation.cancel();
        }
        EventCenter.getInstance().unregister(this);
    }

    /**
     * Every item whose id matches is refreshed, not just the first.
     */
    private void updateItemSelected(String itemId, boolean selected) {
        List<ToolGroup.ToolItem> list = getItems();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            ToolGroup.ToolItem model = list.get(i);
            if (model == null) {
                continue;
            }
            if (itemId.equals(model.id)) {
                // Only these four ids carry the selected flag; onEvent passes only these, so each
                // call from there sets it.
                if ("voiceBroadcast".equals(itemId) ||
                        "mirrorImage".equals(itemId) ||
                        "lensFlip".equals(itemId) ||
                        "beautyFilter".equals(itemId)) {
                    model.dvSelected = selected;
                }
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onEvent(String event, Object data) {
        // data must be a non-null Boolean for these events, since it is cast and unboxed.
        if ("gardelix_anchor_bobao_setting_total".equals(event)) {
            updateItemSelected("voiceBroadcast", (Boolean) data);
        } else if ("gardelix_anchor_mirror_setting".equals(event)) {
            updateItemSelected("mirrorImage", (Boolean) data);
        } else if ("gardelix_anchor_lensflip_setting".equals(event)) {
            updateItemSelected("lensFlip", (Boolean) data);
        } else if ("gardelix_anchor_beauty_filter_on".equals(event)) {
            updateItemSelected("beautyFilter", (Boolean) data);
        }
    }

    @Override
    public String[] observeEvents() {
        // EventCenter delivers only these names to onEvent, so the four handled there must stay in
        // this list to keep updating items.
        return new String[]{"gardelix_anchor_bobao_setting_total", "gardelix_anchor_mirror_setting",
                "gardelix_anchor_lensflip_setting", "gardelix_anchor_brightness_setting",
                "gardelix_anchor_beauty_filter_on"};
    }
}
