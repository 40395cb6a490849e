package com.taobao.taopai.container.record.module;

import android.content.Intent;

/**
 * Base of the record page's capture and tool modules: a named module that is destroyed with its
 * page and may receive activity results.
 */
public abstract class IMediaCaptureModule extends RecordModule {

    protected String mModuleName;

    public void destroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
