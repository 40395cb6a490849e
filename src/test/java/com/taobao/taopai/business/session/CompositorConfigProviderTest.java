/*
 * Reads encoder and recording settings from CompositorConfigProvider under Robolectric's default
 * device. It then switches Build.MODEL to a listed model and expects recording to be forbidden.
 */
package com.taobao.taopai.business.session;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The recorder's encoder settings: a board outside the fast CPU list records AVC, a listed model may not record. */
@RunWith(RobolectricTestRunner.class)
public class CompositorConfigProviderTest {

    @Test
    public void ordinaryBoardRecordsAvcAndListedModelIsForbidden() {
        CompositorConfigProvider provider = new CompositorConfigProvider();
        assertEquals("mime=video/avc&tixel-bitrate-size-ratio=17.3611&tixel-g=3",
                provider.resolveConfig("recorder/video/media-codec/options"));
        assertEquals("80000", provider.apply("exporter/audio/bitrate"));
        assertEquals("false", provider.resolveConfig(CompositorConfigProvider.KEY_CAMERA_RECORDING_FORBIDDEN));

        // ReflectionHelpers writes the static final Build.MODEL field after the provider was
        // built. Since the same provider now answers "true", it must read the model on each
        // lookup.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "HM NOTE 1S");
        assertEquals("true", provider.resolveConfig(CompositorConfigProvider.KEY_CAMERA_RECORDING_FORBIDDEN));
    }
}
