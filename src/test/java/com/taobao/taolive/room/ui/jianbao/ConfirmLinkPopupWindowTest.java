/*
 * Shows the link invitation popup for a caller and accepts it. A listener on the shared event bus
 * records the local-accept event, and a resource getter supplies the dialog theme. Both are
 * global, so the finally block removes them whatever the outcome.
 */
package com.taobao.taolive.room.ui.jianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.live4anchor.adapterImpl.global.TaoLiveResourceGetter;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.taolive.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmLinkPopupWindowTest {

    /** The invitation names its caller; accepting closes it and tells the room. */
    @Test
    public void acceptClosesAndTellsTheRoom() {
        final List<String> events = new ArrayList<>();
        // The listener observes only the local-accept event, so events.size counts accepts alone.
        EventListener2 listener = new EventListener2() {
            public String[] observeEvents() {
                return new String[]{"com.taobao.taolive.room.link_local_accept"};
            }

            public void onEvent(String event, Object data) {
                events.add(event);
            }
        };
        EventBus2.getInstance().addListener(listener);
        // The app's adapter set-up gives the live framework its dialog theme.
        GardeLixAdapters.setResourceGetter(new TaoLiveResourceGetter());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LiveLinkageSpecificuserInfo info = new LiveLinkageSpecificuserInfo();
            info.userNick = "anchor-5";
            ConfirmLinkPopupWindow window = new ConfirmLinkPopupWindow(activity, info);
            // The caller's name is read only after show, once the popup's layout is on screen.
            window.show();
            assertEquals("anchor-5", ((TextView) window.findViewById(R.id.link_name)).getText().toString());

            // Accepting both dismisses the popup and posts exactly one event.
            window.findViewById(R.id.link_incoming_accept).performClick();
            assertFalse(window.isShowing());
            assertEquals(1, events.size());
        } finally {
            // This cleanup runs even when an assert fails, so the listener and the resource getter
            // cannot reach other tests.
            EventBus2.getInstance().removeListener(listener);
            GardeLixAdapters.setResourceGetter(null);
        }
    }
}
