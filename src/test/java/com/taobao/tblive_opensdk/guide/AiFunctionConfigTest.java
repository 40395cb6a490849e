/*
 * Stores a guide config list under ai_function_config, loads it through fetchGuideConfig and
 * checks how findGuideConfig matches. With current page app_main_home, identifier Popup matches
 * the stored Popup#1 as a prefix while Popup#2 does not; on another page nothing matches.
 */
package com.taobao.tblive_opensdk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.guide.model.GuideConfigList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiFunctionConfigTest {

    @Test
    public void cachedGuideConfigMatchesPageNameAndIdentifierPrefix() {
        // Preferences are written and read through this static application, so it is set before
        // anything is stored.
        SystemUtils.sApplication = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(SystemUtils.sApplication, "ai_function_config",
                "{\"guideModelList\":[{\"pageName\":\"app_main_home\",\"containerName\":\"Popup\",\"containerIdentifier\":\"Popup#1\"}]}");
        // The cached copy is read first; the request to the server then fails (no server here).
        AiFunctionConfig.fetchGuideConfig();

        AiFunctionConfig.setCurrentPage("app_main_home");
        GuideConfigList.GuideConfig hit = AiFunctionConfig.findGuideConfig("Popup", "Popup");
        assertEquals("Popup#1", hit.containerIdentifier);
        // Popup#1 does not start with Popup#2, so no config is found.
        assertNull(AiFunctionConfig.findGuideConfig("Popup", "Popup#2"));

        AiFunctionConfig.setCurrentPage("app_main_mine");
        // Same container and identifier as the hit above; only the page differs, and that alone
        // makes the lookup fail.
        assertNull(AiFunctionConfig.findGuideConfig("Popup", "Popup"));
    }
}
