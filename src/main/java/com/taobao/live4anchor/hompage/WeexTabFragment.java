/*
 * Renders a Weex page inside a tab fragment, with the page URL read from the fragment arguments
 * under the key the subclass passes in. onCreateView builds a FrameLayout root and creates a
 * WXSDKInstance that reports to this fragment as its render listener, then starts rendering. The
 * instance's onViewCreated callback adds the Weex view into that root. refreshData makes the root
 * visible and, when forced or when no Weex view has arrived yet, tears the instance down and
 * renders again. onDestroyView tears down the instance and drops the root.
 */
package com.taobao.live4anchor.hompage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * A main-screen tab that is a Weex page rendered from the URL that MainActivity2 puts in the
 * arguments under the tab's key. MainActivity2 may add it ahead of time into a preload container;
 * it then stays invisible until it is shown directly (setDirectShow) or refreshed.
 */
public abstract class WeexTabFragment extends Fragment implements IWXRenderListener {
    /**
     * The key in the arguments that holds the page URL; a missing bundle or key means nothing is
     * rendered.
     */
    private final String mUrlKey;
    private final String mPageName;
    private FrameLayout mRootView;
    private WXSDKInstance mWXSDKInstance;
    /**
     * Set only by onViewCreated and cleared by destroy; while it is null, refreshData renders
     * again even without forceRefresh.
     */
    private View mWeexView;
    /**
     * Read in onCreateView, so a value set before the view exists still picks the first
     * visibility.
     */
    private boolean mDirectShow;

    protected WeexTabFragment(String urlKey, String pageName) {
        mUrlKey = urlKey;
        mPageName = pageName;
    }

    public void setDirectShow(boolean directShow) {
        mDirectShow = directShow;
        // This only ever shows the root; passing false does not hide a root that is already
        // visible.
        if (mRootView != null && directShow) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = new FrameLayout(inflater.getContext());
        // While hidden, INVISIBLE keeps the root measured and laid out, so the page can render in
        // the background.
        mRootView.setVisibility(mDirectShow ? View.VISIBLE : View.INVISIBLE);
        initWeex();
        renderByUrl();
        return mRootView;
    }

    private void initWeex() {
        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.registerRenderListener(this);
    }

    /** Shows the page; a page that has no view yet is rendered again. */
    public void refreshData(boolean forceRefresh) {
        if (mRootView == null) {
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        // For example, refreshData(false) after a render that produced a view only changes
        // visibility; after a render that produced none, it renders again.
        if (forceRefresh || mWeexView == null) {
            // destroy comes before initWeex so the old instance is destroyed and its view leaves
            // the root; otherwise a second Weex view would be stacked on the first.
            destroy();
            initWeex();
            renderByUrl();
        }
    }

    private void renderByUrl() {
        Bundle args = getArguments();
        String url = args != null ? args.getString(mUrlKey) : null;
        // With no URL the instance exists but renders nothing, so mWeexView stays null.
        if (url != null) {
            mWXSDKInstance.renderByUrl(mPageName, url, null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @Override
    public void onDestroyView() {
        // This runs before mRootView is nulled, because destroy removes the Weex view only while
        // the root is still set.
        destroy();
        mRootView = null;
        super.onDestroyView();
    }

    private void destroy() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
            mWXSDKInstance = null;
        }
        if (mWeexView != null && mRootView != null) {
            mRootView.removeView(mWeexView);
        }
        mWeexView = null;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWeexView = view;
        mRootView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }
}
