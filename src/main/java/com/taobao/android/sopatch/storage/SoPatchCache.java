/*
 * Persists the current patch configure as text. The configure is converted to a string, and the
 * cache file is rewritten only when that string differs from the last one handled in this process.
 * Null or empty content deletes the cache file instead.
 */
package com.taobao.android.sopatch.storage;

import android.text.TextUtils;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatchConfigure;
import com.taobao.android.sopatch.transfer.StringConfigureTransfer;
import com.taobao.android.sopatch.utils.CloseableUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class SoPatchCache {
    private final static StringConfigureTransfer string2Configure = new StringConfigureTransfer();
    /**
     * This is held in memory only, so the first call after process start writes even if the file
     * already holds the same text, unless the converted string is null.
     */
    private static String lastContent = null;

    public static void updateSoPatchConfigureToDb(SoPatchConfigure configure) {
        String content = string2Configure.antiTransfer(configure);
        if (!TextUtils.equals(content, lastContent)) {
            // This is updated before writing, so a write that fails is not retried for identical
            // content.
            lastContent = content;
            writeStringToFile(lastContent);
        }
    }

    private static void writeStringToFile(String string) {
        File cacheFile = FileStorageProxy.getSoPatchCacheFile();
        if (cacheFile == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(string)) {
                //  delete the cache file
                cacheFile.delete();
                return;
            }
            BufferedWriter bufferedWriter = null;
            try {
                // FileWriter truncates the file, so afterwards it holds only the latest content.
                bufferedWriter = new BufferedWriter(new FileWriter(cacheFile));
                bufferedWriter.write(string, 0, string.length());
            } catch (Exception e) {
                Logger.printThrowable(e);
            } finally {
                CloseableUtils.close(bufferedWriter);
            }
        } catch (Throwable throwable) {
            Logger.printThrowable(throwable);
        }
    }
}
