// Stand-in for the MNN kit's native face state handle com.taobao.android.alinnkit.entity.NativeFaceInfo
// (native memory shared with the face net between frames); nothing native is held here.
package com.taobao.android.alinnkit.entity;

public class NativeFaceInfo {

    public void release() {
    }
}
