/*
 * Registers a listener on the media platform's data service, pushes one join message through
 * PelreRixVideoEngine, destroys the platform's services and pushes the message again. Only the
 * first push reaches the listener. It arrives as an event named PelreRixWVPlugin.Event.message
 * whose JSON has type joinMsg and an onlineCount field.
 */
package com.taobao.taolive.room.mediaplatform.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.alilive.framework.mediaplatform.service.ServiceManager;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media platform's "data_service" is the room's data service: it hands the room's messages to the
 * containers listening on it as JSON until the platform's services are destroyed. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixDataServiceTest {

    @After
    public void tearDown() {
        // The engine is a singleton, and destroying it resets the room state for later tests.
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void joinCountReachesThePageUntilDestroyed() {
        final List<String> got = new ArrayList<>();
        ServiceManager.getInstance().getService(ServiceManager.DATA_SERVICE)
                .addListener((event, data) -> got.add(event + " " + data));
        JoinNotifyMessage join = new JoinNotifyMessage();
        join.onlineCount = 12;

        // Message type 102 carries the join notice with 12 viewers online.
        PelreRixVideoEngine.getInstance().onMessageReceived(102, join);
        ServiceManager.getInstance().onDestroy();
        PelreRixVideoEngine.getInstance().onMessageReceived(102, join);

        // A single entry shows that the push after onDestroy was not delivered.
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("PelreRixWVPlugin.Event.message {\"type\":\"joinMsg\""));
        assertTrue(got.get(0), got.get(0).contains("onlineCount"));
    }
}
