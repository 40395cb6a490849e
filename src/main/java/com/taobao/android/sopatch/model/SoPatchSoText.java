package com.taobao.android.sopatch.model;

/**
 * Description of one patched .so inside a patch zip: its file name, the patch version it belongs
 * to, the MD5 of its bytes and its length. Like SoPatchZipText, fields are read through
 * accessors named after them.
 */
public class SoPatchSoText {
    private final String name;
    private final int patchVersion;
    private final String md5;
    private final long size;

    public SoPatchSoText(String name, int patchVersion, String md5, long size) {
        this.name = name;
        this.patchVersion = patchVersion;
        this.md5 = md5;
        this.size = size;
    }

    public String name() {
        return name;
    }

    public int patchVersion() {
        return patchVersion;
    }

    public String md5() {
        return md5;
    }

    public long size() {
        return size;
    }
}
