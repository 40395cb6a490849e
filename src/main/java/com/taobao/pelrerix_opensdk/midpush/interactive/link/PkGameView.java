/*
 * Wraps one renderer chosen at construction and forwards every lifecycle and PK call to it.
 * onCreateView must run first, because the renderer's decorate builds the view that this component
 * keeps in mContainer. All forwarding methods skip silently when the renderer is null.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;

public class PkGameView extends BaseComponent2 {

    private BasePkController renderer;

    public PkGameView(Context context, int type) {
        super(context);
        // Type 3 selects PKGiftProgressView; every other value, including 0 or negatives, selects
        // PKAnchorProgressView.
        if(type == 3){
            this.renderer = new PKGiftProgressView(context);
        } else {
            this.renderer = new PKAnchorProgressView(context);
        }
    }

    @Override
    public void onCreateView(ViewStub parent) {
        this.mContainer = this.renderer.decorate(parent);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs before the renderer drops its listeners.
        super.onDestroy();
        if (this.renderer != null) {
            this.renderer.unregisterListener();
        }
    }

    public void startCountdown(long countdown, long interval) {
        if (this.renderer != null) {
            this.renderer.onTimeUpdate(countdown, interval);
        }
    }

    public void updateCountdown(long millisUntilFinished) {
        if (this.renderer != null) {
            this.renderer.onTick(millisUntilFinished);
        }
    }

    public void showPkGame(String accountId, String connectNick, int pkDuration, PKGameModel beginModel, String streamId, String connetAccountId) {
        if (this.renderer != null) {
            this.renderer.setPkInfo(accountId, connectNick, pkDuration, beginModel, streamId, connetAccountId);
        }
    }

    /**
     * The int state goes to the renderer's onGameTypeChanged, while setTitle below passes its text
     * to the renderer's setStatus.
     */
    public void setStatus(int state) {
        if (this.renderer != null) {
            this.renderer.onGameTypeChanged(state);
        }

    }

    public void setTitle(String title) {
        if(renderer != null){
            renderer.setStatus(title);
        }
    }
}
