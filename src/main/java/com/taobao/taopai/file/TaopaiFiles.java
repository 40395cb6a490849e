/*
 * Handles the module's files: saving finished videos to a DCIM subfolder and registering them with
 * the media store, picking cache and draft directories, building timestamped temporary names, and
 * copying, deleting and unzipping files. saveVideoToGallery names the file and calls
 * saveVideoToGalleryAs, which runs writeVideoToGallery and swallows any failure after reporting
 * it; writeVideoToGallery relies on createMediaStoreUri. Names built by buildFilePath with a temp_
 * prefix end in EXT_MP4, which is the pattern deleteTempFiles removes. taskPackageDirName is a
 * mutable static read by getDraftDir, so changing it redirects later draft lookups.
 */
package com.taobao.taopai.file;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.taopai.business.ut.DlcReporter;
import com.taobao.taopai.business.util.FileUtil2;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.media.probe.MediaProbe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TaopaiFiles {

    // 以 /sdcard/DCIM/taopai/ 为开发那个路径存放视频
    public static final String DCIM_GROUP_NAME = "taopai";
    // 主要用于存放任务草稿DSL和视频片段或者视频文件
    public static String taskPackageDirName = "tptaskpkg";
    // 主要存放自有的内容
    public static String draftDirName = "draft";
    public static final String MODULE_DIR_NAME = "taopai";

    /**
     * Both prefixes begin with temp_, so .mp4 files named with them are the ones deleteTempFiles
     * removes.
     */
    public static final String PREFIX_TEMP_CLIP = "temp_clip_";
    public static final String PREFIX_TEMP_MERGE = "temp_merge_";
    public static final String EXT_MP4 = ".mp4";

    /**
     * Appended as -v1 to the names built by saveVideoToGallery and generateFileName.
     */
    public static final int SUPPORT_VERSION = 1;

    public static void saveVideoToGallery(@NonNull Context context, @NonNull File src) {
        // Produces names like tp_merge_<millis>-v1.mp4 from the current time.
        String fileName = "tp_merge_" + System.currentTimeMillis() + "-v" + SUPPORT_VERSION + EXT_MP4;
        saveVideoToGalleryAs(context, src, fileName);
    }

    public static void saveVideoToGalleryAs(@NonNull Context context, @NonNull File src, @NonNull String fileName) {
        try {
            writeVideoToGallery(context, src, fileName);
        } catch (final Throwable e) {
            // Any Throwable, Errors included, is reported with code 0 and swallowed, so callers
            // get no sign that saving failed.
            DlcReporter.reportError(0, e);
        }
    }

    /**
     * 将视频写入到媒体库（详见 /sdcard/DCIM/taopai/目录）进行保存
     *
     * @param context
     * @param src     待保存的文件
     */
    public static void writeVideoToGallery(@NonNull Context context, @NonNull File src,
            @NonNull String fileName) throws Exception {
        final File DCIMDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File groupDir = new File(DCIMDirectory, DCIM_GROUP_NAME);
        // The mkdirs result is ignored, so an already existing folder causes no error.
        groupDir.mkdirs();
        // The duration is probed from the source before copying so that the media store row can
        // carry it.
        final long duration = MediaProbe.getDuration(src.getAbsolutePath());
        final File file = new File(groupDir, fileName);
        final Uri contentUri = createMediaStoreUri(context, file, duration);
        // Without a media store row, the file is copied straight to its DCIM path and the null
        // result is logged as an event.
        if (null == contentUri) {
            DlcReporter.trackEvent("MEDIA_STORE_INSERT_NULL_RESULT", null, file.toString());
            FileUtil2.copyFile(src, file);
        } else {
            // Otherwise the bytes go through a read-write descriptor on the new row; the finally
            // block closes it even when the copy throws, and the exception still propagates.
            final ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(contentUri, "rw");
            try {
                FileUtil2.copyToDescriptor(src, fd);
            } finally {
                fd.close();
            }
        }
        // Both branches end by asking the media scanner to index the DCIM path.
        final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Fills a media store row for the target file with its name, capture time, fixed video/mp4
     * type, absolute path and probed duration, then inserts it into the external video collection;
     * writeVideoToGallery still checks the returned uri for null.
     */
    @NonNull
    private static Uri createMediaStoreUri(
            @NonNull Context context, @NonNull File file, final long duration) {
        final long now = System.currentTimeMillis();

        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        // DATE_TAKEN is in milliseconds, but DATE_ADDED and DATE_MODIFIED are in seconds: 12,345
        // ms becomes 12.
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, duration);

        return context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 删除文件或文件夹
     *
     * @param file
     */
    public static void deleteRecursively(File file) {
        // Children are removed first because File.delete fails on a non-empty directory; delete
        // results are ignored, and an unlistable directory, where listFiles returns null, only
        // gets a plain delete attempt.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
        }
        file.delete();
    }

    /**
     * 删除文件，并返回删除是否成功
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(final String filePath) {
        // Null gives false; a missing path or a directory gives true, since there is no regular
        // file to remove; otherwise the result of delete is returned.
        if (null == filePath) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return true;
    }

    public static void deleteTempFiles(String dirPath) {
        if (null == dirPath) {
            return;
        }
        deleteTempFiles(new File(dirPath));
    }

    /**
     * 清除临时文件
     *
     * @param dir
     */
    public static void deleteTempFiles(File dir) {
        // Only top-level regular files whose names start with temp_ and end in .mp4 are deleted;
        // subdirectories are neither entered nor removed. temp_clip__<time>-v1.mp4 is deleted,
        // while tp_merge_<millis>-v1.mp4 is kept.
        if (!dir.exists() || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) continue;
            String name = f.getName();
            if (name.endsWith(EXT_MP4) && name.startsWith("temp_") && f.exists()) {
                f.delete();
            }
        }
    }

    public static boolean isExistingDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * 返回可以使用的cache目录
     *
     * @param context
     * @return
     */
    public static File getExternalCacheOrCacheDir(Context context) {
        // The external cache is preferred; getExternalCacheDir returns null when shared storage is
        // unavailable, and then the internal cache is used.
        File file = context.getExternalCacheDir();
        if (file != null) {
            return file;
        }
        return context.getCacheDir();
    }

    /**
     * 返回taopai cache 目录的File
     *
     * @param context
     * @return
     */
    public static File getTaopaiCacheDir(Context context) {
        // Only builds the path; getTaopaiCacheDirPath is the variant that creates it.
        return new File(getExternalCacheOrCacheDir(context), MODULE_DIR_NAME);
    }

    /**
     * 返回taopai cache 目录的String path, 如果不存在则创建
     *
     * @param context
     * @return
     */
    public static String getTaopaiCacheDirPath(Context context) {
        File file = getTaopaiCacheDir(context);
        // The mkdirs result is ignored, so the path is returned even if creation failed.
        file.mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * @param fileNamePrefix "temp_merge" "temp_clip"
     * @return file name ending with fileNamePostfix
     */
    public static String generateFileName(String fileNamePrefix, String fileNamePostfix) {
        // One timestamp feeds both the formatted time and the raw millis, so the two parts of a
        // name agree.
        long currentTimeMillis = System.currentTimeMillis();
        // A new SimpleDateFormat is made on each call and uses the default locale and time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStr = simpleDateFormat.format(new Date(currentTimeMillis));

        StringBuilder filePath = new StringBuilder();
        // Prefix temp_merge and postfix .mp4 give temp_merge_<yyyyMMdd_HHmmss>_<millis>-v1.mp4.
        filePath.append(fileNamePrefix).append("_").append(timeStr).append("_").append(currentTimeMillis)
                .append("-v").append(SUPPORT_VERSION).append(fileNamePostfix);
        return filePath.toString();
    }

    /**
     * build a file path formed by dir + fileName + .mp4
     *
     * @param dir
     * @param prefix "temp_"
     * @return
     */
    public static String buildFilePath(String dir, String prefix) {
        StringBuilder fileName = new StringBuilder();
        // The directory is neither checked nor created; PREFIX_TEMP_CLIP yields
        // <dir>/temp_clip__<yyyyMMdd_HHmmss>_<millis>-v1.mp4.
        fileName.append(dir).append(File.separator)
                .append(TaopaiFiles.generateFileName(prefix, EXT_MP4));
        return fileName.toString();
    }

    /**
     * Prepends the character 1, turning a.mp4 into 1a.mp4.
     */
    public static String addLeadingOne(String fileName) {
        return "1" + fileName;
    }

    /**
     * Opens the uri through the content resolver and streams it into outputFile, replacing its
     * contents; any exception is logged under the draft tag and swallowed, which can leave a
     * partial file.
     */
    public static void copyUriToFile(Context context, Uri uri, File outputFile) {
        try {
            // A null stream leaves outputFile untouched. Both streams are closed on every path.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (null != inputStream) {
                try (InputStream in = inputStream;
                     FileOutputStream fos = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[1444];
                    int byteCount;
                    while ((byteCount = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                }
            }
        } catch (Exception e) {
            Logger.printError("draft", "copyFile: ", e);
            e.printStackTrace();
        }
    }

    /**
     * A missing source is a silent no-op; otherwise outputFile is overwritten chunk by chunk, and
     * any exception is logged and swallowed as in copyUriToFile.
     */
    public static void copyFile(String src, File outputFile) {
        try {
            File srcFile = new File(src);
            // 文件存在时
            if (srcFile.exists()) {
                try (FileInputStream fis = new FileInputStream(srcFile);  // 读入原文件
                     FileOutputStream fos = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[1444];
                    int byteCount;
                    while ((byteCount = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                }
            }
        } catch (Exception e) {
            Logger.printError("draft", "copyFile: ", e);
            e.printStackTrace();
        }
    }


    /**
     * 解压 zip 包至文件夹
     *
     * @param inPath
     * @param outPath
     * @throws IOException
     */
    public static void unzipFile(String inPath, String outPath, boolean rmFileName) throws IOException {

        // Empty paths return quietly without extracting anything.
        if (TextUtils.isEmpty(inPath) || TextUtils.isEmpty(outPath)) {
            return;
        }

        File file = new File(inPath);

        String fileName = "";

        // With rmFileName, the archive name without its extension becomes a subfolder: /a/pack.zip
        // extracted into /out goes to /out/pack. A name without a dot makes substring throw
        // StringIndexOutOfBoundsException.
        if (rmFileName) {
            String pathName = file.getName();
            if (!TextUtils.isEmpty(pathName)) {
                fileName = pathName.substring(0, pathName.lastIndexOf("."));
            }

            outPath = outPath + File.separator + fileName;
        }

        // 以zip包的名字生成文件夹
        File fileDir = new File(outPath);
        if (fileDir == null || !(fileDir.exists() && fileDir.isDirectory())) {
            fileDir.mkdirs();
        }
        // The trailing separator makes the prefix test exact, so /out/pack2 cannot pass as being
        // inside /out/pack.
        String baseDirPath = fileDir.getCanonicalPath() + File.separator;

        ZipEntry zipEntry = null;
        String fileOutPath = null;
        File outFile = null;

        byte[] buffer = new byte[1024];
        // 通过ZipFile 读取文件，防止受到解压路径的影响
        try (ZipFile zipFile = new ZipFile(file)) {
            Enumeration<?> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();

                // 校验包下的文件路径，防止向上级访问，产生安全问题
                // 解析后不在输出目录内的条目直接跳过
                fileOutPath = outPath + File.separator + zipEntry.getName();
                outFile = new File(fileOutPath);
                // Entries whose canonical path leaves the base, such as ../x, are skipped without
                // error.
                if (!outFile.getCanonicalPath().startsWith(baseDirPath)) {
                    continue;
                }

                // 生成文件，路径为缓存目录
                int separatorIndex = fileOutPath.lastIndexOf(File.separator);
                String parentPath = separatorIndex != -1 ?
                        fileOutPath.substring(0, separatorIndex) : "";

                File fileDirOut = new File(parentPath);

                if (!(fileDirOut.exists() && fileDirOut.isDirectory())) {
                    fileDirOut.mkdirs();
                }

                if (outFile.isDirectory()) {
                    continue;
                }

                // 删除已存在的目标文件
                if (outFile.exists()) {
                    // An existing target is deleted before writing, and the delete result is
                    // ignored.
                    SecurityManager securityManager = new SecurityManager();
                    securityManager.checkDelete(fileOutPath);
                    // 删除原文件
                    outFile.delete();
                }

                // Each entry's streams close before the next entry starts; an IOException ends
                // extraction and propagates, leaving files already written in place.
                try (
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));
                        BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry))
                ) {
                    int readLen = 0;
                    while ((readLen = bis.read(buffer, 0, 1024)) != -1) {
                        bos.write(buffer, 0, readLen);
                    }
                }

            }
        }
    }


    /**
     * getExternalFilesDir can return null, and File then treats the parent as absent, giving the
     * relative path taopai/<path>.
     */
    public static File getModuleFile(Context context, String path) {
        File filesDir = context.getExternalFilesDir(null);
        return new File(filesDir, MODULE_DIR_NAME + File.separator + path);
    }

    public static File getDraftDir(Context context) {
        File base = getWritableBaseDir(context);
        return new File(base, taskPackageDirName);
    }

    /**
     * Tries the internal files dir first, then, when external storage is mounted, the external
     * files and cache dirs; the internal cache is returned without a writability check.
     */
    static File getWritableBaseDir(Context context) {
        // filesDir first
        File file = context.getFilesDir();
        if (isWritableDir(file)) {
            return file;
        }
        // try externalFilesDir
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            file = context.getExternalFilesDir(null);
            if (isWritableDir(file)) {
                return file;
            }

            file = context.getExternalCacheDir();
            if (isWritableDir(file)) {
                return file;
            }

        }

        // fallback to cacheDir
        return context.getCacheDir();
    }

    static boolean isWritableDir(File file) {
        if (null != file && file.canWrite()) {
            return true;
        }
        return false;
    }

}
