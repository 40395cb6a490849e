package com.taobao.android.sopatch.storage;

import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;

import java.io.File;

/**
 * The so-patch module's one entry to its file storage. The storage this app holds is
 * EmptyFileStorage, which has no place for any file, so no patch is stored or built.
 */
public class FileStorageProxy {
    private static final FileStorage STORAGE = new EmptyFileStorage();

    public static File getSoFile(SoPatchSoText text) {
        return STORAGE.getSoFile(text);
    }

    public static File getZipFile(SoPatchZipText text) {
        return STORAGE.getZipFile(text);
    }

    /** A temporary file for the entry name, to take size bytes. */
    public static File getTmpFile(String name, long size) {
        return STORAGE.getTmpFile(name);
    }

    public static File getSoPatchCacheFile() {
        return STORAGE.getSoPatchCacheFile();
    }
}
