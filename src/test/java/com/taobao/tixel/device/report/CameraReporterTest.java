/*
 * Drives CameraReporter with a stub characteristics object that reports camera2 and no supported
 * keys, and an ErrorReporter that appends each recorded key and value to a list. Two report calls
 * must yield a single key and value pair.
 */
package com.taobao.tixel.device.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.tixel.android.camera.CameraCharacteristicsKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The camera2 devices are reported once per build, as the list under "cameraList" (none here). */
@RunWith(RobolectricTestRunner.class)
public class CameraReporterTest {

    @Test
    public void camera2DevicesAreRecordedOnceAsTheirList() {
        Context context = RuntimeEnvironment.getApplication();
        // Only KEY_VERSION answers, with VERSION_2; every other key is unsupported and reads as
        // null or 0.
        CameraCharacteristicsKeys camera2 = new CameraCharacteristicsKeys() {
            @Override public boolean isKeySupported(int key) { return false; }
            @Override public <T> T getValue(int key) { return null; }
            @Override public int getIntValue(int key) { return key == KEY_VERSION ? VERSION_2 : 0; }
        };
        final List<String> events = new ArrayList<>();
        ErrorReporter reporter = new ErrorReporter() {
            @Override
            protected void onRecordEvent(String key, String value) {
                events.add(key);
                events.add(value);
            }
        };

        // AsyncTask work runs inline on the calling thread, so events are recorded before report
        // returns and can be asserted without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CameraReporter.report(context, reporter, camera2);
        CameraReporter.report(context, reporter, camera2);

        // One key and one value: the second report call recorded nothing.
        assertEquals(2, events.size());
        assertEquals("CAMERA2", events.get(0));
        String json = events.get(1);
        // The stub supports no keys, so the device list is empty.
        assertEquals("{\"cameraList\":[]}", json);
    }
}
