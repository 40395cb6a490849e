/*
 * Builds the tabbed goods lists of the share page. The constructor makes one GoodsTab for each of
 * the first `number` tab entries, gives the requests out in order to tabs of source 0 or 1, and
 * stacks the tabs' views in one FrameLayout where only the current tab is visible. Each GoodsTab
 * pages goods through its request, turns the returned cards into list items that are checked when
 * the listener's selection holds their id, and shows empty or error states. Taps, select-all and
 * unselect-all all go through the listener's onListItemClicked, so the host owns the selection,
 * and syncItemCheckState copies its changes back onto every tab. mRefreshed gates first loads on
 * tab switches, and mDestroyed turns late network answers into no-ops.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.PublishTabListResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.ContentPublishItemListBusiness;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.ContentPublishItemListRequest;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.ContentPublishItemListResponse;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.ContentPublishItemListResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.IliadShareItemListBusiness;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.MtopIliadShareItemListRequest;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.MtopIliadShareItemListResponse;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods.MtopIliadShareItemListResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong.CheckGoodsResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.MsgShareGoodsListAdapter;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareCheckDataObject;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareGoodsDataObject;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The goods share page: one tab a goods source of the tab list, each a list that pages its goods
 * from the source's request (source 0: the share item list, source 1: the content publish item
 * list; the requests come in tab order, one for each tab of those sources). Taps go to the
 * host's listener, which picks or drops the item; the page mirrors picks onto every tab.
 */
public class MsgCenterSharePage {
    private final Activity mActivity;
    private final ListChangeDetectorListener mListener;
    private final ArrayList<PublishTabListResponseData.Result> mTabs;
    private final boolean mShowRecordVideoBtn;
    private final CheckGoodsResponseData mGoodsInfo;
    private final boolean mIsNew;
    private final View mContentView;
    private final FrameLayout mPages;
    /**
     * One entry per shown tab, in tab order, so an index here is also the TabLayout position and
     * the child order in mPages.
     */
    private final List<GoodsTab> mTabLists = new ArrayList<>();
    /**
     * Stays 0 when there are no tabs; methods that call get() with it check for an empty list
     * first.
     */
    private int mCurrentTab;
    /**
     * Set only by the host; while it is false, switching to a tab does not start that tab's first
     * load.
     */
    private boolean mRefreshed;
    private boolean mDestroyed;

    /**
     * `number` must not exceed tabs.size(), since tabs.get(i) runs for each i below it.
     */
    public MsgCenterSharePage(Activity context, ListChangeDetectorListener listener, List<Object> requests,
                              ArrayList<PublishTabListResponseData.Result> tabs, boolean isSingle, boolean showRecordVideoBtn,
                              String sysTag, int number, CheckGoodsResponseData goodsInfo, boolean isNew) {
        mActivity = context;
        mListener = listener;
        mTabs = tabs;
        mShowRecordVideoBtn = showRecordVideoBtn;
        mGoodsInfo = goodsInfo;
        mIsNew = isNew;
        LayoutInflater inflater = LayoutInflater.from(context);
        mContentView = inflater.inflate(R.layout.msgcenter_share_page, null);
        mPages = (FrameLayout) mContentView.findViewById(R.id.msgcenter_share_pages);
        TabLayout tabBar = (TabLayout) mContentView.findViewById(R.id.msgcenter_share_tabs);
        int requestIndex = 0;
        for (int i = 0; i < number; i++) {
            PublishTabListResponseData.Result tab = tabs.get(i);
            Object request = null;
            // Requests are used up only by source 0 and 1 tabs: for sources [0, 2, 1] and requests
            // [A, B], tab 0 gets A, tab 1 none and tab 2 gets B. A tab with no request shows the
            // empty message at its first load.
            if ((tab.source == 0 || tab.source == 1) && requestIndex < requests.size()) {
                request = requests.get(requestIndex++);
            }
            GoodsTab goodsTab = new GoodsTab(inflater, tab, request, isSingle);
            mTabLists.add(goodsTab);
            mPages.addView(goodsTab.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The first tab is selected while no listener is attached yet, so this selection does
            // not call setCurrentTab.
            tabBar.addTab(tabBar.newTab().setText(tab.title), i == 0);
        }
        // The bar is hidden for zero or one tab, since there is nothing to switch between.
        tabBar.setVisibility(number > 1 ? View.VISIBLE : View.GONE);
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Makes up for the initial selection the listener missed; mRefreshed is still false, so
        // this only sets visibility and reports the select-all state.
        setCurrentTab(0);
    }

    public View getContentView() {
        return mContentView;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Shows the tab, loads its first page the first time it shows once the page was refreshed,
     * and brings the select-all icon in line with it.
     */
    private void setCurrentTab(int index) {
        // Also covers the case with no tabs, where index 0 is out of range.
        if (index < 0 || index >= mTabLists.size()) {
            return;
        }
        mCurrentTab = index;
        for (int i = 0; i < mTabLists.size(); i++) {
            mTabLists.get(i).view.setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        GoodsTab tab = mTabLists.get(index);
        // Each tab loads its first page at most once through switching; later pages come from
        // scrolling or the reload button.
        if (mRefreshed && !tab.loadedOnce) {
            tab.load();
        }
        tab.notifySelectAll();
    }

    public boolean isRefreshed() {
        return mRefreshed;
    }

    public void setRefreshed(boolean refreshed) {
        mRefreshed = refreshed;
    }

    /** Loads the first page of the tab on screen. */
    public void refreshPage() {
        // Unlike a tab switch, this does not depend on mRefreshed; load() sets loadedOnce, so
        // later switches to this tab will not load it again.
        if (!mTabLists.isEmpty()) {
            mTabLists.get(mCurrentTab).load();
        }
    }

    public void setSingleMode(boolean isSingle) {
        for (GoodsTab tab : mTabLists) {
            tab.adapter.setSingleMode(isSingle);
        }
    }

    public void showFailedReason(HashMap<String, String> reasons) {
        for (GoodsTab tab : mTabLists) {
            // Every adapter gets the same map; clearFailedReason passes null to clear it.
            tab.adapter.setFailedReason(reasons);
        }
    }

    public void clearFailedReason() {
        showFailedReason(null);
    }

    /** Marks the item of that id picked or not on every tab. */
    public void syncItemCheckState(boolean checked, String id) {
        // The same id can appear on several tabs, so each tab's items are checked, and each tab
        // redraws and reports its select-all state, once per tab.
        for (GoodsTab tab : mTabLists) {
            for (MsgCenterShareGoodsDataObject item : tab.items) {
                if (item.getGoods() != null && TextUtils.equals(item.getGoods().getId(), id)) {
                    item.setChecked(checked);
                }
            }
            tab.adapter.notifyDataSetChanged();
            tab.notifySelectAll();
        }
    }

    /**
     * Picks every enabled item of the tab of that type and source, or of the tab on screen (for
     * MsgCenterShareSendControl.CURRENT_TAB or no such tab), through the host's tap handling.
     */
    public void selectAll(int tabType, int sourceType) {
        // Defaults to the tab on screen; when several tabs match the type and source, the last one
        // in the list wins.
        GoodsTab target = mTabLists.isEmpty() ? null : mTabLists.get(mCurrentTab);
        for (GoodsTab tab : mTabLists) {
            if (tab.tab.tabType == tabType && tab.tab.source == sourceType) {
                target = tab;
            }
        }
        if (target == null) {
            return;
        }
        // Loops over a copy so that changes made to the tab's items during the listener callbacks
        // do not disturb the loop; the listener decides whether each item really gets picked.
        for (MsgCenterShareGoodsDataObject item : new ArrayList<>(target.items)) {
            if (item.isEnable() && !item.isChecked()) {
                // A null row tells the listener that the tap did not come from a list row.
                mListener.onListItemClicked(item, null);
            }
        }
    }

    /** Drops every picked item of the tab on screen through the host's tap handling. */
    public void unselectAll() {
        if (mTabLists.isEmpty()) {
            return;
        }
        for (MsgCenterShareGoodsDataObject item : new ArrayList<>(mTabLists.get(mCurrentTab).items)) {
            if (item.isChecked()) {
                mListener.onListItemClicked(item, null);
            }
        }
    }

    public boolean isCurTabAllSelected() {
        // False for a page with no tabs.
        return !mTabLists.isEmpty() && mTabLists.get(mCurrentTab).isAllSelected();
    }

    public void onPageResume() {
    }

    public void onPagePause() {
    }

    public void onPageStop() {
    }

    /** Answers that arrive later are dropped. */
    public void onPageDestory() {
        // Requests already sent still run, but GoodsTab's callbacks return early once this is set.
        mDestroyed = true;
    }

    /**
     * One tab: its list, the request that pages it (page number, or the start time for type 2
     * of the share item list) and the goods loaded so far.
     */
    private class GoodsTab implements INetworkListener, AdapterView.OnItemClickListener {
        final PublishTabListResponseData.Result tab;
        final Object request;
        final View view;
        final SwipeDetectorListView listView;
        final TextView emptyView;
        final View reloadButton;
        final View progress;
        final List<MsgCenterShareGoodsDataObject> items = new ArrayList<>();
        final MsgShareGoodsListAdapter adapter;
        /**
         * Set by every load() call, even one that returns early, and it gates both scroll paging
         * and the first load on a tab switch.
         */
        boolean loadedOnce;
        /**
         * Keeps a second request from starting while one is still out.
         */
        boolean loading;
        boolean end;
        /**
         * Starts at 1 and moves forward after each successful answer, including one that brought
         * no cards.
         */
        int nextPage = 1;
        /**
         * The paging cursor of the share item list (type 2), taken from each answer.
         */
        String nextStartTime = "";

        GoodsTab(LayoutInflater inflater, PublishTabListResponseData.Result tab, Object request, boolean isSingle) {
            this.tab = tab;
            this.request = request;
            view = inflater.inflate(R.layout.msgcenter_share_list_view, null);
            listView = (SwipeDetectorListView) view.findViewById(R.id.msgcenter_share_list);
            emptyView = (TextView) view.findViewById(R.id.msgcenter_share_empty_bg_tip_upper);
            reloadButton = view.findViewById(R.id.msgcenter_share_load_error_btn_reload);
            progress = view.findViewById(R.id.msgcenter_share_progressLayout);
            // The adapter shares the items list, so any change to items needs
            // notifyDataSetChanged.
            adapter = new MsgShareGoodsListAdapter(mActivity, R.layout.msgcenter_share_goods_list_item, items, isSingle, false);
            listView.setAdapter(adapter);
            listView.setSwipeListener(mListener);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last row is visible: with 20 rows, first visible 8 and 12
                    // visible, 8 + 12 >= 20, so load() runs. onScroll fires often, so the loading
                    // and end guards in load() are what stop repeated requests.
                    if (loadedOnce && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        load();
                    }
                }
            });
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load();
                }
            });
        }

        /** Asks for the next page, unless one is on its way or the last one came. */
        void load() {
            loadedOnce = true;
            if (loading || end || mDestroyed) {
                return;
            }
            // The same request object is changed in place and sent again for every page.
            if (request instanceof MtopIliadShareItemListRequest) {
                MtopIliadShareItemListRequest r = (MtopIliadShareItemListRequest) request;
                if (r.type == 2) {
                    r.setStartTime(nextStartTime);
                } else {
                    r.setPageNo(nextPage);
                }
                loading = true;
                new IliadShareItemListBusiness(this).getGoods(r);
            } else if (request instanceof ContentPublishItemListRequest) {
                ((ContentPublishItemListRequest) request).setPageNo(nextPage);
                loading = true;
                new ContentPublishItemListBusiness(this).getGoods((ContentPublishItemListRequest) request);
            } else {
                // A tab without a request counts as finished and shows "no goods", not a failure.
                end = true;
                showEmpty(false);
                return;
            }
            // Shows the list with a progress indicator while the request is out, hiding any
            // earlier empty or error state.
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int requestType, NetResponse response, NetBaseOutDo outDo, Object context) {
            if (mDestroyed) {
                return;
            }
            loading = false;
            progress.setVisibility(View.GONE);
            List<GoodCard> cards = null;
            if (outDo instanceof MtopIliadShareItemListResponse && ((MtopIliadShareItemListResponse) outDo).getData() != null) {
                MtopIliadShareItemListResponseData data = ((MtopIliadShareItemListResponse) outDo).getData();
                cards = data.resultList;
                nextStartTime = data.nextStartTime;
                // The total check uses nextPage before it is increased: with page size 20 and
                // total 45, page 2 gives 40 < 45, so paging goes on, and page 3 gives 60 >= 45, so
                // it ends. A total of 0 leaves only isEnd to decide.
                end = data.isEnd || (data.total > 0 && nextPage * ((MtopIliadShareItemListRequest) request).getPageSize() >= data.total);
            } else if (outDo instanceof ContentPublishItemListResponse && ((ContentPublishItemListResponse) outDo).getData() != null) {
                ContentPublishItemListResponseData data = ((ContentPublishItemListResponse) outDo).getData();
                cards = data.list;
                end = data.isEnd || (data.total > 0 && nextPage * ((ContentPublishItemListRequest) request).getPageSize() >= data.total);
            } else {
                // An answer of the wrong type or without data is handled as a failure; loading has
                // already been cleared above.
                onError(requestType, response, context);
                return;
            }
            nextPage++;
            if (cards == null || cards.isEmpty()) {
                end = true;
            } else {
                // The selection is read once per page, and a card starts checked when its itemId
                // is a key of that map.
                Map<String, MsgCenterShareCheckDataObject> selected = mListener.getSelectData();
                for (GoodCard card : cards) {
                    if (card == null) {
                        continue;
                    }
                    // Each card carries the source and type of the tab that loaded it.
                    card.sourceId = tab.source;
                    card.tabType = tab.tabType;
                    MsgCenterShareGoodsDataObject item = new MsgCenterShareGoodsDataObject(mIsNew);
                    item.setGoods(card);
                    item.setGoodRules(mGoodsInfo);
                    // A card without extendVal is enabled; disabled items are skipped by
                    // select-all and by isAllSelected.
                    item.setEnable(card.extendVal == null || card.extendVal.useable);
                    item.setChecked(selected != null && selected.containsKey(card.itemId));
                    items.add(item);
                }
                adapter.notifyDataSetChanged();
                notifySelectAll();
            }
            // A successful answer that still leaves the tab empty shows the "no goods" message.
            if (items.isEmpty()) {
                showEmpty(false);
            }
        }

        @Override
        public void onError(int requestType, NetResponse response, Object context) {
            if (mDestroyed) {
                return;
            }
            loading = false;
            progress.setVisibility(View.GONE);
            // When items are already shown, a failed next page keeps the list; only an empty tab
            // shows the error message with the reload button.
            if (items.isEmpty()) {
                showEmpty(true);
            }
        }

        @Override
        public void onSystemError(int requestType, NetResponse response, Object context) {
            onError(requestType, response, context);
        }

        /** An empty tab says so; a failed one offers to load again. */
        private void showEmpty(boolean failed) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(failed ? "亲，系统发生异常，请稍后重试" : "当前页没有宝贝");
            reloadButton.setVisibility(failed ? View.VISIBLE : View.GONE);
        }

        boolean isAllSelected() {
            // True only when there is at least one enabled item and every enabled item is checked;
            // disabled items are ignored, so a tab with no enabled items reports false.
            boolean any = false;
            for (MsgCenterShareGoodsDataObject item : items) {
                if (item.isEnable()) {
                    if (!item.isChecked()) {
                        return false;
                    }
                    any = true;
                }
            }
            return any;
        }

        void notifySelectAll() {
            mListener.onUpdateSelectAllIcon(tab.tabType, isAllSelected());
        }

        /** Rows are picked by tap unless the page only records a video of an item. */
        @Override
        public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
            // In video-recording mode, rows cannot be picked by tapping.
            if (mShowRecordVideoBtn) {
                return;
            }
            MsgCenterShareGoodsDataObject item = (MsgCenterShareGoodsDataObject) parent.getItemAtPosition(position);
            // Rows whose goods have no itemId are ignored, since they cannot be keyed in the
            // selection.
            if (item != null && item.getGoods() != null && !TextUtils.isEmpty(item.getGoods().itemId)) {
                mListener.onListItemClicked(item, row);
            }
        }
    }
}
