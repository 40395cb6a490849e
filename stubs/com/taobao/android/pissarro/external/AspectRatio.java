// Stand-in for the image editor SDK's com.taobao.android.pissarro.external.AspectRatio: the crop
// ratio asked of the editor, width to height.
package com.taobao.android.pissarro.external;

public class AspectRatio {
    private final int x;
    private final int y;

    public AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
