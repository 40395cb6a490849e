/*
 * Hosts an H5 page, loaded through the shared ContainerManager, that shows the assistant for one
 * live session. setAssistantEnable stores the live id from the arguments and turns the fragment
 * on. The page URL, picked from config by environment with liveId added, loads once per container:
 * either when the view is created while already enabled and visible, or on the next enabled
 * visibility change. Visibility changes send show and hide events into the page.
 */
package com.taobao.pelrerix_opensdk.midpush;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.RemoveListener;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AssistantLiveFrontV2Fragment extends Fragment {

    private ContainerManager mContainerManager;
    private BaseContainer2 mWebContiner;
    private ViewGroup mWeexRoot;

    private View mainView;

    boolean mVisible;
    private String mLiveId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Both flags start false; mHasRenderUrl makes sure each new container loads its URL only once.
     */
    private boolean mAssistantEnable = false;
    private boolean mHasRenderUrl = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.tb_live_artc_front_v2_layout, container, false);

        initWeex();

        return mainView;
    }

    private void initWeex() {
        mWeexRoot = (ViewGroup) mainView.findViewById(R.id.assistant_root);
        mContainerManager = ContainerManager.getInstance();
        // A recreated view first drops the container left from before, then builds a new one in
        // the new root. The render flag is reset so the new container loads the page again.
        releaseWebContainer();
        mWebContiner = mContainerManager.createContainer("h5", getContext(), mWeexRoot, null, null);
        mHasRenderUrl = false;
        if (mWebContiner != null) {
            mWebContiner.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View view) {

                }

                @Override
                public void renderError(String errorMsg) {

                }
            });
            // The remove listener is set only when the container was created.
            mWebContiner.setRemoveListener(new RemoveListener() {
                @Override
                public void onRemove() {
                }
            });
        }

        if (mWebContiner instanceof H5Container) {
            ((H5Container) mWebContiner).getWebView().setVisibility(View.VISIBLE);
        }
        // Loads at once only if setAssistantEnable and the visible hint came before the view was
        // created.
        if (mAssistantEnable && getUserVisibleHint()) {
            renderByUrl();
        }
    }

    private void renderByUrl() {
        // With no live id nothing is loaded and the flag stays false, so a later call can try
        // again.
        if (mHasRenderUrl) return;
        if (TextUtils.isEmpty(mLiveId)) {
            return;
        }

        String url = TaoLiveOrangeConfig.getNewAssistantV2OnlineUrl();
        // The pre-release URL is used only in the PREPARE environment; every other mode uses the
        // online URL.
        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = TaoLiveOrangeConfig.getNewAssistantV2PreUrl();
        }

        Uri uri = Uri.parse(url);
        // appendQueryParameter encodes the id, so id 123 adds "liveId=123" to any query the URL
        // already has.
        uri = uri.buildUpon().appendQueryParameter("liveId", mLiveId).build();
        if (mWebContiner != null) {
            mWebContiner.updateRenderStatus(uri.toString());
        }
        // Set even when there is no container, so the URL is not sent again to a container created
        // later.
        mHasRenderUrl = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!mAssistantEnable) {
            return;
        }

        // This call may be the first load, for example when the hint comes after the view was
        // created; it loads in both visible and hidden states.
        renderByUrl();

        if (getUserVisibleHint()) {
            //fragment可见
            onVisible();
        } else {
            //fragment不可见
            onInvisible();
        }
    }

    public void onVisible() {
        setUpdateDrawingCache();
        mVisible = true;

        // Events reach the page only if the container is an H5Container whose web view is a
        // WindVane IWVWebView; any other container gets no show or hide event.
        if (mWebContiner instanceof H5Container && ((H5Container) mWebContiner).getWebView() instanceof IWVWebView) {
            WVStandardEventCenter.postNotificationToJS((IWVWebView) ((H5Container) mWebContiner).getWebView(), "PelreRixWVPlugin.Event.SmartControlShow", null);
        }
    }

    public void setUpdateDrawingCache() {
        if (mWebContiner == null) {
            return;
        }
        View view = mWebContiner.getRootLayout();
        if (view != null && view instanceof DWPenetrateFrameLayout) {
            ((DWPenetrateFrameLayout) view).updateDrawingCache();
        }
    }

    public void onInvisible() {
        mVisible = false;
        if (mWebContiner instanceof H5Container && ((H5Container) mWebContiner).getWebView() instanceof IWVWebView) {
            WVStandardEventCenter.postNotificationToJS((IWVWebView) ((H5Container) mWebContiner).getWebView(), "PelreRixWVPlugin.Event.SmartControlHide", null);
        }
    }

    /**
     * Without arguments the enable flag stays as it was and nothing is loaded.
     */
    public void setAssistantEnable(boolean enable) {
        if (getArguments() != null) {
            mLiveId = getArguments().getString("liveId");
            mAssistantEnable = enable;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the container and drops the references to the views and the manager.
        releaseWebContainer();
        mContainerManager = null;
        mWeexRoot = null;
        mainView = null;
    }

    private void releaseWebContainer() {
        // The container is null before the first initWeex or when its creation failed.
        if (mWebContiner != null) {
            mWebContiner.destroy();
        }
        ContainerManager.getInstance().removeContainer(mWebContiner);
        mWebContiner = null;
    }

}
