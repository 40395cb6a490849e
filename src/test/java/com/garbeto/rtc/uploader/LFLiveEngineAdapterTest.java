package com.garbeto.rtc.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The RTP push engine runs on its native uploader (libengine_sdk_jni, outside code): without it
 * the engine can't be had, and says so with the one error its callers are given.
 */
@RunWith(RobolectricTestRunner.class)
public class LFLiveEngineAdapterTest {
    @Test
    public void withoutNativeUploaderEngineReportsMissingLibrary() {
        try {
            new LFLiveEngineAdapter();
            fail();
        } catch (UnsatisfiedLinkError e) {
            assertEquals("could not find library", e.getMessage());
        }
    }
}
