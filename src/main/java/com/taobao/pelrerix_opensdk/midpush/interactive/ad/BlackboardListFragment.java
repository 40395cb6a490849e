/*
 * Shows the announcement list of the current live session, read bottom-up. onBusinessCreate builds
 * a request of type "blackboard" for the live id held by LiveDataManager and wraps it in a
 * BlackboardListBusiness. getAdapter hands that business's data list to an AdViewListAdapter, and
 * onCreateView swaps in a layout manager that stacks from the end.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.live.business.BaseListBusiness;
import com.taobao.pelrerix_opensdk.business.BlackboardListBusiness;
import com.taobao.live4anchor.live.business.LiveDetailMessinfoRequest;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.feature.view.TRecyclerView;

//
// 按照公告的接口获取列表，用来get 到当前的公告信息及公告列表
//
public class BlackboardListFragment extends BaseListFragment {

    @Override
    protected View onCreateHeadView() {
        return null;
    }

    @Override
    protected boolean enablePullToRefresh() {
        return false;
    }

    /**
     * When LiveDataManager has no live data, the request keeps its default liveId.
     */
    @Override
    protected BaseListBusiness onBusinessCreate(Bundle savedInstanceState) {
        LiveDetailMessinfoRequest request = new LiveDetailMessinfoRequest();
        if (LiveDataManager.getInstance().getLiveData() != null) {
            // Long.parseLong throws NumberFormatException if the stored liveId is not a decimal
            // long.
            request.liveId = Long.parseLong(LiveDataManager.getInstance().getLiveData().getString("liveId"));
        }
        request.type = "blackboard";
        BlackboardListBusiness business = new BlackboardListBusiness();
        business.setRequest(request);
        return business;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Uses mListBusiness, so the business must exist before the adapter is built.
        AdViewListAdapter adapter = new AdViewListAdapter(getActivity());
        adapter.setDataList(mListBusiness.getDataList());
        return adapter;
    }

    @Override
    public void onItemClick(TRecyclerView parent, View view, int position, long id) {
    }

    /**
     * Returns false when no business has been created yet.
     */
    public boolean isNoContent() {
        if (mListBusiness != null) {
            return ((BlackboardListBusiness) mListBusiness).isNoContent();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        // Items fill from the bottom, so a short list sits against the lower edge.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }
}
