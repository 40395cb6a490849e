/*
 * A frame that owns one interactive popup window and passes show and hide on to it. The popup is
 * created in the constructor, and each show logs an exposure event before the popup appears.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.pelrerix_opensdk.util.UT;

public class InteractiveCardFrame extends BaseFrame {
    private InteractivePopupWindow mInfoCardPopupWindow;

    @Override
    public void onCreateView(ViewStub stub) {
    }

    public InteractiveCardFrame(Context context) {
        super(context);
        init();
    }

    private void init() {
        mInfoCardPopupWindow = new InteractivePopupWindow(mContext);
    }

    @Override
    public void show() {
        // The event is logged on every show call, with no extra parameters, even when the popup
        // field is null.
        UT.utShow("Page_TaobaoLive_HomePage_Anchor", "Atmosphere_SHOW", null);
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
