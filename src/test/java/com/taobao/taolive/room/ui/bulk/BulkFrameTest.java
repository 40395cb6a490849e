/*
 * Builds BulkFrame in a stub and feeds the engine goods-list messages of type 1009. Each message
 * carries one item whose extendVal marks it as a group buy, with a price and an end time. The
 * goods helper adds one extra key, used here for itemPick. When it is true the card stays hidden;
 * when it is false the card shows the reformatted end time and a visible bulk price view. Each
 * assertion follows its message directly, so the frame is expected to react synchronously.
 * tearDown destroys the engine and clears the live config, both shared.
 */
package com.taobao.taolive.room.ui.bulk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.message.ShareGoodMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The group-buy card follows the engine's goods-list messages. */
@RunWith(RobolectricTestRunner.class)
public class BulkFrameTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    /**
     * Builds a one-item list. The extra key is put last, so it could also overwrite one of the
     * three preset entries.
     */
    private static ShareGoodsListMessage goods(String key, String value) {
        ShareGoodMessage item = new ShareGoodMessage();
        item.itemId = "7";
        item.extendVal = new HashMap<>();
        item.extendVal.put("isBulk", "true");
        item.extendVal.put("bulkPrice", "9.9");
        // The end time is written as year-month-day hour:minute:second. The assertion expects it
        // shown as month, day and hour:minute, with the year and seconds dropped.
        item.extendVal.put("bulkEndTime", "2026-12-20 20:00:00");
        item.extendVal.put(key, value);
        ShareGoodsListMessage message = new ShareGoodsListMessage();
        message.goodsList = new ShareGoodMessage[]{item};
        return message;
    }

    @Test
    public void aSingleGroupBuyItemShowsItsCardButAPickedOneDoesNot() {
        // Every config lookup returns its default, so the frame runs on its default switches.
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        BulkFrame frame = new BulkFrame(activity);
        frame.onCreateView(stub);

        // A picked item leaves the card gone.
        PelreRixVideoEngine.getInstance().onMessageReceived(1009, goods("itemPick", "true"));
        assertEquals(View.GONE, frame.getComponentView().getVisibility());

        // The same item, now not picked, shows the card, so the hidden state from the previous
        // message does not stick.
        PelreRixVideoEngine.getInstance().onMessageReceived(1009, goods("itemPick", "false"));
        assertEquals(View.VISIBLE, frame.getComponentView().getVisibility());
        assertEquals("拼团结束时间: 12月20日 20:00",
                ((TextView) parent.findViewById(R.id.taolive_bulk_endtime)).getText().toString());
        assertEquals(View.VISIBLE, parent.findViewById(R.id.taolive_single_good_bulk_price).getVisibility());
        frame.onDestroy();
    }
}
