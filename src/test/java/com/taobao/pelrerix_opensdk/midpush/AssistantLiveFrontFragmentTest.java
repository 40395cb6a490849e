/*
 * Drives the assistant front page inside its real host activity after faking the room. The shared
 * open helper does the faking: it writes a homepage answer file, resets the app adapters, and sets
 * the engine's message center, the video info and the live data. It then adds the page with the
 * chosen alone flag, enables and shows it, and pumps the main looper until the user tab appears.
 * The first test checks the default layout: the user panel shows, and the goods and comment areas
 * stay hidden. The second test runs the assistant alone and clicks the comment tab. tearDown
 * resets the process-wide state the helper sets.
 */
package com.taobao.pelrerix_opensdk.midpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.message.AnchorMessageProviderFactory;
import com.taobao.live4anchor.adapterImpl.AdapterInit;
import com.taobao.pelrerix_opensdk.AssistantLiveActivity;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The assistant's front page in its host, in a live room: the online-user panel under the tabs the
 * homepage answer names; the comment tab only when the assistant runs alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantLiveFrontFragmentTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // The responses property, the live data and the engine are all process-wide, so each is
        // reset after every test; otherwise one test's answer folder or room would leak into the
        // next.
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        LiveDataManager.getInstance().setLiveData(null);
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void shownPageHoldsTheUserPanelUnderTheServerTabs() throws Exception {
        // A null alone flag is the not-alone case: the chat tab stays GONE below even though the
        // answer names a chat card.
        View root = open(null);
        ViewGroup users = root.findViewById(R.id.one_by_one_container);
        assertEquals(View.VISIBLE, users.getVisibility());
        // The panel's first child is the inflated online-user view; finding its list id shows the
        // panel was built, not just made visible.
        assertNotNull(users.getChildAt(0).findViewById(R.id.kb_online_listview));
        assertEquals("goods", ((TextView) root.findViewById(R.id.assistant_goods_txt)).getText().toString());
        // The goods tab is labeled from the answer's second card, yet its container stays hidden
        // because the user tab is the chosen one.
        assertEquals(View.GONE, root.findViewById(R.id.assistant_goods_container).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.assistant_chat_txt).getVisibility());
    }

    @Test
    public void aloneAssistantGetsTheCommentTab() throws Exception {
        View root = open("true");
        TextView chatTab = root.findViewById(R.id.assistant_chat_txt);
        assertEquals("chat", chatTab.getText().toString());
        // performClick runs the tab's click listener synchronously, so the switch is checked at
        // once: the chat container gets one child and shows, while the user panel hides.
        chatTab.performClick();
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.assistant_chat_container)).getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.assistant_chat_container).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.one_by_one_container).getVisibility());
    }

    /** Enables and shows the page as the live page does, and waits for the homepage answer's tabs. */
    private View open(String alone) throws Exception {
        // Points the request layer at the temp folder; the file below is named after the homepage
        // API, so the page's request gets this answer with three cards: users, goods and chat, in
        // that order.
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        Files.write(new File(dir.getRoot(), "mtop.taobao.iliad.live.assistant.homepage.get.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"items\":[{\"type\":\"AssistantCardGroup\",\"data\":{\"group\":["
                        + "{\"type\":\"AssistantUserCard\",\"title\":\"users\"},{\"type\":\"AssistantItemCard\",\"title\":\"goods\"},"
                        + "{\"type\":\"AssistantCommentCard\",\"title\":\"chat\"}]}}]}}").getBytes(StandardCharsets.UTF_8));
        // AdapterInit registers once per process through a static instance, so the field is
        // cleared by reflection before init; without this, later tests would keep the adapters of
        // an earlier one.
        java.lang.reflect.Field adapters = AdapterInit.class.getDeclaredField("sInstance");
        adapters.setAccessible(true);
        adapters.set(null, null);
        AdapterInit.init();
        // The engine gets a message provider factory and the video info for live 31 before the
        // page starts, and the live data supplies the topic and channel; the same id 31 goes into
        // the page's arguments below.
        PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
        VideoInfo info = new VideoInfo();
        info.liveId = "31";
        PelreRixVideoEngine.getInstance().onGetVideoInfoSuccess(info, "{\"liveId\":\"31\"}");
        LiveDataManager.getInstance().setLiveData(JSON.parseObject("{\"topic\":\"t31\",\"channelId\":\"c31\"}"));

        AssistantLiveActivity host = Robolectric.buildActivity(AssistantLiveActivity.class).setup().get();
        AssistantLiveFrontFragment page = new AssistantLiveFrontFragment();
        Bundle args = new Bundle();
        args.putString("liveId", "31");
        args.putString("assistantAlone", alone);
        page.setArguments(args);
        // commitNow builds the view synchronously; the enable and visible-hint calls come only
        // after it, in the order the live page makes them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setAssistantEnable(true);
        page.setUserVisibleHint(true);

        TextView userTab = page.getView().findViewById(R.id.one_by_one_txt);
        // The loop runs one queued main-looper task at a time and sleeps 5 ms whenever the looper
        // is idle, which gives work off the main thread time to post its result. With 5000 rounds,
        // the sleeps alone cap the wait at about 25 seconds.
        for (int i = 0; i < 5000 && userTab.getVisibility() != View.VISIBLE; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // If the loop ran out before the tab showed, this text check is what fails.
        assertEquals("users", userTab.getText().toString());
        return page.getView();
    }
}
