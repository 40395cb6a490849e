// Stand-in for the image editor SDK's com.taobao.android.pissarro.external.Image: one picture the
// editor hands back, by the path of its file.
package com.taobao.android.pissarro.external;

public class Image {
    private String path;

    public String getPath() {
        return path;
    }
}
