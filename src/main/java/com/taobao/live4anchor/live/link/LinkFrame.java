package com.taobao.live4anchor.live.link;

import android.content.Context;

import com.taobao.gardelix.aliliveframework.frame.BaseFrame;

/**
 * Wraps a LinkPopupWindow and forwards show and hide to it.
 */
public class LinkFrame extends BaseFrame {

    private LinkPopupWindow mLinkPopupWindow;

    public LinkFrame(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLinkPopupWindow = new LinkPopupWindow(mContext);
    }

    @Override
    public void show() {
        if (mLinkPopupWindow != null) {
            mLinkPopupWindow.show();
        }
    }

    @Override
    public void hide() {
        if (mLinkPopupWindow != null) {
            mLinkPopupWindow.hide();
        }
    }

}
