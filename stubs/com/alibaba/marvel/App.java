// Stand-in for the marvel editing engine's App (its native application context). The engine's
// native library is not part of this build: the app has no native object, its id is 0.
package com.alibaba.marvel;

public class App {

    private final long nativeId = 0;

    public App() {
    }

    public long getNativeId() {
        return nativeId;
    }
}
