// Stand-in for the image editor SDK's com.taobao.android.pissarro.external.ServiceImpl. The editor
// is not in this app, so no editor page opens: an edit answers as a cancel, with nothing edited; nor
// do its camera and album: a pick answers as a cancel, with nothing picked.
package com.taobao.android.pissarro.external;

import android.content.Context;

public class ServiceImpl implements c_2 {
    private final Context context;

    public ServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void editPicture(b_2 config, String path, a_2 callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void openCameraOrAlbum(b_2 config, a_2 callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onDestory() {
    }
}
