// Stand-in for the file-cache SDK's object cache under its short name (com.taobao.alivfssdk.cache.i):
// a(key, value) stores a serializable value in a file named after the key, a(key) reads it back
// (null when absent or unreadable).
package com.taobao.alivfssdk.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class i {
    private static final String TAG = "AVFSCache";
    private final File dir;

    i(File dir) {
        this.dir = dir;
    }

    public synchronized boolean a(String key, Object value) {
        if (key == null) {
            return false;
        }
        File file = fileOf(key);
        if (value == null) {
            return !file.exists() || file.delete();
        }
        if (!(value instanceof Serializable)) {
            return false;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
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
        return tmp.renameTo(file);
    }

    public synchronized Object a(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "read " + key, e);
            return null;
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
