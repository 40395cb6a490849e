/*
 * Builds the friends page view once, in the constructor, and hosts a FriendsResultFrame in its
 * view stub. Tapping the search text opens the search page through Nav, the loading progress is
 * hidden whenever the frame reports success or error, and tab selection from the owner is
 * forwarded to the frame.
 */
package com.taobao.live4anchor.anchorcircle.livecards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.search.SearchResultListFragment;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.uikit.extend.component.TBErrorView;

public class LiveFriendsController implements View.OnClickListener {


    private Context mContext;

    private View rootView;

    private FriendsResultFrame mSearchResultFrame;
    private View mFragContainer;
    private TBErrorView mNetworkErr;
    private TBCircularProgress progress;
    private TextView mSearchText;

    public LiveFriendsController(Context context) {
        mContext = context;
        initView();

    }

    public View getView() {
        return rootView;
    }

    /**
     * Only hides the progress; nothing in this class makes it visible again.
     */
    private void hideLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

    }


    private void initView() {
        // Inflated with no parent, so the caller of getView must attach it to a container.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.taolive_friends_layout, null);
        mSearchText = rootView.findViewById(R.id.taolive_search_text);
        progress = rootView.findViewById(R.id.taolive_loading_progress);
        mSearchText.setOnClickListener(this);
        mSearchResultFrame = new FriendsResultFrame(mContext);
        ViewStub searchResultViewStub = ((ViewStub) rootView.findViewById(R.id.taolive_friends_result_stub));
        // The frame fills the stub here, before its result listener is set below.
        mSearchResultFrame.onCreateView(searchResultViewStub);
        mSearchResultFrame.setOnSearchResultListener(new SearchResultListFragment.OnSearchResultListener() {
            @Override
            public void onSuccess() {
                hideLoading();
            }

            @Override
            public void onError(int errorId) {
                hideLoading();
            }
        });

        mFragContainer = rootView.findViewById(R.id.taolive_friends_result_inflated);
        mNetworkErr = rootView.findViewById(R.id.taolive_friends_network_err);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.taolive_search_text) {
            Nav.from(mContext).toUri("http://h5.m.taobao.com/taoliveanchor/search.html");
        }
    }

    public void onTabItemSelected(int index) {
        if (mSearchResultFrame != null) {
            // The frame is told it is selected only when index is 4; any other index deselects it.
            mSearchResultFrame.onTabItemSelected(index == 4);
        }
    }
}
