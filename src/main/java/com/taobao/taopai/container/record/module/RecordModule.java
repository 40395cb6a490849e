/*
 * Base for record-page modules: holds a tag set by subclasses and offers no-op activity-result and
 * release hooks to override.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

public abstract class RecordModule {

    protected String tag;

    public final String getTag() {
        return tag;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
