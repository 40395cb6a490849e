// Stand-in for the image picker SDK's service contract (com.taobao.android.pissarro.external.PissarroService):
// opens the camera, the album, or a choice of both, and tells the callback what was picked.
package com.taobao.android.pissarro.external;

public interface PissarroService {
    void openCamera(Config config, Callback callback);

    void openAlbum(Config config, Callback callback);

    void openCameraOrAlbum(Config config, Callback callback);
}
