package com.taobao.pelrerix_opensdk.publish4.crop.disk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A size-bounded disk cache of the crop page (DiskLruCacheHelper): each entry holds valueCount
 * files named key.index + suffix in the cache folder. An edit writes to a temporary file that
 * commit puts in place; after each commit the least recently written files go until the folder
 * holds at most maxSize bytes.
 */
public final class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final String suffix;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize, String suffix) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.suffix = suffix == null ? "" : suffix;
    }

    /**
     * Opens the cache in the folder, creating it if needed. appVersion is not stored: entries
     * written by another version stay readable.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, String suffix)
            throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize, suffix);
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closed = true;
    }

    /** The file of the entry's value index (it exists once an edit of it was committed). */
    public File getCacheFileByKey(String key, int index) {
        return new File(directory, key + "." + index + suffix);
    }

    /** An editor of the entry, or null when the cache is closed. */
    public synchronized Editor edit(String key) {
        if (closed) {
            return null;
        }
        return new Editor(key);
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles(f -> f.isFile() && !f.getName().endsWith(".tmp"));
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File dirtyFile(int index) {
            return new File(directory, key + "." + index + suffix + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index + " of " + valueCount);
            }
            return new FileOutputStream(dirtyFile(index));
        }

        /** Puts the written values in place of the old ones. */
        public void commit() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                File dirty = dirtyFile(i);
                if (!dirty.exists()) {
                    continue;
                }
                File clean = getCacheFileByKey(key, i);
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot commit " + clean);
                }
            }
            trimToSize();
        }

        /** Drops what was written; the old values stay. */
        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                dirtyFile(i).delete();
            }
        }
    }
}
