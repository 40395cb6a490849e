// Stand-in for the file-upload SDK's com.uploader.a.f (obfuscated name, as the callers use it): the uploader's
// configuration for one environment.
package com.uploader.a;

public class f {
    public final int env;

    public f(int env) {
        this.env = env;
    }
}
