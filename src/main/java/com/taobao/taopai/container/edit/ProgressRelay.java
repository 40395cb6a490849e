/*
 * Forwards each progress callback from a media component, with its owner and value unchanged, to
 * the EditorController given at construction.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.media.MediaComponent;

final class ProgressRelay implements MediaComponent.ProgressListener {

    private final EditorController target;

    ProgressRelay(EditorController target) {
        this.target = target;
    }

    @Override
    public void onProgress(MediaComponent owner, int value) {
        this.target.onProgress(owner, value);
    }

}
