/*
 * FileStorage implementation that locates nothing. Every lookup returns null and
 * deleteInvalidFiles does nothing, so callers that null-check results, like SoPatchFactory and
 * SoPatchCache, skip their work.
 */
package com.taobao.android.sopatch.storage;

import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;

import java.io.File;

/**
 * 一个假的FileStorage
 * @hide
 */
class EmptyFileStorage implements FileStorage {

    @Override
    public File getSoFile(SoPatchSoText text) {
        return null;
    }

    @Override
    public File getZipFile(SoPatchZipText text) {
        return null;
    }

    @Override
    public File getTmpFile(String url) {
        return null;
    }

    @Override
    public File getSoPatchCacheFile() {
        return null;
    }

    @Override
    public void deleteInvalidFiles() {}
}
