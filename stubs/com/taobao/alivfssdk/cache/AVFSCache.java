// Stand-in for the file-cache SDK's com.taobao.alivfssdk.cache.AVFSCache: one cache module. Its file cache keeps each
// serializable value in a file of the module's folder named after the key's MD5, reads values back with the class
// loader the caller set, and past the module's limitSize removes the least recently written files.
package com.taobao.alivfssdk.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class AVFSCache {
    private static final String TAG = "AVFSCache";
    private final File dir;
    private volatile ClassLoader classLoader;
    private volatile AVFSCacheConfig config = AVFSCacheConfig.newDefaultConfig();
    private final IAVFSCache fileCache = new IAVFSCache() {
        @Override
        public boolean setObjectForKey(String key, Object value) {
            return write(key, value);
        }

        @Override
        public Object objectForKey(String key) {
            return read(key);
        }
    };

    AVFSCache(File dir) {
        this.dir = dir;
    }

    public AVFSCache setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
        return this;
    }

    public void moduleConfig(AVFSCacheConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public IAVFSCache getFileCache() {
        return fileCache;
    }

    private synchronized boolean write(String key, Object value) {
        if (key == null) {
            return false;
        }
        File file = fileOf(key);
        if (value == null) {
            return !file.exists() || file.delete();
        }
        if (!(value instanceof Serializable) || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(value);
        } catch (IOException e) {
            Log.w(TAG, "write " + key, e);
            tmp.delete();
            return false;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            return false;
        }
        trim();
        return file.exists();
    }

    private synchronized Object read(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        final ClassLoader loader = classLoader;
        try (InputStream in = new FileInputStream(file);
             ObjectInputStream objects = new ObjectInputStream(in) {
                 @Override
                 protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                     if (loader != null) {
                         try {
                             return Class.forName(desc.getName(), false, loader);
                         } catch (ClassNotFoundException e) {
                             // not one of the loader's: the default lookup below
                         }
                     }
                     return super.resolveClass(desc);
                 }
             }) {
            return objects.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "read " + key, e);
            return null;
        }
    }

    /** Removes the oldest files while the module holds more than its limitSize. */
    private void trim() {
        long limit = config.limitSize;
        File[] files = dir.listFiles();
        if (limit < 0 || files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int n = 0; total > limit && n < files.length; n++) {
            total -= files[n].length();
            files[n].delete();
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
