/*
 * Owns one PkStartView and forwards showStart, reset and playEntrance to it. onCreateView must run
 * first, because the start view's decorate builds the view kept in mContainer.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;

public class PkStartContainerView extends BaseComponent2 {

    private PkStartView startView;

    public PkStartContainerView(Context context) {
        super(context);
        this.startView = new PkStartView(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        this.mContainer = this.startView.decorate(parent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.startView != null) {
            this.startView.unregisterListener();
        }
    }

    /**
     * beginType is passed on as the start view's apkType.
     */
    public void showStart(ConnectingModel connectingModel, int beginType){

        if(startView != null){
            startView.showStart(connectingModel, beginType);
        }
    }

    /**
     * Clears the start view's animated flag, which lets playEntrance run its animations.
     */
    public void reset(){
        if(startView != null){
            startView.reset();
        }
    }

    public void playEntrance(){
        if(startView != null){
            startView.playEntrance();
        }
    }


}
