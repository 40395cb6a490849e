/*
 * Frame that owns a LinkPopupWindow, creating it at construction and forwarding show and hide to
 * it.
 */
package com.taobao.live4anchor.live.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.aliliveframework.frame.BaseFrame;

public class LinkFrame extends BaseFrame {

    private LinkPopupWindow mLinkPopupWindow;

    public LinkFrame(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The popup is created once here and reused by every later show and hide.
        mLinkPopupWindow = new LinkPopupWindow(mContext);
    }

    /** The link popup holds the frame's views; the frame has none of its own. */
    @Override
    public void onCreateView(ViewStub viewStub) {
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
