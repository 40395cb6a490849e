/*
 * Checks that AnchorMessageEngine passes room pushes from PelreRixVideoEngine's message provider
 * to listeners chosen by a type filter. First the video engine gets room info, then the anchor
 * engine is resumed and two listeners are registered, one for type 20301 and one for 20302. The
 * same TLiveMsg is then pushed four times while its needDeduplication flag and the registrations
 * change. Both engines are singletons reached through getInstance, so tearDown destroys them after
 * each test.
 */
package com.taobao.pelrerix_opensdk.msg;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Room pushes reach the anchor's message engine, which hands each type to its own listeners once. */
@RunWith(RobolectricTestRunner.class)
public class AnchorMessageEngineTest {

    @After
    public void tearDown() {
        AnchorMessageEngine.getInstance().onDestroy();
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void pushedMessageReachesItsTypeListenerOnceWhenDeduplicated() {
        // The config lambda returns defValue for every lookup, and the message service factory's
        // constructor() returns null with version 0.
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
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
        PelreRixVideoEngine engine = PelreRixVideoEngine.getInstance();
        VideoInfo info = new VideoInfo();
        info.liveId = "3003";
        info.topic = "topic-8";
        engine.onGetVideoInfoSuccess(info, "{\"liveId\":\"3003\"}");

        AnchorMessageEngine anchorEngine = AnchorMessageEngine.getInstance();
        anchorEngine.onResume();
        final List<Object> gestures = new ArrayList<>();
        final List<Object> others = new ArrayList<>();
        MessageCenter.MessageListener gestureListener = (type, msg) -> gestures.add(msg);
        MessageCenter.MessageListener otherListener = (type, msg) -> others.add(msg);
        anchorEngine.registerMessageListener(gestureListener, type -> type == 20301);
        anchorEngine.registerMessageListener(otherListener, type -> type == 20302);

        TLiveMsg msg = new TLiveMsg();
        msg.type = 20301;
        msg.messageId = "m-1";
        msg.needDeduplication = true;
        msg.data = "{}".getBytes();
        // The same messageId m-1 with needDeduplication true is handled twice. The 20301 listener
        // gets it once and the 20302 listener never, so both the type filter and the id check
        // apply.
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));
        assertEquals(1, gestures.size());
        assertEquals(msg, gestures.get(0));
        assertEquals(0, others.size());

        // A message that opts out of deduplication passes every time.
        msg.needDeduplication = false;
        // Worked count: the first two pushes gave one delivery, and this third push with the flag
        // off brings the gesture list to 2.
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));
        assertEquals(2, gestures.size());

        // After unregistering, the listener hears nothing more.
        anchorEngine.unRegisterMessageListener(gestureListener);
        // The message still has type 20301 with deduplication off, so only the unregistration
        // keeps the count at 2.
        engine.getMessageProvider().handleMessage(Message.obtain(null, 1000, msg));
        assertEquals(2, gestures.size());
    }
}
