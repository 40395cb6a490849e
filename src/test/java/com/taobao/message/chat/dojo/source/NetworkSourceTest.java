/*
 * Calls NetworkSource.use twice with a null command. The first call is made under Robolectric's
 * default connectivity; the second after all networks are cleared on the ConnectivityManager
 * shadow. Each call emits one updateOriginal action at once, with data 1 for online and 0 for
 * offline.
 */
package com.taobao.message.chat.dojo.source;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.lab.comfrm.core.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The page's network source reports at once whether the phone is online (1) or not (0). */
@RunWith(RobolectricTestRunner.class)
public class NetworkSourceTest {

    @Test
    public void useReportsTheCurrentNetworkState() {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        List<Action> actions = new ArrayList<>();
        NetworkSource source = new NetworkSource();

        // The source ignores the command here; the default shadow connectivity counts as online.
        source.use(null, new HashMap<>(), actions::add);
        // Clearing every network leaves the device offline for the second call.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        source.use(null, new HashMap<>(), actions::add);

        assertEquals("action.frm.std.updateOriginal", actions.get(0).getName());
        assertEquals(1, actions.get(0).getData());
        // The second action, emitted after the networks were cleared, reports 0.
        assertEquals(0, actions.get(1).getData());
    }
}
