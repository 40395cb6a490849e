/*
 * Thin component that hands the showcase's view building, showing, hiding and teardown to a
 * ShowcaseController created with it. The controller's inflated view becomes the component's
 * container. Show is refused while the controller reports prelive full screen.
 */
package com.taobao.taolive.room.ui.showcase;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

public class ShowcaseFrame extends ViewComponent {
    private ShowcaseController mShowcaseController;

    public ShowcaseFrame(Context context) {
        super(context);
        mShowcaseController = new ShowcaseController(context);
    }

    public void setNeedShowOnCreate(boolean needShow) {
        if (mShowcaseController != null) {
            mShowcaseController.setNeedShowOnCreate(needShow);
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            mContainer = mShowcaseController.initView(viewStub);
        }
    }

    @Override
    public void show() {
        // In prelive full screen neither the base component nor the controller is shown.
        if (mShowcaseController != null && mShowcaseController.isPreliveFullScreen()) {
            return;
        }

        super.show();
        if (mShowcaseController != null) {
            mShowcaseController.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mShowcaseController != null) {
            mShowcaseController.hide();
        }
    }

    @Override
    public void onDestroy() {
        if (mShowcaseController != null) {
            mShowcaseController.destroy();
        }
    }

    @Override
    public void onVideoStatusChanged(int videoStatus) {
        super.onVideoStatusChanged(videoStatus);
        // A status of 5 goes through hide, so the controller is hidden as well.
        if(videoStatus == 5){
            hide();
        }
    }


}
