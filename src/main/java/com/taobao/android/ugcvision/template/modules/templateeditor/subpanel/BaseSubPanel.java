/*
 * Base for editor sub-panels that build their root view lazily and then toggle its visibility. It
 * holds the fragment, parent group, data context, timeline presenter and player controller passed
 * to the constructor, for subclasses to use. getView must run before onShow or onHide, because
 * both do nothing while the root view is still null.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.IPlayerController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;

public abstract  class BaseSubPanel implements  ISubPanel{
    protected DataContext mDataContext;
    protected View mRootView;
    protected ViewGroup mParent;
    protected Fragment mFragment;
    protected TimeLinePresenter mTimeLinePresenter;
    protected IPlayerController mPlayerController;

    public BaseSubPanel(Fragment fragment,  ViewGroup parent, DataContext dataContext, TimeLinePresenter timeLinePresenter, IPlayerController playerController){
        this.mFragment = fragment;
        this.mParent = parent;
        this.mDataContext = dataContext;
        mTimeLinePresenter = timeLinePresenter;
        mPlayerController = playerController;
    }

    /**
     * 首次调用时创建视图，之后返回缓存的视图
     */
    public View getView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // Later calls ignore their arguments, so a different inflater or container passed after
        // the first build has no effect.
        if (mRootView == null){
            mRootView = createView(inflater, container, savedInstanceState);
        }
        return mRootView;
    }



    /**
     * Reached through getView; if it returns null, the next getView call tries again.
     */
    protected  abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public void onShow() {
        if(mRootView != null){
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void onHide() {
        if(mRootView != null){
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            mRootView.setVisibility(View.GONE);
        }
    }


}
