package com.taobao.taopai.config;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeautyDefaultsTest {

    /** With no remote beauty_config, the built-in preset is what the beauty track gets. */
    @Test
    public void theBuiltInBeautyPresetIsReadWhole() {
        Map<Integer, Float> preset = BeautyDefaults.getBeautyParams(null);

        assertEquals(9, preset.size());
        assertEquals(0.2f, preset.get(7), 0f);
    }
}
