/*
 * Shows two paged, expandable lists, one of past lives and one of goods, under a collapsing
 * header. Each list loads top-level groups from the network page by page and fetches a group's
 * child rows the first time that group is expanded. mType, set through EventBus2 events, decides
 * which list is visible. Those events switch type, reload both lists, or change the tab filter,
 * and each one clears the affected adapter and resets its page counter before asking for page 1
 * again. Four boolean flags allow at most one request in flight for each request kind, and the
 * callbacks clear them. The load-more footer state (Idle, TheEnd, Error) controls whether more
 * pages may be requested.
 */
package com.taobao.live4anchor.livevideo;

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
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.data.TimeMovingConfig;
import com.taobao.live4anchor.livevideo.data.TimeMovingGoodsVOS;
import com.taobao.live4anchor.livevideo.data.TimeMovingLiveVOS;
import com.taobao.live4anchor.livevideo.view.LoadMoreExpandableListView;
import com.taobao.live4anchor.livevideo.view.LoadingFooter;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the event names returned by observeEvents through onEvent, and drives both lists from
 * the four request methods below.
 */
public class TimeMovingFragment extends LiveVideoBaseFragment implements EventListener2 {

    private View mRoot;
    private LoadMoreExpandableListView mExpandableLiveListView;
    /**
     * Next live page to request. It starts at 1, goes up only after a non-empty page arrives, and
     * returns to 1 whenever the live adapter is cleared.
     */
    private long mLivePageNo = 1;
    private TimeMovingLiveListAdapter mLiveListAdapter;
    /**
     * Set while a top-level list request is out. A second call made during that time returns at
     * once and is not queued.
     */
    boolean mLiveRequest;
    boolean mGoodsRequest;
    /**
     * Each of these covers every group of its list, not one group. While one group's children are
     * loading, expanding another group or tapping its load-more does nothing.
     */
    boolean mChildLiveChildRequest;
    boolean mChildGoodsChildRequest;
    private TimeMovingGoodsListAdapter mGoodsListAdapter;
    private LoadMoreExpandableListView mExpandableGoodsListView;
    /**
     * Next goods page to request, kept separate from mLivePageNo so each list pages independently.
     */
    private long mGoodsPageNo = 1;
    /**
     * Sent as pageSize by all four requests. It also turns a group's child count into the next
     * child page number.
     */
    private final int PAGE_SIZE = 20;
    private TBErrorView mErrorView;
    // 1 = live list, 2 = goods list
    private int mType = 1;
    private TextView mEmptyView;
    private TimeMovingHeaderController mMovingHeaderController;
    private TimeMovingHeaderTypeController mTimeMovingHeaderTypeController;
    private View mTopbar;
    private View mTvSearch;
    /**
     * Filter for the live list until a tab-type event replaces it. Its tabType goes into every
     * live request.
     */
    private TimeMovingConfig.TabInfo mLiveTabInfo = new TimeMovingConfig.TabInfo("0");
    /**
     * Filter for the goods list, replaced only by a tab-type event that arrives while goods are
     * shown.
     */
    private TimeMovingConfig.TabInfo mGoodsTabInfo = new TimeMovingConfig.TabInfo("0");


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_timemoving, container, false);
        initViews();
        // Registration here is paired with removeListener in onDestroy.
        EventBus2.getInstance().addListener(this);
        return mRoot;
    }

    private void initViews() {
        mMovingHeaderController = new TimeMovingHeaderController(getContext());
        FrameLayout headerContainer = mRoot.findViewById(R.id.header_container);
        headerContainer.addView(mMovingHeaderController.getHeaderView());

        AppBarLayout appBarLayout = mRoot.findViewById(R.id.timemoving_appbar);
        mTopbar = mRoot.findViewById(R.id.tb_anchor_timemoving_topbar);
        mTvSearch = mTopbar.findViewById(R.id.timemoving_search_text);
        mTimeMovingHeaderTypeController = new TimeMovingHeaderTypeController(getContext(), mTopbar, 1);

        // The AppBarLayout offset is zero when fully expanded and grows more negative as it
        // collapses. The top bar appears once the header has scrolled up by at least 200dp. For
        // example, at 3x density the offset must reach -600px or lower.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, i) -> {
            if (i <= -DisplayUtils2.dpToPx(SystemUtils.sApplication, 200.0F)) {
                mTopbar.setVisibility(View.VISIBLE);
            } else {
                mTopbar.setVisibility(View.GONE);
            }
        });

        mExpandableLiveListView = mRoot.findViewById(R.id.tb_anchor_timemoving_live_list);
        mLiveListAdapter = new TimeMovingLiveListAdapter(getContext());
        mExpandableLiveListView.setAdapter(mLiveListAdapter);
        mExpandableLiveListView.setPreNum(1);
        // Reads mLivePageNo and the current tab at call time, so paging follows whatever a reset
        // last set.
        mExpandableLiveListView.setLoadNextListener(() -> requestLiveTimeMovingListData(mLivePageNo, mLiveTabInfo.tabType));
        // A null child list means the children were never fetched, so page 1 is requested. An
        // empty list means they were fetched and none came back, so only a toast is shown. A
        // non-empty list is simply displayed again.
        mExpandableLiveListView.setOnGroupExpandListener(integer -> {
            TimeMovingLiveVOS.TimeMovingLiveInfo liveInfo = (TimeMovingLiveVOS.TimeMovingLiveInfo) mLiveListAdapter.getGroup(integer);
            if (liveInfo.timeMovingLiveChildInfos == null) {
                requestLiveChildTimeMovingData(1, liveInfo.liveId, integer, mLiveTabInfo.tabType);
            } else if (liveInfo.timeMovingLiveChildInfos.size() == 0) {
                ToastUtils2.showToast(getContext(), "无更多数据");
            }
        });
        mLiveListAdapter.setChildLoadMoreClickListener(group -> {
            TimeMovingLiveVOS.TimeMovingLiveInfo liveInfo = (TimeMovingLiveVOS.TimeMovingLiveInfo) mLiveListAdapter.getGroup(group);
            // The next child page comes from how many children are already held, using integer
            // division. 20 children gives 20/20+1 = 2, and 40 gives 3. This click path assumes the
            // child list is non-null, which holds once the group has expanded and loaded.
            int pageNo = (int) (liveInfo.timeMovingLiveChildInfos.size() / PAGE_SIZE + 1);
            requestLiveChildTimeMovingData(pageNo, liveInfo.liveId, group, mLiveTabInfo.tabType);
        });
        mExpandableGoodsListView = mRoot.findViewById(R.id.tb_anchor_timemoving_goods_list);
        mGoodsListAdapter = new TimeMovingGoodsListAdapter(getContext());
        mExpandableGoodsListView.setAdapter(mGoodsListAdapter);
        mExpandableGoodsListView.setPreNum(1);
        // Same paging hookup as the live list, using the goods counter and goods tab.
        mExpandableGoodsListView.setLoadNextListener(() -> requestGoodsTimeMovingListData(mGoodsPageNo, mGoodsTabInfo.tabType));
        // Mirrors the live expand rule: null triggers a page-1 fetch, and an empty list only shows
        // a toast.
        mExpandableGoodsListView.setOnGroupExpandListener(integer -> {
            TimeMovingGoodsVOS.TimeMovingGoodsInfo goodsInfo = (TimeMovingGoodsVOS.TimeMovingGoodsInfo) mGoodsListAdapter.getGroup(integer);
            if (goodsInfo.timeMovingGoodsChildInfos == null) {
                requestGoodsChildTimeMovingData(1, goodsInfo.itemId, integer, mGoodsTabInfo.tabType);
            } else if (goodsInfo.timeMovingGoodsChildInfos.size() == 0) {
                ToastUtils2.showToast(getContext(), "无更多数据");
            }
        });

        mGoodsListAdapter.setChildLoadMoreClickListener(group -> {
            TimeMovingGoodsVOS.TimeMovingGoodsInfo goodsInfo = (TimeMovingGoodsVOS.TimeMovingGoodsInfo) mGoodsListAdapter.getGroup(group);
            // Same derivation as for live children, for example 20 goods children gives page 2.
            int pageNo = (int) (goodsInfo.timeMovingGoodsChildInfos.size() / PAGE_SIZE + 1);
            requestGoodsChildTimeMovingData(pageNo, goodsInfo.itemId, group, mGoodsTabInfo.tabType);
        });
        // Shared by both lists. A first-page failure in either list shows it and hides both lists.
        mErrorView = (TBErrorView) mRoot.findViewById(R.id.tb_anchor_timemoving_error);
        mEmptyView = (TextView) mRoot.findViewById(R.id.tb_anchor_timemoving_goods_empty);
    }

    /**
     * Fetches one page of a live group's child rows and merges it into that group's info object.
     * The adapter then redraws the group.
     */
    private void requestLiveChildTimeMovingData(long pageNo, String liveId, int group, String tabType) {
        if (mChildLiveChildRequest) {
            return;
        }
        // Set before sending, so a repeated expand or load-more while the request is pending is
        // dropped by the check above.
        mChildLiveChildRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.list.inlive";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap();
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", String.valueOf(PAGE_SIZE));
        paramMap.put("liveId", liveId);
        paramMap.put("tabType", tabType);
        request.paramMap = paramMap;
        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Cleared before any early return, so a dropped or empty reply never leaves child
                // loading blocked.
                mChildLiveChildRequest = false;
                if (response == null || response.data == null) return;
                TimeMovingLiveVOS.TimeMovingInliveInfo inliveInfo = JSON.parseObject(response.data.toJSONString(), TimeMovingLiveVOS.TimeMovingInliveInfo.class);
                // The group is looked up by the index captured when the request was sent. If the
                // list is cleared or reloaded before the reply arrives, a reply whose index is out
                // of range or now holds a different live is dropped.
                if (group >= mLiveListAdapter.getGroupCount()) return;
                TimeMovingLiveVOS.TimeMovingLiveInfo liveInfo = (TimeMovingLiveVOS.TimeMovingLiveInfo) mLiveListAdapter.getGroup(group);
                if (!TextUtils.equals(liveId, liveInfo.liveId)) return;
                // Example: totalCount 45, pageNo 2, pageSize 20 and 20 results give 20 + 20 = 40,
                // which is less than 45, so hasMore is true. With 5 results on page 3 the sum is
                // 45 and hasMore is false.
                long totalCount = inliveInfo.totalCount;
                // Whether more children exist is judged from the server's totalCount against the
                // earlier pages (pageNo - 1 times the returned pageSize) plus this page's result
                // count. A result list missing from the response throws here.
                liveInfo.hasMore = totalCount > ((pageNo - 1) * inliveInfo.pageSize + inliveInfo.results.size());
                // The first page becomes the child list. Later pages are appended, so the list
                // grows in page order.
                if (liveInfo.timeMovingLiveChildInfos == null)
                    liveInfo.timeMovingLiveChildInfos = inliveInfo.results;
                else
                    liveInfo.timeMovingLiveChildInfos.addAll(inliveInfo.results);
                // The adapter learns the tab this data was fetched for before it redraws.
                mLiveListAdapter.setTabType(tabType);
                mLiveListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {
                mChildLiveChildRequest = false;
                // A toast is skipped when the fragment no longer has a context, for example after
                // it is detached.
                if (response != null && !TextUtils.isEmpty(response.errorMsg) && getContext() != null) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, request);
    }

    /**
     * Goods counterpart of the live child fetch. It writes into the group at the index captured
     * when the request was sent.
     */
    private void requestGoodsChildTimeMovingData(int pageNo, String itemId, int group, String tabType) {
        if (mChildGoodsChildRequest) {
            return;
        }
        mChildGoodsChildRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.list.initem";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap();
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", String.valueOf(PAGE_SIZE));
        paramMap.put("itemId", itemId);
        paramMap.put("tabType", tabType);
        request.paramMap = paramMap;
        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                mChildGoodsChildRequest = false;
                if (response == null || response.data == null) return;
                TimeMovingGoodsVOS.TimeMovingInGoodsInfo inGoodsInfo = JSON.parseObject(response.data.toJSONString(), TimeMovingGoodsVOS.TimeMovingInGoodsInfo.class);
                TimeMovingGoodsVOS.TimeMovingGoodsInfo goodsInfo = (TimeMovingGoodsVOS.TimeMovingGoodsInfo) mGoodsListAdapter.getGroup(group);
                // More goods children are assumed only when a full page came back. 20 results
                // gives true and 13 gives false. A final page of exactly 20 leaves hasMore true,
                // and the next request returns an empty page.
                goodsInfo.hasMore = PAGE_SIZE == inGoodsInfo.results.size();
                // First page assigns and later pages append, as in the live child fetch.
                if (goodsInfo.timeMovingGoodsChildInfos == null)
                    goodsInfo.timeMovingGoodsChildInfos = inGoodsInfo.results;
                else
                    goodsInfo.timeMovingGoodsChildInfos.addAll(inGoodsInfo.results);
                mGoodsListAdapter.setTabType(tabType);
                mGoodsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {
                mChildGoodsChildRequest = false;
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, request);
    }

    /**
     * Loads one page of live groups. The footer state and the page counter together decide what
     * comes next.
     */
    private void requestLiveTimeMovingListData(long pageNo, String tabType) {
        if (mLiveRequest) {
            return;
        }
        // Once a page has come back empty the footer is TheEnd, and paging stops until an event
        // resets it to Idle.
        if (mExpandableLiveListView.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        mLiveRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.live.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap();
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", String.valueOf(PAGE_SIZE));
        // With no tab type, the parameter is left out entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(tabType)) {
            paramMap.put("tabType", tabType);
        }
        request.paramMap = paramMap;
        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Any success clears an earlier Error footer and the full-screen error view. The
                // live list is shown again only if live is the selected type.
                mExpandableLiveListView.setState(LoadingFooter.State.Idle);
                mErrorView.setVisibility(View.GONE);
                if (mType == 1) {
                    mExpandableLiveListView.setVisibility(View.VISIBLE);
                }
                if (response != null && response.data != null) {
                    TimeMovingLiveVOS liveVOS = JSON.parseObject(response.data.toJSONString(), TimeMovingLiveVOS.class);
                    if (liveVOS.results != null && liveVOS.results.size() > 0) {
                        // The counter advances only here, so an empty reply or an error repeats
                        // the same page next time.
                        mLivePageNo++;
                        mLiveListAdapter.setTabType(tabType);
                        mLiveListAdapter.addData(liveVOS.results);
                        mLiveListAdapter.notifyDataSetChanged();
                        mExpandableLiveListView.setState(LoadingFooter.State.Idle);
                        // On the first page the top group is expanded automatically. That fires
                        // the expand listener and loads its children.
                        if (pageNo == 1) {
                            mExpandableLiveListView.expandGroup(0);
                        }
                    } else {
                        // A reply with no results marks the end, and later load-next calls return
                        // early.
                        mExpandableLiveListView.setState(LoadingFooter.State.TheEnd);
                    }
                }
                // A data object with no entries at all also ends paging, even though it was not
                // parsed above.
                if (response != null && response.data != null && response.data.size() == 0) {
                    mExpandableLiveListView.setState(LoadingFooter.State.TheEnd);
                }
                // Cleared only after the adapter and footer updates, so a load-next fired during
                // them is still rejected.
                mLiveRequest = false;
            }

            @Override
            public void onError(TBResponse response) {
                mLiveRequest = false;
                // Error footer state is not TheEnd, so the next load-next or retry may try again.
                mExpandableLiveListView.setState(LoadingFooter.State.Error);
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }

                // Only a first-page failure takes over the screen. Later-page failures leave the
                // loaded groups visible with just the footer in Error.
                if (pageNo == 1) {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setTitle("服务竟然出错了");
                    mErrorView.setSubTitle("别紧张，试试刷新页面");
                    mExpandableGoodsListView.setVisibility(View.GONE);
                    mExpandableLiveListView.setVisibility(View.GONE);
                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                    // The left button reloads the same page and tab that failed. The right button
                    // is hidden above.
                    mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", view -> {
                        retry(pageNo, tabType, view);
                    });
                }
            }


            // By the time this runs mLiveRequest has already been cleared, so the request is not
            // blocked by the in-flight check.
            private void retry(long pageNo, String tabType, View view) {
                requestLiveTimeMovingListData(pageNo, tabType);
            }
        }, request);
    }

    /**
     * Loads one page of goods groups. It follows the live flow but also manages the empty-state
     * view.
     */
    private void requestGoodsTimeMovingListData(long pageNo, String tabType) {
        if (mGoodsRequest) {
            return;
        }
        // At TheEnd with nothing loaded, the empty view is shown instead of sending another
        // request.
        if (mExpandableGoodsListView.getState() == LoadingFooter.State.TheEnd) {
            if (mGoodsListAdapter.mGroupList.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        mGoodsRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.item.list";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap();
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", String.valueOf(PAGE_SIZE));
        if (!TextUtils.isEmpty(tabType)) {
            paramMap.put("tabType", tabType);
        }
        request.paramMap = paramMap;
        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
                mErrorView.setVisibility(View.GONE);
                if (mType == 2) {
                    mExpandableGoodsListView.setVisibility(View.VISIBLE);
                }
                // Unlike the live list, the reply is parsed only when the data object has at least
                // one entry.
                if (response != null && response.data != null && response.data.size() > 0) {
                    TimeMovingGoodsVOS liveGoodsVOS = JSON.parseObject(response.data.toJSONString(), TimeMovingGoodsVOS.class);
                    if (liveGoodsVOS.results != null && liveGoodsVOS.results.size() > 0) {
                        mGoodsPageNo++;
                        // Hidden because at least one goods group now exists.
                        mEmptyView.setVisibility(View.GONE);
                        mGoodsListAdapter.setTabType(tabType);
                        mGoodsListAdapter.addData(liveGoodsVOS.results);
                        mGoodsListAdapter.notifyDataSetChanged();
                        mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
                        if (pageNo == 1) {
                            mExpandableGoodsListView.expandGroup(0);
                        }
                    } else {
                        mExpandableGoodsListView.setState(LoadingFooter.State.TheEnd);
                    }
                }
                // The empty view appears only for an empty first page while goods is the selected
                // type, so a late goods reply does not cover the live list.
                boolean emptyData = response != null && response.data != null && response.data.size() == 0;
                if (pageNo == 1 && emptyData && mType == 2) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                if (emptyData) {
                    mExpandableGoodsListView.setState(LoadingFooter.State.TheEnd);
                }
                // Cleared last, as in the live list request.
                mGoodsRequest = false;
            }

            @Override
            public void onError(TBResponse response) {
                mGoodsRequest = false;
                // Error lets a later load-next call retry the same page.
                mExpandableGoodsListView.setState(LoadingFooter.State.Error);
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }

                // A first-page failure hides both lists, whichever type is selected, and offers a
                // reload.
                if (pageNo == 1) {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setTitle("服务竟然出错了");
                    mErrorView.setSubTitle("别紧张，试试刷新页面");
                    mExpandableGoodsListView.setVisibility(View.GONE);
                    mExpandableLiveListView.setVisibility(View.GONE);
                    mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                    mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", view -> {
                        retry(pageNo, tabType, view);
                    });
                }
            }

            // Repeats the failed goods page with the same tab type.
            private void retry(long pageNo, String tabType, View view) {
                requestGoodsTimeMovingListData(pageNo, tabType);
            }
        }, request);
    }

    @Override
    public void onTabItemSelected(boolean isFromClick) {
        if (isFromClick) {
            requestLiveTimeMovingListData(mLivePageNo, mLiveTabInfo.tabType);
        }
    }

    @Override
    public void onEvent(String event, Object data) {
        // The payload is unboxed as an int. Values other than 1 and 2 change mType but leave the
        // views unchanged.
        if ("com.taobao.taolive.timemoving_type".equals(event)) {
            mType = (int) data;
            switch (mType) {
                case 1:
                    mExpandableLiveListView.setVisibility(View.VISIBLE);
                    mExpandableGoodsListView.setVisibility(View.GONE);
                    mExpandableLiveListView.setState(LoadingFooter.State.Idle);
                    mTvSearch.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    // The adapter is cleared and the counter reset before page 1 is requested, so
                    // new pages are never appended to old groups.
                    mLiveListAdapter.clearData();
                    mLivePageNo = 1;
                    requestLiveTimeMovingListData(mLivePageNo, mLiveTabInfo.tabType);
                    break;
                case 2:
                    mExpandableLiveListView.setVisibility(View.GONE);
                    mExpandableGoodsListView.setVisibility(View.VISIBLE);
                    // The footer is reset to Idle first, otherwise a previous TheEnd would make
                    // the request below return at once.
                    mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
                    mTvSearch.setVisibility(View.VISIBLE);
                    mGoodsListAdapter.clearData();
                    mGoodsPageNo = 1;
                    requestGoodsTimeMovingListData(mGoodsPageNo, mGoodsTabInfo.tabType);
                    break;
            }
        } else if ("com.taobao.taolive.timemoving_update".equals(event)) {
            // A full refresh resets both lists whichever type is showing. It then starts page-1
            // requests for both, each subject to its own in-flight flag.
            mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
            mExpandableLiveListView.setState(LoadingFooter.State.Idle);
            mGoodsListAdapter.clearData();
            mLiveListAdapter.clearData();
            mGoodsPageNo = 1;
            mLivePageNo = 1;
            requestGoodsTimeMovingListData(mGoodsPageNo, mGoodsTabInfo.tabType);
            requestLiveTimeMovingListData(mLivePageNo, mLiveTabInfo.tabType);
        } else if ("com.taobao.taolive.timemoving_item_tab_type".equals(event)) {
            if (mType == 1) {
                mLiveTabInfo = (TimeMovingConfig.TabInfo) data;
                mExpandableLiveListView.setVisibility(View.VISIBLE);
                mExpandableGoodsListView.setVisibility(View.GONE);
                // As with a type switch, the footer must be Idle before the request is sent.
                mExpandableLiveListView.setState(LoadingFooter.State.Idle);
                mTvSearch.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mLiveListAdapter.clearData();
                mLivePageNo = 1;
                requestLiveTimeMovingListData(mLivePageNo, mLiveTabInfo.tabType);
            } else if (mType == 2) {
                mGoodsTabInfo = (TimeMovingConfig.TabInfo) data;
                mExpandableLiveListView.setVisibility(View.GONE);
                mExpandableGoodsListView.setVisibility(View.VISIBLE);
                // Same reset sequence for goods. The search text is shown with the goods list.
                mExpandableGoodsListView.setState(LoadingFooter.State.Idle);
                mTvSearch.setVisibility(View.VISIBLE);
                mGoodsListAdapter.clearData();
                mGoodsPageNo = 1;
                requestGoodsTimeMovingListData(mGoodsPageNo, mGoodsTabInfo.tabType);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().removeListener(this);
        mTimeMovingHeaderTypeController.release();
        mMovingHeaderController.destroy();
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.timemoving_type", "com.taobao.taolive.timemoving_update", "com.taobao.taolive.timemoving_item_tab_type"};
    }
}
