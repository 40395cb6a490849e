package com.taobao.taobaoavsdk.spancache.library.file;

import java.io.File;

public class SpanCacheIndex {
    private SpanCacheDatabaseHelper mDatabaseHelper;

    public SpanCacheIndex(SpanCacheDatabaseHelper spanCacheDatabaseHelper) {
        this.mDatabaseHelper = spanCacheDatabaseHelper;
    }

    SpanCacheDatabaseHelper getDatabaseHelper() {
        return this.mDatabaseHelper;
    }

    SpanMeta getSpanMeta(String cacheKey) {
        return this.mDatabaseHelper.getItem(cacheKey);
    }

    public boolean isHitCache(String cacheKey) {
        SpanMeta item = this.mDatabaseHelper.getItem(cacheKey);
        // Counts as a hit only when more than 1024 bytes are valid. An entry with exactly 1024
        // bytes is a miss.
        return item != null && item.mValidSize > 1024;
    }

    public boolean isCompleted(String cacheKey) {
        SpanMeta item = this.mDatabaseHelper.getItem(cacheKey);
        if (item != null) {
            return item.isComplete();
        }
        return false;
    }

    public boolean getFragmentRange(String cacheKey, int offset, int[] range) {
        // getItem never returns null here, because an unknown key creates a new row.
        return this.mDatabaseHelper.getItem(cacheKey).getFragmentGapRange(offset, range);
    }

    public int getFileSize(String cacheKey) {
        SpanMeta item = this.mDatabaseHelper.getItem(cacheKey);
        if (item != null) {
            return item.mFileSize;
        }
        return 0;
    }

    public int getMaxCacheOffset(String cacheKey, int offset) {
        SpanMeta item = this.mDatabaseHelper.getItem(cacheKey);
        if (item != null) {
            return item.getMaxCacheOffset(offset);
        }
        return 0;
    }

    public boolean hasData(String cacheKey, int offset, int length) {
        SpanMeta item = this.mDatabaseHelper.getItem(cacheKey);
        if (item != null) {
            // When the requested range reaches or passes the end of the file and starts before it,
            // this checks fragments only up to the end of the file. SpanMeta.hasData takes a range
            // ending where the last fragment ends as missing, so the range stops one byte short and
            // that fragment must still hold the last byte. For example, with size 100,
            // hasData(90, 20) asks for bytes 90 to 98, answered by a fragment ending at 100.
            if (item.mFileSize <= offset + length && item.mFileSize > offset) {
                return item.hasData(offset, item.mFileSize - offset - 1);
            }
            return item.hasData(offset, length);
        }
        return false;
    }

    public void setFileSize(String cacheKey, int fileSize) {
        this.mDatabaseHelper.setFileSize(cacheKey, fileSize);
    }

    /**
     * Marks the entry complete if all of it is valid, then writes every field back to the
     * database.
     */
    public void close(String cacheKey) {
        SpanMeta item = this.mDatabaseHelper.getItem(cacheKey);
        if (item != null) {
            item.close();
            this.mDatabaseHelper.close(item);
        }
    }

    public int getValidSize(String cacheKey) {
        SpanMeta item = this.mDatabaseHelper.getItem(cacheKey);
        if (item != null) {
            return item.mValidSize;
        }
        return 0;
    }

    public void removeDirtyData(File file) {
        // Files for REMOVING and ERROR entries are deleted from disk. REMOVED entries only lose
        // their rows.
        Files.delete(file, this.mDatabaseHelper.popCacheKeysByStatus(SpanMetaStatus.REMOVING));
        Files.delete(file, this.mDatabaseHelper.popCacheKeysByStatus(SpanMetaStatus.ERROR));
        this.mDatabaseHelper.popCacheKeysByStatus(SpanMetaStatus.REMOVED);
    }
}
