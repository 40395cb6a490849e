package com.taobao.taolive.room.mediaplatform.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.taolive.room.mediaplatform.service.AbsService;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's data service hands the room's messages to the page as JSON until it is destroyed. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixDataServiceTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void joinCountReachesThePageUntilDestroyed() {
        final List<String> got = new ArrayList<>();
        PelreRixDataService service = new PelreRixDataService();
        service.registerMessageCallback(new AbsService.IMessageCallback() {
            @Override
            public void onMessageReceived(String action, String data) {
                got.add(action + " " + data);
            }

            @Override
            public void onPowerMessageReceived(String action, String data, int type) {
            }
        });
        JoinNotifyMessage join = new JoinNotifyMessage();
        join.onlineCount = 12;

        PelreRixVideoEngine.getInstance().onMessageReceived(102, join);
        service.onDestroy();
        PelreRixVideoEngine.getInstance().onMessageReceived(102, join);

        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("PelreRixWVPlugin.Event.message {\"type\":\"joinMsg\""));
        assertTrue(got.get(0), got.get(0).contains("onlineCount"));
    }
}
