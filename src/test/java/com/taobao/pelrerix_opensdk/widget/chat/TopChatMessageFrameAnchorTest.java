/*
 * Runs pushed top messages from the engine's message provider through TopChatMessageFrameAnchor
 * and watches what it shows through the event center. The test first wires the TLive adapters and
 * the anchor message provider and gives the engine a video info. It then registers an observer for
 * the banner event, creates the frame from a ViewStub, and pushes two messages of the same type
 * back to back. Only the first is reported at once, and the second follows after the main looper
 * is advanced by three seconds.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.message.AnchorMessageProviderFactory;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A pushed top message shows on the anchor's top banner; the next one waits its minimum time. */
@RunWith(RobolectricTestRunner.class)
public class TopChatMessageFrameAnchorTest {

    @After
    public void tearDown() {
        // Destroys the engine singleton configured in the test so its provider and video info do
        // not carry into other tests.
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void topMessagesShowOneAtATime() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        // Every config lookup answers with the default value passed in, so each setting read
        // during the test takes its default.
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        TLiveAdapter.getInstance().setLiveMsgService(new IMsgServiceFactory() {
            @Override
            public ITLiveMsgService constructor() {
                // No message service is built; push() hands each message straight to the provider
                // instead.
                return null;
            }

            @Override
            public int getIMsgServiceVersion() {
                return 0;
            }
        });
        PelreRixVideoEngine engine = PelreRixVideoEngine.getInstance();
        engine.setMessageProviderFactory(new AnchorMessageProviderFactory());
        VideoInfo info = new VideoInfo();
        info.liveId = "3004";
        info.topic = "topic-9";
        // The video info is set on the engine before the frame is created and before any message
        // is pushed.
        engine.onGetVideoInfoSuccess(info, "{\"liveId\":\"3004\"}");

        List<String> shown = new ArrayList<>();
        PelreRixEventCenter.getInstance().registerObserver(new IEventObserver() {
            @Override
            public String[] observeEvents() {
                return new String[]{"gardelix_anchor_float_window_new_user_message"};
            }

            @Override
            public void onEvent(String event, Object data) {
                // Records the content of each event's LiveNotifyMessage in the order the events
                // arrive, so the list shows both what was shown and when.
                shown.add(((LiveNotifyMessage) data).content);
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        TopChatMessageFrameAnchor frame = new TopChatMessageFrameAnchor(activity);
        frame.onCreateView(stub);

        push(engine, "{\"type\":\"202\",\"title\":\"helper\",\"content\":\"first\"}");
        push(engine, "{\"type\":\"202\",\"title\":\"helper\",\"content\":\"second\"}");
        assertEquals(1, shown.size());
        assertEquals("first", shown.get(0));
        // The first holds the banner for the default 3 s before the second comes up.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, shown.size());
        assertEquals("second", shown.get(1));
        frame.destory();
    }

    /**
     * Wraps the JSON bytes as the TLiveMsg payload and passes it to the provider's handleMessage
     * as an android.os.Message whose what is 1000 and whose obj is the TLiveMsg. This goes
     * straight to the provider without any message service.
     */
    private static void push(PelreRixVideoEngine engine, String json) {
        TLiveMsg msg = new TLiveMsg();
        msg.type = 12322;
        msg.data = json.getBytes();
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));
    }
}
