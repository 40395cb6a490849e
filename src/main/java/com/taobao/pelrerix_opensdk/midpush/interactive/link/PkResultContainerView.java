/*
 * Chooses a result renderer at construction and forwards show and hide requests to it: showResult
 * reaches onPkGameStarted and hideResult reaches start(). onCreateView must run first, because the
 * renderer's decorate builds the view kept in mContainer.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;

public class PkResultContainerView extends BaseComponent2 {

    private LinkGameCallback renderer;

    public PkResultContainerView(Context context, int type) {
        super(context);
        // Type 3 selects PkGiftResultView; every other value selects PkResultView.
        if(type == 3) {
            this.renderer = new PkGiftResultView(context);
        } else {
            this.renderer = new PkResultView(context);
        }
    }

    @Override
    public void onCreateView(ViewStub parent) {
        this.mContainer = this.renderer.decorate(parent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            this.renderer.unregisterListener();
        }
    }

    public void showResult(int result, PKGameModel beginModel, ConnectingModel connectingModel, String vid) {
        if (this.renderer != null) {
            this.renderer.onPkGameStarted(result, beginModel, connectingModel, vid);
        }
    }

    /**
     * Hides only the renderer's background card, through its start() method.
     */
    public void hideResult() {
        if (this.renderer != null) {
            this.renderer.start();
        }
    }

}
