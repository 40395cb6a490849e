/*
 * Parses PopConfig from a fastjson object. It checks the defaults for a null object and how
 * out-of-range or malformed values are corrected.
 */
package com.taobao.android.abilitykit.ability.pop.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopConfigTest {

    @Test
    public void missingObjectGivesDefaults() {
        PopConfig config = PopConfig.fromJson(null);
        assertEquals(0.9f, config.getOriginHeight(), 0f);
        assertEquals(0.9f, config.getMaxHeight(), 0f);
        assertEquals(27, config.getCornerRadius());
        assertEquals(PopConfig.ATTACH_MODE_WINDOW, config.getAttachMode());
        assertTrue(config.isTapEnable());
    }

    @Test
    public void heightsAreClampedAndOriginNeverExceedsMax() {
        JSONObject json = new JSONObject();
        json.put("originHeight", 0.9);
        // maxHeight given as the string "0.5" is still read as a number, and originHeight 0.9 is
        // then lowered to that 0.5.
        json.put("maxHeight", "0.5");
        // A negative corner radius and a color text that cannot be parsed both end up as 0.
        json.put("cornerRadius", -4);
        json.put("contentBackColor", "not a color");
        PopConfig config = PopConfig.fromJson(json);
        assertEquals(0.5f, config.getMaxHeight(), 0f);
        assertEquals(0.5f, config.getOriginHeight(), 0f);
        assertEquals(0, config.getCornerRadius());
        assertEquals(0, config.getContentBackColor());

        json.put("maxHeight", 3);
        // A maxHeight of 3 is clamped to 1.
        assertEquals(1f, PopConfig.fromJson(json).getMaxHeight(), 0f);
    }
}
