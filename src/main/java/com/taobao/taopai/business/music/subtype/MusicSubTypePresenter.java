/*
 * Shows one music category's screen. It builds a child list presenter for the category and puts
 * that list's view inside a titled container. It passes lifecycle calls on to the child and to a
 * page tracker. When the close button is pressed, it returns a flag to the calling activity saying
 * whether any like changed.
 */
package com.taobao.taopai.business.music.subtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.business.ut.MusicPageTracker;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicSubTypePresenter extends BasePresenter implements MusicTitleView.IViewCallback {

    private MusicSubTypeView mSubTypeView;
    private MusicSubTypeListPresenter mTabPresenter;
    private MusicPageTracker mTracker;
    private TaopaiParams mParams;

    public MusicSubTypePresenter(Context context,MusicCategoryBean categoryBean,TaopaiParams params) {
        super(context);
        // A null category finishes the hosting activity and returns, so the child presenter and
        // the view are never built. mContext is always cast to Activity, so the context passed in
        // must be one.
        if (categoryBean == null) {
            ((Activity)mContext).finish();
            return;
        }
        init(categoryBean,params);
        initView(categoryBean.name);
    }

    private void init(MusicCategoryBean categoryBean ,TaopaiParams params) {
        mParams = params;
        mTabPresenter = new MusicSubTypeListPresenter(mContext, categoryBean, params);
        mTracker = new MusicPageTracker("Page_VideoClassMusic", "new", "a211fk.12543974");
        // finish() does not stop execution, so initView still runs after this with the child
        // presenter built above.
        if (mParams == null) {
            ((Activity)mContext).finish();
        }
    }

    private void initView(String title) {
        // The container wraps the child list's view and uses this presenter as its close-button
        // callback.
        mSubTypeView = new MusicSubTypeView(mContext,mTabPresenter.getView(),this);
        mSubTypeView.setTitle(title);
    }

    @Override
    public void performCreate() {
        super.performCreate();
        // The base class handles creation first, then the child list is created.
        mTabPresenter.performCreate();
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        mTabPresenter.performDestroy();
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        mTabPresenter.performExitScope();
        // Tracker pause and resume follow scope exit and enter; resume also gets mParams.
        mTracker.onActivityPause((Activity)(Activity) mContext);
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        mTabPresenter.performEnterScope();
        // The child enters scope before the tracker records the resume.
        mTracker.onActivityResume((Activity)(Activity) mContext,mParams);
    }

    @Override
    public View getView() {
        return mSubTypeView;
    }

    @Override
    public void onCloseBtnClick() {
        // The result is RESULT_CANCELED even though it carries the like_change extra, so the flag
        // reaches the caller on every close.
        Intent intent = new Intent();
        intent.putExtra("like_change", mTabPresenter.isLikeChanged());
        ((Activity)mContext).setResult(Activity.RESULT_CANCELED, intent);
        ((Activity) mContext).finish();
    }
}
