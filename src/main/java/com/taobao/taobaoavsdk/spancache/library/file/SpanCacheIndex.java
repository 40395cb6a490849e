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

    SpanMeta getSpanMeta(String str) {
        return this.mDatabaseHelper.getItem(str);
    }

    public boolean isHitCache(String str) {
        SpanMeta item = this.mDatabaseHelper.getItem(str);
        // Counts as a hit only when more than 1024 bytes are valid. An entry with exactly 1024
        // bytes is a miss.
        return item != null && item.mValidSize > 1024;
    }

    public boolean isCompleted(String str) {
        SpanMeta item = this.mDatabaseHelper.getItem(str);
        if (item != null) {
            return item.isComplete();
        }
        return false;
    }

    public boolean getFragmentRange(String str, int i, int[] iArr) {
        // getItem never returns null here, because an unknown key creates a new row.
        return this.mDatabaseHelper.getItem(str).getFragmentGapRange(i, iArr);
    }

    public int getFileSize(String str) {
        SpanMeta item = this.mDatabaseHelper.getItem(str);
        if (item != null) {
            return item.mFileSize;
        }
        return 0;
    }

    public int getMaxCacheOffset(String str, int i) {
        SpanMeta item = this.mDatabaseHelper.getItem(str);
        if (item != null) {
            return item.getMaxCacheOffset(i);
        }
        return 0;
    }

    public boolean hasData(String str, int i, int i2) {
        SpanMeta item = this.mDatabaseHelper.getItem(str);
        if (item != null) {
            // When the requested range reaches or passes the end of the file and starts before it,
            // this checks fragments only up to the end of the file. SpanMeta.hasData takes a range
            // ending where the last fragment ends as missing, so the range stops one byte short and
            // that fragment must still hold the last byte. For example, with size 100,
            // hasData(90, 20) asks for bytes 90 to 98, answered by a fragment ending at 100.
            if (item.mFileSize <= i + i2 && item.mFileSize > i) {
                return item.hasData(i, item.mFileSize - i - 1);
            }
            return item.hasData(i, i2);
        }
        return false;
    }

    public void setFileSize(String str, int i) {
        this.mDatabaseHelper.setFileSize(str, i);
    }

    /**
     * Marks the entry complete if all of it is valid, then writes every field back to the
     * database.
     */
    public void close(String str) {
        SpanMeta item = this.mDatabaseHelper.getItem(str);
        if (item != null) {
            item.close();
            this.mDatabaseHelper.close(item);
        }
    }

    public int getValidSize(String str) {
        SpanMeta item = this.mDatabaseHelper.getItem(str);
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
