/*
 * Registers a service of the test app under the action "weex.module.voiceover" in Robolectric's
 * package manager. WXIExternalModuleGetter must then return the module class that this service
 * provides, and before the registration it must return null.
 */
package com.alibaba.aliweex.adapter.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.aliweex.adapter.module.WXVoiceOverModule;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IExternalModuleGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WXIExternalModuleGetterTest {

    /** A service of this app that provides the voice-over module. */
    public static class VoiceOverProvider implements IExternalModuleGetter {
        @Override
        public Class<? extends WXModule> getExternalModuleClass(String type, Context context) {
            return WXVoiceOverModule.class;
        }
    }

    @Test
    public void theFirstServiceOfTheActionGivesTheModuleAndNoneGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        WXIExternalModuleGetter getter = new WXIExternalModuleGetter();
        // Before registration no service answers the action, so the getter must give null.
        assertNull(getter.getExternalModuleClass("weex.module.voiceover", context));
        ComponentName service = new ComponentName(context, VoiceOverProvider.class);
        // The service is added before its intent filter, so the filter attaches to a service the
        // package manager already knows; the double-brace subclass fills in the package and class
        // names.
        Shadows.shadowOf(context.getPackageManager()).addOrUpdateService(
            new android.content.pm.ServiceInfo() {{ packageName = service.getPackageName(); name = service.getClassName(); }});
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter("weex.module.voiceover"));
        assertEquals(WXVoiceOverModule.class, getter.getExternalModuleClass("weex.module.voiceover", context));
    }
}
