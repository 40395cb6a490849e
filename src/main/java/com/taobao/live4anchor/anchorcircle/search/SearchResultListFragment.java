/*
 * Shows the results of one search query as a list. search() builds a request with a new search ID
 * and reloads the search business, and the adapter's load callback pages further through
 * onLoadMore. The base list's reload and error callbacks are passed to a single
 * SearchResultListener as onResultsLoaded or onResultsError, and an empty first page counts as an
 * error. Empty results and failures appear in an error layout that is inflated on first use beside
 * the RecyclerView; its refresh button re-runs the search through the hosting
 * TaoLiveSearchActivity. setSearchType must be called before search(), because the type is copied
 * into each request.
 */
package com.taobao.live4anchor.anchorcircle.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.search.adapter.SearchResultListAdapter;
import com.taobao.live4anchor.anchorcircle.search.data.TaoliveSearchBusinessv2;
import com.taobao.live4anchor.anchorcircle.search.data.TaoliveSearchRequestv2;
import com.taobao.live4anchor.anchorcircle.search.ui.RoomTransPopup;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.room.business.BaseListBusiness;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.feature.view.TRecyclerView;

public class SearchResultListFragment extends TaoliveBaseListFragment {
    /**
     * Bundle key under which newInstance stores the search key.
     */
    private static final String PARAM_SEARCH_KEY = "SEARCH_KEY";
    private SearchResultListAdapter mAdapter;
    private String mSearchKey;
    /**
     * MD5 ID of the latest search, sent with the request and the StartSearch click log; null until
     * search() first runs.
     */
    private String mSearchID;
    /**
     * Copied into each request and into the business. The value "all" also allows the room popup
     * after a non-empty reload.
     */
    private String mSearchType;
    private SearchResultListener mSearchResListener;
    private FragmentSwitchListener mFragmentSwitchListener;
    private TBErrorView mSubErrView;

    public SearchResultListFragment() {
        // mListBusiness is set during construction, so setSearchType and search() find a business
        // from the start.
        mListBusiness = new TaoliveSearchBusinessv2();
    }

    public static SearchResultListFragment newInstance(String liveChannelInfo,
                                                       String tabGroupData, String searchKey) {
        SearchResultListFragment fragment = new SearchResultListFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_SEARCH_KEY, searchKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean enablePullToRefresh() {
        return false;
    }

    @Override
    protected boolean loadDataIfNecessary() {
        return false;
    }

    @Override
    protected View onCreateHeadView() {
        return null;
    }

    @Override
    protected BaseListBusiness onBusinessCreate(Bundle savedInstanceState) {
        return new TaoliveSearchBusinessv2();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Each call builds a new adapter, gives it the business's data list, and wires its load
        // callback to onLoadMore.
        mAdapter = new SearchResultListAdapter(getActivity());
        mAdapter.setOnLoadListener(SearchResultListFragment.this::onLoadMore);
        mAdapter.setDataList(mListBusiness.getDataList());
        return mAdapter;
    }

    public void clearList() {
        if (mAdapter != null) {
            // Only the adapter's data is cleared; the business request and mSearchID are kept.
            mAdapter.clearData();
        }
    }

    public void setSearchType(String type) {
        mSearchType = type;
        // The cast assumes the business is a TaoliveSearchBusinessv2, which the constructor
        // creates.
        if (mListBusiness != null) {
            ((TaoliveSearchBusinessv2)mListBusiness).setSearchType(type);
        }
    }

    public String getCurrentSearchID() {
        return mSearchID;
    }

    public void search(String key) {
        TaoliveSearchRequestv2 request = new TaoliveSearchRequestv2();
        request.searchKey = key;
        // The key must be stored before generateSearchID runs, because that method hashes
        // mSearchKey. For example, key "abc" at millisecond 12345 hashes "abc_12345", so repeating
        // the same word still yields a new ID.
        mSearchKey = key;
        request.searchID = generateSearchID();
        // Taken from the last setSearchType call; null if that was never called.
        request.type = mSearchType;
        mSearchID = request.searchID;
        if (mListBusiness != null) {
            mListBusiness.setRequest(request);
            // reload asks for a fresh first page; the outcome returns through OnPageReload or
            // OnPageError.
            mListBusiness.reload();
            if(mErrorView != null){
                // A previous error layout is hidden so that it doesn't cover the new results.
                mErrorView.setVisibility(View.GONE);
            }
            TBS.Adv.ctrlClicked("Page_TaobaoLiveSearch", CT.Button, "StartSearch", "search_id=" + request.searchID);
        }
    }

    @Override
    public void onItemClick(TRecyclerView tlRecyclerView,View view,final int position,long id) {

    }

    @Override
    protected void onLoadMore() {
        // Loads another page only when the search business reports more data; otherwise the
        // adapter's request is ignored.
        if (mListBusiness instanceof TaoliveSearchBusinessv2) {
            if (((TaoliveSearchBusinessv2)mListBusiness).isCanLoadMore()) {
                mListBusiness.loadMore();
            }
        }
    }

    private String generateSearchID() {
        return StringUtil.stringToMD5(mSearchKey + "_" + System.currentTimeMillis());
    }

    private void showRoomTransPopup() {
        if(mListBusiness == null){
            return;
        }
        String roomURL = ((TaoliveSearchBusinessv2)mListBusiness).getRoomURL();
        // The popup appears only when the business holds a non-empty room URL, and it is given the
        // current search key.
        if (!TextUtils.isEmpty(roomURL)) {
            RoomTransPopup roomTransPopup = new RoomTransPopup(getActivity(), roomURL, mSearchKey);
            roomTransPopup.show();
        }
    }

    @Override
    public void OnPageError(String error) {
        super.OnPageError(error);
        if (mSearchResListener != null) {
            // The code is always 0 here; the controller reacts to any error by hiding its spinner.
            mSearchResListener.onResultsError(0);
        }
    }

    @Override
    public void OnPageReload(NetBaseOutDo data) {
        // Base handling runs first, so the adapter's item count below reflects the new page.
        super.OnPageReload(data);
        if (mSearchResListener == null) {
            return;
        }

        if (mListAdapter != null) {
            // An empty page is reported as an error, so listeners treat "no results" the same way
            // as a failure.
            if (mListAdapter.getItemCount() == 0) {
                mSearchResListener.onResultsError(0);
            } else {
                mSearchResListener.onResultsLoaded();
                // The room popup is offered only for type "all" and only when results exist.
                if ("all".equals(mSearchType)) {
                    showRoomTransPopup();
                }
            }
        }
    }

    @Override
    protected void showErrorView(int reason) {
        mReason = reason;
        // The error layout is inflated once, added to the RecyclerView's parent at full size, and
        // reused on later calls.
        if(mErrorView == null){
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            mErrorView = inflater.inflate(R.layout.taolive_search_error_layout, null);
            ViewGroup viewGroup = (ViewGroup) mRecyclerView.getParent();
            viewGroup.addView(mErrorView, new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
            ));

            mSubErrView = (TBErrorView) mErrorView.findViewById(R.id.taolive_search_err);
        }

        mErrorView.setVisibility(View.VISIBLE);

        // Reason 1 means an empty result: empty status, a fixed title and a blank subtitle, with
        // no refresh button set here.
        if (1 == reason) {
            mSubErrView.setStatus(TBErrorView.Status.STATUS_EMPTY);
            mSubErrView.setTitle("没有搜索到该主播");
            mSubErrView.setSubTitle(" ");
        } else {
            mSubErrView.setStatus(TBErrorView.Status.STATUS_ERROR);
            if(mListBusiness != null){
                NetResponse response = mListBusiness.getCurResponse();
                if(response != null){
                    String errorCode = response.getResponseCode();
                    if(!TextUtils.isEmpty(errorCode)){
                        // Only an all-digit response code is turned into a detailed error built
                        // from the response's ret code and message. An empty or non-numeric code
                        // leaves the plain error status.
                        if(TextUtils.isDigitsOnly(errorCode)){
                            int errorCodeValue = Integer.valueOf(errorCode);
                            com.taobao.uikit.extend.component.error.Error factoryError = com.taobao.uikit.extend.component.error.Error.Factory.fromMtopResponse(errorCodeValue,"",response.getRetCode(),response.getRetMsg());
                            mSubErrView.setError(factoryError);
                        }
                    }
                }
            }
            mSubErrView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            mSubErrView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh calls the host activity with an empty key, which makes the
                    // controller's search2 keep the current text and run it again. The host must
                    // be a TaoLiveSearchActivity.
                    TaoLiveSearchActivity activity = (TaoLiveSearchActivity)getActivity();
                    if(activity != null){
                        activity.search("");
                    }
                }
            });
        }
        // The right button is hidden in both cases, and both drag directions are turned off while
        // the error shows.
        mSubErrView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        if(mRefreshFeature != null) {
            mRefreshFeature.enableNegativeDrag(false);
            mRefreshFeature.enablePositiveDrag(false);
        }
    }

    public void setOnSearchResultListener(SearchResultListener listener) {
        mSearchResListener = listener;
    }

    public void setOnFragmentSwitchListener(FragmentSwitchListener listener) {
        mFragmentSwitchListener = listener;
    }

    /**
     * Receives the outcome of each reload; the controller hides its loading spinner on either
     * call.
     */
    public interface SearchResultListener {
        public void onResultsLoaded();
        public void onResultsError(int code);
    }

    /**
     * Declares no methods; TaoLiveSearchController implements it.
     */
    public interface FragmentSwitchListener {

    }

    /**
     * Told when a page of results has loaded or failed; the anchor circle's frames relay it to
     * hide their loading spinner.
     */
    public interface OnSearchResultListener {
        void onSuccess();

        void onError(int errorId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // After the base view is built, negative drag is turned on with auto trigger and positive
        // drag is turned off; showErrorView later turns both off.
        if(mRefreshFeature != null){
            mRefreshFeature.enableNegativeDrag(true);
            mRefreshFeature.enablePositiveDrag(false);
            mRefreshFeature.setNegativeDragAuto(true);
        }
        return view;
    }
}
