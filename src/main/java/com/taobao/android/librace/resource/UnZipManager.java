/*
 * Extracts a zip into a target directory through a temporary sibling directory, then reports the
 * outcome to a native callback id. unZipFileJni builds and creates the temp directory, then calls
 * unzipAsync. On a pool thread, unzipAsync runs unzip and unzipEntries into the temp directory,
 * deletes the old target and renames the temp directory onto it. Success is reported on the worker
 * thread. Failure is reported there too, or on the caller's thread when the zip or temp directory
 * is missing.
 */
package com.taobao.android.librace.resource;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.Keep;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint("StaticFieldLeak")
public class UnZipManager {

    private static final Object LOCK = new Object();

    private UnZipManager() {

    }

    @Keep
    public static void unZipFileJni(String url, String path, long callbackId) {


        // The suffix is a random integer from 1 to 10000: floor(random*10000) lies in 0..9999,
        // plus one. For path "/x/res" this gives something like "/x/res.42.temp", which keeps the
        // later rename within one parent directory.
        String tmpPath = path + "." +
                Integer.valueOf((int) (Math.floor(Math.random() * 10000) + 1)).toString() + ".temp";

        File unzipDir = new File(tmpPath);
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();
        }

        // When the zip or temp directory is missing, unzipAsync reports a failure, so callbackId
        // is still completed.
        unzipAsync(new File(url), unzipDir, path, new UnZipCallback() {
            @Override
            public void onUnzipSuccess(UnZipResult unZipResult) {
                if (unZipResult.unzipDir != null) {
                    RaceResourceManager.runCallbackFunc(callbackId, "");

                    String msg = "UnZipSuccess :" + unZipResult.zipFile.getPath() + " " + unZipResult.unzipDir;

                }

            }

            @Override
            public void onUnzipFailure(UnZipResult unZipResult) {
                RaceResourceManager.runCallbackFunc(callbackId, "UnZipFailure");
                Log.e("UnZipManager", "" + "UnZipFailure!");

            }
        });
    }


    /**
     * Callbacks from unzipAsync may arrive on a thread-pool thread, not on the caller's thread.
     */
    public interface UnZipCallback {
        /**
         * onUnzipSuccess callback when unzip file is exist
         *
         * @param unZipResult file
         */
        void onUnzipSuccess(UnZipResult unZipResult);

        /**
         * onUnzipFailure callback when unzip is fail
         *
         * @param unZipResult file
         */
        void onUnzipFailure(UnZipResult unZipResult);
    }

    /**
     * unzip results:zipFile、unzipDir
     **/
    public static class UnZipResult {
        /**
         * unzip directory
         */
        public File unzipDir;

        /**
         * source zip file
         */
        public File zipFile;

        /**
         * Failure results carry null for both fields; success carries the zip and the final target
         * directory.
         */
        public UnZipResult(File zipFile, File unzipDir) {
            this.unzipDir = unzipDir;
            this.zipFile = zipFile;
        }
    }


    /**
     * unzip async
     */
    public static void unzipAsync(final File zipFile, final File tmpPath, final String targetPath, final
    UnZipCallback callback) {
        // Both the zip and the temp directory must already exist; unZipFileJni creates the latter
        // before calling.
        if (zipFile.exists() && tmpPath.exists()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    File unzipDir = null;
                    try {
                        // Because overwrite is true, the temp directory is emptied and recreated
                        // before extraction. An IOException leaves unzipDir null and leads to the
                        // failure callback.
                        unzipDir = UnZipManager.unzip(zipFile, tmpPath, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (unzipDir != null && unzipDir.exists() && unzipDir.isDirectory()) {
                        File newDir = new File(targetPath);
                        // Earlier content at targetPath is replaced; a failed rename is reported
                        // as a failure.
                        deleteRecursively(newDir);
                        // Moves the whole extracted tree in one step; if the move fails, the temp
                        // tree is deleted so no .temp directory is left behind.
                        if (unzipDir.renameTo(newDir)) {
                            callback.onUnzipSuccess(new UnZipResult(zipFile, newDir));
                        } else {
                            deleteRecursively(unzipDir);
                            callback.onUnzipFailure(new UnZipResult(null, null));
                        }
                    } else {
                        callback.onUnzipFailure(new UnZipResult(null, null));
                    }
                }
            });
        } else {
            // The temp directory created by the caller is removed before failure is reported.
            deleteRecursively(tmpPath);
            callback.onUnzipFailure(new UnZipResult(null, null));
        }


    }

    /**
     * Returns null when targetDirectory is not an existing directory, which unzipAsync treats as
     * failure.
     */
    public static File unzip(File zipFile, File targetDirectory, boolean overwrite)
            throws IOException {
        if (targetDirectory.exists() && targetDirectory.isDirectory()) {
            return unzipEntries(zipFile, targetDirectory, overwrite);
        }

        return null;
    }

    public static File unzipEntries(File zip, File targetDir, boolean overwrite)
            throws IOException {
        // With overwrite, the whole target is deleted and then recreated by mkdir, which makes
        // only the last level, so its parent must exist.
        if (overwrite) {
            deleteRecursively(targetDir);
        }

        if (!targetDir.exists() && !targetDir.isDirectory()) {
            targetDir.mkdir();
        }
        ZipEntry ze;
        ZipInputStream stream = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zip)));
        try {
            byte[] buffer = new byte[8192];
            String targetCanonicalPath = targetDir.getCanonicalPath();
            // stops at the first entry whose name contains "../" or that resolves outside targetDir
            while ((ze = stream.getNextEntry()) != null && (ze.getName() == null
                    || !ze.getName().contains("../"))) {
                File entryTarget = new File(targetDir, ze.getName());
                String entryCanonicalPath = entryTarget.getCanonicalPath();
                // Appending the separator keeps a sibling such as "/d/out2" from passing as inside
                // "/d/out"; an entry that resolves to the target itself is allowed.
                if (!entryCanonicalPath.equals(targetCanonicalPath)
                        && !entryCanonicalPath.startsWith(targetCanonicalPath + File.separator)) {
                    break;
                }

                File dirToEnsure = ze.isDirectory() ? entryTarget : entryTarget.getParentFile();
                // Parent directories are created on demand, since a file entry need not follow an
                // entry for its directory. A failure here aborts the whole extraction with an
                // exception.
                if (!dirToEnsure.isDirectory() && !dirToEnsure.mkdirs()) {
                    throw new FileNotFoundException(
                            "Failed to ensure directory: " + dirToEnsure.getAbsolutePath());
                }
                if (!ze.isDirectory()) {
                    FileOutputStream out = new FileOutputStream(entryTarget);
                    BufferedOutputStream bos = new BufferedOutputStream(out);
                    try {
                        int len;
                        // The ZipInputStream returns -1 at the end of the current entry, so this
                        // loop copies just one entry.
                        while ((len = stream.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                    } finally {
                        bos.close();
                    }
                }
            }
        } finally {
            stream.close();
        }
        // Returned even when the loop stopped early at a rejected entry, so entries before it stay
        // extracted and the caller sees success.
        return targetDir;
    }

    /**
     * Deletes children first, because File.delete removes only empty directories. Also works on
     * plain files, and ignores failed deletes.
     */
    public static void deleteRecursively(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
        }
        path.delete();
    }
}
