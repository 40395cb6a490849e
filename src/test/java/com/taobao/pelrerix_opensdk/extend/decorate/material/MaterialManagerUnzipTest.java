/*
 * Feeds MaterialManager.zipMateral with zips written in the test, using the atmosphere material
 * type. A whole zip is unpacked into an atmosphere_ folder named by the material id, the
 * downloaded zip is deleted, and the callback gets the path of the video that config.json names. A
 * zip cut off halfway must leave neither the folder nor the zip behind.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MaterialManagerUnzipTest {

    @Test
    public void downloadedAtmosphereIsUnpackedIntoItsCacheFolderAndItsVideoReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "download.zip");
        // The archive holds config.json naming fx/rain.mp4 as its video, followed by that
        // three-byte file inside fx.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{\"type\":\"video\",\"video\":\"fx/rain.mp4\"}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("fx/rain.mp4"));
            out.write(new byte[]{1, 2, 3});
        }
        // AsyncTask background work runs at once on this thread, and the idle below then delivers
        // the callback that was posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final String[] video = new String[1];
        MaterialManager manager = new MaterialManager(context);
        manager.setMaterialCallback(path -> video[0] = path);

        manager.zipMateral(zip.getPath(), "77", MaterialManager.TYPE_MATERIA_ATMOSPHERE);
        shadowOf(Looper.getMainLooper()).idle();

        // The source zip is deleted once it has been unpacked.
        assertFalse("the downloaded zip is removed", zip.exists());
        assertTrue(video[0], new File(video[0]).isFile());
        // The reported file holds the three bytes written, so the nested fx folder was created
        // while unpacking.
        assertEquals(3, new File(video[0]).length());
        assertTrue(video[0], video[0].contains("atmosphere_77"));
    }

    /** A download that cannot be unpacked leaves no atmosphere folder, so the next request downloads it again. */
    @Test
    public void atmosphereThatFailsToUnpackLeavesNoFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "broken.zip");
        // The whole zip is first built in memory so that it can be cut afterwards.
        java.io.ByteArrayOutputStream whole = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(whole)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{\"type\":\"video\",\"video\":\"fx/rain.mp4\"}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("fx/rain.mp4"));
            // 4096 random bytes from the fixed seed 7 barely compress, so this entry makes up most
            // of the archive and the halfway cut falls inside its data.
            byte[] video = new byte[4096];
            new java.util.Random(7).nextBytes(video);
            out.write(video);
        }
        // the download stopped part way through the video entry
        try (FileOutputStream out = new FileOutputStream(zip)) {
            // Only the first half of the bytes is written, so the file has no central directory
            // and the video entry ends early.
            out.write(whole.toByteArray(), 0, whole.size() / 2);
        }
        MaterialManager manager = new MaterialManager(context);

        manager.zipMateral(zip.getPath(), "78", MaterialManager.TYPE_MATERIA_ATMOSPHERE);

        // The folder is looked for under FileHelper.getCachePath, where a finished unpack would
        // put atmosphere_78.
        assertFalse(new File(com.taobao.pelrerix_common.utils.FileHelper.getCachePath(context), "atmosphere_78").exists());
        assertFalse("the downloaded zip is removed", zip.exists());
    }
}
