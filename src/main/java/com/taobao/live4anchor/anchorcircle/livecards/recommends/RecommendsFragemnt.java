/*
 * Loads the recommendation categories and, when the list is not empty, builds a RecommendTabsPage
 * that fills the container. A query runs on creation, each time the fragment becomes visible or
 * its tab is selected, and from the error view's refresh button. Becoming hidden, being deselected
 * or being destroyed calls onPageDestory on the current page. A failed query shows the error view
 * only while the container is empty, so a page already on screen stays.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.FriendsBaseFragment;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendsCategorys;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBErrorView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class RecommendsFragemnt extends FriendsBaseFragment {

    private View mRoot, mLoadingView;

    /**
     * Holds at most one child, the content view of the current mTabPage. removeAllViews runs
     * before each addView.
     */
    private FrameLayout mRootContainer;

    private TBErrorView mErrorView;

    /**
     * Replaced after each successful query with a non-empty category list. Hiding or deselecting
     * the fragment destroys it, but its view stays in the container until a later successful load
     * replaces it.
     */
    private RecommendTabsPage mTabPage;

    /**
     * Set once onCreateView has started the first query, and cleared in onDestroy. Only
     * onTabItemSelected checks it.
     */
    private boolean mInit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         mRoot = inflater.inflate(R.layout.fragment_recommend, null);
         mRootContainer = mRoot.findViewById(R.id.contianer);
         mLoadingView = mRoot.findViewById(R.id.recommend_progress);
         mErrorView = mRoot.findViewById(R.id.error_view);
         // First query; the loading view stays visible until a response arrives.
         queryRecommedTabs();
         mInit = true;
         return mRoot;
    }

    private void queryRecommedTabs() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.hector.anchor.moments.category.list.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {

                // Both views are hidden before the data is checked, so any successful response
                // clears an error view left by an earlier failure.
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);

                JSONObject data = response.data;

                if (null == data) {
                    /*
                    没数据
                     */
                    return;
                }
                // The previous page is destroyed as soon as data is non-null, before the category
                // result is parsed or checked.
                if (mTabPage != null) {
                    mTabPage.onPageDestory();
                }
                // Converts the whole data object into RecommendsCategorys; an empty or missing
                // result list stops here.
                RecommendsCategorys recommendsCategorys = data.toJavaObject(RecommendsCategorys.class);
                if (null == recommendsCategorys || recommendsCategorys.result == null || recommendsCategorys.result.isEmpty()) {
                    return;
                }
                // Without an attached activity there is no context for the page, so nothing is
                // built.
                if (getActivity() == null) {
                    return;
                }
                // Builds the new page from the category list and makes it the container's only
                // child, filling it in both directions.
                mTabPage = new RecommendTabsPage(getActivity(), recommendsCategorys.result);
                mRootContainer.removeAllViews();
                mRootContainer.addView(mTabPage.getContentView(), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
            }

            @Override
            public void onError(TBResponse response) {
                // Hides the spinner before deciding whether to show the error view.
                mLoadingView.setVisibility(View.GONE);
                onHandleError();
            }
        }, tbRequest);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every call that finds the fragment visible sends a new query. Every hidden call destroys
        // the current page if one exists.
        if (getUserVisibleHint()) {
            //重新请求分类数据
            queryRecommedTabs();
        } else {
            //页面不可见时销毁分类页
            if (mTabPage != null) {
                mTabPage.onPageDestory();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * UT:页面进入事件
         */
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(RecommendsFragemnt.this, "Page_Anchor_Circle_Recommendation");

        /**
         * UT:更新页面属性
         */
        Map<String, String> properties = new HashMap<>();
        // The same login user id is sent as both anchor_id and user_id.
        properties.put("anchor_id", Login.getUserId());
        properties.put("user_id", Login.getUserId());
        properties.put("spm_cnt", "a21171.22902745");
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(RecommendsFragemnt.this, properties);

        /**
         * UT:自定义曝光
         */
        UTTracker.sendCustomEvent("Page_Anchor_Circle_Recommendation", 2201, "recommend_EXP", "", "", properties);

    }

    @Override
    public void onTabItemSelected(boolean selected) {
        // A reload needs both selection and mInit. Any other call, including a selection before
        // the view exists, destroys the current page if there is one.
        if (selected && mInit) {
            //重新请求分类数据
            queryRecommedTabs();
        } else {
            //页面不可见时销毁分类页
            if (mTabPage != null) {
                mTabPage.onPageDestory();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁分类页
        if (mTabPage != null) {
            // Destroys the page on the way out and clears mInit so that later tab callbacks do not
            // query.
            mTabPage.onPageDestory();
        }
        mInit = false;
    }

    private void onHandleError() {
        // Shows the error view only if the container exists and has no page in it. The null check
        // covers calls made before onCreateView.
        if (null != mRootContainer && mRootContainer.getChildCount() == 0) {
            mErrorView.setStatus(TBErrorView.Status.STATUS_ERROR);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setTitle("服务竟然出错了");
            mErrorView.setSubTitle("别紧张，试试刷新页面");
            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying repeats the category query. A successful response hides the error
                    // view again.
                    queryRecommedTabs();
                }
            });
        }
    }
}
