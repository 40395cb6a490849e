/*
 * Runs UnZipManager.unzipAsync on real files in a JUnit temporary folder. Each call gets a zip, a
 * temp directory, a target path and the callback. The callback stores the result in slot 0 on
 * success or slot 1 on failure, then releases a one-count latch that the test waits on for up to
 * five seconds. In both outcomes the temp directory is gone afterwards.
 */
package com.taobao.android.librace.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The race engine's resource unzip: extracts into a temp directory and moves it to the target. */
@RunWith(RobolectricTestRunner.class)
public class UnZipManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Index 0 is written only by onUnzipSuccess and index 1 only by onUnzipFailure, so a test can
     * tell which path ran.
     */
    private final UnZipManager.UnZipResult[] results = new UnZipManager.UnZipResult[2];
    /**
     * A count of one lets the first callback, whichever it is, release the waiting test.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private final UnZipManager.UnZipCallback callback = new UnZipManager.UnZipCallback() {
        @Override
        public void onUnzipSuccess(UnZipManager.UnZipResult unZipResult) {
            results[0] = unZipResult;
            done.countDown();
        }

        @Override
        public void onUnzipFailure(UnZipManager.UnZipResult unZipResult) {
            results[1] = unZipResult;
            done.countDown();
        }
    };

    @Test
    public void unzipReplacesAnEarlierExtractionAtTheTarget() throws Exception {
        File zip = folder.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("new.txt"));
            out.write("new".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // The target already exists and holds a stale file, so success must show the old contents
        // replaced, not merged.
        File target = folder.newFolder("res");
        assertTrue(new File(target, "old.txt").createNewFile());
        // Created before the call, so the later check that it no longer exists shows unzipAsync
        // removed it.
        File tmp = folder.newFolder("res.1.temp");

        UnZipManager.unzipAsync(zip, tmp, target.getPath(), callback);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertNotNull(results[0]);
        assertEquals(target, results[0].unzipDir);
        assertEquals("new", new String(Files.readAllBytes(new File(target, "new.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(target, "old.txt").exists());
        assertFalse(tmp.exists());
    }

    @Test
    public void aMissingZipIsReportedAsAFailure() throws Exception {
        File tmp = folder.newFolder("res.2.temp");

        // Neither the zip nor the target exists here; only the temp directory does.
        UnZipManager.unzipAsync(new File(folder.getRoot(), "absent.zip"), tmp, new File(folder.getRoot(), "res").getPath(), callback);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertNotNull(results[1]);
        assertFalse(tmp.exists());
    }
}
