/*
 * Checks two ways into the blackboard list: a message pushed through the video engine's receive
 * callback, and a server answer passed to responseConvert. The push test starts from one empty
 * host-says row. It expects that row to be replaced by a single host-says item and the page
 * listener to be told to force-reload once. The conversion test feeds a timeline entry without a
 * timestamp and expects it still to be listed. The engine singleton is destroyed after each test.
 */
package com.taobao.live4anchor.live.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.live4anchor.live.ad.AdLayerHostSaysItem;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysNoneObj;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@RunWith(RobolectricTestRunner.class)
public class BlackboardListBusinessTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void pushedNoticeReplacesTheEmptyHostSaysRow() {
        BlackboardListBusiness business = new BlackboardListBusiness();
        final List<String> events = new ArrayList<>();
        // Only force-reload calls are recorded, so the final size check counts exactly those.
        business.setPageListener(new BaseListBusiness.PageListener() {
            @Override public void OnPageError(String message) { }
            @Override public void OnPageReceived(int size, BaseOutDo responseDataList) { }
            @Override public void OnPageReload(BaseOutDo responseDataList) { }
            @Override public void OnPageForceReload() { events.add("reload"); }
            @Override public void OnPageEnd() { }
        });
        // Seeds the placeholder row that the push is expected to replace, which is why the list
        // size stays at 1.
        business.getDataList().add(new AdLayerHostSaysNoneObj());

        PowerMessage message = new PowerMessage();
        message.data = "{\"notice\":\"new arrivals at 8\"}".getBytes();
        // A zero timestamp fixes the instant, so the formatted time checked below is the same on
        // every run.
        message.timestamp = 0L;
        // The message goes in through the engine singleton, not the business. This only works if
        // the business has hooked itself to the engine.
        PelreRixVideoEngine.getInstance().onMessageReceived(1023, message);

        assertEquals(1, business.getDataList().size());
        assertTrue(business.getDataList().get(0) instanceof AdLayerHostSaysItem);
        AdLayerHostSaysItem item = (AdLayerHostSaysItem) business.getDataList().get(0);
        assertEquals("new arrivals at 8", item.txtInfo);
        assertEquals("01-01 08:00", item.timestamp);
        assertEquals(1, events.size());
    }

    @Test
    public void hostSaysEntryWithoutTimestampStillLoads() {
        BlackboardListBusiness business = new BlackboardListBusiness();
        MtopResponse response = new MtopResponse();
        response.setBytedata(("{\"data\":{\"blackboard\":{\"dataList\":[{\"type\":\"timeline\","
                + "\"data\":[{\"txtInfo\":\"new arrivals at 8\"}]}]}}}").getBytes(StandardCharsets.UTF_8));

        List<TypedObject> list = business.responseConvert(response).getData().dataList;
        // One timeline item yields two rows, with its text at index 1, so the conversion puts one
        // row ahead of it.
        assertEquals(2, list.size());
        assertEquals("new arrivals at 8", ((AdLayerHostSaysItem) list.get(1)).txtInfo);
        business.destroy();
    }
}
