/*
 * Collects the system report under Robolectric and checks its build properties, a flat string
 * array where each key is followed by its value, against the Build fields of the running
 * environment.
 */
package com.taobao.tixel.device.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Build;

import com.taobao.tixel.camera.info.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The system report pairs each build property key with its value, and lists the device's features. */
@RunWith(RobolectricTestRunner.class)
public class SystemReporterTest {

    @Test
    public void buildPropertiesComeAsKeyValuePairs() {
        SystemInfo info = SystemReporter.collectSystemReport(RuntimeEnvironment.getApplication());

        List<String> props = Arrays.asList(info.systemBuildProperties);
        int model = props.indexOf("ro.product.model");
        // indexOf finds the key, and the entry right after it is its value, here matched to
        // Build.MODEL.
        assertEquals(Build.MODEL, props.get(model + 1));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), props.get(props.indexOf("ro.build.version.sdk") + 1));
        // An even length keeps the pairing: every key has a value slot.
        assertEquals(0, props.size() % 2);
        assertNotNull(info.systemAvailableFeatures);
    }
}
