// Stand-in for the image editor SDK's service contract (com.taobao.android.pissarro.external.c_2,
// as its callers name it): opens the picture editor, or the camera or album to pick pictures.
package com.taobao.android.pissarro.external;

public interface c_2 {
    void editPicture(b_2 config, String path, a_2 callback);

    void openCameraOrAlbum(b_2 config, a_2 callback);

    void onDestory();
}
