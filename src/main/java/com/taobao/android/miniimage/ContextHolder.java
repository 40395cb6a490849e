/*
 * Holds a MiniMediaCallback in a private field set only by its constructor.
 */
package com.taobao.android.miniimage;

import com.fentetra.mini_media_common.MiniMediaCallback;

class ContextHolder {
    private MiniMediaCallback context;

    ContextHolder(MiniMediaCallback context) {
        this.context = context;
    }

}
