package com.taobao.message.message_open_api_adapter;

import static org.junit.Assert.assertEquals;

import com.taobao.live4anchor.TaoLiveAnchorApplication;
import com.taobao.message.kit.util.Env;
import com.taobao.message.message_open_api.core.CallManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The app's start registers the open API's calls; the user-setting calls keep the user's switches. */
@RunWith(RobolectricTestRunner.class)
public class OpenAPIAdapterModuleTest {

    @Test
    public void afterTheAppStartsTheUserSettingCallsWriteAndRead() {
        TaoLiveAnchorApplication app = (TaoLiveAnchorApplication) RuntimeEnvironment.getApplication();
        // The message SDK's global dependency (not injected in this build) would hand the kit its app.
        Env.setGlobalAppContext(app);
        app.init();

        assertEquals(Arrays.asList("complete"),
                CallManagerTest.call("toolAPI.userSettings.write", "{\"statusSwitch\":{\"notice\":0}}"));
        // A switch never written reads as the value the caller gives with it.
        Map<String, String> expected = new HashMap<>();
        expected.put("notice", "0");
        expected.put("sound", "1");
        assertEquals(Arrays.asList(expected.toString(), "complete"),
                CallManagerTest.call("toolAPI.userSettings.read", "{\"statusSwitch\":{\"notice\":1,\"sound\":1}}"));
    }
}
