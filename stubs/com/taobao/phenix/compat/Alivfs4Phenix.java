// Stand-in for the image loader's com.taobao.phenix.compat.Alivfs4Phenix: puts the image loader's disk cache on the
// file-cache SDK. The stand-in loader keeps no disk cache, so there is nothing to set up.
package com.taobao.phenix.compat;

public class Alivfs4Phenix {
    public static void setupDiskCache() {
    }
}
