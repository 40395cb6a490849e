package com.taobao.pelrerix_opensdk.midpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.gardelix.framework.message.AnchorMessageProviderFactory;
import com.taobao.live4anchor.adapterImpl.AdapterInit;
import com.taobao.pelrerix_opensdk.AssistantLiveActivity;
import com.taobao.pelrerix_opensdk.R;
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
 * homepage answer names.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantLiveFrontFragmentTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void shownPageHoldsTheUserPanelUnderTheServerTabs() throws Exception {
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        Files.write(new File(dir.getRoot(), "mtop.taobao.iliad.live.assistant.homepage.get.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"items\":[{\"type\":\"AssistantCardGroup\",\"data\":{\"group\":["
                        + "{\"type\":\"AssistantUserCard\",\"title\":\"users\"},{\"type\":\"AssistantItemCard\",\"title\":\"goods\"}]}}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        java.lang.reflect.Field adapters = AdapterInit.class.getDeclaredField("sInstance");
        adapters.setAccessible(true);
        adapters.set(null, null);
        AdapterInit.init();
        PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
        VideoInfo info = new VideoInfo();
        info.liveId = "31";
        PelreRixVideoEngine.getInstance().onGetVideoInfoSuccess(info, "{\"liveId\":\"31\"}");

        AssistantLiveActivity host = Robolectric.buildActivity(AssistantLiveActivity.class).setup().get();
        AssistantLiveFrontFragment page = new AssistantLiveFrontFragment();
        Bundle args = new Bundle();
        args.putString("liveId", "31");
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setAssistantEnable(true);
        page.setUserVisibleHint(true);

        View root = page.getView();
        TextView userTab = root.findViewById(R.id.one_by_one_txt);
        for (int i = 0; i < 5000 && userTab.getVisibility() != View.VISIBLE; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals("users", userTab.getText().toString());
        ViewGroup users = root.findViewById(R.id.one_by_one_container);
        assertEquals(View.VISIBLE, users.getVisibility());
        assertNotNull(users.getChildAt(0).findViewById(R.id.kb_online_listview));
        assertEquals(View.GONE, root.findViewById(R.id.assistant_goods_container).getVisibility());
    }
}
