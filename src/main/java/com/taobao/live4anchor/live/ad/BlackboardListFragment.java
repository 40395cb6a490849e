/*
 * List of blackboard messages for the current live session, built on the base list fragment. The
 * business is created with a request whose live id comes from the shared live data and whose type
 * is fixed, and the adapter shows that business's data list. Pull-down refresh is turned off, and
 * the layout is replaced with one that stacks items from the end.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.live.business.BaseListBusiness;
import com.taobao.live4anchor.live.business.BlackboardListBusiness;
import com.taobao.live4anchor.live.business.LiveDetailMessinfoRequest;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.feature.view.TRecyclerView;

public class BlackboardListFragment extends BaseListFragment {

    @Override
    protected boolean enablePullToRefresh() {
        return false;
    }

    @Override
    protected BaseListBusiness onBusinessCreate(Bundle bundle) {
        LiveDetailMessinfoRequest request = new LiveDetailMessinfoRequest();
        // The live id is set only when live data exists, and its "liveId" value must be a decimal
        // string or parseLong throws NumberFormatException.
        if (LiveDataManager.getInstance().getLiveData()!=null){
            request.liveId = Long.parseLong(LiveDataManager.getInstance().getLiveData().getString("liveId"));
        }
        request.type = "blackboard";
        BlackboardListBusiness businnes = new BlackboardListBusiness();
        businnes.setRequest(request);
        return businnes;
    }

    @Override
    protected View onCreateHeadView() {
        return null;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        AdViewListAdapter adapter = new AdViewListAdapter(getActivity());
        // The adapter is given the business's own data list, so items the business adds show up
        // once the OnPage callbacks notify the adapter.
        adapter.setDataList(mListBusiness.getDataList());
        return adapter;
    }

    @Override
    public void onItemClick(TRecyclerView parent, View view, int position, long id) {

    }

    public boolean isNoContent() {
        // The cast holds because the business is the one created in onBusinessCreate or restored
        // from saved state; with no business the answer is false.
        return mListBusiness != null ? ((BlackboardListBusiness) mListBusiness).isNoContent() : false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Replaces the base vertical layout manager with one stacking from the end, so a short
        // list sits at the bottom of the view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mRecyclerView.getContext());
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        return view;
    }
}
