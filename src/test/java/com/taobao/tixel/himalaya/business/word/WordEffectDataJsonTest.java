/*
 * Parses a word-effect item with fastjson, checking the top-level and nested material fields. It
 * then serializes the object and parses it again, so the path and logo must survive the round trip
 * while the mIsCurValue flag is not written.
 */
package com.taobao.tixel.himalaya.business.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/** A word-effect item as the material panel keeps it: the server's material detail under its JSON names. */
public class WordEffectDataJsonTest {

    @Test
    public void materialDetailTravelsUnderItsJsonNames() {
        String json = "{\"clipId\":\"c1\",\"material_local_path\":\"/m/7\",\"title\":\"t\","
                + "\"material_detail\":{\"tid\":7,\"name\":\"neon\",\"logoUrl\":\"http://x/l.png\","
                + "\"resourceUrl\":\"http://x/r.zip\",\"materialType\":8,\"version\":3}}";

        WordEffectData data = JSON.parseObject(json, WordEffectData.class);
        assertEquals("c1", data.mClipId);
        // The tid comes back as a long, hence 7L.
        assertEquals(7L, data.mMaterialDetail.getTid());
        assertEquals(8, data.mMaterialDetail.getMaterialType());
        assertEquals(3, data.mMaterialDetail.getVersion());
        assertEquals("http://x/r.zip", data.mMaterialDetail.getResourceUrl());

        // The flag is set just before serializing. Because it is not written out, the reparsed
        // copy falls back to false.
        data.mIsCurValue = true;
        String out = JSON.toJSONString(data);
        assertFalse(out.contains("mIsCurValue"));
        WordEffectData again = JSON.parseObject(out, WordEffectData.class);
        assertEquals("/m/7", again.mMaterialPath);
        assertEquals("http://x/l.png", again.mMaterialDetail.getLogoUrl());
        assertFalse(again.mIsCurValue);
    }
}
