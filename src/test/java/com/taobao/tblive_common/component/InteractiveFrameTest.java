/*
 * Builds an InteractiveFrame in an activity whose live data holds a topic, then feeds a 1014
 * message with bizType vote into the video engine's message entry and reads the latest toast.
 */
package com.taobao.tblive_common.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.message.LiveInteractiveMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An interactive message (1014) of a known type is announced with a toast naming the type. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveFrameTest {

    /**
     * The engine and the live data manager are singletons, so each test resets them to keep one
     * test's frame and topic from reaching the next.
     */
    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        LiveDataManager.getInstance().setLiveData(null);
    }

    @Test
    public void knownInteractiveTypeShowsItsToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject live = new JSONObject();
        live.put("topic", "topic-1");
        LiveDataManager.getInstance().setLiveData(live);
        // No reference to the frame is kept, so the message below can reach it only through what
        // the frame hooked into the engine when it was built.
        new InteractiveFrame(activity, "", false);

        LiveInteractiveMessage message = new LiveInteractiveMessage();
        message.messageId = "m1";
        // The message data is JSON whose jsData.bizType selects the toast text.
        message.data = "{\"jsData\":{\"bizType\":\"vote\"}}";
        PelreRixVideoEngine.getInstance().onMessageReceived(1014, message);

        assertEquals("投票已开启！让观众们准备好开抢姿势吧！", ShadowToast.getTextOfLatestToast());
    }
}
