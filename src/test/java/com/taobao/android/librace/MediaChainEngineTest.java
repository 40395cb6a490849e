package com.taobao.android.librace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.taobao.android.librace.exception.InitializationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaChainEngineTest {

    /** Without the race native libraries the engine refuses to start, so no debug receiver is registered;
     * the load failure is the cause. */
    @Test
    public void engineWithoutNativeLibraryThrows() {
        try {
            new MediaChainEngine(RuntimeEnvironment.getApplication(), false);
            fail("engine started without its native library");
        } catch (InitializationException expected) {
            assertFalse(MediaChainEngine.loaded);
            assertNotNull(expected.getCause());
        }
    }
}
