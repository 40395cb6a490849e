/*
 * Checks so-patch files on disk against the metadata that describes them. For the so-file checks,
 * FileStorageProxy resolves the file. checkSoPatchFileExist is a cheap test of presence and byte
 * size, while checkSoPatchValid reads the file to compare MD5s. isPatchValid makes the same MD5
 * comparison for a whole patch file at its recorded path.
 */
package com.taobao.android.sopatch.utils;

import android.text.TextUtils;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatch;
import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.storage.FileStorageProxy;

import java.io.File;

public class SoPatchUtils {

    public static boolean checkSoPatchFileExist(SoPatchSoText soPatchSoText) {
        if (soPatchSoText == null) {
            return false ;
        }
        File soFile = FileStorageProxy.getSoFile(soPatchSoText);
        try {
            if (soFile == null || !soFile.exists() ) {
                return false;
            }
            if (!soFile.isFile()) {
                return false;
            }
            // Only the length is compared here; the content check is left to checkSoPatchValid.
            if (soFile.length() != soPatchSoText.size()) {
                return false;
            }
        }catch (Throwable e) {
            Logger.printThrowable(e);
            return false ;
        }
        return true;
    }

    public static boolean checkSoPatchValid(SoPatchSoText soPatchSoText) {
        if (soPatchSoText == null) {
            return false ;
        }
        File soFile = FileStorageProxy.getSoFile(soPatchSoText);
        if (soFile == null) {
            return false;
        }

        String currentFileMD5 = MD5Utils.getFileMD5(soFile);
        // True only when the recorded MD5 equals the hash of the file's current bytes.
        return TextUtils.equals(soPatchSoText.md5(), currentFileMD5);
    }

    public static boolean isPatchValid(SoPatch patch) {
        if (patch == null) {
            return false ;
        }
        return isFileValid(patch);

    }

    private static boolean isFileValid(SoPatch patch) {
        if (patch == null) {
            return false;
        }
        File patchFile = new File(patch.patchFilePath());
        String patchFileMd5 = MD5Utils.getFileMD5(patchFile);
        return TextUtils.equals(patchFileMd5, patch.md5());
    }
}
