/*
 * Merges a partial config action into an existing state through
 * PersonalConfigSource.updateOriginalData. It checks that the nested map in the result holds both
 * the old and the new key while the old state object stays unchanged.
 */
package com.taobao.message.chat.dojo.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A partial config change merges into a new state and leaves the state it was merged into as it was. */
@RunWith(RobolectricTestRunner.class)
public class PersonalConfigSourceTest {

    @Test
    public void partialChangeLeavesTheOldStateAlone() {
        JSONObject old = JSONObject.parseObject("{\"bizA\":{\"k1\":\"v1\"}}");
        // The updateOriginalPartial action carries only the new key k2 under the same biz key
        // bizA.
        Action change = new Action.Build("action.frm.std.updateOriginalPartial")
                .data(JSONObject.parseObject("{\"bizA\":{\"k2\":\"v2\"}}")).build();

        // Returns the merged state as a new object instead of changing old.
        JSONObject merged = new PersonalConfigSource().updateOriginalData(change, old);

        assertEquals("v1", merged.getJSONObject("bizA").getString("k1"));
        assertEquals("v2", merged.getJSONObject("bizA").getString("k2"));
        // k2 absent from old shows the nested bizA map was copied before the merge, not changed in
        // place.
        assertNull(old.getJSONObject("bizA").get("k2"));
    }
}
