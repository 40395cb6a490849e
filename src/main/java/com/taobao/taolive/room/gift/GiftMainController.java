/*
 * Wraps one BaseGiftController so it can be driven through the ComponentHost interface. Resume,
 * pause, destroy, show and hide are forwarded to it. The five-argument constructor creates the
 * controller and then inflates its view from the given ViewStub, while the four-argument one skips
 * initView. The component-tree methods keep no children: name lookup matches only this class's
 * simple name, and both view getters return null. When the video reports status 5, the gift list
 * window is closed before the gift UI is hidden.
 */
package com.taobao.taolive.room.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.taobao.gardelix.component.ComponentHost;

public class GiftMainController implements ComponentHost {

    private BaseGiftController mBaseGiftController;

    public GiftMainController(Context context, String accountId, String liveId, boolean isLandscape) {
        mBaseGiftController = new BaseGiftController(context, accountId, liveId, isLandscape);
    }

    public GiftMainController(Context context, String accountId, String liveId, boolean isLandscape, ViewStub giftView_stub) {
        // Delegates to the other constructor first so the controller exists before initView runs
        // on it.
        this(context, accountId, liveId, isLandscape);
        if (mBaseGiftController != null) {
            mBaseGiftController.initView(giftView_stub);
        }
    }

    @Override
    public void onResume() {
        if (mBaseGiftController != null) {
            mBaseGiftController.onResume();
        }
    }

    public String getComponentName() {
        return getClass().getSimpleName();
    }

    @Override
    public ComponentHost getComponentByName(String componentName) {
        // Returns this only for an exact match with the simple class name, so a null or different
        // name gives null.
        if (componentName != null && componentName.equals(getComponentName())) {
            return this;
        }
        return null;
    }

    public void clearComponent() {
    }

    public void addComponent(ComponentHost componentHost) {
    }

    public void deleteComponent(ComponentHost componentHost) {
    }

    @Override
    public View getViewByName(String componentName) {
        return null;
    }

    @Override
    public void hide() {
        if (mBaseGiftController != null) {
            mBaseGiftController.hide();
        }
    }

    @Override
    public void show() {
        if (mBaseGiftController != null) {
            mBaseGiftController.show();
        }
    }

    public View getComponentView() {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
        if (mBaseGiftController != null) {
            mBaseGiftController.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mBaseGiftController != null) {
            mBaseGiftController.destroy();
        }
    }

    @Override
    public void onStop() {
    }
    @Override
    public void onVideoStatusChanged(int status) {
        // status 5: playback finished, close the gift UI
        if (status == 5) {
            if (mBaseGiftController != null) {
                mBaseGiftController.hideGiftListWindow();
                mBaseGiftController.hide();
            }
        }
    }
}
