/*
 * Runs ChatFrame against the engine's message provider. setUp installs the adapters, a config
 * returning defaults, an image loader and a null message service, then hands the engine a
 * VideoInfo as if the room detail had loaded. push wraps a type and a JSON payload in a TLiveMsg
 * and passes it to the provider's handleMessage as an Android Message with what 1000. The test
 * shows the frame, pushes a comment and then a notice, and counts the list adapter's rows after
 * idling the main looper. tearDown destroys the engine and clears the config and the image loader.
 */
package com.taobao.taolive.room.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.live4anchor.adapterImpl.image.TLiveImageLoader;
import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The room's chat frame: a pushed comment and a system notice become rows of its list. */
@RunWith(RobolectricTestRunner.class)
public class ChatFrameTest {
    /**
     * Taken in setUp and kept, so push and tearDown use the same singleton instance.
     */
    private PelreRixVideoEngine engine;

    @Before
    public void setUp() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        TLiveAdapter.getInstance().setImageLoader(new TLiveImageLoader());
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
        engine = PelreRixVideoEngine.getInstance();
        VideoInfo info = new VideoInfo();
        info.liveId = "3003";
        info.topic = "topic-8";
        // Loaded in setUp so the engine already has a live id and topic before any message is
        // pushed.
        engine.onGetVideoInfoSuccess(info, "{\"liveId\":\"3003\"}");
    }

    @After
    public void tearDown() {
        engine.destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
        TLiveAdapter.getInstance().setImageLoader(null);
    }

    private void push(int type, String json) {
        TLiveMsg msg = new TLiveMsg();
        msg.type = type;
        msg.data = json.getBytes();
        // handleMessage is called directly instead of sending the Message through a Handler queue.
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));
    }

    @Test
    public void pushedCommentsAndNoticesBecomeRowsWhileTheChatShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        ChatFrame frame = new ChatFrame(activity, false);
        frame.onCreateView(stub);
        // The frame is shown before any push, matching the test's claim that rows appear while the
        // chat shows.
        frame.show();
        RecyclerView list = root.findViewById(R.id.recyclerview);

        // The comment carries an id, a timestamp, a publisher and empty renders. The list is
        // expected to gain exactly one row for it.
        push(881000261, "{\"commentId\":\"c1\",\"content\":\"hello\",\"timestamp\":5,"
                + "\"publisherId\":7,\"publisherNick\":\"ann\",\"renders\":{}}");
        // idleFor moves the clock 2 seconds and runs whatever becomes due in that time, which
        // covers a delayed row update. A plain idle would run only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, list.getAdapter().getItemCount());
        // The system notice, type 1 with a contentMap, needs only a plain idle to show as the
        // second row.
        push(10001, "{\"type\":\"1\",\"contentMap\":{\"notice\":\"welcome\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        frame.onDestroy();
    }
}
