/*
 * Wraps the resident atmosphere controller as a ViewComponent. Both constructors create the
 * controller. onCreateView inflates the controller's view into the given stub and keeps it as this
 * component's container. hide and onDestroy are forwarded to the controller.
 */
package com.taobao.taolive.room.ui.bulk;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

public class StageGroupResidentAtmosphereFrame extends ViewComponent{

    private StageGroupResidentAtmosphereController mStageGroupResidentAtmosphereController;

    public StageGroupResidentAtmosphereFrame(Context context) {
        super(context);
        init();
    }

    public StageGroupResidentAtmosphereFrame(Context context, boolean isLandscape) {
        super(context, isLandscape);
        init();
    }

    private void init(){
        mStageGroupResidentAtmosphereController = new StageGroupResidentAtmosphereController(mContext, mLandscape);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null && mStageGroupResidentAtmosphereController != null) {
            // The controller's initView may return null, which leaves mContainer null.
            mContainer = mStageGroupResidentAtmosphereController.initView(viewStub);
        }
    }

    @Override
    public void hide() {
        // The controller's hide also clears its own visibility flag, which the base hide does not
        // touch.
        super.hide();
        if (mStageGroupResidentAtmosphereController != null) {
            mStageGroupResidentAtmosphereController.hide();
        }
    }

    @Override
    public void onDestroy() {
        // This releases the controller's bus listener and the avatar handler.
        if (mStageGroupResidentAtmosphereController != null) {
            mStageGroupResidentAtmosphereController.destroy();
        }
    }
}
