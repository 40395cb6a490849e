// Stand-in for the file-cache SDK's com.taobao.alivfssdk.cache.AVFSCacheConfig: the settings of a cache module;
// limitSize caps the bytes its file cache keeps (below 0: no cap).
package com.taobao.alivfssdk.cache;

public class AVFSCacheConfig {
    public long limitSize = -1;

    public static AVFSCacheConfig newDefaultConfig() {
        return new AVFSCacheConfig();
    }
}
