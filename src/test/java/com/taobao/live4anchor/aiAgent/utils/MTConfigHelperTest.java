/*
 * Puts a cached config JSON with two scene entries into preferences, lets fetchConfig load it, and
 * then looks up welcome cards by scene code. A known scene gives its entry, with its name and
 * recommend tips, and an unknown scene gives null.
 */
package com.taobao.live4anchor.aiAgent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MTConfigHelperTest {

    @Test
    public void cachedConfigGivesTheWelcomeCardOfTheScene() {
        // PreferenceUtils is handed a static application field, so it has to be set before the
        // cache is written.
        SystemUtils.sApplication = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(SystemUtils.sApplication, MTConfigHelper.CACHE_KEY,
                "{\"configList\":[{\"sceneCode\":\"2\",\"name\":\"welcome_a\"},{\"sceneCode\":\"5\",\"name\":\"welcome_b\","
                        + "\"recommendTips\":[\"q1\"]}]}");
        // The cached copy is read first; the request to the server then fails (no server here).
        MTConfigHelper.fetchConfig();

        // The lookup matches on sceneCode, so "5" picks the second entry; "7" appears in no entry
        // and gives null.
        MTConfigData.MTConfigDTO hit = MTConfigHelper.findWelcomeConfig("5");
        assertEquals("welcome_b", hit.name);
        assertEquals("q1", hit.recommendTips.get(0));
        assertNull(MTConfigHelper.findWelcomeConfig("7"));
    }
}
