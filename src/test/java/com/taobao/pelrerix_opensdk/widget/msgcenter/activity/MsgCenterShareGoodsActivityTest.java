/*
 * Opens MsgCenterShareGoodsActivity with a share limit in its data URI and lets it load its tab
 * and items through a canned network adapter. It then checks the JSON cards the activity returns
 * as its result. open() builds the start intent, confirms that the manifest resolves it, and polls
 * until the list holds the two canned items. returnedCards() checks that the activity finished
 * with RESULT_OK and parses the cards extra.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.INetworkAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetRequest;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.utils.NetUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The share-goods page lists the goods of its tab and hands the picked ones back to the live page. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterShareGoodsActivityTest {

    /** Answers the tab list and the item list; every other API fails. */
    static class ReplyAdapter implements INetworkAdapter {
        /**
         * Only the synchronous request(NetRequest) answers; the listener-based forms never call
         * back, so the page's loading must go through that one for the list to fill.
         */
        @Override public void request(INetDataObject object, INetworkListener listener, boolean sync) { }
        @Override public void request(NetRequest request, INetworkListener listener) { }
        @Override public NetRequest buildRequest(INetDataObject request) {
            return NetUtils.convertToNetRequest(request);
        }
        @Override public NetResponse request(NetRequest request) {
            NetResponse response = new NetResponse();
            String data = null;
            // One tab comes back, and the item list has total 2 with isEnd true, which is the
            // two-row list open() waits for.
            if ("mtop.taobao.content.ic.live.publish.tab.list".equals(request.getApiName())) {
                data = "{\"result\":[{\"tabType\":1,\"title\":\"t\",\"source\":0}]}";
            } else if ("mtop.taobao.iliad.share.item.list".equals(request.getApiName())) {
                data = "{\"total\":2,\"isEnd\":true,\"resultList\":[{\"itemId\":\"101\",\"itemName\":\"a\",\"itemPrice\":\"9.9\"},"
                        + "{\"itemId\":\"102\",\"itemName\":\"b\",\"itemPrice\":\"5\"}]}";
            }
            // Any other API gets FAIL_BIZ with an empty data object, and every body is wrapped as
            // {"data": ...}.
            response.setRetCode(data == null ? "FAIL_BIZ" : "SUCCESS");
            response.setBytedata(("{\"data\":" + (data == null ? "{}" : data) + "}").getBytes());
            return response;
        }
    }

    @Before
    public void answer() {
        // The adapter is set on the TLiveAdapter singleton before each test, so it is in place
        // before the activity starts, and the @After method clears it.
        TLiveAdapter.getInstance().setNetworkAdapter(new ReplyAdapter());
    }

    @After
    public void clearAdapter() {
        TLiveAdapter.getInstance().setNetworkAdapter(null);
    }

    private static MsgCenterShareGoodsActivity open(String maxNum) throws InterruptedException {
        Uri uri = Uri.parse("https://h5.shop.example/sharegoods.html").buildUpon()
                .appendQueryParameter("msg_share_max_num", maxNum)
                .appendQueryParameter("column_id", "7").appendQueryParameter("live_id", "5").build();
        // as LiveFragment5.addItem starts it: by class, through its manifest declaration
        Intent start = new Intent().setClass(RuntimeEnvironment.getApplication(), MsgCenterShareGoodsActivity.class).setData(uri);
        // resolveActivity returns null when no component matches, so this line fails at once if
        // the manifest stops declaring the activity.
        assertEquals(MsgCenterShareGoodsActivity.class.getName(),
                start.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        MsgCenterShareGoodsActivity activity = Robolectric.buildActivity(MsgCenterShareGoodsActivity.class, start).setup().get();
        // Polls up to 200 times with 10 ms sleeps, about 2 s in all, and idles the main looper so
        // loaded results are applied. It returns the activity even if the list never reaches two
        // rows and leaves that failure to the test's own checks.
        for (int i = 0; i < 200; i++) {
            ListView list = activity.findViewById(R.id.msgcenter_share_list);
            if (list != null && list.getAdapter().getCount() == 2) {
                break;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static JSONArray returnedCards(Activity activity) {
        // Giving the picked items back means finishing with RESULT_OK and putting the cards, as a
        // JSON array string, under msg_return_share_good_card.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return JSON.parseArray(shadowOf(activity).getResultIntent().getStringExtra("msg_return_share_good_card"));
    }

    @Test
    public void tappedItemGoesBackToTheLivePage() throws Exception {
        MsgCenterShareGoodsActivity activity = open("1");
        ListView list = activity.findViewById(R.id.msgcenter_share_list);
        // Row 1 is the second canned item, "102", and with a limit of one this single tap finishes
        // the page.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        JSONArray cards = returnedCards(activity);
        assertEquals(1, cards.size());
        assertEquals("102", cards.getJSONObject(0).getString("itemId"));
    }

    @Test
    public void selectAllThenSendReturnsEveryItemOfTheTab() throws Exception {
        MsgCenterShareGoodsActivity activity = open("10");
        // Select all followed by send returns both rows in list order, so "101" comes first.
        activity.findViewById(R.id.msgcenter_share_select_all).performClick();
        activity.findViewById(R.id.msgcenter_share_send_submit).performClick();
        JSONArray cards = returnedCards(activity);
        assertEquals(2, cards.size());
        assertEquals("101", cards.getJSONObject(0).getString("itemId"));
    }
}
