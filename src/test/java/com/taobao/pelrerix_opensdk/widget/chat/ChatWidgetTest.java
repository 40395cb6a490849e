/*
 * Builds ChatWidget in a bare activity after setting up the live SDK adapters with default configs
 * and a null message service, and after putting a VideoInfo into LiveDataHolder. createChat
 * returns the inflated recycler view and keeps the widget in lastWidget for tests that need to
 * drive it. The second test schedules announcements and advances the paused main looper, expecting
 * two rows after 10 s and three after 30 s. tearDown destroys the engine singleton and clears the
 * shared video info.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatWidgetTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        // LiveDataHolder is static, so clearing it keeps one test's notice out of the next.
        LiveDataHolder.setVideoInfo(null);
    }

    /** A room that starts with no notice and no message shows an empty chat (no scroll to row -1). */
    @Test
    public void emptyChatStarts() {
        RecyclerView list = createChat(new VideoInfo());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Under the anchor's pinned notice, the chat tells the anchor to notify the fans after 10 s and to share after 30 s. */
    @Test
    public void announcementsAppearOnSchedule() {
        VideoInfo info = new VideoInfo();
        info.anchorNotice = "notice";
        RecyclerView list = createChat(info);
        // Taken from the field that createChat fills, since createChat returns only the list.
        ChatWidget widget = lastWidget;

        widget.scheduleAnnouncements();
        // Ten simulated seconds reach the first announcement, which with the notice makes two
        // rows.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, list.getAdapter().getItemCount());
        // Twenty more seconds reach the 30-second mark, adding the share announcement as the third
        // row.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Set by each createChat call to the widget it built and read right after, so it always holds
     * the latest widget.
     */
    private ChatWidget lastWidget;

    private RecyclerView createChat(VideoInfo info) {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        TLiveAdapter.getInstance().setLiveMsgService(new IMsgServiceFactory() {
            public ITLiveMsgService constructor() { return null; }
            public int getIMsgServiceVersion() { return 0; }
        });
        // The video info is stored before the widget is created, so the widget can read the notice
        // when it builds the list.
        LiveDataHolder.setVideoInfo(info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        activity.setContentView(parent);
        ChatWidget widget = new ChatWidget(activity);
        widget.onCreateView(stub);
        lastWidget = widget;
        return parent.findViewById(R.id.recyclerview);
    }
}
