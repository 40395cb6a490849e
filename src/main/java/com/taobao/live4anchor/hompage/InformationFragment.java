/*
 * Hosts a Weex page whose URL comes from the fragment arguments, with an error view that offers a
 * refresh button. onCreateView creates a WXSDKInstance that reports back to this fragment and
 * starts an asynchronous render. The instance then calls onViewCreated, which adds the rendered
 * view to the root and hides the error view. refreshData and onDestroyView tear down the instance
 * and its view through destroy, and refreshData then builds a new instance before rendering again.
 */
package com.taobao.live4anchor.hompage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.ITBLiveFragmentRefreshInterface;
import com.taobao.live4anchor.R;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

public class InformationFragment extends Fragment implements ITBLiveFragmentRefreshInterface, IWXRenderListener {
    private View mainView;
    private TBErrorView mErrorView;
    private WXSDKInstance mWXSDKInstance;
    private View mWeexView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a ViewGroup, because destroy and onViewCreated cast it to remove
        // and add the Weex view.
        mainView = inflater.inflate(R.layout.tb_live_fragment_information, container, false);
        mErrorView = (TBErrorView)mainView.findViewById(R.id.taolive_err);
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderByUrl();
            }
        });
        // The instance must exist before renderByUrl runs, since that method calls it directly.
        initWeex();
        renderByUrl();
        return mainView;
    }

    private void initWeex() {
        mWXSDKInstance = new WXSDKInstance(getActivity());
        mWXSDKInstance.registerRenderListener(this);
    }

    @Override
    public void refreshData(boolean isCustomRefresh) {
        // Destroying first removes the old rendered view, so the new render does not stack a
        // second view on the root.
        destroy();
        initWeex();
        renderByUrl();
    }

    @Override
    public void onTabItemSelected(int position) {}

    @Override
    public void onDestroyView() {
        destroy();
        super.onDestroyView();
    }

    private void destroy() {
        if(mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
        }
        if(mWeexView != null) {
            ((ViewGroup)mainView).removeView(mWeexView);
            mWeexView = null;
        }
    }

    private void renderByUrl() {
        // The fragment must be created with arguments holding "PELRERIX_HOST_ADVICE_URL", because
        // getArguments() is dereferenced directly.
        mWXSDKInstance.renderByUrl("HomePage", getArguments().getString("PELRERIX_HOST_ADVICE_URL"), null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Kept so that destroy can later detach this view from the root.
        mWeexView = view;
        ((ViewGroup)mainView).addView(mWeexView);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only the network error code shows the error view; any other exception leaves it as it
        // was.
        if(!TextUtils.isEmpty(errCode) && "wx_network_error".equals(errCode)) {
            mErrorView.setVisibility(View.VISIBLE);
        }

    }
}
