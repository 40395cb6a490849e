// Stand-in for the DinamicX engine's image view implementation (com.taobao.android.dinamicx.AliDXImageViewImpl):
// the engine's image loading for template image views; no template engine runs in this build, so
// making one sets nothing up.
package com.taobao.android.dinamicx;

public class AliDXImageViewImpl {
    public AliDXImageViewImpl() {
    }
}
