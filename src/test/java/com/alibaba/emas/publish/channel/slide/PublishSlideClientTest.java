/*
 * Tests PublishSlideClient.parseResponse, which takes the ResultDO stored under the given key and
 * reads its peaExtra JSON into a PublishSlideResponse. A full payload fills peaId, the update list
 * and the peak-shaving block. An absent key fails with clientRetCode parseCodeTwo, and a payload
 * with no peakShaving object also fails.
 */
package com.alibaba.emas.publish.channel.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.emas.publish.PublishConstants;
import com.taobao.slide.model.ResultDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A pushed publish release is read from the slide result's peak-shaving payload. */
@RunWith(RobolectricTestRunner.class)
public class PublishSlideClientTest {

    @Test
    public void releaseIsReadFromPayload() throws Exception {
        ResultDO result = new ResultDO();
        result.version = "7";
        // peaId 3 becomes response.peaId, each entry of data becomes an updateInfos item
        // (productId 11, bizType "apk"), and peakShaving supplies bucket_cnt 100 and a two-element
        // batchs list.
        result.peaExtra = "{\"peaId\":3,\"data\":[{\"productId\":11,\"bizType\":\"apk\",\"needSendMtop\":true}],"
                + "\"peakShaving\":{\"version\":\"7\",\"bucket_cnt\":100,\"batchs\":[1,2]}}";
        Map<String, ResultDO> results = new HashMap<>();
        results.put("publish", result);

        // The key passed here must match the map key; it is the only entry the parser reads.
        PublishSlideResponse response = new PublishSlideClient().parseResponse("publish", results);
        assertTrue(response.success);
        assertTrue(response.hasUpdate);
        assertEquals(3L, response.peaId);
        assertEquals(11L, response.updateInfos.get(0).productId);
        assertEquals("apk", response.updateInfos.get(0).bizType);
        assertEquals(100, response.peakShaving.bucket_cnt);
        assertEquals(2, response.peakShaving.batchs.size());
    }

    @Test
    public void missingKeyOrPeakShavingFails() throws Exception {
        // An empty map means the key is absent: success is false and clientRetCode is
        // parseCodeTwo.
        PublishSlideResponse none = new PublishSlideClient().parseResponse("publish", new HashMap<String, ResultDO>());
        assertFalse(none.success);
        assertEquals(PublishConstants.parseCodeTwo, none.clientRetCode);

        ResultDO result = new ResultDO();
        result.version = "7";
        // The data array is present, but there is no peakShaving object (and no peaId), and that
        // alone makes parsing fail.
        result.peaExtra = "{\"data\":[{\"productId\":1}]}";
        Map<String, ResultDO> results = new HashMap<>();
        results.put("publish", result);
        assertFalse(new PublishSlideClient().parseResponse("publish", results).success);
    }
}
