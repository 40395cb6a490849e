/*
 * Calls WXShareModule.doShare once with no share adapter set, and then again after AdapterManager
 * has been given an adapter. The first call must do nothing, and the second must hand the adapter
 * a non-null context along with the data string unchanged. tearDown clears the adapter because
 * AdapterManager is a shared singleton.
 */
package com.alibaba.aliweex.adapter.module;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.aliweex.AdapterManager;
import com.alibaba.aliweex.adapter.ShareAdapter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXShareModuleTest {
    @After
    public void tearDown() {
        AdapterManager.getInstance().setShareAdapter(null);
    }

    @Test
    public void shareGoesToTheHostAdapterWithThePageContextAndIsDroppedWithoutOne() {
        final List<String> shared = new ArrayList<>();
        WXShareModule module = new WXShareModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // No adapter yet: the call must return quietly, and the final assert sees only the one
        // later entry.
        module.doShare("{\"title\":\"t\"}", null);
        AdapterManager.getInstance().setShareAdapter(new ShareAdapter() {
            @Override
            public void doShare(Context context, String data, JSCallback callback) {
                // Records whether a non-null context arrived, followed by the data exactly as
                // passed.
                shared.add((context != null) + " " + data);
            }
        });
        module.doShare("{\"title\":\"t\"}", null);
        assertEquals(List.of("true {\"title\":\"t\"}"), shared);
    }
}
