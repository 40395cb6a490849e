/*
 * Runs GiftMainController in a bare Activity and checks the gift bar and the gift list dialog. The
 * room's gift list comes from a canned mtop.pelrerix.fee.queryitems reply holding one gift, rose.
 * The account adapter makes the viewer user 1, and gift messages of type 1008 are pushed into
 * PelreRixVideoEngine as if from the room. A rose gift from sender 7 shows in the first row, a
 * gift with an unknown task leaves the second row hidden, and the show-gift-list event opens a
 * GiftPopupWindow.
 */
package com.taobao.taolive.room.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardelix.adapter.GardeLixAdapters;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.live4anchor.adapterImpl.global.TaoLiveResourceGetter;
import com.taobao.live4anchor.live.gift.view.GiftShowingItemView;
import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.gift.ui.GiftPopupWindow;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.message.LiveGiftMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** The room's gift bar shows another viewer's gift of the room's gift list, and only such gifts; the gift button opens the list. */
@RunWith(RobolectricTestRunner.class)
public class GiftMainControllerTest {

    @After
    public void tearDown() {
        // The engine and adapters are singletons, so resetting them keeps this room's state and
        // canned replies out of later tests.
        PelreRixVideoEngine.getInstance().destroy();
        System.clearProperty("mtop.responses");
        GardeLixAdapters.setResourceGetter(null);
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    /**
     * Builds a one-combo gift whose nick is derived from the sender id: sender 7 gives nick-7, the
     * text the rows are checked for.
     */
    private static LiveGiftMessage gift(long msgId, String taskId, long senderId) {
        LiveGiftMessage message = new LiveGiftMessage();
        message.msgId = msgId;
        message.senderId = senderId;
        message.senderNick = "nick-" + senderId;
        message.taskId = taskId;
        message.comboNum = 1;
        return message;
    }

    @Test
    public void giftOfTheListFromAnotherViewerIsShownUnknownGiftIsNot() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, "mtop.pelrerix.fee.queryitems.json").toPath(), ("{\"api\":\"mtop.pelrerix.fee.queryitems\","
                + "\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"campaignId\":\"c1\",\"appKey\":\"k1\","
                + "\"itemList\":[{\"taskId\":\"rose\",\"name\":\"rose\",\"price\":10}]}}").getBytes(StandardCharsets.UTF_8));
        // Points the request layer at the folder, where a reply is looked up by API name plus
        // .json.
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        // The app's adapter set-up gives the live framework its dialog theme.
        GardeLixAdapters.setResourceGetter(new TaoLiveResourceGetter());
        // Every config key answers with its default.
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        UserAccountAdapter.setAdapter(new UserAccountAdapter.IUserAccount() {
            public HashMap<String, String> getTppParams(String nodeScenes) {
                return null;
            }

            public long getCurrentTime() {
                return 0;
            }

            // The viewer is user 1, so gifts from senders 7 and 8 come from other viewers.
            public String getUserId() {
                return "1";
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The controller inflates its bar through this stub, which is why rows are looked up on
        // parent.
        parent.addView(new ViewStub(activity));
        GiftMainController controller = new GiftMainController(activity, "group-1", "anchor-1", false,
                (ViewStub) parent.getChildAt(0));
        controller.onResume();

        TextView nick = null;
        // Up to 300 rounds of 10 ms. Each round idles the main looper and sends the rose gift
        // again with a new msgId, until row item_1 shows nick-7.
        for (int i = 0; i < 300 && (nick == null || !"nick-7".contentEquals(nick.getText())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            PelreRixVideoEngine.getInstance().onMessageReceived(1008, gift(i, "rose", 7));
            nick = (TextView) parent.findViewById(R.id.item_1).findViewById(R.id.tv_nick);
        }
        assertEquals("nick-7", nick.getText().toString());

        // Task "unknown" is not in the gift list, so row item_2 must stay hidden.
        PelreRixVideoEngine.getInstance().onMessageReceived(1008, gift(500, "unknown", 8));
        assertFalse(((GiftShowingItemView) parent.findViewById(R.id.item_2)).isShowing());

        // the gift button of the room's panels opens the gift list
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_gift_list_window");
        // ShadowDialog reports the latest dialog created, which must be the gift list and must be
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftPopupWindow && ShadowDialog.getLatestDialog().isShowing());
        controller.onDestroy();
    }
}
