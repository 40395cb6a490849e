/*
 * Immutable record of one patched native library, holding its name, the absolute path of its patch
 * file, an md5 value and a patch version that only toString reads.
 */
package com.taobao.android.sopatch.model;

public class SoPatch {
    private final String libName;
    private final String patchFilePath;
    private final String md5;
    /**
     * The transient modifier keeps the version out of Java serialization, and it is shown only in
     * toString.
     */
    private final transient int patchVersion;

    /**
     * Package-private, so instances come from SoPatchFactory, which supplies an absolute path.
     */
    SoPatch(String libName, String patchFilePath, String md5, int patchVersion) {
        this.libName = libName;
        this.patchFilePath = patchFilePath;
        this.md5 = md5;
        this.patchVersion = patchVersion;
    }

    public String libName() {
        return libName;
    }

    public String patchFilePath() {
        return patchFilePath;
    }

    public String md5() {
        return md5;
    }



    @Override
    public String toString() {
        return patchFilePath + "("+ patchVersion +")";
    }
}
