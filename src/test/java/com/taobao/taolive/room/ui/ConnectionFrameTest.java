/*
 * Drives ConnectionFrame under Robolectric. A stub ILiveDataProvider answers room-detail requests
 * with an anchor name built from the room id. Link payloads are posted on EventBus2, and the tests
 * poll the main looper until the name view shows the expected anchor. The first test then feeds
 * engine message 1004 and expects the frame to hide. The second test posts two payloads back to
 * back and expects the later room's anchor to be the one left showing. tearDown clears the
 * provider, the engine singleton and the live config, so later tests start from empty shared
 * state.
 */
package com.taobao.taolive.room.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.taobao.taolive.sdk.core.PelreRixRuntime;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A "link" SEI payload shows the linked room's anchor over the stream; the live's end hides it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFrameTest {
    /**
     * Only the four-argument getVideoInfo answers, and it posts the success callback to the main
     * looper instead of calling it inline. The frame therefore sees the answer only when the test
     * idles the looper. The other overloads do nothing, so a frame that called them would never
     * get a name.
     */
    private final ILiveDataProvider provider = new ILiveDataProvider() {
        public void getVideoInfo(String roomId, String b, String c, IGetVideoInfoListener listener) {
            VideoInfo info = new VideoInfo();
            info.liveId = roomId;
            info.broadCaster = new AccountInfo();
            info.broadCaster.accountName = "anchor of " + roomId;
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetVideoInfoSuccess(info, "{}"));
        }

        public void getVideoInfo(String a, String b, String c, String d, String e, String f, String g, String h, IGetVideoInfoListener listener) {
        }

        public void getVideoInfo(String a, String b, String c, String d, String e, String f, String g, String h, String i, IGetVideoInfoListener listener) {
        }

        public void setIRemoteExtendListener(IRemoteExtendListener listener) {
        }

        public void destroy() {
        }
    };

    @After
    public void tearDown() {
        // These adapters and the engine are process-wide singletons. Without resetting them, a
        // provider or config from this class would carry into later Robolectric tests in the same
        // run.
        PelreRixRuntime.getInstance().setLiveDataProvider(null);
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void aLinkPayloadShowsTheLinkedAnchorAndTheLiveEndHidesIt() throws Exception {
        // The application adapter, a config that returns every default, and a message-service
        // factory whose constructor returns null are all installed before the frame is built. The
        // test passes with no real message service behind it.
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
        PelreRixRuntime.getInstance().setLiveDataProvider(provider);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ViewStub needs a parent for onCreateView to inflate into, so the name view is looked
        // up from that parent.
        RelativeLayout parent = new RelativeLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        ConnectionFrame frame = new ConnectionFrame(activity, false, 0);
        frame.onCreateView(stub);
        TextView nick = (TextView) parent.findViewById(R.id.taolive_connection_name);

        // The params entry 7-88-1 names the linked room. The expected text "anchor of 88" shows
        // that its middle part is what reaches getVideoInfo as roomId.
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.get_sei_info",
                "{\"bizCode\":\"link\",\"linkmicType\":\"BB\",\"params\":[\"7-88-1\"],\"rect\":[\"360-148-360-640\"],\"baseSize\":\"720-1280\"}");
        // Polls up to 100 times at 20 ms each, about 2 seconds in all, idling the main looper
        // every round so the posted provider callback can run. The loop stops early once the name
        // matches, and the assertion below reports the failure if it never does.
        for (int i = 0; i < 100 && !"anchor of 88".contentEquals(nick.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("anchor of 88", nick.getText().toString());
        assertEquals(View.VISIBLE, frame.getComponentView().getVisibility());

        // Type 1004 goes straight into the engine with a null payload, so the frame has to hide on
        // the type alone.
        PelreRixVideoEngine.getInstance().onMessageReceived(1004, null);
        assertEquals(View.GONE, frame.getComponentView().getVisibility());
        frame.onDestroy();
    }

    @Test
    public void aLinkedRoomChangedDuringItsDetailRequestShowsTheNewAnchor() throws Exception {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        PelreRixRuntime.getInstance().setLiveDataProvider(provider);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        ConnectionFrame frame = new ConnectionFrame(activity, false, 0);
        frame.onCreateView(stub);
        TextView nick = (TextView) parent.findViewById(R.id.taolive_connection_name);

        // Both payloads are posted before the looper runs, so the request for 88 is still
        // unanswered when 99 arrives. The check passes only if the 99 answer is the one left on
        // screen.
        for (String room : new String[] {"88", "99"}) {
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.get_sei_info", "{\"bizCode\":\"link\",\"linkmicType\":\"BB\","
                    + "\"params\":[\"7-" + room + "-1\"],\"rect\":[\"360-148-360-640\"],\"baseSize\":\"720-1280\"}");
        }
        // Uses the same polling as the first test, this time waiting for the second room's anchor.
        for (int i = 0; i < 100 && !"anchor of 99".contentEquals(nick.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("anchor of 99", nick.getText().toString());
        frame.onDestroy();
    }
}
