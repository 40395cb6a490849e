// Stand-in for the image picker SDK's app-side service (com.taobao.android.tao.pissarro.WrapperPissarroService).
// The picker's camera and album pages are not in this app, so none opens: each open answers as a
// cancel, with nothing picked.
package com.taobao.android.tao.pissarro;

import android.content.Context;

import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.PissarroService;

public class WrapperPissarroService implements PissarroService {
    private final Context context;

    public WrapperPissarroService(Context context) {
        this.context = context;
    }

    @Override
    public void openCamera(Config config, Callback callback) {
        callback.onCancel();
    }

    @Override
    public void openAlbum(Config config, Callback callback) {
        callback.onCancel();
    }

    @Override
    public void openCameraOrAlbum(Config config, Callback callback) {
        callback.onCancel();
    }
}
