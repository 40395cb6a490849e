/*
 * Replaces the global TLiveAdapter network adapter with a fake whose synchronous request records
 * the API name and returns a fixed goods page. The test then asks TimeMoveContentModel for goods
 * and polls until the page callback fires. The fake's request fills apis and the callback fills
 * pages; the assertions read both after polling. Only the synchronous request(NetRequest) overload
 * answers, so the model's request must reach that overload for the test to pass.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.model;

import static org.junit.Assert.assertEquals;

import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.ITimeMoveContentCallBack;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove.TimeMoveCheckResponseData;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.INetworkAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetRequest;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.utils.NetUtils;
import com.taobao.tblive_opensdk.business.goods.AnchorLiveGoodsResponseData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The time-move page's goods list: the server's page reaches the page's callback parsed. */
@RunWith(RobolectricTestRunner.class)
public class TimeMoveContentModelTest {

    /**
     * API names in call order, appended by the fake adapter.
     */
    final List<String> apis = new ArrayList<>();
    /**
     * Each goods page passed to the callback, in arrival order.
     */
    final List<AnchorLiveGoodsResponseData> pages = new ArrayList<>();

    @After
    public void clearAdapter() {
        // Removes the fake so other tests do not receive this canned answer.
        TLiveAdapter.getInstance().setNetworkAdapter(null);
    }

    @Test
    public void goodsPageReachesTheCallback() throws InterruptedException {
        TLiveAdapter.getInstance().setNetworkAdapter(new INetworkAdapter() {
            // The other request overloads are left empty; a request sent through them would never
            // answer, and the poll below would run out.
            @Override public void request(INetDataObject object, INetworkListener listener, boolean sync) { }
            @Override public void request(NetRequest request, INetworkListener listener) { }
            @Override public NetRequest buildRequest(INetDataObject request) {
                // Builds requests with the library's NetUtils conversion, so the API name checked
                // below comes from the model's request object.
                return NetUtils.convertToNetRequest(request);
            }
            // synchronized so that concurrent calls append to apis one at a time.
            @Override public synchronized NetResponse request(NetRequest request) {
                apis.add(request.getApiName());
                NetResponse response = new NetResponse();
                // A SUCCESS ret code plus JSON bytes holding one goods entry: totalNum 1,
                // goodsIndex 7, explained true.
                response.setRetCode("SUCCESS");
                response.setBytedata(("{\"data\":{\"totalNum\":1,\"itemListv1\":[{\"goodsIndex\":7,"
                        + "\"explained\":true,\"hasTimeMovingInfo\":false}]}}").getBytes());
                return response;
            }
        });
        TimeMoveContentModel model = new TimeMoveContentModel(RuntimeEnvironment.getApplication(),
                new ITimeMoveContentCallBack() {
                    @Override public void goodsRequestSuccess(AnchorLiveGoodsResponseData data) { pages.add(data); }
                    @Override public void timemoveCheckSuccess(String l, String s, TimeMoveCheckResponseData d) { }
                    @Override public void timemoveDeleteSuccess(String id) { }
                });

        // The arguments are a live id string, 20 and 0; only the resulting API name and the parsed
        // page are checked.
        model.requestGoodsForTimeMoveContent("5001", 20, 0);
        // At most 200 rounds of 10 ms, about two seconds; idling the main looper lets a result
        // posted back to it reach the callback.
        for (int i = 0; i < 200 && pages.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // The first recorded call is to the paginated goods-list API.
        assertEquals("mtop.pelrerix.live.b.item.getvideodetailitemlistwithpagination", apis.get(0));
        assertEquals(1, pages.size());
        // The bytes are parsed into AnchorLiveGoodsResponseData, and each itemListv1 entry keeps
        // its goodsIndex and explained values.
        assertEquals(1, pages.get(0).totalNum);
        assertEquals(7, pages.get(0).itemListv1.get(0).goodsIndex);
        assertEquals(true, pages.get(0).itemListv1.get(0).explained);
    }
}
