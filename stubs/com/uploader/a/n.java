// Stand-in for the file-upload SDK's com.uploader.a.n (obfuscated name, as the callers use it): gives the shared uploader.
package com.uploader.a;

public class n {
    private static final i UPLOADER = new i();

    public static i a() {
        return UPLOADER;
    }
}
