/*
 * Shows a popup panel of interactive entry points in a four-column grid and turns a tap on an
 * entry into an action. The grid merges built-in entries, each gated by a global flag or config
 * switch, with server-supplied components. A server component appears only after an event-bus
 * message has marked its name as shown. show() asks InteractPanelBusiness for the list while none
 * is held, and onSuccess stores the reply and rebuilds the grid. A tap hides the panel, then sends
 * an event-bus message, a container message or a URL navigation, chosen by the item's actionType.
 * init registers this view on EventBus2 and destroy is the call that unregisters it.
 */
package com.taobao.taolive.room.ui.interactpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.interactpanel.InteractPanelBusiness;
import com.taobao.taolive.room.business.interactpanel.MtopTbliveInteractComponentListResponse;
import com.taobao.taolive.room.business.interactpanel.MtopTbliveInteractComponentListResponseData;
import com.taobao.taolive.room.mediaplatform.PlatformUtils;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.BasePopupView;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own event-bus listener, grid item-click listener and network callback, so every
 * result flows back into the same mData, mComponentStatusMap and update() path.
 */
public class InteractPanelView extends BasePopupView implements EventListener2, InteractPanelGridAdapter.OnItemClickListener, INetworkListener {

    private RecyclerView mRecyclerView;

    private AliUrlImageView mEmptyView;

    private InteractPanelGridAdapter mListAdapter;

    private InteractPanelBusiness mInteractPanelBusiness;

    /**
     * Holds the last reply from onSuccess. Its tab list is the pool mergeData filters. While it is
     * null or its tab list is empty, each show() sends a new request.
     */
    private MtopTbliveInteractComponentListResponseData mData;

    /**
     * Only key presence matters: a name is added as true when a component asks to be shown and
     * removed when it asks to be hidden. mergeData keeps a server tab only if its name is a key
     * here.
     */
    private Map<String, Boolean> mComponentStatusMap = new HashMap<>();

    /**
     * Optional overlay outside the panel. A tap on it hides the panel, and show() and hide() set
     * its visibility together with the panel's.
     */
    private View mCover;

    public InteractPanelView(@NonNull Context context,
                             @NonNull ViewGroup containerView, View cover) {
        super(context, containerView);
        init(cover);
    }

    public InteractPanelView(@NonNull Context context,
                             @NonNull ViewGroup containerView, View cover, boolean isPopFromRight) {
        super(context, containerView, isPopFromRight);
        init(cover);
    }

    /**
     * Both constructors run this after the superclass constructor. The listener added here stays
     * on EventBus2 until destroy() is called.
     */
    private void init(View cover) {
        mCover = cover;
        if (mCover != null) {
            mCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        EventBus2.getInstance().addListener(this);
    }

    public void destroy() {
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public View onCreateContentView(ViewGroup containerView) {
        if (containerView == null) {
            return null;
        }
        // The panel starts hidden; show() is what makes the container visible.
        setVisibility(View.GONE);
        // The container itself becomes the content view and is returned, with the inflated layout
        // added inside it, pinned to the bottom.
        mContentView = containerView;
        View contentView;
        if (mbPopFromRight) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.taolive_interact_panel_layout, mContentView, false);
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.taolive_interact_panel_layout, mContentView, false);
        }

        mRecyclerView = contentView.findViewById(R.id.taolive_intercat_recycler);
        mEmptyView = contentView.findViewById(R.id.empty_view);
        // Must run after mRecyclerView is looked up, because it sets that view's layout params.
        setListHeight();
        // Once the adapter exists, update() stops being a no-op, so data that arrives earlier is
        // only drawn on the next update.
        mListAdapter = new InteractPanelGridAdapter(mContext);
        mListAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // The gap splits the width left over by four 54dp cells into five equal parts, both edges
        // included. For example, at density 3 a 1080px-wide screen gives (1080 - 4*162) / 5 =
        // 86px.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, (AndroidUtils.getScreenMinWidth() - AndroidUtils.dip2px(mContext, 54) * 4) / 5, true));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mListAdapter);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mContentView.addView(contentView, layoutParams);
        mContentView.setVisibility(View.GONE);
        TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---init");
        TrackUtils.trackShow("playing_show", new HashMap<String, String>());
        return mContentView;
    }

    @Override
    public void show() {
        super.show();
        TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---show");
        TrackUtils.trackShow("playingbox_show", new HashMap<String, String>());
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        if(mCover != null){
            mCover.setVisibility(View.VISIBLE);
        }
        // Requests again on every show until a reply with a non-empty tab list has been stored.
        if (needRequest()) {
            request();
        }

        // Draws at once with whatever is present, such as the built-in entries. onSuccess calls
        // update again when the reply arrives.
        update();
    }

    @Override
    public void hide() {
        super.hide();
        TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---hide");
        // Broadcasts the dismissal on the event bus so other listeners can react to the panel
        // closing.
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.dismiss_inteact_panel");
        if(mCover != null){
            mCover.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the grid from mergeData. An empty merge swaps the list for a placeholder image.
     * Nothing happens before onCreateContentView has created the adapter.
     */
    private void update() {
        if (mListAdapter != null) {
            List<MtopTbliveInteractComponentListResponseData.ComponentItem> listItems = mergeData();
            if (listItems != null && listItems.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mListAdapter.update(listItems);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01VnWM891K3xtcYvUJP_!!6000000001109-2-tps-930-540.png");
            }

        }
    }

    /**
     * Drops every server component from the grid. Built-in entries stay, because they do not
     * depend on this map.
     */
    private void clearComponentMap() {
        if (mComponentStatusMap != null) {
            mComponentStatusMap.clear();
            update();
        }
    }

    /**
     * Order is link, jianbao, gift, then server tabs in the server's order. For example, tab [a,
     * b, c] with map keys {c, a} appends a then c, never b.
     */
    private List<MtopTbliveInteractComponentListResponseData.ComponentItem> mergeData() {
        List<MtopTbliveInteractComponentListResponseData.ComponentItem> listItems = new ArrayList<>();
        if (PelreRixGlobals.isEnableLikeLive()) {
            MtopTbliveInteractComponentListResponseData.ComponentItem fMessageItem = new MtopTbliveInteractComponentListResponseData.ComponentItem();
            fMessageItem.actionData = "link";
            fMessageItem.actionType = "native";
            fMessageItem.iconUrl = TaoLiveConfig.getIteractPanelIconUrl("TaoLiveConfig_InteractPanel_link", "https://img.alicdn.com/tfs/TB1FS_iWbr1gK0jSZFDXXb9yVXa-136-136.png");
            fMessageItem.name = "link";
            fMessageItem.label = "连麦";
            listItems.add(fMessageItem);
        }
        if(PelreRixGlobals.isEnableJianbao()) {
            MtopTbliveInteractComponentListResponseData.ComponentItem jianbaoItem = new MtopTbliveInteractComponentListResponseData.ComponentItem();
            jianbaoItem.actionData = "jianbao";
            jianbaoItem.actionType = "native";
            jianbaoItem.iconUrl = TaoLiveConfig.getIteractPanelIconUrl("TaoLiveConfig_InteractPanel_jianbao", "https://gw.alicdn.com/tfs/TB19F4aWAY2gK0jSZFgXXc5OFXa-136-136.png");
            jianbaoItem.name = "jianbao";
            jianbaoItem.label = "鉴宝";
            listItems.add(jianbaoItem);
        }

        // The gift entry needs both the local config switch and adapter support for the "gift"
        // function; its label comes from config.
        if (TaoLiveConfig.showGift() && TLiveAdapter.getInstance().isSupportFunction("gift")) {
            MtopTbliveInteractComponentListResponseData.ComponentItem fMessageItem = new MtopTbliveInteractComponentListResponseData.ComponentItem();
            fMessageItem.actionData = "gift";
            fMessageItem.actionType = "native";
            fMessageItem.iconUrl = TaoLiveConfig.getIteractPanelIconUrl("TaoLiveConfig_InteractPanel_gift", "https://img.alicdn.com/tfs/TB1RzC.WbY1gK0jSZTEXXXDQVXa-136-136.png");
            fMessageItem.name = "gift";
            fMessageItem.label = TaoLiveConfig.getGiftBtnShowStr();
            listItems.add(fMessageItem);
        }

        // Filtering runs over mData.tab, so a component marked shown before the reply arrives
        // appears as soon as the reply is merged.
        if (mData != null && mData.tab != null && mData.tab.size() > 0 && mComponentStatusMap != null) {
            int count = mData.tab.size();
            for (int i = 0; i < count; i++) {
                if (mComponentStatusMap.containsKey(mData.tab.get(i).name)) {
                    listItems.add(mData.tab.get(i));
                }
            }
        }
        // Builds a log line such as ";link;gift;a". It sits in a try so logging cannot stop the
        // list from being returned.
        try {
            if (listItems.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < listItems.size(); i++) {
                    stringBuilder.append(";");
                    stringBuilder.append(listItems.get(i).name);
                }
                TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---mergeData:" + stringBuilder.toString());
            }
        } catch (Exception e) {

        }
        return listItems;
    }

    /**
     * Hides the panel first, then records a click with the grid position and item name, then
     * dispatches on actionType. A null item returns before hiding.
     */
    private void procNav(MtopTbliveInteractComponentListResponseData.ComponentItem item, int location) {
        TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---procNav");
        if (item == null) {
            return;
        }
        hide();
        String type = item.actionType;
        TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---procNav actionType：" + type + " actionData：" + item.actionData);
        Map params = new HashMap<String, String>();
        params.put("location", "" + location);
        params.put("name", item.name);
        TrackUtils.trackBtnWithExtras("playingbox_clck", params);
        switch (type) {
            // Built-in entries map actionData to one event-bus message each; other actionData
            // values do nothing.
            case "native":
                if ("link".equals(item.actionData)) {
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.start_linklive");
                } else if ("gift".equals(item.actionData)) {
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_gift_list_window");
                } else if ("jianbao".equals(item.actionData)) {
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.start_jianbao");
                    TrackUtils.trackBtn("jblmicon_CLK", null);
                }
                break;
            // Passes the component name to the container manager as an interactive-panel click
            // message, so the component's own code handles it.
            case "component":
                if (!TextUtils.isEmpty(item.actionData)) {
                    Map<String, Object> params2 = new HashMap<String, Object>();
                    params2.put("component", item.actionData);
                    PelreRixContainerManager.getInstance().notifyMsg("PelreRixWeex.Event.InteractivePanelClick", params2);
                }
                break;
            // Treats actionData as a navigation target and opens it with NavUtils.
            case "url":
                if (!TextUtils.isEmpty(item.actionData)) {
                    NavUtils.nav(mContext, item.actionData);
                }
                break;
            default:
                break;

        }
    }

    /**
     * True while no usable tab list is held, whether the reply never arrived or came back empty.
     */
    private boolean needRequest() {
        if (mData == null || mData.tab == null || mData.tab.size() == 0) {
            return true;
        }
        return false;
    }

    private void request() {
        if (mInteractPanelBusiness == null) {
            mInteractPanelBusiness = new InteractPanelBusiness(this);
        }
        if (mData == null || mData.tab == null || mData.tab.size() == 0) {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            // The request is sent only when liveId is non-empty and all digits, because it is parsed as a long.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.liveId) && TextUtils.isDigitsOnly(videoInfo.liveId)) {
                // The scene argument is fixed to "pop" and the platform comes from the current
                // context.
                mInteractPanelBusiness.getPanelData(Long.parseLong(videoInfo.liveId), "pop", PlatformUtils.getPlatform(mContext));
            }
        }
    }

    @Override
    protected FrameLayout.LayoutParams onCreateLayoutParams(View contentView, DisplayMetrics metrics) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        if (mbPopFromRight) {
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.width = AndroidUtils.getScreenMinWidth();

            params.height = AndroidUtils.getScreenMinWidth();
        } else {
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            params.width = AndroidUtils.getScreenMinWidth();
            params.height = getContainerHeight();
        }
        return params;
    }

    /**
     * Leaves 40dp above the list in both modes. Popping from the right, the list height is the
     * shorter screen side minus 40dp, for example 1080 - 120 = 960px at density 3. Otherwise it is
     * getContainerHeight() minus 40dp.
     */
    private void setListHeight() {
        if (mbPopFromRight) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.topMargin = AndroidUtils.dip2px(mContext, 40);
            layoutParams.width = AndroidUtils.getScreenMinWidth();
            layoutParams.height = AndroidUtils.getScreenMinWidth() - layoutParams.topMargin;
            mRecyclerView.setLayoutParams(layoutParams);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int listHeight = getContainerHeight() - AndroidUtils.dip2px(mContext, 40);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, listHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.topMargin = AndroidUtils.dip2px(mContext, 40);
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    private int getContainerHeight() {
        // 35% of the longer screen side, truncated. For example, 2340px gives 819px.
        int dialogHeight = (int) (AndroidUtils.getScreenMaxWidth() * 0.35f);
        return dialogHeight;
    }

    @Override
    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo result,
                          Object obj) {
        // Replies of any other type are ignored and leave mData unchanged.
        if (result instanceof MtopTbliveInteractComponentListResponse) {
            MtopTbliveInteractComponentListResponse response = (MtopTbliveInteractComponentListResponse) result;
            mData = response.getData();
            try {
                // Keeping this in the try means a reply without data or tabs still reaches
                // update().
                if (mData.tab.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int j = 0; j < mData.tab.size(); j++) {
                        stringBuilder.append(";");
                        stringBuilder.append(mData.tab.get(j).name);
                    }
                    TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---onSuccess:" + stringBuilder.toString());
                }
            } catch (Exception e) {
            }
            // Redraws even while the panel is hidden, so the next show() sees the new list at
            // once.
            update();
        }
    }

    /**
     * Only logs; mData keeps its previous value, and the next show() retries if it is still empty.
     */
    @Override
    public void onError(int i, NetResponse netResponse, Object obj) {
        if (null != netResponse) {
            TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---retCode:" + netResponse.getRetCode()
                    + " retMsg:" + netResponse.getRetMsg());
        }
    }

    /**
     * Handled like onError: log only, with a retry left to the next show().
     */
    @Override
    public void onSystemError(int i, NetResponse netResponse, Object obj) {
        if (null != netResponse) {
            TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---retCode:" + netResponse.getRetCode()
                    + " retMsg:" + netResponse.getRetMsg());
        }
    }

    /**
     * Serves the two events listed in observeEvents: one empties the status map, the other adds or
     * removes a single component name. Both redraw through update().
     */
    @Override
    public void onEvent(String eventType, Object object) {
        if ("com.taobao.taolive.room.clear_inteact_panel".equals(eventType)) {
            TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---clearComponentMap");
            clearComponentMap();
        } else if ("com.taobao.taolive.room.update_status_inteact_panel".equals(eventType)) {
            TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---interactivePanelUpdate");
            if (object instanceof Map && mComponentStatusMap != null) {
                String componentName;
                String needShow;
                // The payload is a map whose "componentName" and "needShow" values are read as
                // strings.
                Map map = (Map) object;
                componentName = (String) map.get("componentName");
                needShow = (String) map.get("needShow");
                TLiveAdapter.getInstance().getTLogAdapter().loge("TAO_LIVE", "InteractPanel---interactivePanelUpdate"
                        + "--componentName:" + componentName + " needShow:" + needShow);
                // Only the exact strings "false" and "true" change the map. Any other needShow
                // value leaves it untouched, but update() still runs.
                if ("false".equals(needShow) && !TextUtils.isEmpty(componentName)) {
                    mComponentStatusMap.remove(componentName);
                } else if ("true".equals(needShow) && !TextUtils.isEmpty(componentName) && componentName != null) {
                    mComponentStatusMap.put(componentName, true);
                }
                update();
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.clear_inteact_panel",
                "com.taobao.taolive.room.update_status_inteact_panel",
        };
    }

    /**
     * The grid adapter calls this with the tapped item and its adapter position, which procNav
     * records in its click tracking.
     */
    @Override
    public void itemClick(MtopTbliveInteractComponentListResponseData.ComponentItem item, int location) {
        procNav(item, location);
    }

    /**
     * Spaces grid cells so that every gap between adjacent cells equals spacing. With includeEdge,
     * the outer left, right, top and bottom edges also get spacing.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge) {
                // Worked example with spacing 86 and spanCount 4: column 0 gets left 86 and right
                // 21; column 1 gets left 65 and right 43, so the gap between them is 21 + 65 = 86.
                // Column 3 gets left 22 and right 86.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row gets top spacing. Every row gets bottom spacing, so row gaps
                // equal spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets left 0, and the last column's right is 86 - 4*86/4
                // = 0. Inner gaps still sum to spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // The first row gets no top offset, so only gaps between rows are spaced.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
