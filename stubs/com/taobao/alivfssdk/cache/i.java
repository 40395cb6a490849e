// Stand-in for the file-cache SDK's object cache under its short name (com.taobao.alivfssdk.cache.i):
// a(key, value) stores a serializable value in a file named after the key, a(key) reads it back
// (null when absent or unreadable). The files are those of the module's AVFSCache file cache.
package com.taobao.alivfssdk.cache;

public class i {
    private final IAVFSCache fileCache;

    i(AVFSCache cache) {
        fileCache = cache.getFileCache();
    }

    public boolean a(String key, Object value) {
        return fileCache.setObjectForKey(key, value);
    }

    public Object a(String key) {
        return fileCache.objectForKey(key);
    }

    /** The value stored under key when it is of the given type, else null. */
    public <T> T a(String key, Class<T> type) {
        Object value = fileCache.objectForKey(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
