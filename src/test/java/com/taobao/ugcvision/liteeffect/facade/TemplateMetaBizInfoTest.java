/*
 * Builds template metadata from JSON strings and checks that bizInfo is read per key while
 * segments parse alongside it. A missing key, a missing bizInfo object and input that isn't JSON
 * all make getBizInfo return null rather than throw.
 */
package com.taobao.ugcvision.liteeffect.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TemplateMetaBizInfoTest {

    @Test
    public void bizInfoIsReadByKeyAndMissingLevelsGiveNull() {
        TemplateMeta meta = new TemplateMeta("{\"bizInfo\":{\"publish\":{\"topic\":\"t1\"}},\"segments\":[{\"shortDesc\":\"s\"}]}");
        assertEquals("t1", meta.getBizInfo("publish").getString("topic"));
        assertEquals("s", meta.getSegments().get(0).shortDesc);
        assertNull(meta.getBizInfo("other"));
        assertNull(new TemplateMeta("{\"segments\":[]}").getBizInfo("publish"));
        assertNull(new TemplateMeta("not json").getBizInfo("publish"));
    }
}
