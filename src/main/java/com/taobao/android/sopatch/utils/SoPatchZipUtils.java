/*
 * Turns a downloaded so-patch archive into one entry per library, and fetches and checks that
 * archive. extraSoPatchFromZip opens the .zip or .aar that FileStorageProxy maps to the zip text
 * and takes each .so entry under the runtime ABI folder. A library already stored with a matching
 * MD5 is reused; otherwise the entry is streamed to a temp file, hashed on the way, then moved to
 * its so-file location. downloadZipFile writes to the same location that
 * checkZipFileExistAndMd5Valid later hashes.
 */
package com.taobao.android.sopatch.utils;

import android.text.TextUtils;

import com.taobao.android.sopatch.download.FileDownloader;
import com.taobao.android.sopatch.download.TBFileDownloader;
import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatchFactory;
import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;
import com.taobao.android.sopatch.storage.FileStorageProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoPatchZipUtils {

    public static List<SoPatchSoText> extraSoPatchFromZip(SoPatchZipText soPatchZipText) {
        List<SoPatchSoText> list = new ArrayList<>();

        File zipFile = FileStorageProxy.getZipFile(soPatchZipText);
        // Returns an empty list without opening anything when the archive is missing, is not a
        // regular file, lacks a .zip or .aar name, or is zero bytes.
        if (zipFile == null
                || !zipFile.exists()
                || !zipFile.isFile()
                || (!zipFile.getName().endsWith(".zip") && !zipFile.getName().endsWith(".aar"))
                || zipFile.length() == 0) {
            return list ;
        }

        ZipFile zipFileObject = null ;
        final String SO_REG_EX = ".so";
        String runtimeAbi = RuntimeAbiUtils.getRuntimeAbi() ;
        try {
            zipFileObject = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zipFileObject.entries();
            while(entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                if (zipEntry.isDirectory()
                        || !("/" + entryName).contains("/" + runtimeAbi + "/")
                        || !entryName.endsWith(SO_REG_EX)) {
                    // only .so files for the runtime ABI
                    continue;
                }

                String soName = FileUtils.getFileName(entryName);
                SoPatchSoText patchSoText = soPatchZipText.getSoText(soName);
                // A library already extracted under this name with a matching MD5 is listed as it
                // is, with no second extraction.
                if (SoPatchUtils.checkSoPatchValid(patchSoText)) {
                    list.add(patchSoText);
                    continue;
                }

                //extra from stream
                File tmpOutFile = FileStorageProxy.getTmpFile(soName, zipEntry.getSize());
                String md5  = extra2FileReturnMd5(zipFileObject, zipEntry, tmpOutFile);
                // One failed extraction empties the whole result and stops the loop, so callers
                // get every library or none; any exception below does the same.
                if (TextUtils.isEmpty(md5)) {
                    //有问题，所有都清空。
                    list.clear();
                    break;
                }

                // The new text takes its MD5 and size from the extracted bytes and its version
                // from the archive's text. It must be built before the move, because getSoFile
                // derives the destination from it.
                patchSoText = SoPatchFactory.createSoPatchSoText(soName, md5, tmpOutFile.length(), soPatchZipText.patchVersion());
                File realSoFile = FileStorageProxy.getSoFile(patchSoText);
                FileUtils.moveFile2Target(tmpOutFile, realSoFile);
                list.add(patchSoText);

            }

        }catch (Exception e) {
            list.clear();
            Logger.printThrowable(e);
        }finally {
            if (zipFileObject != null) {
                try {
                    zipFileObject.close();
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }

        return list;
    }

    /**
     * Returns the MD5 produced while copying the entry, or null when no output file was given or
     * the copy threw. The finally block closes both streams.
     */
    private static String extra2FileReturnMd5(ZipFile zipFileObject, ZipEntry zipEntry, File outputFile) {
        String md5Result = null ;
        if (outputFile == null) {
            return md5Result ;
        }

        InputStream inputStream = null ;
        OutputStream outputStream = null ;
        try {
            inputStream = zipFileObject.getInputStream(zipEntry);
            outputStream = new FileOutputStream(outputFile);
            md5Result = Input2OutputUtils.input2OutputReturnMd5(inputStream, outputStream);
        }catch (Exception e) {
            Logger.printThrowable(e);
        }finally {
            CloseableUtils.close(inputStream);
            CloseableUtils.close(outputStream);
        }

        return md5Result;
    }

    public static boolean checkZipFileExistAndMd5Valid(SoPatchZipText callbackZip) {
        File zipFile = FileStorageProxy.getZipFile(callbackZip);
        if (zipFile == null || !zipFile.exists()) {
            return false;
        }

        String zipMd5 = MD5Utils.getFileMD5(zipFile);
        return TextUtils.equals(callbackZip.md5(), zipMd5);
    }

    /**
     * With no storage location, the callback fails at once instead of a download starting.
     */
    public static void downloadZipFile(SoPatchZipText zipText, FileDownloader.Callback callback) {
        File outputFile = FileStorageProxy.getZipFile(zipText);
        if (outputFile != null) {
            FileDownloader fileDownloader = new TBFileDownloader();
            fileDownloader.download(zipText.url(), outputFile, callback);
        }else {
            callback.onFail();
        }
    }
}
