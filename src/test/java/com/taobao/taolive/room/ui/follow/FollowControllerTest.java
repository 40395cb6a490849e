/*
 * Takes the follow frame through one cycle. Video info with a broadcaster is pushed into the
 * engine singleton, then the frame is created and resumed. A click on the follow button fails, and
 * a follow event on the event bus flips the frame to followed. The adapters installed first give
 * the frame an application adapter, a config and a message service whose factory builds no
 * service. Teardown destroys the engine and removes the config.
 */
package com.taobao.taolive.room.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The room's follow frame: its button shows while the broadcaster is not followed (a failed re-check on resume keeps it), hidden once followed. */
@RunWith(RobolectricTestRunner.class)
public class FollowControllerTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void aFailedFollowTellsWhyAndAFollowEventHidesTheButton() {
        // This, the config and the message service below are all installed before the frame is
        // built.
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        TLiveAdapter.getInstance().setLiveMsgService(new IMsgServiceFactory() {
            public ITLiveMsgService constructor() {
                return null;
            }

            public int getIMsgServiceVersion() {
                return 0;
            }
        });
        VideoInfo info = new VideoInfo();
        info.topic = "topic-1";
        info.broadCaster = new AccountInfo();
        info.broadCaster.accountId = "42";
        info.broadCaster.type = "shop";
        // The frame gets this info only through the engine, so this call has to come before the
        // frame is created and resumed.
        PelreRixVideoEngine.getInstance().onGetVideoInfoSuccess(info, "{}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        FollowFrame frame = new FollowFrame(activity);
        frame.onCreateView(stub);
        // onResume starts the follow re-check, and the button must still be visible after it.
        frame.onResume();
        View button = parent.findViewById(R.id.taolive_follow_status);
        assertEquals(View.VISIBLE, button.getVisibility());
        // While the broadcaster is not followed, the label uses the unfollow2 string resource.
        assertEquals(activity.getString(R.string.taolive_follow_button_unfollow2),
                ((TextView) parent.findViewById(R.id.taolive_follow_text)).getText().toString());

        button.performClick();
        // The failed follow gives its reason as a toast, and ShadowToast reads the latest toast
        // shown.
        assertEquals("network error: no response", ShadowToast.getTextOfLatestToast());
        // The button is enabled again after the failure, so the follow can be tried once more.
        assertTrue(button.isEnabled());

        // The event data "42" matches the broadcaster's accountId set above, and that match is
        // what hides the button.
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.follow", "42");
        assertEquals(View.GONE, button.getVisibility());
        // The frame also writes the follow flag back onto the shared VideoInfo object.
        assertTrue(info.broadCaster.follow);
        frame.onDestroy();
    }
}
