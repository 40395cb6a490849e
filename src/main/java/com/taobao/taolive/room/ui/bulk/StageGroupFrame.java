/*
 * Adapts an IStageGroupController to the ViewComponent lifecycle: both constructors create a
 * StageGroupController with the context and landscape flag, onCreateView lets it inflate the view
 * into the stub, and hide and onDestroy are forwarded to it.
 */
package com.taobao.taolive.room.ui.bulk;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

public class StageGroupFrame extends ViewComponent {

    private IStageGroupController mStageGroupController;

    public StageGroupFrame(Context context) {
        super(context);
        init();
    }

    public StageGroupFrame(Context context, boolean fullScreen) {
        super(context, fullScreen);
        init();
    }

    private void init() {
        // Runs after the super constructor, so mContext and mLandscape are already set.
        mStageGroupController = new StageGroupController(mContext, mLandscape);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null && mStageGroupController != null) {
            // The base component's hide acts on the view the controller returns here.
            mContainer = mStageGroupController.initView(viewStub);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mStageGroupController != null) {
            mStageGroupController.hide();
        }
    }

    @Override
    public void onDestroy() {
        if (mStageGroupController != null) {
            mStageGroupController.destroy();
        }
    }
}
