// Stand-in for the file-upload SDK's com.uploader.a.p (obfuscated name, as the callers use it): the uploader's
// environment setup; a(Context) keeps the app context, a(env) gives the configuration of an environment.
package com.uploader.a;

import android.content.Context;

public class p {
    static volatile Context context;

    public static void a(Context appContext) {
        context = appContext;
    }

    public static f a(int env) {
        return new f(env);
    }
}
