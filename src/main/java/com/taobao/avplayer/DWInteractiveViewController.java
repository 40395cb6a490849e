/*
 * Builds the interactive overlay for a player from a DWInteractiveView, an optional
 * DWMidVideoController and front- and back-cover managers whose views are added to fill the
 * overlay. The mid-video controller exists only when the context carries an interactive id other
 * than -1. Each part is registered as a lifecycle listener, and onLifecycleChanged forwards every
 * event to them in registration order. Show/hide and frame updates go only to the mid-video
 * controller and do nothing without it.
 */
package com.taobao.avplayer;

import android.view.View;
import android.widget.FrameLayout;

import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.avplayer.interactivelifecycle.backcover.DWBackCoverManager;
import com.taobao.avplayer.interactivelifecycle.display.DWInteractiveView;
import com.taobao.avplayer.interactivelifecycle.display.DWMidVideoController;
import com.taobao.avplayer.interactivelifecycle.frontcover.DWFrontCoverManager;

import java.util.ArrayList;

class DWInteractiveViewController implements IDWLifecycleListener{
    DWContext mDWContext;
    private ArrayList<IDWLifecycleListener> mDWLifecycleListeners;
    private DWInteractiveView mInteractiveParentView;
    private DWMidVideoController mMidVideoController;
    private DWFrontCoverManager mDWFrontCoverManager;
    private DWBackCoverManager mDWBackCoverManager;

    /**
     * initView must run before init, because init hands mInteractiveParentView to the mid-video
     * controller and adds the cover views to it.
     */
    DWInteractiveViewController(DWContext dwContext) {
        this.mDWContext = dwContext;
        this.mDWLifecycleListeners = new ArrayList<>();
        initView();
        init();
    }

    public View getView() {
        return mInteractiveParentView.getView();
    }

    public void showOrHideInteractive(boolean url){
        if(mMidVideoController != null){
            mMidVideoController.showOrHideInteractive(url);
        }
    }

    private void initView(){
        this.mInteractiveParentView = new DWInteractiveView(mDWContext);
    }

    private void init(){
        // A value of -1L means no interactive id was supplied, so no mid-video controller is
        // created and it receives no lifecycle events.
        if(mDWContext.mInteractiveId != -1L){//如果收到InteractiveId去开启互动视频控制器
            this.mMidVideoController = new DWMidVideoController(mDWContext, mInteractiveParentView);
            registerLifecycle(mMidVideoController);
        }

        this.mDWFrontCoverManager = new DWFrontCoverManager(mDWContext);
        registerLifecycle(this.mDWFrontCoverManager);
        this.mInteractiveParentView.addView2Outside(this.mDWFrontCoverManager.getView(),new FrameLayout.LayoutParams(-1, -1));

        this.mDWBackCoverManager = new DWBackCoverManager(mDWContext);
        registerLifecycle(this.mDWBackCoverManager);
        this.mInteractiveParentView.addView2Outside(this.mDWBackCoverManager.getView(),new FrameLayout.LayoutParams(-1, -1));
    }

    private void registerLifecycle(IDWLifecycleListener target){
        // Skips a listener that is already present, so a part registered twice is still notified
        // once per event.
        if (!mDWLifecycleListeners.contains(target)) {
            this.mDWLifecycleListeners.add(target);
        }
    }


    @Override
    public void onLifecycleChanged(DWLifecycleType type) {
        // Dispatch order follows registration: mid-video controller if present, then front cover,
        // then back cover.
        for (IDWLifecycleListener listener: mDWLifecycleListeners) {
            listener.onLifecycleChanged(type);
        }
    }

    /**
     * Clearing the listeners first stops later onLifecycleChanged calls from reaching the parts.
     * Nulling the mid-video controller turns showOrHideInteractive and updateFrame into no-ops.
     * The cover managers are released but stay referenced.
     */
    public void destroy() {
        if (this.mDWLifecycleListeners != null) {
            this.mDWLifecycleListeners.clear();
        }
        if(mMidVideoController != null){
            mMidVideoController.destroy();
            mMidVideoController = null;
        }
        if(mDWBackCoverManager != null){
            mDWBackCoverManager.destory();
        }
        if(mDWFrontCoverManager != null){
            mDWFrontCoverManager.destory();
        }
    }

    public void updateFrame() {
        if(mMidVideoController != null){
            mMidVideoController.updateFrame();
        }
    }
}
