/*
 * Runs SystemRecorder against a fake ChattingRecorder installed through the uikit ConfigManager.
 * The test starts a take, cancels it as soon as the fake reports that it has started, then pumps
 * the main looper until the voice listener reports a finish. It expects exactly one onRecordFinish
 * call, carrying null rather than the fake's three-second AudioInfo. The provider is removed after
 * each test so that a later test does not pick up this fake.
 */
package com.taobao.message.uikit.media.audio.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.media.audio.AudioEncodeType;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.ChattingPlayer;
import com.taobao.message.uikit.media.audio.ChattingRecorder;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;
import com.taobao.message.uikit.provider.AudioMediaProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A chat voice take: a recording the user cancels is not delivered as a finished take. */
@RunWith(RobolectricTestRunner.class)
public class SystemRecorderTest {

    /** The host's recorder: writes a few bytes into the file and reports a three-second take when stopped. */
    static class FakeRecorder implements ChattingRecorder {
        /**
         * Counted down at the end of startRecord, after the file is written, so the test can wait
         * until the start has reached the recorder.
         */
        final CountDownLatch started = new CountDownLatch(1);
        private AudioInfo info;
        private AudioRecordCallback callback;

        @Override public void startRecord(AudioInfo audioInfo, AudioRecordCallback callback) {
            this.info = audioInfo;
            this.callback = callback;
            // Writing three bytes gives the take's local file some content. A write failure is
            // rethrown unchecked because the override declares no checked exception.
            try (FileOutputStream out = new FileOutputStream(audioInfo.localFile)) {
                out.write(new byte[]{1, 2, 3});
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            started.countDown();
        }

        /**
         * Finishes the take through the stored callback with a play time of 3; this is the result
         * that the cancel must keep from being delivered as finished.
         */
        @Override public void stop() {
            info.playTime = 3;
            callback.onSuccess(info);
        }

        @Override public int getAmpRate() { return 0; }
        @Override public AudioEncodeType getAudioEncodeType() { return AudioEncodeType.AMR; }
        @Override public List<Integer> getSoundWave() { return Collections.emptyList(); }
    }

    @After
    public void clearProvider() {
        ConfigManager.getInstance().setAudioMediaProvider(null);
    }

    @Test
    public void takeCancelledRightAfterTheStartIsNotDelivered() throws InterruptedException {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Grants RECORD_AUDIO on the application shadow, so a permission check made during start
        // finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // This is the kit ConfigManager, a different class from the uikit one imported above; it
        // gets a current-activity provider that returns null.
        com.taobao.message.kit.ConfigManager.getInstance().setCurrentActivityProvider(() -> null);
        FakeRecorder recorder = new FakeRecorder();
        ConfigManager.getInstance().setAudioMediaProvider(new AudioMediaProvider() {
            @Override public ChattingPlayer getChattingPlayer() { return null; }
            @Override public ChattingRecorder getChattingRecorder() { return recorder; }
            @Override public boolean isSupportNls() { return false; }
        });
        List<AudioInfo> finished = new ArrayList<>();
        SystemRecorder systemRecorder = new SystemRecorder("", "audio");
        systemRecorder.setOnVoiceChangedListener(new OnVoiceChangedListener() {
            @Override public void onRecordStartReady() { }
            @Override public void onRecordStartError() { }
            @Override public void onVoiceChanged(int volume, long duration) { }
            @Override public void onRecordFinish(AudioInfo audioInfo) { finished.add(audioInfo); }
            @Override public void onRecordTimeOut() { }
            @Override public void onRecordTimeShort() { }
            @Override public void onRecognizingResult(String result) { }
        });

        systemRecorder.start();
        // Waits up to five seconds for the fake to be started; if it never is, the assertion
        // fails.
        assertTrue(recorder.started.await(5, TimeUnit.SECONDS));
        // the user cancels on the main thread before the start's result has reached it
        systemRecorder.cancel();
        // Up to 200 rounds of idling the main looper with 10 ms pauses, about two seconds in all,
        // let results posted from the start arrive. The loop stops at the first finish report.
        for (int i = 0; i < 200 && finished.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertEquals(1, finished.size());
        // The single report carries null, not the fake's AudioInfo, so the cancelled take is not
        // handed on as finished.
        assertNull(finished.get(0));
    }
}
