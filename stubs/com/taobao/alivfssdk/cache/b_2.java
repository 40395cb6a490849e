// Stand-in for the file-cache SDK's cache module under its short name (com.taobao.alivfssdk.cache.b_2):
// b() is the module's object cache, one file per key in the module's folder.
package com.taobao.alivfssdk.cache;

public class b_2 {
    private final i objectCache;

    b_2(AVFSCache cache) {
        objectCache = new i(cache);
    }

    public i b() {
        return objectCache;
    }
}
