package com.taobao.taolive.room.ui.doubleclickfav;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The double-click like frame puts its animation view in the room's stub. */
@RunWith(RobolectricTestRunner.class)
public class DoubleClickFavFrameTest {

    @Test
    public void inflatesTheAnimationViewIntoTheStub() {
        // the config group answers every switch with its default
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        DoubleClickFavFrame frame = new DoubleClickFavFrame(activity);
        frame.onCreateView(stub);

        assertTrue(frame.getComponentView() instanceof DoubleClickFavView);
        assertSame(parent, frame.getComponentView().getParent());
        // with no like images loaded yet, a double click shows nothing and does not fail
        EventBus2.getInstance().postEvent("com.taolive.taolive.room.double_click_favor_show", new PointF(10, 10));
        frame.onDestroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }
}
