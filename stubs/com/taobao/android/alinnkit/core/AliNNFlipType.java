// Stand-in for the MNN kit's image flip option com.taobao.android.alinnkit.core.AliNNFlipType.
package com.taobao.android.alinnkit.core;

public enum AliNNFlipType {
    FLIP_NONE,
    FLIP_Y
}
