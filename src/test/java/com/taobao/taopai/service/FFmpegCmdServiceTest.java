/*
 * Binds FFmpegCmdService as a client would and calls its trim through the IFFmpegCmd binder
 * interface. The ffmpeg library cannot load on the JVM, so the trim's worker thread dies with an
 * uncaught error. Each test catches that error with a temporary default uncaught-exception handler
 * and waits for it on a latch. The first test checks the error and that no answer reaches the
 * callback. The second checks that a file already at the output path is gone afterwards.
 */
package com.taobao.taopai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.taobao.taopai.aidl.IFFmpegCmd;
import com.taobao.taopai.aidl.IResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The trim service the live clip pages' Mp4ConvertTask binds (by class, through its manifest
 * entry). The trim runs on the engine's ffmpeg library, which the JVM lacks: the call returns at
 * once, the trim stops at the library on a pool thread, before the answer and the process's end.
 */
@RunWith(RobolectricTestRunner.class)
public class FFmpegCmdServiceTest {

    @Test
    public void boundAsTheConverterBindsItTheTrimRunsOffTheCallersThreadOnTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClass(app, FFmpegCmdService.class);
        // Resolving the intent through the package manager proves the manifest declares the
        // service under this class name, which a by-class bind needs.
        assertEquals(FFmpegCmdService.class.getName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // asInterface on a binder from the same process returns the service's local
        // implementation, so the call below runs without parceling.
        IFFmpegCmd cmd = IFFmpegCmd.Stub.asInterface(
                Robolectric.buildService(FFmpegCmdService.class, intent).create().get().onBind(intent));

        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch stopped = new CountDownLatch(1);
        // The previous default handler is kept so the finally block can restore it; otherwise the
        // replacement would outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The error is thrown on a pool thread, not the caller's, so only a default handler sees
        // it. The handler records the error and opens the latch.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            failure.set(e);
            stopped.countDown();
        });
        AtomicBoolean answered = new AtomicBoolean();
        try {
            cmd.ffmpegCmdExe("/sdcard/in.mp4", "/sdcard/out.mp4", false, 0, 1000, new IResultCallback.Stub() {
                @Override
                public void onResultRemote(boolean result) {
                    answered.set(true);
                }
            });
            // Waits up to 10 seconds. A false result means no uncaught error arrived in that time.
            assertTrue(stopped.await(10, TimeUnit.SECONDS));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // LinkageError covers both UnsatisfiedLinkError and NoClassDefFoundError, so either way of
        // failing to load passes, as long as the message names ffmpeg.
        assertTrue(failure.get() instanceof LinkageError);
        assertTrue(failure.get().getMessage().contains("ffmpeg"));
        // The callback was never called, because the worker died before it could answer.
        assertFalse(answered.get());
    }

    @Test
    public void aTrimDoesNotLeaveAnEarlierRunsOutputAsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClass(app, FFmpegCmdService.class);
        IFFmpegCmd cmd = IFFmpegCmd.Stub.asInterface(
                Robolectric.buildService(FFmpegCmdService.class, intent).create().get().onBind(intent));
        // A three-byte file is written at the output path before the trim starts.
        File output = new File(app.getCacheDir(), "final.mp4");
        Files.write(output.toPath(), new byte[] {1, 2, 3});

        CountDownLatch stopped = new CountDownLatch(1);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Only the worker's death matters here, so the handler does nothing but open the latch.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> stopped.countDown());
        try {
            cmd.ffmpegCmdExe("/sdcard/in.mp4", output.getPath(), false, 0, 1000, new IResultCallback.Stub() {
                @Override
                public void onResultRemote(boolean result) {
                }
            });
            assertTrue(stopped.await(10, TimeUnit.SECONDS));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The file must be gone once the worker has died, so an earlier file at that path can't be
        // read as this trim's result.
        assertFalse(output.exists());
    }
}
