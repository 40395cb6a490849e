/*
 * Component that owns an InteractivePopupWindow built from the stored context in both
 * constructors, and forwards show and hide to it. Showing first sends an exposure tracking event
 * and then opens the popup. onCreateView is empty, so nothing is inflated into the stub.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.util.UTTracker;

public class InteractiveCardFrameAnchor extends BaseComponent2 {

    private InteractivePopupWindow mInfoCardPopupWindow;

    public InteractiveCardFrameAnchor(Context context) {
        super(context);
        init();
    }

    public InteractiveCardFrameAnchor(Context context, boolean inWindow) {
        super(context, inWindow);
        init();
    }

    private void init() {
        mInfoCardPopupWindow = new InteractivePopupWindow(mContext);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
    }


    @Override
    public void show() {
        UTTracker.sendExposureEvent("Page_TaobaoLive_HomePage_Anchor", "Atmosphere_SHOW", null);
        if (mInfoCardPopupWindow != null) {
            mInfoCardPopupWindow.show();
        }
    }

    @Override
    public void hide() {
        if (mInfoCardPopupWindow != null) {
            mInfoCardPopupWindow.hide();
        }
    }
}
