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

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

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
        business.setPageListener(new BaseListBusiness.PageListener() {
            @Override public void OnPageError(String message) { }
            @Override public void OnPageReceived(int size, BaseOutDo responseDataList) { }
            @Override public void OnPageReload(BaseOutDo responseDataList) { }
            @Override public void OnPageForceReload() { events.add("reload"); }
            @Override public void OnPageEnd() { }
        });
        business.getDataList().add(new AdLayerHostSaysNoneObj());

        PowerMessage message = new PowerMessage();
        message.data = "{\"notice\":\"new arrivals at 8\"}".getBytes();
        message.timestamp = 0L;
        PelreRixVideoEngine.getInstance().onMessageReceived(1023, message);

        assertEquals(1, business.getDataList().size());
        assertTrue(business.getDataList().get(0) instanceof AdLayerHostSaysItem);
        AdLayerHostSaysItem item = (AdLayerHostSaysItem) business.getDataList().get(0);
        assertEquals("new arrivals at 8", item.txtInfo);
        assertEquals("01-01 08:00", item.timestamp);
        assertEquals(1, events.size());
    }
}
