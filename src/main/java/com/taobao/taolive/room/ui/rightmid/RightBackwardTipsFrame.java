/*
 * A view component that hands view creation and teardown to a RightBackwardTipsController built in
 * the constructor, and hides itself when the video status becomes 5.
 */
package com.taobao.taolive.room.ui.rightmid;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

public class RightBackwardTipsFrame extends ViewComponent {
    private RightBackwardTipsController mRightBackwardTipsController;

    public RightBackwardTipsFrame(Context context) {
        super(context);
        this.mRightBackwardTipsController = new RightBackwardTipsController(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (this.mRightBackwardTipsController != null) {
            this.mRightBackwardTipsController.initView(viewStub);
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Hides the component first and then lets the controller detach its view from the parent.
     */
    @Override
    public void onDestroy() {
        hide();
        if (this.mRightBackwardTipsController != null) {
            this.mRightBackwardTipsController.destroy();
        }
    }

    @Override
    public void onVideoStatusChanged(int i) {
        super.onVideoStatusChanged(i);
        // Only status 5 hides the tip. Every other status leaves it as it is.
        if (i == 5) {
            hide();
        }
    }
}
