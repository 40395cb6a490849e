/*
 * Hosts the follow controller as a view component: it takes the controller registered as "follow"
 * in the frame registry, or a plain FollowController if none is returned, inflates it into the
 * stub, asks for a fresh follow check on each resume, and destroys it with the component.
 */
package com.taobao.taolive.room.ui.follow;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.frame.FrameComponent2;
import com.taobao.gardelix.frame.FrameRegistry;

public class FollowFrame extends ViewComponent {

    private FrameComponent2 mFollowController;

    public FollowFrame(Context ctx) {
        super(ctx);
        mFollowController = FrameRegistry.createComponent("follow", ctx, false);
        if (mFollowController == null) {
            mFollowController = new FollowController(ctx, false);
        }
    }

    @Override
    public void onCreateView(ViewStub containerStub) {
        mContainer = mFollowController.initView(containerStub);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller answers check_follow by querying the server for its current account.
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.check_follow");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFollowController != null) {
            mFollowController.destroy();
        }
    }
}
