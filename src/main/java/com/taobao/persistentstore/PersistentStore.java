/*
 * Keeps byte arrays in files named by the uppercase hex MD5 of a caller's key, under
 * storeRoot/storeId, where an empty store id means default_store. A process-wide singleton fixes
 * storeRoot on the first getInstance call, preferring the app's external files dir over its
 * internal one. Save and load first synchronize on a per-path monitor from lockMap, so access to
 * one file within the process is serialized, then delegate to FileStorage, whose file locks reach
 * across processes.
 */
package com.taobao.persistentstore;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class PersistentStore {
    private static final String TAG = "PersistentStore";
    static private volatile PersistentStore instance;
    static private String storeRoot = "";
    static private Context appContext;
    /**
     * Maps each full file path to its monitor; entries are added on first use and never removed.
     * It is created only when the first getInstance call gets a non-null context, and save and
     * load rely on it.
     */
    static private volatile Map<String, StoreLock> lockMap;

    /**
     * Empty class whose instances serve only as per-path monitors.
     */
    class StoreLock {
    }

    static private void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            if (appContext.getExternalFilesDir(null) != null) {
                storeRoot = appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "persistent_store";
            } else {
                storeRoot = appContext.getFilesDir().getAbsolutePath() + File.separator + "persistent_store";
            }

            lockMap = new ConcurrentHashMap<String, StoreLock>();
        }
    }


    private PersistentStore() {

    }

    static public PersistentStore getInstance(Context context) {
        // Double-checked locking; the volatile field lets threads that skip the synchronized block
        // see a fully built instance. Only the first call's context is used.
        if (instance == null) {
            synchronized (PersistentStore.class) {
                if (instance == null) {
                    init(context);
                    instance = new PersistentStore();
                }
            }
        }

        return instance;
    }

    public boolean save(String src, byte[] srcBytes) {
        return saveToStore(null, src, srcBytes);
    }

    public boolean saveToStore(String storeId, String src, byte[] srcBytes) {
        if (src == null || src.length() == 0) {
            return false;
        }
        String storePath = md5(src);
        boolean ret = false;
        String fileFullPath = null;
        // Both branches build the same path, so save(k, b) and saveToStore("default_store", k, b)
        // write the same file.
        if (storeId == null || storeId.length() == 0) {
            // save in default-store
            storeId = "default_store";
            fileFullPath = storeRoot + File.separator + storeId + File.separator + storePath;
        } else {
            fileFullPath = storeRoot + File.separator + storeId + File.separator + storePath;
        }
        if (lockMap.get(fileFullPath) == null) {
            synchronized (this) {
                // Rechecked under the instance lock so two threads racing on a new path end up
                // sharing one monitor.
                if (lockMap.get(fileFullPath) == null) {
                    lockMap.put(fileFullPath, new StoreLock());
                }
            }
        }
        synchronized (lockMap.get(fileFullPath)) {
            ByteBuffer bb = null;
            try {
                bb = ByteBuffer.wrap(srcBytes);
            } catch (OutOfMemoryError e) {
                return false; // failed
            }
            try {
                ret = FileStorage.writeFile(fileFullPath, bb);
            } catch (NotEnoughSpace notEnoughSpace) {
                // A full device is logged and turned into false; other write failures already come
                // back as false from writeFile.
                Log.e(TAG, notEnoughSpace.getMessage() + " to store " + storePath);
                return false;
            }
        }
        return ret;

    }


    public byte[] load(String src) {
        return loadFromStore(null, src);
    }

    public byte[] loadFromStore(String storeId, String src) {
        if (src == null || src.length() == 0) {
            return null;
        }

        // Stays null for an empty key, a missing file, a failed lock or a read error.
        byte[] result = null;
        String storePath = md5(src);
        String fileFullPath = null;
        if (storeId == null || storeId.length() == 0) {
            // load from default-store
            storeId = "default_store";
            fileFullPath = storeRoot + File.separator + storeId + File.separator + storePath;
        } else {
            fileFullPath = storeRoot + File.separator + storeId + File.separator + storePath;
        }

        if (lockMap.get(fileFullPath) == null) {
            synchronized (this) {
                if (lockMap.get(fileFullPath) == null) {
                    lockMap.put(fileFullPath, new StoreLock());
                }
            }
        }
        synchronized (lockMap.get(fileFullPath)) {
            result = FileStorage.readFile(fileFullPath);
        }
        return result;
    }


    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the file name for a non-ASCII key
            // depends on that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            return toHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable.
        return null;
    }

    public static String toHex(byte[] data) {
        final char[] CHARS = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // Masking before the shift avoids sign extension: byte 0xAB (-85) gives 0xA0 >>> 4 =
            // 10 for 'A' and 0x0B = 11 for 'B', so "AB". A 16-byte digest gives 32 characters.
            out[j++] = CHARS[(0xF0 & data[i]) >>> 4];
            out[j++] = CHARS[0x0F & data[i]];
        }
        return new String(out);
    }
}
