/*
 * Shows two paged, expandable lists, one of live sessions and one of goods, and fills each from a
 * remote API page by page. Events from the event center choose which list is visible and when it
 * reloads. onCreateView inflates the layout, wires views and listeners in initViews, and registers
 * for events. onTabItemSelected and the events then start the first top-level fetch. Each
 * top-level list has its own page counter and in-flight flag, and its footer state TheEnd stops
 * further paging. Expanding a group lazily fetches that group's children, and a load-more click
 * fetches the next child page, worked out from how many children are already held.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingGoodsChildInfo;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingGoodsVOS;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingLiveChildInfo;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingLiveVOS;
import com.taobao.pelrerix_opensdk.publish4.livevideo.view.LoadMoreExpandableListView;
import com.taobao.pelrerix_opensdk.publish4.livevideo.view.LoadingFooter;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.tblive_opensdk.publish4.livevideo.LiveVideoBaseFragment;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeMovingFragment extends LiveVideoBaseFragment implements IEventObserver {

    /**
     * The live and goods lists share this screen; the event handlers and success callbacks show
     * the list matching mType and hide the other.
     */
    private LoadMoreExpandableListView mExpandableLiveListView;
    private LoadMoreExpandableListView mExpandableGoodsListView;
    private TimeMovingLiveListAdapter mLiveListAdapter;
    private TimeMovingGoodsListAdapter mGoodsListAdapter;
    /**
     * Next page to request; it grows only after a page returns rows and goes back to 1 whenever an
     * event clears the list.
     */
    private long mLivePageNo = 1;//直播分页标识，从1开始
    private long mGoodsPageNo = 1;//商品分页标识
    private View mTopbar;
    private TimeMovingHeaderController mMovingHeaderController;
    private TimeMovingHeaderTypeController mTimeMovingHeaderTypeController;
    /**
     * Sent as pageSize by all four requests and also used to derive a child page number, e.g. 40
     * children held gives 40 / 20 + 1 = 3.
     */
    private final int PAGE_SIZE = 20;
    private View mRoot;
    private TextView mEmptyView;
    private View mTvSearch;
    private TBErrorView mErrorView;
    /**
     * Set before a goods page request is sent and cleared in both callbacks, so a second trigger
     * while one is in flight is dropped.
     */
    boolean mGoodsRequest;
    /**
     * Same guard for live pages, e.g. a prefetch load-next fired while the first page is still
     * loading does nothing.
     */
    boolean mLiveRequest;

    private int mType = 1;//直播、商品逻辑分开，初始默认直播
    /**
     * One flag for all live groups: while any group's children are loading, expanding another
     * group requests nothing, and its children stay null, so a later expand retries.
     */
    boolean mChildLiveChildRequest;
    boolean mChildGoodsChildRequest;

    //直播、商品各自的tab标识
    private TimeMovingConfig.TabInfo mLiveTabInfo = new TimeMovingConfig.TabInfo("0");
    private TimeMovingConfig.TabInfo mGoodsTabInfo = new TimeMovingConfig.TabInfo("0");


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the returned root is what the fragment shows.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_timemoving, container,false);
        initViews();
        // Paired with unregisterObserver in onDestroy; names from observeEvents are delivered to
        // onEvent.
        PelreRixEventCenter.getInstance().registerObserver(this);
        return mRoot;
    }

    private void initViews() {
        // The header controller's view is placed inside the layout's header container.
        mMovingHeaderController = new TimeMovingHeaderController(getContext());
        FrameLayout headerContainer = mRoot.findViewById(R.id.header_container);
        headerContainer.addView(mMovingHeaderController.getView());
        //App标题栏
        AppBarLayout timemovingAppBarLayout = mRoot.findViewById(R.id.timemoving_appbar);

        mTopbar = mRoot.findViewById(R.id.tb_anchor_timemoving_topbar);
        mTvSearch = mTopbar.findViewById(R.id.timemoving_search_text);
        // The type controller receives the top bar and the starting mType.
        mTimeMovingHeaderTypeController = new TimeMovingHeaderTypeController(getContext(), mTopbar, mType);
        // AppBarLayout reports offset 0 when fully expanded and increasingly negative values as it
        // collapses, so the top bar appears only after at least 200dp has scrolled away.
        timemovingAppBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            if (offset <= -PushViewUtils.dip2px(getContext(), 200)) {
                mTopbar.setVisibility(View.VISIBLE);
            } else {
                mTopbar.setVisibility(View.GONE);
            }
        });


        mExpandableLiveListView = mRoot.findViewById(R.id.tb_anchor_timemoving_live_list);
        mLiveListAdapter = new TimeMovingLiveListAdapter(getContext());
        // Load-next, expand and load-more listeners below all read the adapter and the current tab
        // fields when they run, not when they are set.
        mExpandableLiveListView.setAdapter(mLiveListAdapter);

        // 开启预取监听
        mExpandableLiveListView.setPreNum(1);

        // 设置直播时刻列表加载下一个分页监听
        mExpandableLiveListView.setLoadNextListener(() -> requestLiveTimeMovingListData(mLivePageNo, mLiveTabInfo.tabType));

        // 设置展开回调，加载直播inner数据源
        mExpandableLiveListView.setOnGroupExpandListener( groupPosition -> {
            // Null children means never fetched, so page 1 is requested; an empty list means
            // fetched with nothing to show, so only a toast appears; otherwise the cached children
            // are shown.
            TimeMovingLiveVOS.TimeMovingLiveInfo info = (TimeMovingLiveVOS.TimeMovingLiveInfo) mLiveListAdapter.getGroup(groupPosition);
            List<TimeMovingLiveChildInfo> childInfos = info.timeMovingLiveChildInfos;
            if (childInfos == null) {
                requestLiveChildTimeMovingData(1, info.liveId, groupPosition,mLiveTabInfo.tabType);
            } else if (childInfos.size() == 0) {
                ToastUtils.showTextToast(getContext(), "无更多数据");
            }
        });
        // 直播inner列表点击加载更多监听
        mLiveListAdapter.setChildLoadMoreClickListener(groupPosition -> {
            TimeMovingLiveVOS.TimeMovingLiveInfo info = (TimeMovingLiveVOS.TimeMovingLiveInfo) mLiveListAdapter.getGroup(groupPosition);
            // Next child page derives from children held, e.g. 20 held requests page 2.
            requestLiveChildTimeMovingData(info.timeMovingLiveChildInfos.size() / PAGE_SIZE + 1,info.liveId,groupPosition,mLiveTabInfo.tabType);
        });
        //商品
        mExpandableGoodsListView = mRoot.findViewById(R.id.tb_anchor_timemoving_goods_list);
        mGoodsListAdapter = new TimeMovingGoodsListAdapter(getContext());
        mExpandableGoodsListView.setAdapter(mGoodsListAdapter);
        // 开启预取监听
        mExpandableGoodsListView.setPreNum(1);
        // 设置商品加载下一个分页监听
        mExpandableGoodsListView.setLoadNextListener(() -> {
            // Requests whatever page the counter holds, using the goods tab current at that
            // moment.
            requestGoodsTimeMovingListData(mGoodsPageNo, mGoodsTabInfo.tabType);
        });

        // 设置商品展开回调，加载inner数据源
        mExpandableGoodsListView.setOnGroupExpandListener(groupPosition -> {
            // Same lazy rule as the live list: null children fetch page 1, an empty list shows a
            // toast.
            TimeMovingGoodsVOS.TimeMovingGoodsInfo info = (TimeMovingGoodsVOS.TimeMovingGoodsInfo) mGoodsListAdapter.getGroup(groupPosition);
            List<TimeMovingGoodsChildInfo> childInfos = info.timeMovingGoodsChildInfos;
            if (childInfos == null) {
                requestGoodsChildTimeMovingData(1, info.itemId, groupPosition,mGoodsTabInfo.tabType);
            } else if (childInfos.size() == 0) {
                ToastUtils.showTextToast(getContext(), "无更多数据");
            }
        });

        // 商品inner列表点击加载更多监听
        mGoodsListAdapter.setChildLoadMoreClickListener(groupPosition -> {
            TimeMovingGoodsVOS.TimeMovingGoodsInfo info = (TimeMovingGoodsVOS.TimeMovingGoodsInfo) mGoodsListAdapter.getGroup(groupPosition);
            // Same page arithmetic as the live list, e.g. 40 goods children held requests page 3.
            requestGoodsChildTimeMovingData(info.timeMovingGoodsChildInfos.size() / PAGE_SIZE + 1, info.itemId, groupPosition,mGoodsTabInfo.tabType);
        });

        //通用异常页面
        mErrorView = mRoot.findViewById(R.id.tb_anchor_timemoving_error);
        //空数据提示
        mEmptyView = mRoot.findViewById(R.id.tb_anchor_timemoving_goods_empty);
    }


    /**
     * Fetches one page of a live's children; watchViewGroup is the group position at request time,
     * used with liveId to find the group again.
     */
    private void requestLiveChildTimeMovingData(long pageNo, String liveId, int watchViewGroup,String tabType) {
        // Drops the call while another live child request is pending.
        if (mChildLiveChildRequest) return;
        mChildLiveChildRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.list.inlive";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));// 分页标记
        paramMap.put("pageSize", String.valueOf(PAGE_SIZE));// 分页条数
        paramMap.put("liveId",liveId);
        // Unlike the top-level requests, tabType is put even when empty.
        paramMap.put("tabType",tabType);
        request.paramMap = paramMap;

        ITBNetworkListener listener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // The flag is released before any early return, so a null response still allows
                // the next request.
                mChildLiveChildRequest = false;
                if (null == response) return;
                if (null == response.data) return;

                // The data object is turned into a JSON string and parsed again into the inlive
                // type.
                TimeMovingLiveVOS.TimeMovingInliveInfo data = JSON.parseObject(response.data.toJSONString(), TimeMovingLiveVOS.TimeMovingInliveInfo.class);

                // The group is looked up again by its position when the response arrives. If the
                // list was cleared or reloaded in between, a reply whose position is out of range
                // or now holds a different live is dropped.
                if (watchViewGroup >= mLiveListAdapter.getGroupCount()) return;
                TimeMovingLiveVOS.TimeMovingLiveInfo info = (TimeMovingLiveVOS.TimeMovingLiveInfo) mLiveListAdapter.getGroup(watchViewGroup);
                if (!TextUtils.equals(liveId, info.liveId)) return;
                // Extra pages remain while the server total exceeds the children loaded so far,
                // e.g. totalCount 45, pageNo 2, pageSize 20 and 20 results give 45 > 40, so more
                // remain.
                boolean hasMore = data.totalCount > (pageNo - 1) * data.pageSize + data.results.size();
                // Kept on the group so the adapter knows whether more children can be loaded.
                info.hasMore = hasMore;
                // The first page becomes the list itself; later pages are appended in arrival
                // order.
                if (info.timeMovingLiveChildInfos == null) {
                    info.timeMovingLiveChildInfos = data.results;
                } else {
                    info.timeMovingLiveChildInfos.addAll(data.results);
                }
                mLiveListAdapter.setTabType(tabType);
                mLiveListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {
                // On failure the children stay as they were, so a never-fetched group retries on
                // its next expand.
                mChildLiveChildRequest = false;
                if (response != null && !TextUtils.isEmpty(response.errorMsg) && getContext() != null){
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Each call builds a fresh NetworkRequest for this one request.
        NetworkRequest requestNetwork = new NetworkRequest();
        requestNetwork.sendRequest(listener, request);
    }

    /**
     * Fetches one page of a goods item's children; watchViewGroup is the group position captured
     * when the request was made.
     */
    private void requestGoodsChildTimeMovingData(int pageNo, String itemId, int watchViewGroup,String tabType) {
        // Drops the call while another goods child request is pending.
        if (mChildGoodsChildRequest) return;
        mChildGoodsChildRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.list.initem";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));// 分页标记
        paramMap.put("pageSize", String.valueOf(PAGE_SIZE));// 分页条数
        paramMap.put("itemId", itemId);// 商品id
        paramMap.put("tabType",tabType);
        request.paramMap = paramMap;

        ITBNetworkListener listener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                mChildGoodsChildRequest = false;
                if (null == response) return;
                if (null == response.data) return;

                TimeMovingGoodsVOS.TimeMovingInGoodsInfo data = JSON.parseObject(response.data.toJSONString(), TimeMovingGoodsVOS.TimeMovingInGoodsInfo.class);

                // The group is found only by the position captured at request time.
                TimeMovingGoodsVOS.TimeMovingGoodsInfo info = (TimeMovingGoodsVOS.TimeMovingGoodsInfo) mGoodsListAdapter.getGroup(watchViewGroup);
                // More pages are assumed only when this page was full, e.g. 20 results gives true
                // and 7 gives false.
                boolean hasMore = (PAGE_SIZE == data.results.size());
                info.hasMore = hasMore;
                // As with live children, the first page becomes the list and later pages are
                // appended.
                if (info.timeMovingGoodsChildInfos == null) {
                    info.timeMovingGoodsChildInfos = data.results;
                } else {
                    info.timeMovingGoodsChildInfos.addAll(data.results);
                }
                mGoodsListAdapter.setTabType(tabType);
                mGoodsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {
                // Clears the guard; the toast needs both a message and an attached context.
                mChildGoodsChildRequest = false;
                if (response != null && !TextUtils.isEmpty(response.errorMsg) && getContext() != null) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        NetworkRequest requestNetwork = new NetworkRequest();
        requestNetwork.sendRequest(listener, request);
    }

    /**
     * Skips the call when a request is pending or the footer is already at TheEnd.
     */
    private void requestLiveTimeMovingListData(long pageNo, String tabType) {
        if (mLiveRequest || mExpandableLiveListView.getState() == LoadingFooter.State.TheEnd) return;
        mLiveRequest = true;

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.live.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", String.valueOf(PAGE_SIZE));
        // tabType is left out of the request when empty.
        if(!TextUtils.isEmpty(tabType))paramMap.put("tabType", tabType);
        request.paramMap = paramMap;

        ITBNetworkListener pushsettingListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(final TBResponse response) {
                // The list is made visible only if live mode is still current, so a late reply
                // does not show it over the goods list.
                mExpandableLiveListView.setState(LoadingFooter.State.Idle);
                mErrorView.setVisibility(View.GONE);
                if (mType == 1) mExpandableLiveListView.setVisibility(View.VISIBLE);
                if (null != response && null != response.data) {
                    TimeMovingLiveVOS data = JSON.parseObject(response.data.toJSONString(), TimeMovingLiveVOS.class);
                    List<TimeMovingLiveVOS.TimeMovingLiveInfo> infos = data.results;
                    if (infos != null && infos.size() > 0) {
                        // The counter advances only when rows arrive, so a failed or empty page is
                        // asked for again with the same number.
                        mLivePageNo++;
                        mLiveListAdapter.setTabType(tabType);
                        mLiveListAdapter.addData(data.results);
                        mLiveListAdapter.notifyDataSetChanged();
                        mExpandableLiveListView.setState(LoadingFooter.State.Idle);
                        // Expanding group 0 runs the expand listener, which starts the first
                        // live's child fetch.
                        if(pageNo == 1)mExpandableLiveListView.expandGroup(0);
                    } else {
                        // An empty result list sets TheEnd, so later load-next calls stop at the
                        // guard.
                        mExpandableLiveListView.setState(LoadingFooter.State.TheEnd);
                    }
                }
                // An empty data object also ends paging.
                if (null != response && null != response.data && response.data.size() == 0) {
                    mExpandableLiveListView.setState(LoadingFooter.State.TheEnd);
                }
                // Cleared last, after the list and footer are updated.
                mLiveRequest = false;
            }

            @Override
            public void onError(final TBResponse response) {
                mLiveRequest = false;

                // The footer shows the error; rows already loaded stay in place.
                mExpandableLiveListView.setState(LoadingFooter.State.Error);
                if (response != null && !TextUtils.isEmpty(response.errorMsg) && getContext() != null) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
                // Only a failed first page replaces both lists with the full-screen error view.
                if (pageNo == 1) {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setTitle("服务竟然出错了");
                    mErrorView.setSubTitle("别紧张，试试刷新页面");
                    mExpandableGoodsListView.setVisibility(View.GONE);
                    mExpandableLiveListView.setVisibility(View.GONE);
                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                    // Refresh retries the same page and tab that failed and passes through the
                    // usual guard.
                    mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", v -> requestLiveTimeMovingListData(pageNo, tabType));
                }

            }
        };
        NetworkRequest requestNetwork = new NetworkRequest();
        requestNetwork.sendRequest(pushsettingListener, request);
    }

    /**
     * Fetches one page of goods; the checks below also decide whether to show the empty view.
     */
    private void requestGoodsTimeMovingListData(long pageNo, String tabType) {
        if (mGoodsRequest) return;
        if (mExpandableGoodsListView.getState() == LoadingFooter.State.TheEnd) {
            // When paging has already ended with no groups, the empty view is shown instead of
            // requesting.
            if (mGoodsListAdapter.mGroupList.size() == 0) mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        mGoodsRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.item.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", String.valueOf(PAGE_SIZE));
        if(!TextUtils.isEmpty(tabType))paramMap.put("tabType", tabType);
        request.paramMap = paramMap;

        ITBNetworkListener pushsettingListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(final TBResponse response) {
                mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
                mErrorView.setVisibility(View.GONE);
                if (mType == 2) mExpandableGoodsListView.setVisibility(View.VISIBLE);
                // Unlike the live list, an empty data object is not parsed at all.
                if (null != response && null != response.data && response.data.size() > 0) {
                    TimeMovingGoodsVOS data = JSON.parseObject(response.data.toJSONString(), TimeMovingGoodsVOS.class);
                    List<TimeMovingGoodsVOS.TimeMovingGoodsInfo> infos = data.results;
                    if (infos != null && infos.size() > 0) {
                        // The page counter advances and the empty view is hidden only when rows
                        // arrive.
                        mGoodsPageNo++;
                        mEmptyView.setVisibility(View.GONE);
                        mGoodsListAdapter.setTabType(tabType);
                        mGoodsListAdapter.addData(data.results);
                        mGoodsListAdapter.notifyDataSetChanged();
                        mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
                        // A first page expands group 0, which starts that item's child fetch
                        // through the expand listener.
                        if(pageNo == 1) mExpandableGoodsListView.expandGroup(0);
                    } else {
                        mExpandableGoodsListView.setState(LoadingFooter.State.TheEnd);
                    }
                }
                // An empty first page in goods mode shows the empty view; any empty data object
                // ends paging.
                boolean emptyData = null != response && null != response.data && response.data.size() == 0;
                if (pageNo == 1 && emptyData && mType == 2) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                if (emptyData) {
                    mExpandableGoodsListView.setState(LoadingFooter.State.TheEnd);
                }
                // The guard is released only after the footer and empty view are settled.
                mGoodsRequest = false;
            }

            @Override
            public void onError(final TBResponse response) {
                mGoodsRequest = false;

                // The footer shows the error and any loaded rows stay.
                mExpandableGoodsListView.setState(LoadingFooter.State.Error);
                if (response != null && !TextUtils.isEmpty(response.errorMsg) && getContext() != null) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
                // A failed first page hides both lists and offers a refresh that retries this
                // goods page and tab.
                if (pageNo == 1) {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setTitle("服务竟然出错了");
                    mErrorView.setSubTitle("别紧张，试试刷新页面");
                    mExpandableGoodsListView.setVisibility(View.GONE);
                    mExpandableLiveListView.setVisibility(View.GONE);
                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                    mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", v -> requestGoodsTimeMovingListData(pageNo, tabType));
                }

            }
        };
        NetworkRequest requestNetwork = new NetworkRequest();
        requestNetwork.sendRequest(pushsettingListener, request);
    }

    /**
     * Requests the live page the counter holds without resetting it, so reselecting the tab after
     * paging ended or while loading does nothing.
     */
    @Override
    public void onTabItemSelected(boolean isSelected) {
        if (isSelected) {
            requestLiveTimeMovingListData(mLivePageNo,mLiveTabInfo.tabType);
        }
    }

    @Override
    public void onEvent(String name, Object info) {
        // info must be a boxed Integer, or the cast throws; 1 selects the live list and 2 the
        // goods list.
        if ("com.taobao.taolive.timemoving_type".equals(name)) {
            mType = (int) info;
            if (mType == 1) {
                mExpandableLiveListView.setVisibility(View.VISIBLE);
                mExpandableGoodsListView.setVisibility(View.GONE);
                // The footer is reset to Idle before the request, because a TheEnd left from
                // earlier would make the request return early.
                mExpandableLiveListView.setState(LoadingFooter.State.Idle);
                mTvSearch.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                // Rows and counter are cleared together so the reload starts from page 1 into an
                // empty adapter.
                mLiveListAdapter.clearData();
                mLivePageNo = 1;
                requestLiveTimeMovingListData(mLivePageNo,mLiveTabInfo.tabType);
            } else if (mType == 2) {
                mExpandableLiveListView.setVisibility(View.GONE);
                mExpandableGoodsListView.setVisibility(View.VISIBLE);
                // Same reset order for goods: footer Idle, rows cleared, counter at 1, then the
                // request.
                mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
                mTvSearch.setVisibility(View.VISIBLE);
                mGoodsListAdapter.clearData();
                mGoodsPageNo = 1;
                requestGoodsTimeMovingListData(mGoodsPageNo,mGoodsTabInfo.tabType);
            }
        } else if ("com.taobao.taolive.timemoving_update".equals(name)) {
            mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
            mExpandableLiveListView.setState(LoadingFooter.State.Idle);
            mGoodsListAdapter.clearData();
            mLiveListAdapter.clearData();
            mGoodsPageNo = 1;
            mLivePageNo = 1;
            requestGoodsTimeMovingListData(mGoodsPageNo,mGoodsTabInfo.tabType);
            requestLiveTimeMovingListData(mLivePageNo,mLiveTabInfo.tabType);
        }else if("com.taobao.taolive.timemoving_item_tab_type".equals(name)){
            if(mType == 1){
                mLiveTabInfo = (TimeMovingConfig.TabInfo) info;
                mExpandableLiveListView.setVisibility(View.VISIBLE);
                mExpandableGoodsListView.setVisibility(View.GONE);
                mExpandableLiveListView.setState(LoadingFooter.State.Idle);
                mTvSearch.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mLiveListAdapter.clearData();
                mLivePageNo = 1;
                requestLiveTimeMovingListData(mLivePageNo,mLiveTabInfo.tabType);
            }else if(mType == 2){
                // Goods mode keeps its tab separately; the search view is shown only in this mode.
                mGoodsTabInfo  = (TimeMovingConfig.TabInfo) info;
                mExpandableLiveListView.setVisibility(View.GONE);
                mExpandableGoodsListView.setVisibility(View.VISIBLE);
                mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
                mTvSearch.setVisibility(View.VISIBLE);
                mGoodsListAdapter.clearData();
                mGoodsPageNo = 1;
                requestGoodsTimeMovingListData(mGoodsPageNo,mGoodsTabInfo.tabType);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops event delivery and releases both header controllers.
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        mTimeMovingHeaderTypeController.onDestroy();
        mMovingHeaderController.onDestroy();
    }

    @Override
    public String[] observeEvents() {
        // These names must match the strings compared in onEvent, or the events are never handled.
        return new String[]{ "com.taobao.taolive.timemoving_type" ,  "com.taobao.taolive.timemoving_update" ,  "com.taobao.taolive.timemoving_item_tab_type"};
    }

}
