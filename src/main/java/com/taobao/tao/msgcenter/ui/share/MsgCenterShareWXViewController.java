/*
 * Page controller that hosts a Weex page: the constructor asks PelreRixContainerManager for a
 * "weex" container inside the given view and logs render results, and each doRefresh renders the
 * stored URL into that container. When the view is null, is not a ViewGroup, or the URL is empty,
 * no container is made and doRefresh only runs the base refresh.
 */
package com.taobao.tao.msgcenter.ui.share;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.gardelix.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.gardelix.aliliveframework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.tao.msgcenter.ui.viewpager.BaseViewController;

public class MsgCenterShareWXViewController extends BaseViewController {
    private static final String TAG = "WXViewController";

    private String mWeexUrl;
    private AbsContainer mContainer;

    public MsgCenterShareWXViewController(View view,String weexUrl) {
        super(view);

        mWeexUrl = weexUrl;

        if(view == null || !(view instanceof ViewGroup) || TextUtils.isEmpty(mWeexUrl)) {
            return;
        }

        mContainer = PelreRixContainerManager.getInstance().addContainer("weex",
                view.getContext(),(ViewGroup) view,null,null);
        if(mContainer != null) {
            mContainer.registerListener(new AbsContainer.IRenderLisener() {
                @Override
                public void renderSuccess(View view) {
                    Log.i(TAG,"renderSuccess =====");
                }

                @Override
                public void renderError(String s) {
                    Log.i(TAG,"renderError =====");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void doRefresh() {
        super.doRefresh();

        // The constructor renders nothing, so the page first appears on the first doRefresh call.
        if(mContainer != null) {
            mContainer.render(mWeexUrl);
        }
    }
}
