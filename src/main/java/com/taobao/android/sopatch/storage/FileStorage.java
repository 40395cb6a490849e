package com.taobao.android.sopatch.storage;

import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;

import java.io.File;

/**
 * Where the so-patch module keeps its files: each patched .so, each downloaded patch zip, temporary
 * files while unpacking, and the cached patch configuration. A null file means there is no place
 * for it.
 */
interface FileStorage {
    File getSoFile(SoPatchSoText text);

    File getZipFile(SoPatchZipText text);

    File getTmpFile(String name);

    File getSoPatchCacheFile();

    void deleteInvalidFiles();
}
