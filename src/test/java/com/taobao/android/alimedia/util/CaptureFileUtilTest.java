package com.taobao.android.alimedia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shader the app's assets don't hold reads as empty source, not as an exception. */
@RunWith(RobolectricTestRunner.class)
public class CaptureFileUtilTest {

    @Test
    public void aMissingShaderReadsAsEmptySource() {
        assertEquals("", CaptureFileUtil.readShader(RuntimeEnvironment.getApplication(), "no_such.glsl"));
    }
}
