/*
 * Parses a blackboard response holding an intro entry and an empty timeline with
 * BlackboardListBusiness.responseConvert, then delivers a notice message of type 1023 through the
 * PelreRixVideoEngine singleton. The list entry at index 2 must become an AdLayerHostSaysItem with
 * the notice text and its first-item flag set, and the page listener must get one forced reload. A
 * body without data must convert to null.
 */
package com.taobao.pelrerix_opensdk.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.live4anchor.live.business.BaseListBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdLayerHostSaysItem;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** A live notice pushed to the room takes the empty timeline's place at the top of the blackboard. */
@RunWith(RobolectricTestRunner.class)
public class BlackboardListBusinessNoticeTest {

    @Test
    public void pushedNoticeReplacesTheEmptyTimeline() {
        BlackboardListBusiness business = new BlackboardListBusiness();
        MtopResponse empty = new MtopResponse();
        // dataList holds two entries: a liveInfo with intro text and a timeline with an empty data
        // array.
        empty.setBytedata(("{\"data\":{\"blackboard\":{\"dataList\":[{\"type\":\"liveInfo\",\"data\":\"intro\"},"
                + "{\"type\":\"timeline\",\"data\":[]}]}}}").getBytes(StandardCharsets.UTF_8));
        business.getDataList().addAll(business.responseConvert(empty).getData().dataList);
        // Two JSON entries give three list items, so conversion adds one item beyond those given.
        assertEquals(3, business.getDataList().size());
        // Before any notice arrives, the item at index 2 has dataType 1014.
        assertEquals(1014, business.getDataList().get(2).dataType);
        final int[] reloads = {0};
        business.setPageListener(new BaseListBusiness.PageListener() {
            @Override public void OnPageError(String message) { }
            @Override public void OnPageReceived(int size, BaseOutDo responseDataList) { }
            @Override public void OnPageReload(BaseOutDo responseDataList) { }
            // Only forced reloads are counted; every other callback is empty.
            @Override public void OnPageForceReload() { reloads[0]++; }
            @Override public void OnPageEnd() { }
        });

        TLiveMsg msg = new TLiveMsg();
        msg.data = "{\"notice\":\"八点开播\"}".getBytes(StandardCharsets.UTF_8);
        msg.timestamp = 1700000000000L;
        // Delivering type 1023 through the engine singleton is what changes this business's list;
        // the assertions below read the result right after the call returns.
        PelreRixVideoEngine.getInstance().onMessageReceived(1023, msg);
        AdLayerHostSaysItem item = (AdLayerHostSaysItem) business.getDataList().get(2);
        assertEquals("八点开播", item.txtInfo);
        // The notice item placed at the top has its first-item flag set to 1.
        assertEquals(1, item.mFirstItemFlg.intValue());
        // One notice triggers exactly one forced reload.
        assertEquals(1, reloads[0]);

        // A body without "data" gives no response at all.
        MtopResponse noData = new MtopResponse();
        noData.setBytedata("{\"ret\":[\"FAIL\"]}".getBytes(StandardCharsets.UTF_8));
        assertNull(business.responseConvert(noData));
        business.destroy();
    }
}
