// Stand-in for the marvel engine's native frame port: tells the native renderer that a camera or
// decoder texture has a new frame. The engine's native library is not part of this build, so
// there is no renderer to tell.
package com.alibaba.marvel.impl;

public class CPortCallback {

    public static void onFrameAvailable(long nativeId) {
    }
}
