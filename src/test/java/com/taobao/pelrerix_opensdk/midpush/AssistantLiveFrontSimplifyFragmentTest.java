/*
 * Enables and shows the simplified assistant page in a bare activity, after faking the homepage
 * answer, the app adapters, and the engine's message center and video info. It then pumps the main
 * looper until the page reacts. The first test answers with user and goods cards and checks that
 * the user tab is the chosen one. The second answers with no items and expects the bottom area; it
 * then rewrites the answer file and shows the page again to see a second request succeed. waitFor
 * is the shared pump, and tearDown resets the responses property and the engine.
 */
package com.taobao.pelrerix_opensdk.midpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.gardelix.framework.message.AnchorMessageProviderFactory;
import com.taobao.live4anchor.adapterImpl.AdapterInit;
import com.taobao.pelrerix_opensdk.R;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The assistant page of the push screen, enabled and shown as the live page does: it builds the
 * online-user panel and shows the tabs the homepage answer names, the user tab chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantLiveFrontSimplifyFragmentTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // Both values are process-wide; clearing them after each test keeps one test's answer
        // folder and engine room out of the next.
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void shownPageHoldsTheUserPanelUnderTheServerTabs() throws Exception {
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        // Two cards, users then goods, which label the two tabs checked below in that order.
        Files.write(new File(dir.getRoot(), "mtop.taobao.iliad.live.assistant.homepage.get.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"items\":[{\"type\":\"AssistantCardGroup\",\"data\":{\"group\":["
                        + "{\"type\":\"AssistantUserCard\",\"title\":\"users\"},{\"type\":\"AssistantItemCard\",\"title\":\"goods\"}]}}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        // The app's adapters (AdapterInit registers once per process: start afresh), then the room's
        // message center as the live page sets it up.
        java.lang.reflect.Field adapters = AdapterInit.class.getDeclaredField("sInstance");
        adapters.setAccessible(true);
        adapters.set(null, null);
        AdapterInit.init();
        PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
        VideoInfo info = new VideoInfo();
        info.liveId = "31";
        info.topic = "topic-31";
        PelreRixVideoEngine.getInstance().onGetVideoInfoSuccess(info, "{\"liveId\":\"31\"}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AssistantLiveFrontSimplifyFragment page = new AssistantLiveFrontSimplifyFragment();
        // An empty bundle is set before adding, so getArguments is non-null later. The live id is
        // put into that same bundle only after the commit; the test relies on the page reading it
        // on enable or show, not when the view is built.
        page.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getArguments().putString("liveId", "31");
        page.setAssistantEnable(true);
        page.setUserVisibleHint(true);

        View root = page.getView();
        ViewGroup users = root.findViewById(R.id.one_by_one_container);
        // The user panel is already built right after the enable and show calls, before any
        // pumping, so its list view is checked before waitFor.
        assertNotNull(users.getChildAt(0).findViewById(R.id.kb_online_listview));
        TextView userTab = root.findViewById(R.id.one_by_one_txt);
        // The tab's text and visibility arrive only once the homepage answer has been handled on
        // the main looper, hence the wait.
        waitFor(() -> userTab.getVisibility() == View.VISIBLE);
        assertEquals("users", userTab.getText().toString());
        assertEquals("goods", ((TextView) root.findViewById(R.id.assistant_goods_txt)).getText().toString());
        assertEquals(View.VISIBLE, users.getVisibility());
        // The goods container stays hidden while the user tab is the chosen one.
        assertEquals(View.GONE, root.findViewById(R.id.assistant_goods_container).getVisibility());
    }

    /** A homepage answer without an items list shows the bottom area, and a later request still goes out. */
    @Test
    public void answerWithoutItemsKeepsLaterRequestsGoing() throws Exception {
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        File answer = new File(dir.getRoot(), "mtop.taobao.iliad.live.assistant.homepage.get.json");
        // The data object has no items field; the page must still settle and show the bottom area
        // rather than stop asking.
        Files.write(answer.toPath(), "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        java.lang.reflect.Field adapters = AdapterInit.class.getDeclaredField("sInstance");
        adapters.setAccessible(true);
        adapters.set(null, null);
        AdapterInit.init();
        PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
        VideoInfo info = new VideoInfo();
        info.liveId = "31";
        info.topic = "topic-31";
        PelreRixVideoEngine.getInstance().onGetVideoInfoSuccess(info, "{\"liveId\":\"31\"}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AssistantLiveFrontSimplifyFragment page = new AssistantLiveFrontSimplifyFragment();
        page.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getArguments().putString("liveId", "31");
        page.setAssistantEnable(true);
        page.setUserVisibleHint(true);
        View bottom = page.getView().findViewById(R.id.assistant_container_bottom_parent);
        // The bottom area is awaited first, so the second request below starts only after the
        // empty answer has been handled.
        waitFor(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // Rewriting the same file changes what the next request answers: only the user card this
        // time.
        Files.write(answer.toPath(), ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"items\":[{\"type\":\"AssistantCardGroup\",\"data\":{\"group\":["
                + "{\"type\":\"AssistantUserCard\",\"title\":\"users\"}]}}]}}").getBytes(StandardCharsets.UTF_8));
        // A second visible hint sends the homepage request again; the user tab appearing proves
        // the empty first answer did not block later requests.
        page.setUserVisibleHint(true);
        TextView userTab = page.getView().findViewById(R.id.one_by_one_txt);
        waitFor(() -> userTab.getVisibility() == View.VISIBLE);
        assertEquals("users", userTab.getText().toString());
    }

    /** Task by task: the shown user panel's event poller asks again at once while no user is chosen. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs one main-looper task per round instead of idling the whole queue, since the shown
        // panel keeps posting polls and a full idle might not return. 5000 rounds with a 5 ms
        // sleep when idle cap the wait at about 25 seconds, and on timeout the loop just ends,
        // leaving the caller's assertion to fail.
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }
}
