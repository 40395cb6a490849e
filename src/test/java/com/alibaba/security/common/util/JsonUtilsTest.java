/*
 * Round-trips JSON through JsonUtils: a reply envelope is parsed, its nested data written out and
 * read back as a map, an upload body survives write-then-read, and malformed or null text is
 * expected to give null instead of an exception.
 */
package com.alibaba.security.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.security.lrc.manager.http.model.MTopParseResponse;
import com.alibaba.security.lrc.manager.upload.ContentRiskUploadOldData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The security client's JSON: reply envelopes read back, upload bodies written, bad text gives null. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void replyEnvelopeAndUploadBodyRoundTrip() {
        MTopParseResponse reply = JsonUtils.parseObject("{\"code\":\"0\",\"data\":{\"k\":1}}", MTopParseResponse.class);
        assertEquals("0", reply.code);
        // The data field is re-serialized and parsed as a plain Map; the number comes back as some
        // Number subtype, so it is compared through intValue.
        Map data = JsonUtils.parseObject(JsonUtils.toJSONString(reply.data), Map.class);
        assertEquals(1, ((Number) data.get("k")).intValue());

        ContentRiskUploadOldData body = new ContentRiskUploadOldData();
        body.setAlgoCode("live_hangup_image_algo");
        body.setLiveNumId(42L);
        // Values go in through setters and are read back from public fields, so the writer must
        // emit them under names the reader maps onto algoCode and liveNumId.
        ContentRiskUploadOldData back = JsonUtils.parseObject(JsonUtils.toJSONString(body), ContentRiskUploadOldData.class);
        assertEquals("live_hangup_image_algo", back.algoCode);
        assertEquals(42L, back.liveNumId);
    }

    @Test
    public void unreadableTextGivesNull() {
        assertNull(JsonUtils.parseObject("{not json", MTopParseResponse.class));
        // Null text is expected to give null too, not to throw.
        assertNull(JsonUtils.parseObject(null, Map.class));
    }
}
