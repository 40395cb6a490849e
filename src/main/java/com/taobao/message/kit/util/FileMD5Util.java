/*
 * Produces MD5 hex strings for files and for text, and caches the file results in memory. fastMD5
 * first checks a 100-entry LRU cache keyed by absolute path and last-modified time. On a miss it
 * hashes the whole file, or for a file above 20 MiB the text made of its length followed by its
 * path, and caches the result. A file with a new modified time misses its old entry.
 */
package com.taobao.message.kit.util;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * This class use a modified approach with classic MD5<br>
 * If the file size <= 20MB, just use classic md5<br>
 * If the file size > 20MB, just use the file size and path as the md5 in order to get Faster speed.
 */
public class FileMD5Util {
    private final static String TAG = "MD5";
    /** mem cache for md5 string */
    private static LruCache<FileMD5Util.Key, String> md5Cache = new LruCache<Key, String>(100);
    /**
     * One reusable Key per thread, so cache lookups do not allocate.
     */
    private static ThreadLocal<Key> keyThreadLocal = new ThreadLocal<Key>() {
        protected Key initialValue() {
            return new Key();
        }
    };
    /**
     *
     * 1, This function use mem cache
     * 2, This method use full file content if file size is at most 20M, otherwise just use fileSize + filePath
     *
     * @param file
     * @return
     */
    public static String fastMD5(File file) {
        Key key = keyThreadLocal.get();
        key.filePath = file.getAbsolutePath();
        key.modifyTime = file.lastModified();

        String s = md5Cache.get(key);
        // An empty cached value counts as a miss.
        if (!TextUtils.isEmpty(s)) {
            return s;
        } else {
            String md5 = null;
            // 20 * 1024 * 1024 = 20971520 bytes. For example, a 30000000-byte file at
            // /sdcard/a.mp4 is hashed as the text "30000000/sdcard/a.mp4".
            if (file.length() > 20 * 1024 * 1024) {
                md5 = calculateMD5(file.length() + file.getAbsolutePath());
            } else {
                md5 = calculateMD5(file);
            }
            // A new Key is stored because the thread-local lookup key is changed on this thread's
            // next call, which would alter the cached entry's key.
            md5Cache.put(Key.generate(file), md5);
            return md5;
        }
    }

    /**
     * md5 hex
     *
     * @param file
     * @return
     */
    public static String calculateMD5(File file) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (digest == null) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            MessageLog.e(TAG, "Exception while getting FileInputStream "+file.getAbsolutePath());
            // A missing file yields its absolute path instead of a hash; a later read error
            // becomes a RuntimeException.
            return file.getAbsolutePath();
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }
    }

    public static String calculateMD5(String input) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. If MD5 is unavailable, the builder stays
            // empty and an empty string is returned.
            byte[] back = md.digest(input.getBytes());
            for (byte b : back) {
                String tempStr = Integer.toHexString(b & 0xff);
                // Pads single-digit bytes, so each byte adds two characters: 0x05 gives "5" and
                // becomes "05".
                if (tempStr.length() == 1) {
                    tempStr = "0" + tempStr;
                }
                sb.append(tempStr);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    private static final class Key {
        String filePath;
        long modifyTime;

        public Key() {
        }

        public Key(String filePath, long modifyTime) {
            this.filePath = filePath;
            this.modifyTime = modifyTime;
        }

        public static Key generate(File file) {
            return new Key(file.getAbsolutePath(), file.lastModified());
        }

        @Override
        public int hashCode() {
            // Only the path is hashed. This stays consistent with equals, which also compares the
            // modified time, because equal keys always share a path.
            return this.filePath.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof Key)) {
                return false;
            }

            if (this == obj) {
                return true;
            }

            if (TextUtils.equals(this.filePath, Key.class.cast(obj).filePath) &&
                    this.modifyTime == Key.class.cast(obj).modifyTime) {
                return true;
            }
            return false;
        }
    }
}
