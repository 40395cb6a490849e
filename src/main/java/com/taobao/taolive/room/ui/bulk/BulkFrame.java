/*
 * Adapts BulkController to the ViewComponent lifecycle: both constructors create the controller,
 * onCreateView lets it inflate into the stub, and hide and onDestroy are forwarded to it. A video
 * status of 5 hides the frame.
 */
package com.taobao.taolive.room.ui.bulk;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

public class BulkFrame extends ViewComponent {

    private BulkController mBulkController;

    public BulkFrame(Context context) {
        super(context);
        init();
    }

    public BulkFrame(Context context, boolean fullScreen) {
        super(context, fullScreen);
        init();
    }

    private void init() {
        // mLandscape is set by the super constructor, so the controller receives the full-screen
        // flag.
        mBulkController = new BulkController(mContext, mLandscape);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null && mBulkController != null) {
            // mContainer becomes the controller's inflated card, so the base hide acts on that
            // view.
            mContainer = mBulkController.initView(viewStub);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mBulkController != null) {
            mBulkController.hide();
        }
    }

    @Override
    public void onDestroy() {
        if (mBulkController != null) {
            mBulkController.destroy();
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);

        // Status 5 hides both the component and the controller's card.
        if (status == 5) {
            hide();
        }
    }
}
