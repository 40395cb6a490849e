/*
 * Base for a capture module that holds the shared params, recorder model and editor controller,
 * and lazily builds one hub fragment through the createHubFragment hook. The fragment is bound
 * back to the module when first created and receives forwarded activity results while it exists.
 * destroy drops it before running the onDestroy hook.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.EditorController;

public abstract class MediaCaptureModule extends IMediaCaptureModule {
    private MediaCaptureToolFragment mHubFragment;
    public final TaopaiParams taopaiParams;
    public RecorderModel recorderModel;

    public EditorController editorSession;

    public MediaCaptureModule(String moduleName, TaopaiParams params, RecorderModel recorderModel, EditorController editorSession) {
        mModuleName = moduleName;
        taopaiParams = params;
        this.recorderModel = recorderModel;
        this.editorSession = editorSession;
    }

    /**
     * The fragment is cached on first success. If the hook returns null, nothing is cached, so
     * every later call asks the hook again.
     */
    public final MediaCaptureToolFragment getHubFragment() {
        if (mHubFragment == null) {
            mHubFragment = createHubFragment();
            if (mHubFragment != null) {
                mHubFragment.setModule(this);
            }
        }
        return mHubFragment;
    }

    protected MediaCaptureToolFragment createHubFragment() {
        return null;
    }

    protected void onDestroy() {

    }

    @Override
    public final void destroy() {
        mHubFragment = null;
        onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mHubFragment) {
            mHubFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
