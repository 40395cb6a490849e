/*
 * Base class for the header and footer views of CoPullToRefreshView. It keeps the owning view and
 * supplies a completion hook, and subclass methods do all the drawing and state work.
 * onRefreshBegin installs completeHandler on the owner before performRefresh starts the refreshing
 * look. When the hook runs, it calls c() at once unless needShowResult() and performShowResult()
 * both return true, in which case the subclass must call c() itself later.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.a.a_2;
import in.srain.cube.views.ptr.g;

/**
 * Refresh View 抽象类。
 * 负责创建刷新View与刷新事件的分发与回调。
 *
 * */
abstract class AbsRefreshView extends FrameLayout {

    CoPullToRefreshView pullToRefreshView;
    g completeHandler = new g() {
        @Override
        public void run() {
            if (!needShowResult() || !performShowResult()) {
                c();
            }
        }
    };

    public AbsRefreshView(Context context, CoPullToRefreshView pullToRefreshView) {
        super(context);
        this.pullToRefreshView = pullToRefreshView;
        // initView runs inside this constructor, before any subclass field initializers, so a
        // subclass field set in initView must not also have an initializer or it would be
        // overwritten.
        initView();
    }

    /**
     * 初始化View
     */
    abstract void initView();

    /**
     * 显示正在刷新，
     */
    void onRefreshBegin() {

        // 设置刷新完成回调
        pullToRefreshView.setRefreshCompleteHook(completeHandler);

        // 执行刷新View具体刷新工作，如先画面等
        performRefresh();

    }

    /**
     * 刷新View具体的刷新工作，如画面等
     */
    abstract void performRefresh();

    /**
     * 是否需要显示刷新结果
     */
    abstract boolean needShowResult();

    /**
     * 显示刷新结果
     */
    abstract boolean performShowResult();

    /**
     * 重置View状态
     */
    abstract void resetView();

    /**
     * 显示刷新结束
     */
    abstract void onRefreshComplete();

    /**
     * 回调PTR Frame Layout
     *
     * @param indicator - 指示器
     */
    abstract void onPositionChange(final int padding_top, final a_2 indicator);

    /**
     * 重置View高度
     */
    protected void resetHeight(final int targetHeight) {
        pullToRefreshView.tryResetRefreshHeight(targetHeight);
    }
}
