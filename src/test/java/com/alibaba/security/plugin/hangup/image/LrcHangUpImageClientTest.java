/*
 * Runs LrcHangUpImageClient through its whole lifecycle when its engine cannot start: init returns
 * CODE_INIT_THROWN and hands the same code to the listener's onInit, detect on a sample returns
 * null, release returns false, and algoCode still gives its fixed code. A separate test expects a
 * null config to be refused with CODE_BAD_ARGUMENTS.
 */
package com.alibaba.security.plugin.hangup.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.client.smart.core.interfaces.ISmartAlgoClient;
import com.alibaba.security.wukong.model.ByteImageSample;
import com.alibaba.security.wukong.model.meta.ByteImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Hang-up image check: without its native library the client reports a failed start and detects nothing. */
@RunWith(RobolectricTestRunner.class)
public class LrcHangUpImageClientTest {

    @Test
    public void missingNativeLibraryFailsTheStartAndNothingIsDetected() {
        final List<AlgoInitResult> inits = new ArrayList<>();
        LrcHangUpImageClient client = LrcHangUpImageClient.create();
        Bundle config = new Bundle();
        // The config is not empty, so the bad-arguments path is not taken; the model path it names
        // does not exist.
        config.putString("KEY_ALGO_MODEL_PATH", "/nonexistent/model");
        // The four-argument init takes a listener; onInit must be called before init returns for
        // inits.get(0) below to exist.
        int code = client.init(RuntimeEnvironment.getApplication(), config, new ISmartAlgoClient.OnAlgoResultListener() {
            @Override
            public void onInit(AlgoInitResult algoInitResult) {
                inits.add(algoInitResult);
            }

            @Override
            public void onResult(ClientAlgoResult clientAlgoResult) {
            }
        }, null);
        assertEquals(BaseSmartAlgoClient.CODE_INIT_THROWN, code);
        assertEquals(code, inits.get(0).code);
        // A 16-byte buffer to match the 4 by 4 size; the remaining ByteImage arguments are passed
        // as they stand.
        ByteImageSample sample = new ByteImageSample("s1", new ByteImage(new byte[16], 4, 4, 5, 1L));
        assertNull(client.detect(sample));
        assertFalse(client.release());
        assertEquals("live_hangup_image_algo", client.algoCode());
    }

    @Test
    public void startWithoutConfigIsRefused() {
        // The two-argument init with a null Bundle and no listener.
        assertEquals(BaseSmartAlgoClient.CODE_BAD_ARGUMENTS,
                LrcHangUpImageClient.create().init(RuntimeEnvironment.getApplication(), null));
    }
}
