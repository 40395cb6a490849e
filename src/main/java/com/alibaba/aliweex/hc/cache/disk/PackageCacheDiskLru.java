/*
 * Keeps page content in a DiskLruCache under a "pageres" folder of the app's internal cache
 * directory, storing text, raw bytes or Java-serialized objects with one value per key. init()
 * opens the cache under mDiskCacheLock, then clears mDiskCacheStarting and wakes waiting threads.
 * The two readers block on that lock until init has run, while writes and removals do nothing as
 * long as the cache is null. Writes only add entries whose key is not yet stored. DiskCacheParams
 * supplies the directory and the size limit.
 */
package com.alibaba.aliweex.hc.cache.disk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This class implements the page disk cache.
 */

public class PackageCacheDiskLru implements IDiskCache {
    private static final String TAG = "PackageCacheDiskLru";

    /**
     * Null until init succeeds, and stays null when free space is short or opening fails; every
     * operation checks it before use.
     */
    private DiskLruCache mDiskLruCache;
    /**
     * Guards mDiskLruCache and mDiskCacheStarting, and is the monitor that readers wait on during
     * startup.
     */
    private final Object mDiskCacheLock = new Object();
    /**
     * True until init finishes, whether or not the cache opened; readers loop on it, so a read
     * called before init blocks until init runs.
     */
    private boolean mDiskCacheStarting = true;
    private DiskCacheParams mCacheParams;

    public PackageCacheDiskLru(Context context){
        mCacheParams = new DiskCacheParams(context, "pageres");
    }

    @Override
    public void init(){
        synchronized (mDiskCacheLock) {
            // A repeated init reopens only when the cache is missing or was closed, but it still
            // signals waiters.
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                final File diskCacheDir = mCacheParams.diskCacheDir;
                if (diskCacheDir != null) {
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    // The cache opens only when free space exceeds the limit: with 8 MiB usable,
                    // 8,388,608 is not greater than 10,485,760, so the cache stays null.
                    if (getUsableSpace(diskCacheDir) > mCacheParams.diskCacheSize) {
                        try {
                            // App version 1 and one value per entry, which is why every stream
                            // below uses index 0.
                            mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, mCacheParams.diskCacheSize);
                            TLog.logd(TAG, "Disk cache initialized");
                        } catch (final IOException e) {
                            // Clearing the directory after a failed open makes later init calls
                            // skip opening entirely.
                            mCacheParams.diskCacheDir = null;
                            TLog.loge(TAG, "initDiskCache - " + e);
                        }
                    }
                }
            }
            // Runs on every path, including failure, so readers waiting in the get methods are
            // released.
            mDiskCacheStarting = false;
            mDiskCacheLock.notifyAll();
        }
    }

    @Override
    public void removeOneItemFromDisk(String itemName){
        // Works on a local copy of the field and runs without taking mDiskCacheLock; an
        // IOException from remove is only printed.
        DiskLruCache diskLruCache = mDiskLruCache;
        if (diskLruCache != null) {
            try {
                diskLruCache.remove(itemName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void putContentToDiskCache(String url, String content){
        // A null key or null content is ignored.
        if (content == null || url == null) {
            return;
        }

        // An existing entry is kept; only its snapshot stream is closed
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                OutputStream out = null;
                try {
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(url);
                    if (snapshot == null) {
                        // DiskLruCache returns a null editor while another edit of the same key is
                        // open, and in that case nothing is written.
                        final DiskLruCache.Editor editor = mDiskLruCache.edit(url);
                        if (editor != null) {
                            out = editor.newOutputStream(0);
                            // OutputStreamWriter uses the platform default charset, matching the
                            // InputStreamReader used in getContentFromDisk.
                            Writer writer = new OutputStreamWriter(out);
                            writer.write(content);
                            writer.flush();
                            // The writer is flushed before commit so the bytes are in the entry
                            // file when the entry is published.
                            editor.commit();
                            writer.close();
                            out.close();
                        }
                    }else{
                        snapshot.getInputStream(0).close();
                    }
                } catch (final IOException e) {
                    TLog.loge(TAG, "addBitmapToCache - " + e);
                } catch (Exception e) {
                    // Non-IO exceptions from the cache are logged here as well, so a put never
                    // throws to its caller.
                    TLog.loge(TAG, "addBitmapToCache - " + e);
                } finally {
                    // Closing out here covers the paths where an exception skipped the close on
                    // the success path; errors from it are ignored.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    @Override
    public void putContentToDiskCache(String url, byte[] content) {
        if (content == null || url == null) {
            return;
        }

        // An existing entry is kept; only its snapshot stream is closed
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                OutputStream out = null;
                try {
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(url);
                    if (snapshot == null) {
                        final DiskLruCache.Editor editor = mDiskLruCache.edit(url);
                        if (editor != null) {
                            out = editor.newOutputStream(0);
                            // The bytes are stored unchanged, so getContentFromDisk reads them
                            // back as text correctly only if they are in the platform default
                            // charset.
                            out.write(content);
                            out.flush();
                            editor.commit();
                            out.close();
                        }
                    }else{
                        snapshot.getInputStream(0).close();
                    }
                } catch (final IOException e) {
                    TLog.loge(TAG, "addBitmapToCache - " + e);
                } catch (Exception e) {
                    TLog.loge(TAG, "addBitmapToCache - " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    @Override
    public void putContentObjectToDiskCache(String url, Object content) {
        if (content == null || url == null) {
            return;
        }

        // An existing entry is kept; only its snapshot stream is closed
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                OutputStream out = null;
                try {
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(url);
                    if (snapshot == null) {
                        final DiskLruCache.Editor editor = mDiskLruCache.edit(url);
                        if (editor != null) {
                            out = editor.newOutputStream(0);
                            // Uses Java serialization, so content and everything it references
                            // must be Serializable; otherwise writeObject throws an IOException,
                            // which is caught and logged.
                            ObjectOutputStream oos = new ObjectOutputStream(out);
                            oos.writeObject(content);
                            // Closing the object stream flushes it and closes out before commit
                            // publishes the entry.
                            oos.close();
                            editor.commit();
                        }
                    }else{
                        snapshot.getInputStream(0).close();
                    }
                } catch (final IOException e) {
                    TLog.loge(TAG, "addBitmapToCache - " + e);
                } catch (Exception e) {
                    TLog.loge(TAG, "addBitmapToCache - " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    @Override
    public Object getContentObjectFromDisk(String url){
        // Wait for disk cache to initialize
        synchronized (mDiskCacheLock) {
            // wait() releases mDiskCacheLock so init can take it; an interrupt is swallowed and
            // the loop waits again.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                InputStream inputStream = null;
                ObjectInputStream reader = null;
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(url);
                    Object cachedObject = null;
                    if (snapshot != null) {
                        TLog.logd(TAG, "Disk cache hit");
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            reader = new ObjectInputStream(inputStream);
                            // A miss returns null; a class that cannot be found while
                            // deserializing is printed, and the method then falls through to
                            // return null.
                            cachedObject = reader.readObject();
                        }
                    }
                    return cachedObject;
                } catch (final IOException e) {
                    TLog.loge(TAG, "getBitmapFromDiskCache - " + e);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }
    }

    @Override
    public String getContentFromDisk(String url) {
        // Wait for disk cache to initialize
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                InputStream inputStream = null;
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(url);
                    String content = null;
                    if (snapshot != null) {
                        TLog.logd(TAG, "Disk cache hit");
                        inputStream = snapshot.getInputStream(0);
                        if( inputStream!= null) {
                            final Reader reader = new InputStreamReader(inputStream);
                            StringWriter writer = new StringWriter();
                            // getLength reports bytes, used here as a char count to size the
                            // buffer: a 3000-byte entry gets a 3000-char buffer, and the loop
                            // still handles partial reads.
                            int unit = (int) snapshot.getLength(0);
                            char buffer[] = new char[unit > 0 ? unit : 1024];// empty entries still get a buffer
                            int n;
                            while ((n = reader.read(buffer)) != -1) {
                                writer.write(buffer, 0, n);
                            }
                            reader.close();
                            content = writer.toString();
                        }
                    }
                    return content;
                } catch (final IOException e) {
                    TLog.loge(TAG, "getBitmapFromDiskCache - " + e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }
    }

    /**
     * Bytes available to this process on the volume holding path; init compares this value against
     * diskCacheSize.
     */
    private long getUsableSpace(File path) {
            return path.getUsableSpace();
    }

    /**
     * Holds the directory and size limit that init reads; init sets diskCacheDir to null after a
     * failed open.
     */
    public static class DiskCacheParams {
        public File diskCacheDir;
        /**
         * 1024 * 1024 * 10 = 10,485,760 bytes, passed to DiskLruCache.open as the maximum total
         * size and also used as the free-space threshold.
         */
        public int diskCacheSize = 1024 * 1024 * 10; // Default disk cache size

        /**
         * Creates the cache parameters with the cache directory for the given name.
         */
        public DiskCacheParams(Context context, String uniqueName) {
            diskCacheDir = getDiskCacheDir(context, uniqueName);
        }

        // Creates a unique subdirectory of the designated app cache directory in internal storage,
        // whether or not external storage is mounted.
        File getDiskCacheDir(Context context, String uniqueName) {
            // The internal cache dir is used whether or not media is mounted
            String cachePath = "";
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    isExternalStorageRemovable()
                    ) {
                cachePath = context.getCacheDir().getPath();
            } else {
                File cacheDir = context.getCacheDir();
                cachePath = cacheDir.getPath();
            }
            // For the name "pageres" this yields the cache directory path, then the separator,
            // then "pageres".
            return new File(cachePath + File.separator + uniqueName);
        }

        File getExternalCacheDir(Context context) {
            File cacheDir = null;
            // FROYO is API level 8; below it the external cache directory is not requested and the
            // fallback path is built instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                cacheDir = context.getExternalCacheDir();
            }

            // A null result, from an older API level or unavailable storage, falls back to a
            // per-package cache path under the external storage root.
            if (cacheDir == null) {
                String cacheDirStr = "/Android/data/" + context.getPackageName() + "/cache/";
                cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirStr);
            }

            return cacheDir;
        }

        boolean isExternalStorageRemovable() {
                // Delegates to the platform check of whether primary external storage can be
                // removed.
                return Environment.isExternalStorageRemovable();
        }
    }
}
