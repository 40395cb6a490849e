/*
 * Shows a web page of online data for one live session inside a plain FrameLayout. The web view is
 * built only when the fragment turns visible and the online-data switch is on, and any other
 * visibility change destroys it, so it exists only while the page is shown. onCreateView and
 * setUserVisibleHint may run in either order, so each one attaches the view if the other has
 * already run. update sends a refresh event into the loaded page.
 */
package com.taobao.pelrerix_opensdk.midpush;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

public class ArtcLiveBackFragment extends Fragment {

    /**
     * Null until the first visible call with the switch on, and set back to null whenever the
     * fragment is hidden.
     */
    private WVUCWebView mWebView;
    private FrameLayout mBackLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBackLayout = new FrameLayout(getContext());
        // Attaches a web view built by an earlier visibility call; the parent check stops it from
        // being added twice.
        if (mWebView != null && mWebView.getParent() == null) {
            mBackLayout.addView(mWebView);
        }
        return mBackLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser && mWebView == null && TaoLiveOrangeConfig.isOnlineDataEnabled()) {
                mWebView = new WVUCWebView(getActivity());
                mWebView.setPadding(DensityUtils.dip2px(getContext(), 45.0f), 0, 0, 0);
                // The "live_id" argument is appended directly to the configured URL, so a URL
                // ending in "id=" with id 42 loads "...id=42".
                long liveId = getArguments().getLong("live_id");
                String url = TaoLiveOrangeConfig.getOnlineDataUrl();
                mWebView.loadUrl(url + liveId);
                // Before onCreateView the layout is still null; onCreateView attaches the view
                // later.
                if (mBackLayout != null) {
                    mBackLayout.addView(mWebView);
                }
            } else {
                // Covers both hiding the page and showing it with the switch off: the view is
                // destroyed and cleared, so the next visible call builds a new one.
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                    mWebView.removeAllViews();
                    mWebView.coreDestroy();
                    mWebView = null;
                }
            }
        } catch (Throwable e) {
            Log.e("ArtcLiveBackFragment", "load url error:" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.coreDestroy();
        }
    }

    /**
     * Does nothing while no web view is loaded.
     */
    public void update() {
        if (mWebView != null) {
            WVStandardEventCenter.postNotificationToJS(mWebView, "PelreRixOnlineDataUpdate", null);
        }
    }
}
