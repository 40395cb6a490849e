/*
 * Sets up the live SDK adapters, with config lookups returning their defaults and a
 * message-service factory that returns null. It then gives the shared video engine a video info so
 * room messages can be handled. Messages go through the engine's message provider as a Message
 * with what 1000 carrying a TLiveMsg, and the chat frame turns them into adapter rows. The first
 * test checks drops, rows and clearing on destroy; the second toggles the frame through its update
 * event. tearDown destroys the engine singleton so its state does not carry into the next test.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.pelrerix_opensdk.R;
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

/** Room chat reaches the anchor's chat list: pushed comments and system notices become rows. */
@RunWith(RobolectricTestRunner.class)
public class ChatAnchorFrame3AnchorTest {
    /**
     * The engine comes from a static getInstance, kept in this field so tearDown can destroy it.
     */
    private PelreRixVideoEngine engine;

    @Before
    public void setUp() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        // The config lambda returns the default value for every namespace and key, so feature
        // switches read their defaults.
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        TLiveAdapter.getInstance().setLiveMsgService(new IMsgServiceFactory() {
            @Override
            public ITLiveMsgService constructor() {
                // Returning null builds no message service, so in these tests messages reach the
                // frame only through push.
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
        // The JSON passed alongside carries the same liveId as the info object.
        engine.onGetVideoInfoSuccess(info, "{\"liveId\":\"3003\"}");
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    /**
     * Wraps the JSON bytes in a TLiveMsg of the given type and hands it straight to the provider's
     * handleMessage, so an assertion can follow right away.
     */
    private void push(int type, String json) {
        TLiveMsg msg = new TLiveMsg();
        msg.type = type;
        msg.data = json.getBytes();
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));
    }

    @Test
    public void pushedCommentsAndNoticesBecomeRowsOnceTheListExists() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        ChatAnchorFrame3Anchor frame = new ChatAnchorFrame3Anchor(activity);
        String comment = "{\"commentId\":\"c1\",\"content\":\"hello\",\"timestamp\":5,"
                + "\"publisherId\":7,\"publisherNick\":\"ann\",\"renders\":{}}";
        // Registered in the constructor, but a comment before the list exists is dropped.
        push(881000261, comment);

        frame.onCreateView(stub);
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // The comment pushed before onCreateView left no row, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());
        push(881000261, comment);
        // The same comment, pushed now that the list exists, becomes the first row.
        assertEquals(1, list.getAdapter().getItemCount());
        // A system notice ("type" 1) shows its line as a row too.
        push(10001, "{\"type\":\"1\",\"contentMap\":{\"notice\":\"welcome\"}}");
        assertEquals(2, list.getAdapter().getItemCount());

        // After onDestroy the list is cleared, and a further comment does not add a row.
        frame.onDestroy();
        push(881000261, comment);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** A replay that hides the chat and then brings it back shows the chat again. */
    @Test
    public void chatHiddenForReplayShowsAgainWhenBroughtBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        ChatAnchorFrame3Anchor frame = new ChatAnchorFrame3Anchor(activity);
        frame.onCreateView(stub);

        // The boolean is the event payload: false makes the frame INVISIBLE, so it keeps its
        // space, and true makes it VISIBLE again.
        frame.onEvent("com.taobao.taolive.room.update_chat_frame", false);
        assertEquals(View.INVISIBLE, frame.getView().getVisibility());
        frame.onEvent("com.taobao.taolive.room.update_chat_frame", true);
        assertEquals(View.VISIBLE, frame.getView().getVisibility());
        frame.onDestroy();
    }
}
