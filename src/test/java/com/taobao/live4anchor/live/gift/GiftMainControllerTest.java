package com.taobao.live4anchor.live.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.live4anchor.R;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The anchor's gift bar (registered for the engine's gift messages) goes away when the live ends.
 * A pushed gift is shown only to a signed-in anchor (it compares the sender with Login's user),
 * which the sign-in stand-in never has.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftMainControllerTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void liveEndHidesTheGiftBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        GiftMainController controller = new GiftMainController(activity, "topic", "7", false);
        controller.getGiftShowingFrame().attachToParent(stub);
        View bar = parent.findViewById(R.id.item_1);
        assertEquals(View.VISIBLE, ((View) bar.getParent()).getVisibility());

        controller.onVideoStatusChanged(5);
        assertEquals(View.GONE, ((View) bar.getParent()).getVisibility());
        controller.onDestroy();
    }

    @Test
    public void emptyAccountIdStillBuildsTheGiftBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftMainController controller = new GiftMainController(activity, "topic", "", false);
        assertNotNull(controller.getGiftShowingFrame());
        controller.onDestroy();
    }
}
