/*
 * Builds the live SDK's message service through TBMsgServiceFactory after installing the
 * application, accs, device and power-message adapters on the shared TLiveAdapter, then subscribes
 * a room. The Receive stub plays a message source: adding it to the service's LiveMsgAdapter
 * subscribes it to the current room, and bring pushes a message through the listener the service
 * gave it. Each test installs the adapters itself because TLiveAdapter is a process-wide
 * singleton.
 */
package com.taobao.live4anchor.adapterImpl.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.live4anchor.adapterImpl.ut.UTDeviceAdapter;
import com.taobao.pelrerix_opensdk.defaultAdapter.AccsAdapter;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.LiveMsgAdapter;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.core.base.MessageSubscribe;
import com.taobao.tblive_common.message_sdk.receive.BaseMessageReceive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The live SDK's message service (from the factory) subscribes a room: the push channel answers
 * that it has no connection, and a message a receiver brings reaches the registered dispatcher
 * only while the room is subscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class TBMsgServiceFactoryTest {
    /**
     * Keeps the last subscription it was handed and drops it on unSubscribe, so tests can read the
     * topic, channel and ext the service chose.
     */
    static class Receive extends BaseMessageReceive {
        MessageSubscribe subscribed;

        @Override
        public void subscribe(MessageSubscribe subscribe) {
            subscribed = subscribe;
        }

        @Override
        public void unSubscribe(MessageSubscribe subscribe) {
            subscribed = null;
        }

        void bring(TLiveMsg msg) {
            // mMessageReceiveListener is inherited from BaseMessageReceive, and the service fills
            // it in when the receiver is added, so bring only works after addMessageReceive.
            mMessageReceiveListener.OnReceiveListener("cdn", msg);
        }
    }

    @Test
    public void subscribedRoomDispatchesReceivedMessages() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setIAccsAdapter(new AccsAdapter());
        TLiveAdapter.getInstance().setUTDeviceAdapter(new UTDeviceAdapter());
        TLiveAdapter.getInstance().setPowerMsgAdapter(new PowerMsgAdapter());
        // The result is later cast to LiveMsgAdapter, so the factory has to keep returning that
        // concrete type.
        ITLiveMsgService service = new TBMsgServiceFactory().constructor();
        List<Object> seen = new ArrayList<>();
        service.registerDispatcher(1, "live1", new ITLiveMsgDispatcher() {
            public void onDispatch(TLiveMsg msg) { seen.add(msg); }
            public void onError(int errorCode, Object error) { seen.add(errorCode); }
        });
        // With no connected channel, the subscribe callback gets STATUS_NO_CHANNEL, and the code
        // shows up only after the main looper is idled.
        service.subscribe(1, "live1", "acc", "uuid", (code, result, extras) -> seen.add(code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PowerMsgService.STATUS_NO_CHANNEL, seen.get(0));

        Receive receive = new Receive();
        ((LiveMsgAdapter) service).addMessageReceive(receive);
        // A receiver added after the subscribe is still subscribed to the room the service already
        // holds, topic "live1".
        assertEquals("live1", receive.subscribed.topic);
        TLiveMsg msg = new TLiveMsg();
        receive.bring(msg);
        // Index 1 because index 0 holds the code from the subscribe callback.
        assertEquals(msg, seen.get(1));

        // After unsubscribe, the receiver's subscription is cleared and the brought message must
        // not reach the dispatcher, so seen stays at two entries.
        service.unSubscribe(1, "live1", "acc", "uuid", null);
        receive.bring(new TLiveMsg());
        assertEquals(null, receive.subscribed);
        assertEquals(2, seen.size());
    }

    @Test
    public void subscribeWithCdnUrlCarriesChannelAndUuid() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setIAccsAdapter(new AccsAdapter());
        TLiveAdapter.getInstance().setUTDeviceAdapter(new UTDeviceAdapter());
        TLiveAdapter.getInstance().setPowerMsgAdapter(new PowerMsgAdapter());
        ITLiveMsgService service = new TBMsgServiceFactory().constructor();
        // This overload takes a CDN url as its third argument; the receiver added later must get
        // that url as channel and the uuid as ext.
        service.subscribe(1, "live1", "http://cdn/live1", "acc", "uuid", (code, result, extras) -> { });
        shadowOf(Looper.getMainLooper()).idle();

        Receive receive = new Receive();
        ((LiveMsgAdapter) service).addMessageReceive(receive);
        assertEquals("http://cdn/live1", receive.subscribed.channel);
        assertEquals("uuid", receive.subscribed.ext);
        service.unSubscribe(1, "live1", "http://cdn/live1", "acc", "uuid", null);
    }
}
