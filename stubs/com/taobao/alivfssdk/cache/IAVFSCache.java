// Stand-in for the file-cache SDK's com.taobao.alivfssdk.cache.IAVFSCache: a key-value store of one cache module.
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
    /** Stores a serializable value under the key (a null value removes it); false when it could not be stored. */
    boolean setObjectForKey(String key, Object value);

    /** The value stored under the key, or null. */
    Object objectForKey(String key);
}
