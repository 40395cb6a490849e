/*
 * Follows an auction push from start to finish. The test installs adapters on TLiveAdapter,
 * GardeLixAdapters and NetworkService, loads video info into the PelreRixVideoEngine singleton,
 * and inflates AnchorAuctionLiveFrameAnchor into a stub. It then passes messages directly to the
 * engine's message provider and checks ContainerManager and the container's visibility. The same
 * frame and container go on to cover the duplicate-uuid path and the resize path. tearDown
 * destroys both singletons so the created container and the video info do not reach other tests.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.BridgeLogger;
import com.taobao.pelrerix_opensdk.defaultAdapter.DefaultLiveLog;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.live4anchor.utils.TaoliveAnchorConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;

/** A pushed auction activity reaches the anchor's auction frame, which opens the configured page. */
@RunWith(RobolectricTestRunner.class)
public class AnchorAuctionLiveFrameAnchorTest {

    @After
    public void tearDown() {
        ContainerManager.getInstance().destroy();
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void pushedAuctionActivityOpensTheAnchorAuctionPage() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        // Every config lookup returns the default value the caller passes. The message service
        // factory returns a null service with version 0.
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        TLiveAdapter.getInstance().setLiveMsgService(new IMsgServiceFactory() {
            @Override
            public ITLiveMsgService constructor() {
                return null;
            }

            @Override
            public int getIMsgServiceVersion() {
                return 0;
            }
        });
        // What the host sets up for the containers (see MediaPlatformFrameAnchorTest).
        GardeLixAdapters.setLogAdapter(new DefaultLiveLog());
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        PelreRixVideoEngine engine = PelreRixVideoEngine.getInstance();
        VideoInfo info = new VideoInfo();
        info.liveId = "3002";
        info.topic = "topic-7";
        info.status = 0;
        // The video info (liveId, topic, status 0) and its raw JSON are handed to the engine as if
        // a fetch had succeeded.
        engine.onGetVideoInfoSuccess(info, "{\"liveId\":\"3002\"}");

        // What FullScreenFrameAnchor does: the frame inflates into its view stub.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        AuctionLiveFrameAnchor frame = new AnchorAuctionLiveFrameAnchor(activity);
        frame.onCreateView(stub);
        // ViewStub inflation puts the inflated view at the stub's index, so child 0 of root is the
        // frame's container.
        View container = root.getChildAt(0);
        // The container stays hidden until an auction activity arrives.
        assertEquals(View.GONE, container.getVisibility());

        TLiveMsg msg = new TLiveMsg();
        msg.type = 10015;
        // The body is JSON of type "activity". msgUuid "u1" is what the repeat below is matched
        // on, and the inner data names bizType "auction" together with a scriptUrl.
        msg.data = ("{\"type\":\"activity\",\"msgUuid\":\"u1\",\"data\":{\"bizType\":\"auction\","
                + "\"scriptUrl\":\"https://example.invalid/other\"}}").getBytes();
        // What the message service does with a push: a 1000 ("live message") on the provider's handler.
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));

        // The anchor frame ignores the message's page and loads the configured auction page.
        ContainerManager manager = ContainerManager.getInstance();
        // Exactly one container exists, and its render status is the configured auction URL rather
        // than the message's scriptUrl.
        assertEquals(1, manager.containers.size());
        assertEquals(TaoliveAnchorConfig.getAnchorAuctionUrl(), manager.containers.get(0).getRenderStatus());
        assertEquals(View.VISIBLE, container.getVisibility());

        // The same message uuid pushed again is dropped: no second page.
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));
        // The count stays at 1, so the repeated uuid created no new container.
        assertEquals(1, manager.containers.size());

        // A resize for the auction frame whose frame string cannot be read hides it.
        HashMap<String, Object> resize = new HashMap<>();
        resize.put("bizcode", "auction");
        // The bizcode routes the resize to the auction frame. The first two fields are numeric and
        // the last two are not. The event is handled through the main looper, which is why idle
        // runs before the check.
        resize.put("frame", "0-0-x-y");
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.update_position", resize);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        // The frame is a local here, so it is destroyed in the test body rather than in tearDown.
        frame.onDestroy();
    }
}
